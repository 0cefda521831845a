/*
 * Binds the fragment_servers_main layout, a ConstraintLayout root with a guideline, back icon,
 * refresh layout, servers RecyclerView and title. inflate produces the tree and bind resolves the
 * five children by id, stopping at the first one absent and throwing with its resource name.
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
 * Страница со списком серверов
 */
public final class FragmentServersMainBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Guideline appBarGuide;

  @NonNull
  public final AppCompatImageView icBack;

  @NonNull
  public final SwipeRefreshLayout refreshLayout;

  @NonNull
  public final RecyclerView servers;

  @NonNull
  public final AppCompatTextView title;

  private FragmentServersMainBinding(@NonNull ConstraintLayout rootView,
      @NonNull Guideline appBarGuide, @NonNull AppCompatImageView icBack,
      @NonNull SwipeRefreshLayout refreshLayout, @NonNull RecyclerView servers,
      @NonNull AppCompatTextView title) {
    this.rootView = rootView;
    this.appBarGuide = appBarGuide;
    this.icBack = icBack;
    this.refreshLayout = refreshLayout;
    this.servers = servers;
    this.title = title;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentServersMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentServersMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // inflate returns the new root because attach is false; addView attaches it when asked, and
    // throws if parent is null in that case.
    View root = inflater.inflate(R.layout.fragment_servers_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentServersMainBinding bind(@NonNull View rootView) {
    // При отсутствии обязательного view выходим из блока и сообщаем его id
    int id;
    // Lookups run app_bar_guide, ic_back, refresh_layout, servers, title; id holds the current
    // one, so a break leaves it on the first absent view and the later ones are never searched.
    missingId: {
      id = R.id.app_bar_guide;
      Guideline appBarGuide = ViewBindings.findChildViewById(rootView, id);
      if (appBarGuide == null) {
        break missingId;
      }

      id = R.id.ic_back;
      AppCompatImageView icBack = ViewBindings.findChildViewById(rootView, id);
      if (icBack == null) {
        break missingId;
      }

      id = R.id.refresh_layout;
      SwipeRefreshLayout refreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (refreshLayout == null) {
        break missingId;
      }

      id = R.id.servers;
      RecyclerView servers = ViewBindings.findChildViewById(rootView, id);
      if (servers == null) {
        break missingId;
      }

      id = R.id.title;
      AppCompatTextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // All five were found; the root is cast here, so a root that is not a ConstraintLayout
      // throws ClassCastException.
      return new FragmentServersMainBinding((ConstraintLayout) rootView, appBarGuide, icBack,
          refreshLayout, servers, title);
    }
    // Only reached by a break; the numeric id becomes its package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
