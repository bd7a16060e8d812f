/*
 * Binds the fragment_busca_bilhete layout, exposing three EditTexts (edData, edNrJogo,
 * edTerminal), three buttons and an inner LinearLayout as typed fields. inflate inflates the
 * layout detached, adds it to the parent only when attachToParent is true, and passes the root to
 * bind. bind finds each child by id under the root and throws a NullPointerException naming the
 * first id it cannot find. contentMain is the root itself, not a separate child.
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

public final class FragmentBuscaBilheteBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btBuscar;

  @NonNull
  public final Button btLerQrcodeBusca;

  @NonNull
  public final Button btVoltar;

  @NonNull
  public final LinearLayout contentMain;

  /**
   * Holds just the widget; nothing here reads or parses its text.
   */
  @NonNull
  public final EditText edData;

  @NonNull
  public final EditText edNrJogo;

  @NonNull
  public final EditText edTerminal;

  @NonNull
  public final LinearLayout llBuscabilhete;

  private FragmentBuscaBilheteBinding(@NonNull LinearLayout rootView, @NonNull Button btBuscar,
      @NonNull Button btLerQrcodeBusca, @NonNull Button btVoltar, @NonNull LinearLayout contentMain,
      @NonNull EditText edData, @NonNull EditText edNrJogo, @NonNull EditText edTerminal,
      @NonNull LinearLayout llBuscabilhete) {
    this.rootView = rootView;
    this.btBuscar = btBuscar;
    this.btLerQrcodeBusca = btLerQrcodeBusca;
    this.btVoltar = btVoltar;
    this.contentMain = contentMain;
    this.edData = edData;
    this.edNrJogo = edNrJogo;
    this.edTerminal = edTerminal;
    this.llBuscabilhete = llBuscabilhete;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentBuscaBilheteBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentBuscaBilheteBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only for layout params; the add to it happens on the next line.
    View root = inflater.inflate(R.layout.fragment_busca_bilhete, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentBuscaBilheteBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id for the error below.
    int id;
    // Each lookup sets id before searching, so a break leaves id naming the missing view. For
    // example, if ed_terminal is absent, the four earlier lookups succeed and the error names
    // ed_terminal.
    missingId: {
      id = R.id.bt_buscar;
      Button btBuscar = ViewBindings.findChildViewById(rootView, id);
      if (btBuscar == null) {
        break missingId;
      }

      id = R.id.bt_ler_qrcode_busca;
      Button btLerQrcodeBusca = ViewBindings.findChildViewById(rootView, id);
      if (btLerQrcodeBusca == null) {
        break missingId;
      }

      id = R.id.bt_voltar;
      Button btVoltar = ViewBindings.findChildViewById(rootView, id);
      if (btVoltar == null) {
        break missingId;
      }

      // Casting the root throws ClassCastException if the layout's top view is not a LinearLayout.
      LinearLayout contentMain = (LinearLayout) rootView;

      id = R.id.ed_data;
      EditText edData = ViewBindings.findChildViewById(rootView, id);
      if (edData == null) {
        break missingId;
      }

      id = R.id.ed_nr_jogo;
      EditText edNrJogo = ViewBindings.findChildViewById(rootView, id);
      if (edNrJogo == null) {
        break missingId;
      }

      id = R.id.ed_terminal;
      EditText edTerminal = ViewBindings.findChildViewById(rootView, id);
      if (edTerminal == null) {
        break missingId;
      }

      // The resource id keeps its mixed case, ll_Buscabilhete, while the field is llBuscabilhete;
      // the layout id must match the resource name exactly.
      id = R.id.ll_Buscabilhete;
      LinearLayout llBuscabilhete = ViewBindings.findChildViewById(rootView, id);
      if (llBuscabilhete == null) {
        break missingId;
      }

      return new FragmentBuscaBilheteBinding((LinearLayout) rootView, btBuscar, btLerQrcodeBusca,
          btVoltar, contentMain, edData, edNrJogo, edTerminal, llBuscabilhete);
    }
    // Converts the stored int id to its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
