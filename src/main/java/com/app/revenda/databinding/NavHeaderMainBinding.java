/*
 * Gives typed access to the nav_header_main layout: a LinearLayout root holding two ImageButtons.
 * The inflate overloads inflate the layout, attach it if asked, and pass the root to bind. bind
 * resolves both buttons by id and throws a NullPointerException naming the first missing one, so a
 * returned binding always has every field set.
 */
package com.app.revenda.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.app.revenda.R;

public final class NavHeaderMainBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageButton btCloseNavigation;

  @NonNull
  public final ImageButton imgToolbarLogo;

  @NonNull
  public static NavHeaderMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NavHeaderMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The third argument stays false so that the returned view is the header root and not parent.
    // Attaching is done separately just below.
    View root = inflater.inflate(R.layout.nav_header_main, parent, false);
    if (attachToParent) {
      // Only reached with attachToParent true, which requires parent to be non-null.
      parent.addView(root);
    }
    return bind(root);
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  private NavHeaderMainBinding(@NonNull LinearLayout rootView,
      @NonNull ImageButton btCloseNavigation, @NonNull ImageButton imgToolbarLogo) {
    this.rootView = rootView;
    this.btCloseNavigation = btCloseNavigation;
    this.imgToolbarLogo = imgToolbarLogo;
  }

  @NonNull
  public static NavHeaderMainBinding bind(@NonNull View rootView) {
    // The first missing view breaks out with its id, which is reported below.
    int id;
    missingId: {
      id = R.id.bt_close_navigation;
      ImageButton btCloseNavigation = ViewBindings.findChildViewById(rootView, id);
      // Lookups run in field order. If both buttons are absent, only bt_close_navigation is
      // reported, because the block exits before img_toolbar_logo is tried.
      if (btCloseNavigation == null) {
        break missingId;
      }

      id = R.id.img_toolbar_logo;
      ImageButton imgToolbarLogo = ViewBindings.findChildViewById(rootView, id);
      if (imgToolbarLogo == null) {
        break missingId;
      }

      // The root must be a LinearLayout, or this cast throws ClassCastException.
      return new NavHeaderMainBinding((LinearLayout) rootView, btCloseNavigation, imgToolbarLogo);
    }
    // getResourceName turns the int id into its package-qualified resource name for the exception
    // text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
