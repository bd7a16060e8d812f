/*
 * Gives typed access to the two Buttons, the EditText and the TextView of an inflated
 * dialog_termos_uso_trocodasorte tree. Both inflate overloads inflate the layout without attaching
 * it and pass the root to bind. bind alone decides whether an instance exists, returning one only
 * once all four ids resolve. getRoot returns that same root.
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

/**
 * Binds R.layout.dialog_termos_uso_trocodasorte: the bet's credit, the CPF field and the accept and
 * refuse buttons. The root must be a LinearLayout.
 */
public final class DialogTermosUsoTrocodasorteBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btAceito;

  @NonNull
  public final Button btNaoAceito;

  @NonNull
  public final EditText edCpf;

  @NonNull
  public final TextView tvCredito;

  /**
   * The constructor is private, so bind is the only way to build an instance and no field can hold
   * null.
   */
  private DialogTermosUsoTrocodasorteBinding(@NonNull LinearLayout rootView,
      @NonNull Button btAceito, @NonNull Button btNaoAceito, @NonNull EditText edCpf,
      @NonNull TextView tvCredito) {
    this.rootView = rootView;
    this.btAceito = btAceito;
    this.btNaoAceito = btNaoAceito;
    this.edCpf = edCpf;
    this.tvCredito = tvCredito;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogTermosUsoTrocodasorteBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogTermosUsoTrocodasorteBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches, so bind always receives the layout's own root rather than parent.
    // Attaching is done afterwards by addView, which needs a non-null parent.
    View root = inflater.inflate(R.layout.dialog_termos_uso_trocodasorte, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogTermosUsoTrocodasorteBinding bind(@NonNull View rootView) {
    // The first missing view breaks out with its id, which is reported below.
    int id;
    missingId: {
      // Ids are checked in this order, so when bt_nao_aceito and ed_cpf are both absent, the
      // message names bt_nao_aceito.
      id = R.id.bt_aceito;
      Button btAceito = ViewBindings.findChildViewById(rootView, id);
      if (btAceito == null) {
        break missingId;
      }

      id = R.id.bt_nao_aceito;
      Button btNaoAceito = ViewBindings.findChildViewById(rootView, id);
      if (btNaoAceito == null) {
        break missingId;
      }

      id = R.id.ed_cpf;
      EditText edCpf = ViewBindings.findChildViewById(rootView, id);
      if (edCpf == null) {
        break missingId;
      }

      id = R.id.tv_credito;
      TextView tvCredito = ViewBindings.findChildViewById(rootView, id);
      if (tvCredito == null) {
        break missingId;
      }

      return new DialogTermosUsoTrocodasorteBinding((LinearLayout) rootView, btAceito, btNaoAceito,
          edCpf, tvCredito);
    }
    // getResourceName gives the full name, such as com.app.revenda:id/ed_cpf, so the message says
    // which view the layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
