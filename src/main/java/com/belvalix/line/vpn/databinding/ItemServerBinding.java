/*
 * Binds the item_server layout: a ConstraintLayout root with arrow, check and country icons and a
 * title. inflate makes the tree and bind looks up four children by id, throwing with the first
 * missing id's name, and otherwise keeps the root under two names.
 */
package com.belvalix.line.vpn.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.belvalix.line.vpn.R;

/**
 * Пункт списка серверов
 */
public final class ItemServerBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatImageView icArrow;

  @NonNull
  public final AppCompatImageView icCheck;

  @NonNull
  public final AppCompatImageView icCountry;

  /**
   * Same object as rootView; the cast root fills both fields.
   */
  @NonNull
  public final ConstraintLayout itemRoot;

  @NonNull
  public final AppCompatTextView title;

  private ItemServerBinding(@NonNull ConstraintLayout rootView, @NonNull AppCompatImageView icArrow,
      @NonNull AppCompatImageView icCheck, @NonNull AppCompatImageView icCountry,
      @NonNull ConstraintLayout itemRoot, @NonNull AppCompatTextView title) {
    this.rootView = rootView;
    this.icArrow = icArrow;
    this.icCheck = icCheck;
    this.icCountry = icCountry;
    this.itemRoot = itemRoot;
    this.title = title;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemServerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemServerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attach is false so inflate returns the item root itself, not the parent; with a non-null
    // parent, its layout params still apply. attachToParent true with a null parent throws at
    // addView.
    View root = inflater.inflate(R.layout.item_server, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemServerBinding bind(@NonNull View rootView) {
    // При отсутствии обязательного view выходим из блока и сообщаем его id
    int id;
    // Searches go ic_arrow, ic_check, ic_country, title; id is set before each, so a break leaves
    // it naming the first view not found.
    missingId: {
      id = R.id.ic_arrow;
      AppCompatImageView icArrow = ViewBindings.findChildViewById(rootView, id);
      if (icArrow == null) {
        break missingId;
      }

      id = R.id.ic_check;
      AppCompatImageView icCheck = ViewBindings.findChildViewById(rootView, id);
      if (icCheck == null) {
        break missingId;
      }

      id = R.id.ic_country;
      AppCompatImageView icCountry = ViewBindings.findChildViewById(rootView, id);
      if (icCountry == null) {
        break missingId;
      }

      // No search for the root; a root that is not a ConstraintLayout throws ClassCastException
      // here, before title is looked up.
      ConstraintLayout itemRoot = (ConstraintLayout) rootView;

      id = R.id.title;
      AppCompatTextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      return new ItemServerBinding((ConstraintLayout) rootView, icArrow, icCheck, icCountry,
          itemRoot, title);
    }
    // Reached only by a break; getResourceName gives the package:type/entry form used in the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
