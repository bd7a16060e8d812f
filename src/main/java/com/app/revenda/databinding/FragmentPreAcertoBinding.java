/*
 * Holds final, typed references to the views of the fragment_pre_acerto layout, so callers read
 * fields instead of searching the tree themselves. An instance comes from inflate, which builds
 * the tree and passes its root to bind, or from bind on a tree that already exists. bind either
 * returns an object whose references are all non-null or throws on the first required view it
 * cannot find. Fields are set once in the private constructor, so an instance stays tied to the
 * single tree it was built from.
 */
package com.app.revenda.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.app.revenda.R;

public final class FragmentPreAcertoBinding implements ViewBinding {
  /**
   * Top of the bound tree; bind casts it to LinearLayout, so the layout's root must be a
   * LinearLayout or binding fails with ClassCastException.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btCopiarPix;

  @NonNull
  public final Button btEnviar;

  @NonNull
  public final Button btGerarPix;

  @NonNull
  public final Button btVerificarPix;

  @NonNull
  public final Button btVoltar;

  /**
   * Same object as rootView: bind takes it by casting the root, not by a child lookup.
   */
  @NonNull
  public final LinearLayout contentMain;

  @NonNull
  public final EditText edIdPromotor;

  @NonNull
  public final EditText edSenha;

  @NonNull
  public final EditText edValorCredito;

  @NonNull
  public final EditText edValorDespesa;

  @NonNull
  public final EditText edValorPix;

  @NonNull
  public final ImageView ivPix;

  @NonNull
  public final LinearLayout ivPixContainer;

  @NonNull
  public final LinearLayout llDinheiro;

  @NonNull
  public final LinearLayout llPix;

  @NonNull
  public final RadioButton rbDinheiro;

  @NonNull
  public final RadioButton rbPix;

  @NonNull
  public final RadioGroup rgButtonCaixa;

  @NonNull
  public final TextView tvPix;

  @NonNull
  public final TextView tvSaldoAtual;

  @NonNull
  public final LinearLayout viewDinheiro;

  /**
   * Private, so the only way in is bind, and every instance has passed bind's null checks.
   */
  private FragmentPreAcertoBinding(@NonNull LinearLayout rootView, @NonNull Button btCopiarPix,
      @NonNull Button btEnviar, @NonNull Button btGerarPix, @NonNull Button btVerificarPix,
      @NonNull Button btVoltar, @NonNull LinearLayout contentMain, @NonNull EditText edIdPromotor,
      @NonNull EditText edSenha, @NonNull EditText edValorCredito, @NonNull EditText edValorDespesa,
      @NonNull EditText edValorPix, @NonNull ImageView ivPix, @NonNull LinearLayout ivPixContainer,
      @NonNull LinearLayout llDinheiro, @NonNull LinearLayout llPix, @NonNull RadioButton rbDinheiro,
      @NonNull RadioButton rbPix, @NonNull RadioGroup rgButtonCaixa, @NonNull TextView tvPix,
      @NonNull TextView tvSaldoAtual, @NonNull LinearLayout viewDinheiro) {
    this.rootView = rootView;
    this.btCopiarPix = btCopiarPix;
    this.btEnviar = btEnviar;
    this.btGerarPix = btGerarPix;
    this.btVerificarPix = btVerificarPix;
    this.btVoltar = btVoltar;
    this.contentMain = contentMain;
    this.edIdPromotor = edIdPromotor;
    this.edSenha = edSenha;
    this.edValorCredito = edValorCredito;
    this.edValorDespesa = edValorDespesa;
    this.edValorPix = edValorPix;
    this.ivPix = ivPix;
    this.ivPixContainer = ivPixContainer;
    this.llDinheiro = llDinheiro;
    this.llPix = llPix;
    this.rbDinheiro = rbDinheiro;
    this.rbPix = rbPix;
    this.rgButtonCaixa = rgButtonCaixa;
    this.tvPix = tvPix;
    this.tvSaldoAtual = tvSaldoAtual;
    this.viewDinheiro = viewDinheiro;
  }

  /**
   * Returns the same LinearLayout that contentMain refers to.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent, the inflater has no container to build LayoutParams from, so the root's
   * layout_* attributes are dropped and the root stays detached.
   */
  @NonNull
  public static FragmentPreAcertoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The parent goes to the inflater only so it can build matching LayoutParams for the root.
   * Attaching is done separately, with false passed to inflate, because inflating with attach set
   * to true would return the parent instead of the layout's own root and bind would look in the
   * wrong view. When attachToParent is true, parent must be non-null or addView throws
   * NullPointerException.
   */
  @NonNull
  public static FragmentPreAcertoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_pre_acerto, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Looks up the required children in a fixed order and stops at the first one that is missing, so
   * one call reports only one missing id. For example, if every view up to rb_pix is found but
   * rb_pix is absent, id holds R.id.rb_pix when the block is left. The message then ends with that
   * id's full resource name, in package:id/rb_pix form. Later views are not checked.
   */
  @NonNull
  public static FragmentPreAcertoBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id kept for the error message.
    int id;
    missingId: {
      id = R.id.bt_copiar_pix;
      Button btCopiarPix = ViewBindings.findChildViewById(rootView, id);
      if (btCopiarPix == null) {
        break missingId;
      }

      id = R.id.bt_enviar;
      Button btEnviar = ViewBindings.findChildViewById(rootView, id);
      if (btEnviar == null) {
        break missingId;
      }

      id = R.id.bt_gerar_pix;
      Button btGerarPix = ViewBindings.findChildViewById(rootView, id);
      if (btGerarPix == null) {
        break missingId;
      }

      id = R.id.bt_verificar_pix;
      Button btVerificarPix = ViewBindings.findChildViewById(rootView, id);
      if (btVerificarPix == null) {
        break missingId;
      }

      id = R.id.bt_voltar;
      Button btVoltar = ViewBindings.findChildViewById(rootView, id);
      if (btVoltar == null) {
        break missingId;
      }

      // findChildViewById searches only below the root, so the root's own view is bound by a cast.
      // If the root is not a LinearLayout, this throws ClassCastException before any later lookup
      // runs.
      LinearLayout contentMain = (LinearLayout) rootView;

      id = R.id.ed_id_promotor;
      EditText edIdPromotor = ViewBindings.findChildViewById(rootView, id);
      if (edIdPromotor == null) {
        break missingId;
      }

      id = R.id.ed_senha;
      EditText edSenha = ViewBindings.findChildViewById(rootView, id);
      if (edSenha == null) {
        break missingId;
      }

      id = R.id.ed_valor_credito;
      EditText edValorCredito = ViewBindings.findChildViewById(rootView, id);
      if (edValorCredito == null) {
        break missingId;
      }

      id = R.id.ed_valor_despesa;
      EditText edValorDespesa = ViewBindings.findChildViewById(rootView, id);
      if (edValorDespesa == null) {
        break missingId;
      }

      id = R.id.ed_valor_pix;
      EditText edValorPix = ViewBindings.findChildViewById(rootView, id);
      if (edValorPix == null) {
        break missingId;
      }

      id = R.id.iv_pix;
      ImageView ivPix = ViewBindings.findChildViewById(rootView, id);
      if (ivPix == null) {
        break missingId;
      }

      id = R.id.iv_pix_container;
      LinearLayout ivPixContainer = ViewBindings.findChildViewById(rootView, id);
      if (ivPixContainer == null) {
        break missingId;
      }

      id = R.id.ll_dinheiro;
      LinearLayout llDinheiro = ViewBindings.findChildViewById(rootView, id);
      if (llDinheiro == null) {
        break missingId;
      }

      id = R.id.ll_pix;
      LinearLayout llPix = ViewBindings.findChildViewById(rootView, id);
      if (llPix == null) {
        break missingId;
      }

      id = R.id.rb_dinheiro;
      RadioButton rbDinheiro = ViewBindings.findChildViewById(rootView, id);
      if (rbDinheiro == null) {
        break missingId;
      }

      id = R.id.rb_pix;
      RadioButton rbPix = ViewBindings.findChildViewById(rootView, id);
      if (rbPix == null) {
        break missingId;
      }

      id = R.id.rg_button_caixa;
      RadioGroup rgButtonCaixa = ViewBindings.findChildViewById(rootView, id);
      if (rgButtonCaixa == null) {
        break missingId;
      }

      id = R.id.tv_pix;
      TextView tvPix = ViewBindings.findChildViewById(rootView, id);
      if (tvPix == null) {
        break missingId;
      }

      id = R.id.tv_saldo_atual;
      TextView tvSaldoAtual = ViewBindings.findChildViewById(rootView, id);
      if (tvSaldoAtual == null) {
        break missingId;
      }

      id = R.id.view_dinheiro;
      LinearLayout viewDinheiro = ViewBindings.findChildViewById(rootView, id);
      if (viewDinheiro == null) {
        break missingId;
      }

      // This second cast of the root cannot fail once the cast for contentMain has succeeded.
      return new FragmentPreAcertoBinding((LinearLayout) rootView, btCopiarPix, btEnviar, btGerarPix,
          btVerificarPix, btVoltar, contentMain, edIdPromotor, edSenha, edValorCredito,
          edValorDespesa, edValorPix, ivPix, ivPixContainer, llDinheiro, llPix, rbDinheiro, rbPix,
          rgButtonCaixa, tvPix, tvSaldoAtual, viewDinheiro);
    }
    // Reached only through a break, with id still set to the view that was not found. Turning it
    // into a name needs the id to exist in the app's resources.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
