/*
 * Binds the servers_select_button layout, a LinearLayoutCompat root with an action icon, country
 * icon and country name. inflate builds it and bind finds the three children by id, throwing with
 * the first missing one's name; FragmentVpnBinding also calls bind on its included servers button.
 */
package com.belvalix.line.vpn.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.belvalix.line.vpn.R;

/**
 * Кнопка выбора сервера
 */
public final class ServersSelectButtonBinding implements ViewBinding {
  @NonNull
  private final LinearLayoutCompat rootView;

  /**
   * Typed as ImageView, so any ImageView subclass in the layout passes the assignment.
   */
  @NonNull
  public final ImageView actionIcon;

  @NonNull
  public final ImageView countryIcon;

  @NonNull
  public final TextView countryName;

  /**
   * Same object as rootView, set from the cast root in bind.
   */
  @NonNull
  public final LinearLayoutCompat serversSelectButtonRoot;

  private ServersSelectButtonBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull ImageView actionIcon, @NonNull ImageView countryIcon,
      @NonNull TextView countryName, @NonNull LinearLayoutCompat serversSelectButtonRoot) {
    this.rootView = rootView;
    this.actionIcon = actionIcon;
    this.countryIcon = countryIcon;
    this.countryName = countryName;
    this.serversSelectButtonRoot = serversSelectButtonRoot;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static ServersSelectButtonBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ServersSelectButtonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attach is false so the button root is returned; addView attaches it on request and throws if
    // parent is null.
    View root = inflater.inflate(R.layout.servers_select_button, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ServersSelectButtonBinding bind(@NonNull View rootView) {
    // При отсутствии обязательного view выходим из блока и сообщаем его id
    int id;
    // id is set before each of the three searches, so breaking out leaves it naming the first
    // missing view; later lookups are skipped.
    missingId: {
      id = R.id.action_icon;
      ImageView actionIcon = ViewBindings.findChildViewById(rootView, id);
      if (actionIcon == null) {
        break missingId;
      }

      id = R.id.country_icon;
      ImageView countryIcon = ViewBindings.findChildViewById(rootView, id);
      if (countryIcon == null) {
        break missingId;
      }

      id = R.id.country_name;
      TextView countryName = ViewBindings.findChildViewById(rootView, id);
      if (countryName == null) {
        break missingId;
      }

      // The root is cast rather than searched; a root of another class throws ClassCastException
      // here.
      LinearLayoutCompat serversSelectButtonRoot = (LinearLayoutCompat) rootView;

      return new ServersSelectButtonBinding((LinearLayoutCompat) rootView, actionIcon, countryIcon,
          countryName, serversSelectButtonRoot);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
