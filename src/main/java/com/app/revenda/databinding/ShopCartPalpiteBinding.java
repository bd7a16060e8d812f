/*
 * Gives typed access to the shop_cart_palpite layout, whose root is a RelativeLayout. The root
 * holds two ImageButtons, a LinearLayout, a TableLayout with a TableRow, and five TextViews.
 * inflate builds the tree and passes the root to bind. bind resolves ten children by id in field
 * order, and also exposes the root a second time as contentPalpite. The first child it cannot find
 * ends bind with a NullPointerException carrying that id's resource name, so a returned binding
 * has no null fields.
 */
package com.app.revenda.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.app.revenda.R;

public final class ShopCartPalpiteBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageButton btPalpiteDeletar;

  @NonNull
  public final ImageButton btPalpiteRepetir;

  /**
   * The same object as rootView, set by casting the root rather than by a lookup.
   */
  @NonNull
  public final RelativeLayout contentPalpite;

  @NonNull
  public final LinearLayout llItemBilhete;

  @NonNull
  public final TableLayout tableLayout;

  /**
   * Typed as TableRow. Assigning the generic lookup result casts to that class, so a different
   * view class under tr_teimosinha fails with ClassCastException.
   */
  @NonNull
  public final TableRow trTeimosinha;

  @NonNull
  public final TextView tvPalpiteModalidade;

  @NonNull
  public final TextView tvPalpitePalpites;

  @NonNull
  public final TextView tvPalpiteSorteios;

  @NonNull
  public final TextView tvPalpiteValor;

  @NonNull
  public final TextView tvTeimosinha;

  @NonNull
  public static ShopCartPalpiteBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ShopCartPalpiteBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates detached so the returned view is the RelativeLayout root that bind expects, then
    // attaches it manually when requested.
    View root = inflater.inflate(R.layout.shop_cart_palpite, parent, false);
    if (attachToParent) {
      // attachToParent true is only valid with a non-null parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  private ShopCartPalpiteBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageButton btPalpiteDeletar, @NonNull ImageButton btPalpiteRepetir,
      @NonNull RelativeLayout contentPalpite, @NonNull LinearLayout llItemBilhete,
      @NonNull TableLayout tableLayout, @NonNull TableRow trTeimosinha,
      @NonNull TextView tvPalpiteModalidade, @NonNull TextView tvPalpitePalpites,
      @NonNull TextView tvPalpiteSorteios, @NonNull TextView tvPalpiteValor,
      @NonNull TextView tvTeimosinha) {
    this.rootView = rootView;
    this.btPalpiteDeletar = btPalpiteDeletar;
    this.btPalpiteRepetir = btPalpiteRepetir;
    this.contentPalpite = contentPalpite;
    this.llItemBilhete = llItemBilhete;
    this.tableLayout = tableLayout;
    this.trTeimosinha = trTeimosinha;
    this.tvPalpiteModalidade = tvPalpiteModalidade;
    this.tvPalpitePalpites = tvPalpitePalpites;
    this.tvPalpiteSorteios = tvPalpiteSorteios;
    this.tvPalpiteValor = tvPalpiteValor;
    this.tvTeimosinha = tvTeimosinha;
  }

  @NonNull
  public static ShopCartPalpiteBinding bind(@NonNull View rootView) {
    // The first missing view breaks out with its id, which is reported below.
    int id;
    missingId: {
      // id is reassigned before each search so that a break leaves it pointing at the view that
      // was not found.
      id = R.id.bt_palpite_deletar;
      ImageButton btPalpiteDeletar = ViewBindings.findChildViewById(rootView, id);
      if (btPalpiteDeletar == null) {
        break missingId;
      }

      id = R.id.bt_palpite_repetir;
      ImageButton btPalpiteRepetir = ViewBindings.findChildViewById(rootView, id);
      if (btPalpiteRepetir == null) {
        break missingId;
      }

      // Needs no id check, so it cannot trigger the missing-view path. The cast fails only if the
      // root is not a RelativeLayout.
      RelativeLayout contentPalpite = (RelativeLayout) rootView;

      id = R.id.ll_itemBilhete;
      LinearLayout llItemBilhete = ViewBindings.findChildViewById(rootView, id);
      if (llItemBilhete == null) {
        break missingId;
      }

      // The id is R.id.tableLayout in camel case, unlike the snake_case ids around it. Renaming it
      // in the layout means changing this reference too.
      id = R.id.tableLayout;
      TableLayout tableLayout = ViewBindings.findChildViewById(rootView, id);
      if (tableLayout == null) {
        break missingId;
      }

      id = R.id.tr_teimosinha;
      TableRow trTeimosinha = ViewBindings.findChildViewById(rootView, id);
      if (trTeimosinha == null) {
        break missingId;
      }

      id = R.id.tv_palpite_modalidade;
      TextView tvPalpiteModalidade = ViewBindings.findChildViewById(rootView, id);
      if (tvPalpiteModalidade == null) {
        break missingId;
      }

      id = R.id.tv_palpite_palpites;
      TextView tvPalpitePalpites = ViewBindings.findChildViewById(rootView, id);
      if (tvPalpitePalpites == null) {
        break missingId;
      }

      id = R.id.tv_palpite_sorteios;
      TextView tvPalpiteSorteios = ViewBindings.findChildViewById(rootView, id);
      if (tvPalpiteSorteios == null) {
        break missingId;
      }

      id = R.id.tv_palpite_valor;
      TextView tvPalpiteValor = ViewBindings.findChildViewById(rootView, id);
      if (tvPalpiteValor == null) {
        break missingId;
      }

      id = R.id.tv_teimosinha;
      TextView tvTeimosinha = ViewBindings.findChildViewById(rootView, id);
      if (tvTeimosinha == null) {
        break missingId;
      }

      // Both this cast and the earlier one for contentPalpite depend on the layout root being a
      // RelativeLayout.
      return new ShopCartPalpiteBinding((RelativeLayout) rootView, btPalpiteDeletar, btPalpiteRepetir,
          contentPalpite, llItemBilhete, tableLayout, trTeimosinha, tvPalpiteModalidade,
          tvPalpitePalpites, tvPalpiteSorteios, tvPalpiteValor, tvTeimosinha);
    }
    // For example, if tr_teimosinha and tv_teimosinha are both absent, the block exits at
    // tr_teimosinha. Only that name reaches the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
