/*
 * Binds the fragment_vpn layout and nests two more bindings: the connected badge and servers
 * button are found as plain views, then passed to ConnectedBadgeBinding.bind and
 * ServersSelectButtonBinding.bind, which check their own children. inflate produces the tree and
 * ends in bind; any missing view, top-level or nested, ends in a NullPointerException naming its
 * id.
 */
package com.belvalix.line.vpn.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.belvalix.line.vpn.R;
import com.belvalix.line.vpn.ui.components.vpn.VpnActionButton;

/**
 * Главная страница
 */
public final class FragmentVpnBinding implements ViewBinding {
  /**
   * Returned by getRoot; the trailing underscore keeps it apart from the public rootView field,
   * which holds the same object.
   */
  @NonNull
  private final ConstraintLayout rootView_;

  @NonNull
  public final VpnActionButton btnVpnAction;

  /**
   * Built by ConnectedBadgeBinding.bind on the included badge view, so its children are already
   * checked.
   */
  @NonNull
  public final ConnectedBadgeBinding connectedBadge;

  @NonNull
  public final AppCompatImageView logo;

  @NonNull
  public final AppCompatImageView mapBg;

  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ServersSelectButtonBinding serversButton;

  private FragmentVpnBinding(@NonNull ConstraintLayout rootView_,
      @NonNull VpnActionButton btnVpnAction, @NonNull ConnectedBadgeBinding connectedBadge,
      @NonNull AppCompatImageView logo, @NonNull AppCompatImageView mapBg,
      @NonNull ConstraintLayout rootView, @NonNull ServersSelectButtonBinding serversButton) {
    this.rootView_ = rootView_;
    this.btnVpnAction = btnVpnAction;
    this.connectedBadge = connectedBadge;
    this.logo = logo;
    this.mapBg = mapBg;
    this.rootView = rootView;
    this.serversButton = serversButton;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView_;
  }

  @NonNull
  public static FragmentVpnBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentVpnBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attach is false so the root itself comes back; addView attaches it on request and throws if
    // parent is null.
    View root = inflater.inflate(R.layout.fragment_vpn, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentVpnBinding bind(@NonNull View rootView) {
    // При отсутствии обязательного view выходим из блока и сообщаем его id
    int id;
    missingId: {
      id = R.id.btn_vpn_action;
      VpnActionButton btnVpnAction = ViewBindings.findChildViewById(rootView, id);
      if (btnVpnAction == null) {
        break missingId;
      }

      id = R.id.connected_badge;
      View connectedBadge = ViewBindings.findChildViewById(rootView, id);
      if (connectedBadge == null) {
        break missingId;
      }
      // Binding the badge right after finding it means a missing child inside the badge throws
      // from the nested bind, naming that child, before logo or mapBg are even searched.
      ConnectedBadgeBinding binding_connectedBadge = ConnectedBadgeBinding.bind(connectedBadge);

      id = R.id.logo;
      AppCompatImageView logo = ViewBindings.findChildViewById(rootView, id);
      if (logo == null) {
        break missingId;
      }

      id = R.id.map_bg;
      AppCompatImageView mapBg = ViewBindings.findChildViewById(rootView, id);
      if (mapBg == null) {
        break missingId;
      }

      // The root is cast once and passed twice below, filling both getRoot's field and the public
      // rootView.
      ConstraintLayout rootView_ = (ConstraintLayout) rootView;

      id = R.id.servers_button;
      View serversButton = ViewBindings.findChildViewById(rootView, id);
      if (serversButton == null) {
        break missingId;
      }
      // A root that is not a LinearLayoutCompat, or a missing child, fails inside the nested bind.
      ServersSelectButtonBinding binding_serversButton = ServersSelectButtonBinding.bind(serversButton);

      return new FragmentVpnBinding(rootView_, btnVpnAction,
          binding_connectedBadge, logo, mapBg, rootView_, binding_serversButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
