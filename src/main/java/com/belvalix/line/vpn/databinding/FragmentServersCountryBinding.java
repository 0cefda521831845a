/*
 * Binds the fragment_servers_country layout: a ConstraintLayout root with a back icon, a
 * selected-country flag and name, counts and titles, a SwipeRefreshLayout and a RecyclerView of
 * servers. Both inflate overloads create the tree and end in bind, which resolves nine children by
 * id in a fixed order, throws naming the first one absent, and otherwise builds the binding with
 * every field non-null.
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
import androidx.constraintlayout.widget.Guideline;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.belvalix.line.vpn.R;

/**
 * Страница со списком серверов в отдельной стране
 */
public final class FragmentServersCountryBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * A Guideline is a View in the tree, so it is found and null-checked like any visible child.
   */
  @NonNull
  public final Guideline appBarGuide;

  @NonNull
  public final AppCompatTextView citiesTitle;

  @NonNull
  public final AppCompatImageView icBack;

  @NonNull
  public final AppCompatImageView icSelectedFlag;

  @NonNull
  public final AppCompatTextView locationsCount;

  @NonNull
  public final SwipeRefreshLayout refreshLayout;

  /**
   * The same object as rootView; bind assigns it from the cast root.
   */
  @NonNull
  public final ConstraintLayout root;

  @NonNull
  public final RecyclerView serversList;

  @NonNull
  public final AppCompatTextView title;

  @NonNull
  public final AppCompatTextView txtSelectedCountry;

  private FragmentServersCountryBinding(@NonNull ConstraintLayout rootView,
      @NonNull Guideline appBarGuide, @NonNull AppCompatTextView citiesTitle,
      @NonNull AppCompatImageView icBack, @NonNull AppCompatImageView icSelectedFlag,
      @NonNull AppCompatTextView locationsCount, @NonNull SwipeRefreshLayout refreshLayout,
      @NonNull ConstraintLayout root, @NonNull RecyclerView serversList,
      @NonNull AppCompatTextView title, @NonNull AppCompatTextView txtSelectedCountry) {
    this.rootView = rootView;
    this.appBarGuide = appBarGuide;
    this.citiesTitle = citiesTitle;
    this.icBack = icBack;
    this.icSelectedFlag = icSelectedFlag;
    this.locationsCount = locationsCount;
    this.refreshLayout = refreshLayout;
    this.root = root;
    this.serversList = serversList;
    this.title = title;
    this.txtSelectedCountry = txtSelectedCountry;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentServersCountryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentServersCountryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false so inflate returns the new root itself; addView then attaches it on request,
    // and a null parent with attachToParent true throws there.
    View root = inflater.inflate(R.layout.fragment_servers_country, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentServersCountryBinding bind(@NonNull View rootView) {
    // При отсутствии обязательного view выходим из блока и сообщаем его id
    int id;
    // id is reassigned before every search and only read after a break, so the exception names the
    // first missing child in this order; a found child of the wrong class throws
    // ClassCastException at its assignment instead of reaching the message.
    missingId: {
      id = R.id.app_bar_guide;
      Guideline appBarGuide = ViewBindings.findChildViewById(rootView, id);
      if (appBarGuide == null) {
        break missingId;
      }

      id = R.id.cities_title;
      AppCompatTextView citiesTitle = ViewBindings.findChildViewById(rootView, id);
      if (citiesTitle == null) {
        break missingId;
      }

      id = R.id.ic_back;
      AppCompatImageView icBack = ViewBindings.findChildViewById(rootView, id);
      if (icBack == null) {
        break missingId;
      }

      id = R.id.ic_selected_flag;
      AppCompatImageView icSelectedFlag = ViewBindings.findChildViewById(rootView, id);
      if (icSelectedFlag == null) {
        break missingId;
      }

      id = R.id.locations_count;
      AppCompatTextView locationsCount = ViewBindings.findChildViewById(rootView, id);
      if (locationsCount == null) {
        break missingId;
      }

      id = R.id.refresh_layout;
      SwipeRefreshLayout refreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (refreshLayout == null) {
        break missingId;
      }

      // Taken from rootView without a search, so it cannot be missing; if the root is not a
      // ConstraintLayout this cast throws before serversList is searched.
      ConstraintLayout root = (ConstraintLayout) rootView;

      id = R.id.servers_list;
      RecyclerView serversList = ViewBindings.findChildViewById(rootView, id);
      if (serversList == null) {
        break missingId;
      }

      id = R.id.title;
      AppCompatTextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.txt_selected_country;
      AppCompatTextView txtSelectedCountry = ViewBindings.findChildViewById(rootView, id);
      if (txtSelectedCountry == null) {
        break missingId;
      }

      // Reached only when all nine lookups succeeded; rootView and root end up as the same object.
      return new FragmentServersCountryBinding((ConstraintLayout) rootView, appBarGuide, citiesTitle,
          icBack, icSelectedFlag, locationsCount, refreshLayout, root, serversList, title,
          txtSelectedCountry);
    }
    // getResourceName maps the id to its package:type/entry form, which goes into the
    // NullPointerException message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
