/*
 * Gives typed access to the seven views of an inflated fragment_jogo_listagens tree: an EditText,
 * two LinearLayouts, a ScrollView and three TextViews. Both inflate overloads inflate the layout
 * without attaching it and pass the root to bind. bind finds each child by id and builds the
 * instance through the private constructor only when all seven exist. getRoot returns the same
 * root, so the fields and the root always come from one inflation.
 */
package com.app.revenda.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.app.revenda.R;

/**
 * Binds R.layout.fragment_jogo_listagens: the date row, the list of lottery, modalidade or prize
 * buttons in its ScrollView, and the Jogar, Voltar and ordering labels. The root must be a
 * LinearLayout.
 */
public final class FragmentJogoListagensBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EditText edLoteriaData;

  /**
   * Its id is ll_Data, with a capital D. Resource names are case-sensitive, so a layout declaring
   * ll_data would not match and bind would throw.
   */
  @NonNull
  public final LinearLayout llData;

  @NonNull
  public final LinearLayout llListagem;

  @NonNull
  public final ScrollView svListagem;

  @NonNull
  public final TextView tvJogar;

  @NonNull
  public final TextView tvOrdenacao;

  @NonNull
  public final TextView tvVoltar;

  private FragmentJogoListagensBinding(@NonNull LinearLayout rootView,
      @NonNull EditText edLoteriaData, @NonNull LinearLayout llData,
      @NonNull LinearLayout llListagem, @NonNull ScrollView svListagem, @NonNull TextView tvJogar,
      @NonNull TextView tvOrdenacao, @NonNull TextView tvVoltar) {
    this.rootView = rootView;
    this.edLoteriaData = edLoteriaData;
    this.llData = llData;
    this.llListagem = llListagem;
    this.svListagem = svListagem;
    this.tvJogar = tvJogar;
    this.tvOrdenacao = tvOrdenacao;
    this.tvVoltar = tvVoltar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentJogoListagensBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentJogoListagensBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated without attaching, so bind gets the layout's own root. addView then
    // attaches it when asked, which needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_jogo_listagens, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentJogoListagensBinding bind(@NonNull View rootView) {
    // The first missing view breaks out with its id, which is reported below.
    int id;
    // Lookups follow the listed order, so when several ids are missing the earliest is reported;
    // for example, tv_jogar is named before tv_voltar.
    missingId: {
      id = R.id.ed_loteria_data;
      EditText edLoteriaData = ViewBindings.findChildViewById(rootView, id);
      if (edLoteriaData == null) {
        break missingId;
      }

      id = R.id.ll_Data;
      LinearLayout llData = ViewBindings.findChildViewById(rootView, id);
      if (llData == null) {
        break missingId;
      }

      // findChildViewById searches every descendant of the root but not the root itself.
      // ll_listagem is therefore found whether it sits directly under the root or inside
      // sv_listagem.
      id = R.id.ll_listagem;
      LinearLayout llListagem = ViewBindings.findChildViewById(rootView, id);
      if (llListagem == null) {
        break missingId;
      }

      id = R.id.sv_listagem;
      ScrollView svListagem = ViewBindings.findChildViewById(rootView, id);
      if (svListagem == null) {
        break missingId;
      }

      id = R.id.tv_jogar;
      TextView tvJogar = ViewBindings.findChildViewById(rootView, id);
      if (tvJogar == null) {
        break missingId;
      }

      id = R.id.tv_ordenacao;
      TextView tvOrdenacao = ViewBindings.findChildViewById(rootView, id);
      if (tvOrdenacao == null) {
        break missingId;
      }

      id = R.id.tv_voltar;
      TextView tvVoltar = ViewBindings.findChildViewById(rootView, id);
      if (tvVoltar == null) {
        break missingId;
      }

      // A ClassCastException here means the root is not a LinearLayout, even though all seven
      // children were found.
      return new FragmentJogoListagensBinding((LinearLayout) rootView, edLoteriaData, llData,
          llListagem, svListagem, tvJogar, tvOrdenacao, tvVoltar);
    }
    // The message carries the full resource name, such as com.app.revenda:id/ll_listagem.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
