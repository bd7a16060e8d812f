/*
 * Binds the fragment_extrato layout, exposing date and promotor input fields, two buttons, two
 * inner LinearLayouts and two labels as typed fields. inflate inflates the layout detached,
 * attaches it when asked, and passes the root to bind. bind looks up ten children by id in field
 * order and throws a NullPointerException naming the first one it cannot find. contentMain is the
 * root LinearLayout itself, so it equals getRoot().
 */
package com.app.revenda.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.app.revenda.R;

public final class FragmentExtratoBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btBuscar;

  @NonNull
  public final Button btVoltar;

  /**
   * Assigned from the root in bind, never from a child lookup.
   */
  @NonNull
  public final LinearLayout contentMain;

  @NonNull
  public final EditText edDataFinal;

  @NonNull
  public final EditText edDataInicial;

  @NonNull
  public final EditText edIdPromotor;

  @NonNull
  public final EditText edSenhaPromotor;

  @NonNull
  public final LinearLayout llDataFinal;

  @NonNull
  public final LinearLayout llPromotorDados;

  @NonNull
  public final TextView tvData;

  @NonNull
  public final TextView tvTitle;

  private FragmentExtratoBinding(@NonNull LinearLayout rootView, @NonNull Button btBuscar,
      @NonNull Button btVoltar, @NonNull LinearLayout contentMain, @NonNull EditText edDataFinal,
      @NonNull EditText edDataInicial, @NonNull EditText edIdPromotor,
      @NonNull EditText edSenhaPromotor, @NonNull LinearLayout llDataFinal,
      @NonNull LinearLayout llPromotorDados, @NonNull TextView tvData, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.btBuscar = btBuscar;
    this.btVoltar = btVoltar;
    this.contentMain = contentMain;
    this.edDataFinal = edDataFinal;
    this.edDataInicial = edDataInicial;
    this.edIdPromotor = edIdPromotor;
    this.edSenhaPromotor = edSenhaPromotor;
    this.llDataFinal = llDataFinal;
    this.llPromotorDados = llPromotorDados;
    this.tvData = tvData;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentExtratoBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attaching, so the result is a free-standing view tree.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentExtratoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent lets the inflater derive LayoutParams even though the view is not
    // attached here.
    View root = inflater.inflate(R.layout.fragment_extrato, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentExtratoBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id for the error below.
    int id;
    // Trace for a missing tv_data: bt_buscar, bt_voltar and the six views after them are found,
    // then id is set to R.id.tv_data, the lookup returns null, the break skips tv_title, and the
    // message names tv_data.
    missingId: {
      id = R.id.bt_buscar;
      Button btBuscar = ViewBindings.findChildViewById(rootView, id);
      if (btBuscar == null) {
        break missingId;
      }

      id = R.id.bt_voltar;
      Button btVoltar = ViewBindings.findChildViewById(rootView, id);
      if (btVoltar == null) {
        break missingId;
      }

      // Runs after only two lookups; a root that is not a LinearLayout throws ClassCastException
      // here, ahead of any later missing-view error.
      LinearLayout contentMain = (LinearLayout) rootView;

      id = R.id.ed_data_final;
      EditText edDataFinal = ViewBindings.findChildViewById(rootView, id);
      if (edDataFinal == null) {
        break missingId;
      }

      id = R.id.ed_data_inicial;
      EditText edDataInicial = ViewBindings.findChildViewById(rootView, id);
      if (edDataInicial == null) {
        break missingId;
      }

      id = R.id.ed_id_promotor;
      EditText edIdPromotor = ViewBindings.findChildViewById(rootView, id);
      if (edIdPromotor == null) {
        break missingId;
      }

      id = R.id.ed_senha_promotor;
      EditText edSenhaPromotor = ViewBindings.findChildViewById(rootView, id);
      if (edSenhaPromotor == null) {
        break missingId;
      }

      id = R.id.ll_data_final;
      LinearLayout llDataFinal = ViewBindings.findChildViewById(rootView, id);
      if (llDataFinal == null) {
        break missingId;
      }

      id = R.id.ll_promotor_dados;
      LinearLayout llPromotorDados = ViewBindings.findChildViewById(rootView, id);
      if (llPromotorDados == null) {
        break missingId;
      }

      id = R.id.tv_data;
      TextView tvData = ViewBindings.findChildViewById(rootView, id);
      if (tvData == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // The root LinearLayout is passed twice, as rootView and as contentMain.
      return new FragmentExtratoBinding((LinearLayout) rootView, btBuscar, btVoltar, contentMain,
          edDataFinal, edDataInicial, edIdPromotor, edSenhaPromotor, llDataFinal, llPromotorDados,
          tvData, tvTitle);
    }
    // id is the last value assigned before the break, i.e. the view that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
