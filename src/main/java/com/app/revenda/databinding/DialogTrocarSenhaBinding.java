/*
 * Gives typed access to the two Buttons and three EditTexts of an inflated dialog_trocar_senha
 * tree. Both inflate overloads inflate the layout without attaching it and send the root to bind.
 * bind looks up the five ids in a fixed order and builds the instance through the private
 * constructor only when all are present. Otherwise it throws NullPointerException. getRoot returns
 * the root bind was given, cast to LinearLayout.
 */
package com.app.revenda.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.app.revenda.R;

/**
 * Holds the views of dialog_trocar_senha. Every field is non-null because bind throws on the first
 * missing view.
 */
public final class DialogTrocarSenhaBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnAlterar;

  @NonNull
  public final Button btnCancelar;

  @NonNull
  public final EditText edSenhaAtual;

  @NonNull
  public final EditText edSenhaNova;

  @NonNull
  public final EditText edSenhaNovaConfirma;

  private DialogTrocarSenhaBinding(@NonNull LinearLayout rootView, @NonNull Button btnAlterar,
      @NonNull Button btnCancelar, @NonNull EditText edSenhaAtual, @NonNull EditText edSenhaNova,
      @NonNull EditText edSenhaNovaConfirma) {
    this.rootView = rootView;
    this.btnAlterar = btnAlterar;
    this.btnCancelar = btnCancelar;
    this.edSenhaAtual = edSenhaAtual;
    this.edSenhaNova = edSenhaNova;
    this.edSenhaNovaConfirma = edSenhaNovaConfirma;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogTrocarSenhaBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogTrocarSenhaBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is told not to attach, so the root returned is the layout itself. When
    // attachToParent is true, addView attaches it, and parent must then be non-null.
    View root = inflater.inflate(R.layout.dialog_trocar_senha, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogTrocarSenhaBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup leaves the block by break, with id still holding the missing view's id.
    // Only a full run reaches the return, so the code after the block runs only on failure.
    missingId: {
      id = R.id.btn_alterar;
      Button btnAlterar = ViewBindings.findChildViewById(rootView, id);
      if (btnAlterar == null) {
        break missingId;
      }

      id = R.id.btn_cancelar;
      Button btnCancelar = ViewBindings.findChildViewById(rootView, id);
      if (btnCancelar == null) {
        break missingId;
      }

      id = R.id.ed_senha_atual;
      EditText edSenhaAtual = ViewBindings.findChildViewById(rootView, id);
      if (edSenhaAtual == null) {
        break missingId;
      }

      id = R.id.ed_senha_nova;
      EditText edSenhaNova = ViewBindings.findChildViewById(rootView, id);
      if (edSenhaNova == null) {
        break missingId;
      }

      id = R.id.ed_senha_nova_confirma;
      EditText edSenhaNovaConfirma = ViewBindings.findChildViewById(rootView, id);
      if (edSenhaNovaConfirma == null) {
        break missingId;
      }

      // A root that is not a LinearLayout fails here with ClassCastException, after all five
      // lookups have succeeded.
      return new DialogTrocarSenhaBinding((LinearLayout) rootView, btnAlterar, btnCancelar,
          edSenhaAtual, edSenhaNova, edSenhaNovaConfirma);
    }
    // For a missing ed_senha_nova, the message ends with its full resource name,
    // com.app.revenda:id/ed_senha_nova.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
