/*
 * Gives typed access to the shop_cart_bilhete layout: two ImageButtons, four LinearLayouts, an
 * ExpandableRelativeLayout from the expandablelayout library and four TextViews. inflate produces
 * the view tree and bind resolves ten children by id, in field order. contentWrap is not looked up
 * but is the root itself, cast to LinearLayout. Any missing child stops bind with a
 * NullPointerException naming the first absent id, so every public field is non-null once a
 * binding exists.
 */
package com.app.revenda.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.app.revenda.R;
import com.github.aakira.expandablelayout.ExpandableRelativeLayout;

public final class ShopCartBilheteBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageButton btDeleteBilhete;

  @NonNull
  public final ImageButton btRepetirBilhete;

  @NonNull
  public final LinearLayout contentExpandable;

  @NonNull
  public final LinearLayout contentHeader;

  @NonNull
  public final LinearLayout contentMain;

  /**
   * Refers to the same object as rootView; it is filled by casting the root, not by a child
   * lookup.
   */
  @NonNull
  public final LinearLayout contentWrap;

  /**
   * findChildViewById is generic, so assigning its result here casts to ExpandableRelativeLayout.
   * A view of another class under this id fails with ClassCastException rather than the
   * missing-view exception.
   */
  @NonNull
  public final ExpandableRelativeLayout expandableLayout;

  @NonNull
  public final TextView tvLottery;

  @NonNull
  public final TextView tvLotteryDate;

  @NonNull
  public final TextView tvProductTitle;

  @NonNull
  public final TextView tvSubamount;

  @NonNull
  public static ShopCartBilheteBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ShopCartBilheteBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attach stays false so the returned view is the layout root; attaching happens below only
    // when attachToParent is true.
    View root = inflater.inflate(R.layout.shop_cart_bilhete, parent, false);
    if (attachToParent) {
      // Requires a non-null parent whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  private ShopCartBilheteBinding(@NonNull LinearLayout rootView,
      @NonNull ImageButton btDeleteBilhete, @NonNull ImageButton btRepetirBilhete,
      @NonNull LinearLayout contentExpandable, @NonNull LinearLayout contentHeader,
      @NonNull LinearLayout contentMain, @NonNull LinearLayout contentWrap,
      @NonNull ExpandableRelativeLayout expandableLayout, @NonNull TextView tvLottery,
      @NonNull TextView tvLotteryDate, @NonNull TextView tvProductTitle,
      @NonNull TextView tvSubamount) {
    this.rootView = rootView;
    this.btDeleteBilhete = btDeleteBilhete;
    this.btRepetirBilhete = btRepetirBilhete;
    this.contentExpandable = contentExpandable;
    this.contentHeader = contentHeader;
    this.contentMain = contentMain;
    this.contentWrap = contentWrap;
    this.expandableLayout = expandableLayout;
    this.tvLottery = tvLottery;
    this.tvLotteryDate = tvLotteryDate;
    this.tvProductTitle = tvProductTitle;
    this.tvSubamount = tvSubamount;
  }

  @NonNull
  public static ShopCartBilheteBinding bind(@NonNull View rootView) {
    // The first missing view breaks out with its id, which is reported below.
    int id;
    missingId: {
      // Each lookup overwrites id before searching, so at any break id names the view just
      // searched for.
      id = R.id.bt_delete_bilhete;
      ImageButton btDeleteBilhete = ViewBindings.findChildViewById(rootView, id);
      if (btDeleteBilhete == null) {
        break missingId;
      }

      id = R.id.bt_repetir_bilhete;
      ImageButton btRepetirBilhete = ViewBindings.findChildViewById(rootView, id);
      if (btRepetirBilhete == null) {
        break missingId;
      }

      id = R.id.content_expandable;
      LinearLayout contentExpandable = ViewBindings.findChildViewById(rootView, id);
      if (contentExpandable == null) {
        break missingId;
      }

      id = R.id.content_header;
      LinearLayout contentHeader = ViewBindings.findChildViewById(rootView, id);
      if (contentHeader == null) {
        break missingId;
      }

      id = R.id.content_main;
      LinearLayout contentMain = ViewBindings.findChildViewById(rootView, id);
      if (contentMain == null) {
        break missingId;
      }

      // The root is exposed under its own field as well as through getRoot. No id is checked for
      // it, so this step cannot break out of the block.
      LinearLayout contentWrap = (LinearLayout) rootView;

      id = R.id.expandable_layout;
      ExpandableRelativeLayout expandableLayout = ViewBindings.findChildViewById(rootView, id);
      if (expandableLayout == null) {
        break missingId;
      }

      id = R.id.tv_lottery;
      TextView tvLottery = ViewBindings.findChildViewById(rootView, id);
      if (tvLottery == null) {
        break missingId;
      }

      id = R.id.tv_lottery_date;
      TextView tvLotteryDate = ViewBindings.findChildViewById(rootView, id);
      if (tvLotteryDate == null) {
        break missingId;
      }

      id = R.id.tv_product_title;
      TextView tvProductTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvProductTitle == null) {
        break missingId;
      }

      id = R.id.tv_subamount;
      TextView tvSubamount = ViewBindings.findChildViewById(rootView, id);
      if (tvSubamount == null) {
        break missingId;
      }

      // Both this cast and the one for contentWrap require the layout root to be a LinearLayout,
      // or ClassCastException is thrown.
      return new ShopCartBilheteBinding((LinearLayout) rootView, btDeleteBilhete, btRepetirBilhete,
          contentExpandable, contentHeader, contentMain, contentWrap, expandableLayout, tvLottery,
          tvLotteryDate, tvProductTitle, tvSubamount);
    }
    // With several views absent, only the first in lookup order is named. For example, if
    // content_main and tv_lottery are both missing, the message names content_main.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
