/*
 * Gives typed access to the payment receipt's close, e-mail and print buttons, its logo and PIX
 * info block, and the labels for movement id, client, terminal, PIX key, PIX type and the two
 * prize values. inflate turns the layout into a view and passes it to bind. bind looks up all
 * twelve children in turn and returns the binding only when every one is found.
 */
package com.app.revenda.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.app.revenda.R;

/**
 * Holds the views of dialog_bilhete_pagamento, the prize-payment receipt. Every field is non-null,
 * because bind throws on the first missing view.
 */
public final class DialogBilhetePagamentoBinding implements ViewBinding {
  /**
   * The layout root, returned by getRoot. The other fields are its descendants, found by id.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageButton btClose;

  @NonNull
  public final ImageButton btEmail;

  @NonNull
  public final ImageButton btPrint;

  @NonNull
  public final ImageView imgLogo;

  @NonNull
  public final LinearLayout llPixInfo;

  @NonNull
  public final TextView tvIdMovimento;

  @NonNull
  public final TextView tvInfoCliente;

  @NonNull
  public final TextView tvInfoTerminal;

  @NonNull
  public final TextView tvPixChave;

  @NonNull
  public final TextView tvPixTipo;

  @NonNull
  public final TextView tvValorPremio;

  @NonNull
  public final TextView tvValorPremioS;

  /**
   * Private, so the only way in is bind, which passes the twelve views in the same order it found
   * them.
   */
  private DialogBilhetePagamentoBinding(@NonNull LinearLayout rootView,
      @NonNull ImageButton btClose, @NonNull ImageButton btEmail, @NonNull ImageButton btPrint,
      @NonNull ImageView imgLogo, @NonNull LinearLayout llPixInfo, @NonNull TextView tvIdMovimento,
      @NonNull TextView tvInfoCliente, @NonNull TextView tvInfoTerminal,
      @NonNull TextView tvPixChave, @NonNull TextView tvPixTipo, @NonNull TextView tvValorPremio,
      @NonNull TextView tvValorPremioS) {
    this.rootView = rootView;
    this.btClose = btClose;
    this.btEmail = btEmail;
    this.btPrint = btPrint;
    this.imgLogo = imgLogo;
    this.llPixInfo = llPixInfo;
    this.tvIdMovimento = tvIdMovimento;
    this.tvInfoCliente = tvInfoCliente;
    this.tvInfoTerminal = tvInfoTerminal;
    this.tvPixChave = tvPixChave;
    this.tvPixTipo = tvPixTipo;
    this.tvValorPremio = tvValorPremio;
    this.tvValorPremioS = tvValorPremioS;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogBilhetePagamentoBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent: the view comes back unattached, and its root layout_ attributes are not resolved.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogBilhetePagamentoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates unattached so the returned view is the layout's LinearLayout, not parent. Passing
    // parent still lets the inflater build layout params for it.
    View root = inflater.inflate(R.layout.dialog_bilhete_pagamento, parent, false);
    // Adds the view by hand when asked. With attachToParent true and parent null, this throws
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogBilhetePagamentoBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id for the error below.
    int id;
    missingId: {
      // Lookups follow the field order, so with bt_close and bt_email both missing, the error
      // names bt_close.
      id = R.id.bt_close;
      ImageButton btClose = ViewBindings.findChildViewById(rootView, id);
      if (btClose == null) {
        break missingId;
      }

      id = R.id.bt_email;
      ImageButton btEmail = ViewBindings.findChildViewById(rootView, id);
      if (btEmail == null) {
        break missingId;
      }

      id = R.id.bt_print;
      ImageButton btPrint = ViewBindings.findChildViewById(rootView, id);
      if (btPrint == null) {
        break missingId;
      }

      id = R.id.img_logo;
      ImageView imgLogo = ViewBindings.findChildViewById(rootView, id);
      if (imgLogo == null) {
        break missingId;
      }

      id = R.id.ll_pix_info;
      LinearLayout llPixInfo = ViewBindings.findChildViewById(rootView, id);
      if (llPixInfo == null) {
        break missingId;
      }

      // Ids here mix styles, such as tv_idMovimento and tv_pixChave, so the R.id names must match
      // the layout exactly.
      id = R.id.tv_idMovimento;
      TextView tvIdMovimento = ViewBindings.findChildViewById(rootView, id);
      if (tvIdMovimento == null) {
        break missingId;
      }

      id = R.id.tv_info_cliente;
      TextView tvInfoCliente = ViewBindings.findChildViewById(rootView, id);
      if (tvInfoCliente == null) {
        break missingId;
      }

      id = R.id.tv_info_terminal;
      TextView tvInfoTerminal = ViewBindings.findChildViewById(rootView, id);
      if (tvInfoTerminal == null) {
        break missingId;
      }

      id = R.id.tv_pixChave;
      TextView tvPixChave = ViewBindings.findChildViewById(rootView, id);
      if (tvPixChave == null) {
        break missingId;
      }

      id = R.id.tv_pixTipo;
      TextView tvPixTipo = ViewBindings.findChildViewById(rootView, id);
      if (tvPixTipo == null) {
        break missingId;
      }

      id = R.id.tv_valor_premio;
      TextView tvValorPremio = ViewBindings.findChildViewById(rootView, id);
      if (tvValorPremio == null) {
        break missingId;
      }

      id = R.id.tv_valor_premio_s;
      TextView tvValorPremioS = ViewBindings.findChildViewById(rootView, id);
      if (tvValorPremioS == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root of dialog_bilhete_pagamento is not a
      // LinearLayout.
      return new DialogBilhetePagamentoBinding((LinearLayout) rootView, btClose, btEmail, btPrint,
          imgLogo, llPixInfo, tvIdMovimento, tvInfoCliente, tvInfoTerminal, tvPixChave, tvPixTipo,
          tvValorPremio, tvValorPremioS);
    }
    // getResourceName turns the numeric id into a name in the form package:id/tv_pixTipo for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
