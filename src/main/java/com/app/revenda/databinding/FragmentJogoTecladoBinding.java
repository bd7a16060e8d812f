/*
 * Gives typed access to an inflated fragment_jogo_teclado tree. This covers four ImageButtons, a
 * Button, an EditText, three GridViews and five TextViews, plus, through a nested binding, the
 * subtree with id tecladoNumeros. Both inflate overloads inflate the layout without attaching it
 * and pass the root to bind. bind looks the ids up one by one and builds the instance through the
 * private constructor once all are found. The nested FragmentJogoTecladoNumerosBinding is created
 * inside this same bind from that subtree's root, so one call yields both. getRoot returns the
 * root bind was given.
 */
package com.app.revenda.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.app.revenda.R;

/**
 * Binds R.layout.fragment_jogo_teclado. tecladoNumeros is the included number keypad; the group
 * keypad (ll_teclado_grupo) and the keypad wrapper (ll_teclado) are looked up by id. The root must
 * be a LinearLayout.
 */
public final class FragmentJogoTecladoBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageButton btAddPalpite;

  @NonNull
  public final ImageButton btBackspace;

  @NonNull
  public final ImageButton btPagarAposta;

  @NonNull
  public final ImageButton btRandom;

  @NonNull
  public final Button btVoltar;

  @NonNull
  public final EditText edPalpite;

  @NonNull
  public final GridView gvPalpites;

  @NonNull
  public final GridView gvPremios;

  @NonNull
  public final GridView gvPremiosSelecionaveis;

  /**
   * This field is not a view but a binding over the subtree whose root carries the id
   * tecladoNumeros; that subtree's views are reached through it.
   */
  @NonNull
  public final FragmentJogoTecladoNumerosBinding tecladoNumeros;

  @NonNull
  public final TextView tvEditarPalpite;

  @NonNull
  public final TextView tvLoterias;

  @NonNull
  public final TextView tvPremioPagar;

  @NonNull
  public final TextView tvPremios;

  @NonNull
  public final TextView tvQtdPalpites;

  /**
   * The constructor is private, so bind is the only way to build an instance and each of the
   * sixteen fields holds something that was found.
   */
  private FragmentJogoTecladoBinding(@NonNull LinearLayout rootView,
      @NonNull ImageButton btAddPalpite, @NonNull ImageButton btBackspace,
      @NonNull ImageButton btPagarAposta, @NonNull ImageButton btRandom, @NonNull Button btVoltar,
      @NonNull EditText edPalpite, @NonNull GridView gvPalpites, @NonNull GridView gvPremios,
      @NonNull GridView gvPremiosSelecionaveis,
      @NonNull FragmentJogoTecladoNumerosBinding tecladoNumeros, @NonNull TextView tvEditarPalpite,
      @NonNull TextView tvLoterias, @NonNull TextView tvPremioPagar, @NonNull TextView tvPremios,
      @NonNull TextView tvQtdPalpites) {
    this.rootView = rootView;
    this.btAddPalpite = btAddPalpite;
    this.btBackspace = btBackspace;
    this.btPagarAposta = btPagarAposta;
    this.btRandom = btRandom;
    this.btVoltar = btVoltar;
    this.edPalpite = edPalpite;
    this.gvPalpites = gvPalpites;
    this.gvPremios = gvPremios;
    this.gvPremiosSelecionaveis = gvPremiosSelecionaveis;
    this.tecladoNumeros = tecladoNumeros;
    this.tvEditarPalpite = tvEditarPalpite;
    this.tvLoterias = tvLoterias;
    this.tvPremioPagar = tvPremioPagar;
    this.tvPremios = tvPremios;
    this.tvQtdPalpites = tvQtdPalpites;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentJogoTecladoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentJogoTecladoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches the root, so bind receives the layout's own root. addView
    // attaches it only when asked, and then parent must be non-null.
    View root = inflater.inflate(R.layout.fragment_jogo_teclado, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentJogoTecladoBinding bind(@NonNull View rootView) {
    // The first missing view breaks out with its id, which is reported below.
    int id;
    // Fifteen lookups run in the order below. When several ids are missing, the earliest is
    // reported; for example, bt_random is named before tv_premios.
    missingId: {
      id = R.id.bt_add_palpite;
      ImageButton btAddPalpite = ViewBindings.findChildViewById(rootView, id);
      if (btAddPalpite == null) {
        break missingId;
      }

      id = R.id.bt_backspace;
      ImageButton btBackspace = ViewBindings.findChildViewById(rootView, id);
      if (btBackspace == null) {
        break missingId;
      }

      id = R.id.bt_pagar_aposta;
      ImageButton btPagarAposta = ViewBindings.findChildViewById(rootView, id);
      if (btPagarAposta == null) {
        break missingId;
      }

      id = R.id.bt_random;
      ImageButton btRandom = ViewBindings.findChildViewById(rootView, id);
      if (btRandom == null) {
        break missingId;
      }

      id = R.id.bt_voltar;
      Button btVoltar = ViewBindings.findChildViewById(rootView, id);
      if (btVoltar == null) {
        break missingId;
      }

      id = R.id.ed_palpite;
      EditText edPalpite = ViewBindings.findChildViewById(rootView, id);
      if (edPalpite == null) {
        break missingId;
      }

      id = R.id.gv_palpites;
      GridView gvPalpites = ViewBindings.findChildViewById(rootView, id);
      if (gvPalpites == null) {
        break missingId;
      }

      id = R.id.gv_premios;
      GridView gvPremios = ViewBindings.findChildViewById(rootView, id);
      if (gvPremios == null) {
        break missingId;
      }

      id = R.id.gv_premios_selecionaveis;
      GridView gvPremiosSelecionaveis = ViewBindings.findChildViewById(rootView, id);
      if (gvPremiosSelecionaveis == null) {
        break missingId;
      }

      // This id is camelCase, unlike the others, and must match the layout exactly. Only its
      // presence is checked here, as a plain View; its inner views are left to
      // FragmentJogoTecladoNumerosBinding.bind.
      id = R.id.tecladoNumeros;
      View tecladoNumeros = ViewBindings.findChildViewById(rootView, id);
      if (tecladoNumeros == null) {
        break missingId;
      }
      // The nested bind runs here, between the GridView and TextView lookups. Whatever it does on
      // a faulty subtree therefore happens before tv_editar_palpite and the later ids are checked.
      FragmentJogoTecladoNumerosBinding binding_tecladoNumeros = FragmentJogoTecladoNumerosBinding.bind(tecladoNumeros);

      id = R.id.tv_editar_palpite;
      TextView tvEditarPalpite = ViewBindings.findChildViewById(rootView, id);
      if (tvEditarPalpite == null) {
        break missingId;
      }

      id = R.id.tv_loterias;
      TextView tvLoterias = ViewBindings.findChildViewById(rootView, id);
      if (tvLoterias == null) {
        break missingId;
      }

      id = R.id.tv_premio_pagar;
      TextView tvPremioPagar = ViewBindings.findChildViewById(rootView, id);
      if (tvPremioPagar == null) {
        break missingId;
      }

      id = R.id.tv_premios;
      TextView tvPremios = ViewBindings.findChildViewById(rootView, id);
      if (tvPremios == null) {
        break missingId;
      }

      id = R.id.tv_qtd_palpites;
      TextView tvQtdPalpites = ViewBindings.findChildViewById(rootView, id);
      if (tvQtdPalpites == null) {
        break missingId;
      }

      // The root is cast only at this point, so a root of another type fails with
      // ClassCastException after every lookup has passed.
      return new FragmentJogoTecladoBinding((LinearLayout) rootView, btAddPalpite, btBackspace,
          btPagarAposta, btRandom, btVoltar, edPalpite, gvPalpites, gvPremios,
          gvPremiosSelecionaveis, binding_tecladoNumeros, tvEditarPalpite, tvLoterias,
          tvPremioPagar, tvPremios, tvQtdPalpites);
    }
    // The message holds the full resource name, for example com.app.revenda:id/gv_premios.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
