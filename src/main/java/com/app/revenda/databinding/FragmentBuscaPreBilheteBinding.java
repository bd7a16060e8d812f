/*
 * Binds the fragment_busca_pre_bilhete layout: one EditText, two buttons and an inner LinearLayout
 * become typed fields. inflate inflates detached, optionally attaches, then calls bind. bind
 * checks four children in order and fails on the first missing one. The root LinearLayout is
 * stored both as rootView and as contentMain.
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

public final class FragmentBuscaPreBilheteBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btBuscarPre;

  @NonNull
  public final Button btVoltar;

  @NonNull
  public final EditText codPreBilhete;

  @NonNull
  public final LinearLayout contentMain;

  @NonNull
  public final LinearLayout llBuscabilhete;

  private FragmentBuscaPreBilheteBinding(@NonNull LinearLayout rootView, @NonNull Button btBuscarPre,
      @NonNull Button btVoltar, @NonNull EditText codPreBilhete,
      @NonNull LinearLayout contentMain, @NonNull LinearLayout llBuscabilhete) {
    this.rootView = rootView;
    this.btBuscarPre = btBuscarPre;
    this.btVoltar = btVoltar;
    this.codPreBilhete = codPreBilhete;
    this.contentMain = contentMain;
    this.llBuscabilhete = llBuscabilhete;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentBuscaPreBilheteBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentBuscaPreBilheteBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always passes false to the inflater; attaching is handled separately so bind sees the
    // layout's own root.
    View root = inflater.inflate(R.layout.fragment_busca_pre_bilhete, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentBuscaPreBilheteBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id for the error below.
    int id;
    // On a break, id holds the view that was not found, e.g. R.id.cod_pre_bilhete when only the
    // two buttons exist.
    missingId: {
      id = R.id.bt_buscar_pre;
      Button btBuscarPre = ViewBindings.findChildViewById(rootView, id);
      if (btBuscarPre == null) {
        break missingId;
      }

      // bt_voltar and ll_Buscabilhete also appear in fragment_busca_bilhete, but the search covers
      // only views under this rootView, so these ids resolve to this layout's views.
      id = R.id.bt_voltar;
      Button btVoltar = ViewBindings.findChildViewById(rootView, id);
      if (btVoltar == null) {
        break missingId;
      }

      id = R.id.cod_pre_bilhete;
      EditText codPreBilhete = ViewBindings.findChildViewById(rootView, id);
      if (codPreBilhete == null) {
        break missingId;
      }

      // The same root view as rootView; the cast fails with ClassCastException if the root is not
      // a LinearLayout.
      LinearLayout contentMain = (LinearLayout) rootView;

      id = R.id.ll_Buscabilhete;
      LinearLayout llBuscabilhete = ViewBindings.findChildViewById(rootView, id);
      if (llBuscabilhete == null) {
        break missingId;
      }

      return new FragmentBuscaPreBilheteBinding((LinearLayout) rootView, btBuscarPre, btVoltar,
          codPreBilhete, contentMain, llBuscabilhete);
    }
    // Reached only by a break, so id names the first view that was missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
