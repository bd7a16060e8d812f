/*
 * Binds the fragment_about layout, turning a version label, a logo, a download progress bar, two
 * spinners and five buttons into typed fields on one immutable object. inflate inflates the layout
 * without attaching it, optionally adds it to the parent, then calls bind. bind may also be given
 * an existing view holding this layout. bind requires all ten child views and stops at the first
 * absent one with a NullPointerException naming it. contentMain is not a child but the root
 * LinearLayout itself.
 */
package com.app.revenda.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.app.revenda.R;

public final class FragmentAboutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btAtualizarApp;

  @NonNull
  public final Button btAtualizarImagens;

  @NonNull
  public final Button btBluetooth;

  @NonNull
  public final Button btLimparDados;

  @NonNull
  public final Button btTrocarSenha;

  /**
   * Same object as rootView; bind assigns the root here instead of searching for a child.
   */
  @NonNull
  public final LinearLayout contentMain;

  @NonNull
  public final ImageView imageViewLogo;

  @NonNull
  public final ProgressBar pbDownload;

  @NonNull
  public final Spinner spItensBluetooth;

  @NonNull
  public final Spinner spSoms;

  @NonNull
  public final TextView tvVersao;

  private FragmentAboutBinding(@NonNull LinearLayout rootView, @NonNull Button btAtualizarApp,
      @NonNull Button btAtualizarImagens, @NonNull Button btBluetooth,
      @NonNull Button btLimparDados, @NonNull Button btTrocarSenha,
      @NonNull LinearLayout contentMain, @NonNull ImageView imageViewLogo,
      @NonNull ProgressBar pbDownload, @NonNull Spinner spItensBluetooth, @NonNull Spinner spSoms,
      @NonNull TextView tvVersao) {
    this.rootView = rootView;
    this.btAtualizarApp = btAtualizarApp;
    this.btAtualizarImagens = btAtualizarImagens;
    this.btBluetooth = btBluetooth;
    this.btLimparDados = btLimparDados;
    this.btTrocarSenha = btTrocarSenha;
    this.contentMain = contentMain;
    this.imageViewLogo = imageViewLogo;
    this.pbDownload = pbDownload;
    this.spItensBluetooth = spItensBluetooth;
    this.spSoms = spSoms;
    this.tvVersao = tvVersao;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAboutBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's XML layout_ attributes are not resolved against any container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAboutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent with attach set to false lets the inflater build LayoutParams for the
    // parent's type, while the add is left to the next step.
    View root = inflater.inflate(R.layout.fragment_about, parent, false);
    if (attachToParent) {
      // Reached only when attachToParent is true, so the caller must then supply a parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAboutBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id for the error below.
    int id;
    // Ten lookups run in field order. If sp_soms is absent, the first eight succeed, id is left at
    // R.id.sp_soms, the break skips tv_versao, and the thrown message names sp_soms.
    missingId: {
      id = R.id.bt_atualizar_app;
      Button btAtualizarApp = ViewBindings.findChildViewById(rootView, id);
      if (btAtualizarApp == null) {
        break missingId;
      }

      id = R.id.bt_atualizar_imagens;
      Button btAtualizarImagens = ViewBindings.findChildViewById(rootView, id);
      if (btAtualizarImagens == null) {
        break missingId;
      }

      id = R.id.bt_bluetooth;
      Button btBluetooth = ViewBindings.findChildViewById(rootView, id);
      if (btBluetooth == null) {
        break missingId;
      }

      id = R.id.bt_limpar_dados;
      Button btLimparDados = ViewBindings.findChildViewById(rootView, id);
      if (btLimparDados == null) {
        break missingId;
      }

      id = R.id.bt_trocar_senha;
      Button btTrocarSenha = ViewBindings.findChildViewById(rootView, id);
      if (btTrocarSenha == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a LinearLayout; it runs only after
      // the five buttons were found.
      LinearLayout contentMain = (LinearLayout) rootView;

      id = R.id.imageViewLogo;
      ImageView imageViewLogo = ViewBindings.findChildViewById(rootView, id);
      if (imageViewLogo == null) {
        break missingId;
      }

      id = R.id.pb_download;
      ProgressBar pbDownload = ViewBindings.findChildViewById(rootView, id);
      if (pbDownload == null) {
        break missingId;
      }

      id = R.id.sp_itens_bluetooth;
      Spinner spItensBluetooth = ViewBindings.findChildViewById(rootView, id);
      if (spItensBluetooth == null) {
        break missingId;
      }

      id = R.id.sp_soms;
      Spinner spSoms = ViewBindings.findChildViewById(rootView, id);
      if (spSoms == null) {
        break missingId;
      }

      id = R.id.tv_versao;
      TextView tvVersao = ViewBindings.findChildViewById(rootView, id);
      if (tvVersao == null) {
        break missingId;
      }

      // rootView and contentMain both receive the same LinearLayout.
      return new FragmentAboutBinding((LinearLayout) rootView, btAtualizarApp, btAtualizarImagens,
          btBluetooth, btLimparDados, btTrocarSenha, contentMain, imageViewLogo, pbDownload,
          spItensBluetooth, spSoms, tvVersao);
    }
    // Reached only by a break, so id always names the first view that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
