/*
 * Binds the views of the fragment_shop_cart layout, whose root is a NestedScrollView, into final
 * typed fields. inflate builds the tree and passes its root to bind. bind looks up each required
 * child in order and returns a fully populated instance, or throws naming the first missing id.
 * Unlike the LinearLayout-rooted bindings, contentMain here is a separate child found by id, not
 * the root itself.
 */
package com.app.revenda.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.app.revenda.R;

public final class FragmentShopCartBinding implements ViewBinding {
  /**
   * bind casts the root to NestedScrollView, so the layout must use one as its root or binding
   * fails with ClassCastException.
   */
  @NonNull
  private final NestedScrollView rootView;

  @NonNull
  public final Button btFinalizarAposta;

  @NonNull
  public final Button btFinalizarApostaBottom;

  @NonNull
  public final Button btLimpar;

  @NonNull
  public final Button btVoltar;

  /**
   * A child looked up by R.id.content_main inside the scroll view, not the root.
   */
  @NonNull
  public final LinearLayout contentMain;

  @NonNull
  public final RecyclerView rvBets;

  @NonNull
  public final TextView tvFooterQtd;

  @NonNull
  public final TextView tvFooterValorTotal;

  @NonNull
  public final TextView tvHeadQtd;

  @NonNull
  public final TextView tvHeadValorTotal;

  private FragmentShopCartBinding(@NonNull NestedScrollView rootView,
      @NonNull Button btFinalizarAposta, @NonNull Button btFinalizarApostaBottom,
      @NonNull Button btLimpar, @NonNull Button btVoltar, @NonNull LinearLayout contentMain,
      @NonNull RecyclerView rvBets, @NonNull TextView tvFooterQtd,
      @NonNull TextView tvFooterValorTotal, @NonNull TextView tvHeadQtd,
      @NonNull TextView tvHeadValorTotal) {
    this.rootView = rootView;
    this.btFinalizarAposta = btFinalizarAposta;
    this.btFinalizarApostaBottom = btFinalizarApostaBottom;
    this.btLimpar = btLimpar;
    this.btVoltar = btVoltar;
    this.contentMain = contentMain;
    this.rvBets = rvBets;
    this.tvFooterQtd = tvFooterQtd;
    this.tvFooterValorTotal = tvFooterValorTotal;
    this.tvHeadQtd = tvHeadQtd;
    this.tvHeadValorTotal = tvHeadValorTotal;
  }

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentShopCartBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The parent is passed only so the inflater can build LayoutParams for the root. Attaching
   * separately keeps bind working on the NestedScrollView rather than on the parent. parent must
   * be non-null when attachToParent is true.
   */
  @NonNull
  public static FragmentShopCartBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_shop_cart, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Lookups run in field order and stop at the first null. For example, if bt_finalizar_aposta is
   * present but bt_finalizar_aposta_bottom is not, id holds R.id.bt_finalizar_aposta_bottom and
   * none of the later ids are checked.
   */
  @NonNull
  public static FragmentShopCartBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id kept for the error message.
    int id;
    missingId: {
      id = R.id.bt_finalizar_aposta;
      Button btFinalizarAposta = ViewBindings.findChildViewById(rootView, id);
      if (btFinalizarAposta == null) {
        break missingId;
      }

      id = R.id.bt_finalizar_aposta_bottom;
      Button btFinalizarApostaBottom = ViewBindings.findChildViewById(rootView, id);
      if (btFinalizarApostaBottom == null) {
        break missingId;
      }

      id = R.id.bt_limpar;
      Button btLimpar = ViewBindings.findChildViewById(rootView, id);
      if (btLimpar == null) {
        break missingId;
      }

      id = R.id.bt_voltar;
      Button btVoltar = ViewBindings.findChildViewById(rootView, id);
      if (btVoltar == null) {
        break missingId;
      }

      // This is a lookup, not a cast of the root, so its absence is reported like any other
      // required view.
      id = R.id.content_main;
      LinearLayout contentMain = ViewBindings.findChildViewById(rootView, id);
      if (contentMain == null) {
        break missingId;
      }

      id = R.id.rv_bets;
      RecyclerView rvBets = ViewBindings.findChildViewById(rootView, id);
      if (rvBets == null) {
        break missingId;
      }

      id = R.id.tv_footer_qtd;
      TextView tvFooterQtd = ViewBindings.findChildViewById(rootView, id);
      if (tvFooterQtd == null) {
        break missingId;
      }

      id = R.id.tv_footer_valor_total;
      TextView tvFooterValorTotal = ViewBindings.findChildViewById(rootView, id);
      if (tvFooterValorTotal == null) {
        break missingId;
      }

      id = R.id.tv_head_qtd;
      TextView tvHeadQtd = ViewBindings.findChildViewById(rootView, id);
      if (tvHeadQtd == null) {
        break missingId;
      }

      id = R.id.tv_head_valor_total;
      TextView tvHeadValorTotal = ViewBindings.findChildViewById(rootView, id);
      if (tvHeadValorTotal == null) {
        break missingId;
      }

      // The root cast happens only after every child was found. A layout with all ids present but
      // a root of another type fails here with ClassCastException rather than with the
      // missing-view message.
      return new FragmentShopCartBinding((NestedScrollView) rootView, btFinalizarAposta,
          btFinalizarApostaBottom, btLimpar, btVoltar, contentMain, rvBets, tvFooterQtd,
          tvFooterValorTotal, tvHeadQtd, tvHeadValorTotal);
    }
    // Reached only through a break. Resolving the name needs id to be a defined resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
