/*
 * Gives typed access to the toolbar layout: an AppBarLayout root that contains an androidx
 * Toolbar, two Buttons, an ImageView and a TextView. inflate creates the tree, optionally attaches
 * it, and hands the root to bind. bind resolves the five children by id in field order and throws
 * a NullPointerException naming the first id it cannot find. A successful bind therefore fills
 * every field.
 */
package com.app.revenda.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.app.revenda.R;
import com.google.android.material.appbar.AppBarLayout;

public final class ToolbarBinding implements ViewBinding {
  @NonNull
  private final AppBarLayout rootView;

  @NonNull
  public final Button btShopCart;

  @NonNull
  public final Button btShopCartValue;

  @NonNull
  public final ImageView imageViewLogo;

  /**
   * The androidx.appcompat Toolbar found under the app bar root, not the platform
   * android.widget.Toolbar. A view of another class under this id fails with ClassCastException.
   */
  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final TextView tvToolbarTerminalId;

  @NonNull
  public static ToolbarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ToolbarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Kept detached at inflation so the returned view is the AppBarLayout root rather than parent.
    // The manual addView below handles attaching.
    View root = inflater.inflate(R.layout.toolbar, parent, false);
    if (attachToParent) {
      // Reached only with attachToParent true, which then requires parent to be non-null.
      parent.addView(root);
    }
    return bind(root);
  }

  @Override
  @NonNull
  public AppBarLayout getRoot() {
    return rootView;
  }

  private ToolbarBinding(@NonNull AppBarLayout rootView, @NonNull Button btShopCart,
      @NonNull Button btShopCartValue, @NonNull ImageView imageViewLogo, @NonNull Toolbar toolbar,
      @NonNull TextView tvToolbarTerminalId) {
    this.rootView = rootView;
    this.btShopCart = btShopCart;
    this.btShopCartValue = btShopCartValue;
    this.imageViewLogo = imageViewLogo;
    this.toolbar = toolbar;
    this.tvToolbarTerminalId = tvToolbarTerminalId;
  }

  @NonNull
  public static ToolbarBinding bind(@NonNull View rootView) {
    // The first missing view breaks out with its id, which is reported below.
    int id;
    missingId: {
      // Lookups proceed in field order and stop at the first absence. If both buttons are missing,
      // bt_shop_cart is the one reported.
      id = R.id.bt_shop_cart;
      Button btShopCart = ViewBindings.findChildViewById(rootView, id);
      if (btShopCart == null) {
        break missingId;
      }

      id = R.id.bt_shop_cart_value;
      Button btShopCartValue = ViewBindings.findChildViewById(rootView, id);
      if (btShopCartValue == null) {
        break missingId;
      }

      // The id is R.id.imageViewLogo in camel case, unlike the snake_case ids around it. The
      // layout must keep that exact id for this lookup to succeed.
      id = R.id.imageViewLogo;
      ImageView imageViewLogo = ViewBindings.findChildViewById(rootView, id);
      if (imageViewLogo == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.tv_toolbar_terminal_id;
      TextView tvToolbarTerminalId = ViewBindings.findChildViewById(rootView, id);
      if (tvToolbarTerminalId == null) {
        break missingId;
      }

      // The root must be an AppBarLayout, or this cast throws ClassCastException even when all
      // five children were found.
      return new ToolbarBinding((AppBarLayout) rootView, btShopCart, btShopCartValue, imageViewLogo,
          toolbar, tvToolbarTerminalId);
    }
    // id holds the failed lookup, so the message reads the prefix followed by that id's
    // package-qualified resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
