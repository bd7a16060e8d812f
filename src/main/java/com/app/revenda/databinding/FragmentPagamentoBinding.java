/*
 * Binds the prize payment layout, rooted at a ScrollView, to typed fields for its buttons, text
 * inputs, a Spinner, text labels, two plain View fields and six LinearLayout containers. Either
 * inflate overload inflates the layout and passes the root to bind; bind may also be called
 * directly on an already inflated view. bind resolves 28 children by id in alphabetical order of
 * their ids and constructs the binding only if every one is found; otherwise it throws, naming the
 * first id it could not find. Callers then read the final public fields; no other state is kept.
 */
package com.app.revenda.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.app.revenda.R;

/**
 * Binding para fragment_pagamento.xml
 * Layout de pagamento/baixa de prêmios (EditTexts, Buttons e wrappers).
 */
public final class FragmentPagamentoBinding implements ViewBinding {
  /**
   * A ScrollView accepts a single direct child, so every other bound view sits inside that child's
   * subtree.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final Button btBaixarPremioPix;

  @NonNull
  public final Button btBaixarPremioPixConfirmar;

  @NonNull
  public final Button btBuscar;

  @NonNull
  public final Button btCancelar;

  @NonNull
  public final Button btCancelarNaoEncontrado;

  @NonNull
  public final Button btConfirmar;

  @NonNull
  public final Button btLerQrcode;

  @NonNull
  public final Button btLimpar;

  /**
   * Found by id below the root rather than being the root itself, unlike contentMain in the game
   * list binding.
   */
  @NonNull
  public final LinearLayout contentMain;

  @NonNull
  public final EditText edDtAposta;

  @NonNull
  public final EditText edIdTerminal;

  @NonNull
  public final EditText edNumeroJogo;

  @NonNull
  public final EditText edPixChave;

  @NonNull
  public final LinearLayout llBotoesConfirmacao;

  @NonNull
  public final LinearLayout llPixConfirmacao;

  @NonNull
  public final TextView msgInformacao;

  @NonNull
  public final Spinner spPixTipo;

  @NonNull
  public final TextView tvCabecalho;

  @NonNull
  public final TextView tvIdMovimento;

  @NonNull
  public final TextView tvInfoCliente;

  @NonNull
  public final TextView tvInfoTerminal;

  @NonNull
  public final TextView tvValorPremio;

  @NonNull
  public final TextView tvValorPremioS;

  /**
   * Typed as plain View, so callers get only View-level operations such as visibility, and any
   * view class carrying this id satisfies the lookup.
   */
  @NonNull
  public final View view1;

  @NonNull
  public final View view3;

  /**
   * Each wrapper is a separate container with its own id, so showing or hiding one affects every
   * view inside it with a single call.
   */
  @NonNull
  public final LinearLayout wrapperConfirm;

  @NonNull
  public final LinearLayout wrapperForm;

  @NonNull
  public final LinearLayout wrapperFormNaoEncontrado;

  /**
   * Parameters follow the same order in which bind resolves the views; since eight are Buttons and
   * six are TextViews, swapping two arguments of one type compiles but binds the wrong view, so a
   * new view must be added to the fields, this signature, the assignments and bind in matching
   * positions.
   */
  private FragmentPagamentoBinding(@NonNull ScrollView rootView, @NonNull Button btBaixarPremioPix,
      @NonNull Button btBaixarPremioPixConfirmar, @NonNull Button btBuscar,
      @NonNull Button btCancelar, @NonNull Button btCancelarNaoEncontrado,
      @NonNull Button btConfirmar, @NonNull Button btLerQrcode, @NonNull Button btLimpar,
      @NonNull LinearLayout contentMain, @NonNull EditText edDtAposta,
      @NonNull EditText edIdTerminal, @NonNull EditText edNumeroJogo,
      @NonNull EditText edPixChave, @NonNull LinearLayout llBotoesConfirmacao,
      @NonNull LinearLayout llPixConfirmacao, @NonNull TextView msgInformacao,
      @NonNull Spinner spPixTipo, @NonNull TextView tvCabecalho, @NonNull TextView tvIdMovimento,
      @NonNull TextView tvInfoCliente, @NonNull TextView tvInfoTerminal,
      @NonNull TextView tvValorPremio, @NonNull TextView tvValorPremioS, @NonNull View view1,
      @NonNull View view3, @NonNull LinearLayout wrapperConfirm, @NonNull LinearLayout wrapperForm,
      @NonNull LinearLayout wrapperFormNaoEncontrado) {
    this.rootView = rootView;
    this.btBaixarPremioPix = btBaixarPremioPix;
    this.btBaixarPremioPixConfirmar = btBaixarPremioPixConfirmar;
    this.btBuscar = btBuscar;
    this.btCancelar = btCancelar;
    this.btCancelarNaoEncontrado = btCancelarNaoEncontrado;
    this.btConfirmar = btConfirmar;
    this.btLerQrcode = btLerQrcode;
    this.btLimpar = btLimpar;
    this.contentMain = contentMain;
    this.edDtAposta = edDtAposta;
    this.edIdTerminal = edIdTerminal;
    this.edNumeroJogo = edNumeroJogo;
    this.edPixChave = edPixChave;
    this.llBotoesConfirmacao = llBotoesConfirmacao;
    this.llPixConfirmacao = llPixConfirmacao;
    this.msgInformacao = msgInformacao;
    this.spPixTipo = spPixTipo;
    this.tvCabecalho = tvCabecalho;
    this.tvIdMovimento = tvIdMovimento;
    this.tvInfoCliente = tvInfoCliente;
    this.tvInfoTerminal = tvInfoTerminal;
    this.tvValorPremio = tvValorPremio;
    this.tvValorPremioS = tvValorPremioS;
    this.view1 = view1;
    this.view3 = view3;
    this.wrapperConfirm = wrapperConfirm;
    this.wrapperForm = wrapperForm;
    this.wrapperFormNaoEncontrado = wrapperFormNaoEncontrado;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  /**
   * No parent is given, so the root's layout_* attributes are not applied and the result is not
   * attached anywhere.
   */
  @NonNull
  public static FragmentPagamentoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPagamentoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the returned View is the ScrollView root, which the cast in bind
    // needs; with true it would return the parent instead. The parent still supplies layout
    // params, and must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_pagamento, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPagamentoBinding bind(@NonNull View rootView) {
    // Declared outside the labeled block so it remains in scope after a break, carrying the id of
    // the failed lookup to the message below.
    int id;
    missingId: {
      // Lookups stop at the first absent view: if both bt_buscar and ed_pix_chave were absent, id
      // would equal R.id.bt_buscar at the break and only that name would be reported.
      id = R.id.bt_baixar_premio_pix;
      Button btBaixarPremioPix = ViewBindings.findChildViewById(rootView, id);
      if (btBaixarPremioPix == null) {
        break missingId;
      }

      id = R.id.bt_baixar_premio_pix_confirmar;
      Button btBaixarPremioPixConfirmar = ViewBindings.findChildViewById(rootView, id);
      if (btBaixarPremioPixConfirmar == null) {
        break missingId;
      }

      id = R.id.bt_buscar;
      Button btBuscar = ViewBindings.findChildViewById(rootView, id);
      if (btBuscar == null) {
        break missingId;
      }

      id = R.id.bt_cancelar;
      Button btCancelar = ViewBindings.findChildViewById(rootView, id);
      if (btCancelar == null) {
        break missingId;
      }

      id = R.id.bt_cancelar_nao_encontrado;
      Button btCancelarNaoEncontrado = ViewBindings.findChildViewById(rootView, id);
      if (btCancelarNaoEncontrado == null) {
        break missingId;
      }

      id = R.id.bt_confirmar;
      Button btConfirmar = ViewBindings.findChildViewById(rootView, id);
      if (btConfirmar == null) {
        break missingId;
      }

      id = R.id.bt_ler_qrcode;
      Button btLerQrcode = ViewBindings.findChildViewById(rootView, id);
      if (btLerQrcode == null) {
        break missingId;
      }

      id = R.id.bt_limpar;
      Button btLimpar = ViewBindings.findChildViewById(rootView, id);
      if (btLimpar == null) {
        break missingId;
      }

      // Searched among the root's descendants, not taken from the root, so the layout must contain
      // a separate view with this id.
      id = R.id.content_main;
      LinearLayout contentMain = ViewBindings.findChildViewById(rootView, id);
      if (contentMain == null) {
        break missingId;
      }

      id = R.id.ed_dt_aposta;
      EditText edDtAposta = ViewBindings.findChildViewById(rootView, id);
      if (edDtAposta == null) {
        break missingId;
      }

      id = R.id.ed_id_terminal;
      EditText edIdTerminal = ViewBindings.findChildViewById(rootView, id);
      if (edIdTerminal == null) {
        break missingId;
      }

      id = R.id.ed_numero_jogo;
      EditText edNumeroJogo = ViewBindings.findChildViewById(rootView, id);
      if (edNumeroJogo == null) {
        break missingId;
      }

      id = R.id.ed_pix_chave;
      EditText edPixChave = ViewBindings.findChildViewById(rootView, id);
      if (edPixChave == null) {
        break missingId;
      }

      id = R.id.ll_botoes_confirmacao;
      LinearLayout llBotoesConfirmacao = ViewBindings.findChildViewById(rootView, id);
      if (llBotoesConfirmacao == null) {
        break missingId;
      }

      id = R.id.ll_pix_confirmacao;
      LinearLayout llPixConfirmacao = ViewBindings.findChildViewById(rootView, id);
      if (llPixConfirmacao == null) {
        break missingId;
      }

      id = R.id.msg_informacao;
      TextView msgInformacao = ViewBindings.findChildViewById(rootView, id);
      if (msgInformacao == null) {
        break missingId;
      }

      id = R.id.sp_pix_tipo;
      Spinner spPixTipo = ViewBindings.findChildViewById(rootView, id);
      if (spPixTipo == null) {
        break missingId;
      }

      id = R.id.tv_cabecalho;
      TextView tvCabecalho = ViewBindings.findChildViewById(rootView, id);
      if (tvCabecalho == null) {
        break missingId;
      }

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

      id = R.id.view1;
      View view1 = ViewBindings.findChildViewById(rootView, id);
      if (view1 == null) {
        break missingId;
      }

      id = R.id.view3;
      View view3 = ViewBindings.findChildViewById(rootView, id);
      if (view3 == null) {
        break missingId;
      }

      id = R.id.wrapper_confirm;
      LinearLayout wrapperConfirm = ViewBindings.findChildViewById(rootView, id);
      if (wrapperConfirm == null) {
        break missingId;
      }

      id = R.id.wrapper_form;
      LinearLayout wrapperForm = ViewBindings.findChildViewById(rootView, id);
      if (wrapperForm == null) {
        break missingId;
      }

      id = R.id.wrapper_form_nao_encontrado;
      LinearLayout wrapperFormNaoEncontrado = ViewBindings.findChildViewById(rootView, id);
      if (wrapperFormNaoEncontrado == null) {
        break missingId;
      }

      // Reached only when all 28 lookups returned non-null; the cast throws ClassCastException if
      // bind received a root that is not a ScrollView.
      return new FragmentPagamentoBinding((ScrollView) rootView, btBaixarPremioPix,
          btBaixarPremioPixConfirmar, btBuscar, btCancelar, btCancelarNaoEncontrado, btConfirmar,
          btLerQrcode, btLimpar, contentMain, edDtAposta, edIdTerminal, edNumeroJogo, edPixChave,
          llBotoesConfirmacao, llPixConfirmacao, msgInformacao, spPixTipo, tvCabecalho,
          tvIdMovimento, tvInfoCliente, tvInfoTerminal, tvValorPremio, tvValorPremioS, view1, view3,
          wrapperConfirm, wrapperForm, wrapperFormNaoEncontrado);
    }
    // Resolves the numeric id to its resource name so the exception text states which required
    // view could not be found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
