/*
 * Wraps the inflated dialog_whatsapp layout so callers reach its phone field and four buttons
 * through typed fields instead of repeated lookups. Either inflate overload inflates the layout
 * and hands the root to bind; bind resolves each child by id and builds the single immutable
 * instance. bind can also be given a view that already holds this layout. contentMain is the root
 * LinearLayout itself, so it and getRoot() return the same view.
 */
package com.app.revenda.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.app.revenda.R;

public final class DialogWhatsappBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageButton btClose;

  @NonNull
  public final Button btEnviar;

  @NonNull
  public final Button btEnviarContato;

  @NonNull
  public final ImageButton btPrint;

  /**
   * Not looked up: bind stores the root itself here, so this is the same object as rootView.
   */
  @NonNull
  public final LinearLayout contentMain;

  @NonNull
  public final EditText edCelular;

  private DialogWhatsappBinding(@NonNull LinearLayout rootView, @NonNull ImageButton btClose,
      @NonNull Button btEnviar, @NonNull Button btEnviarContato, @NonNull ImageButton btPrint,
      @NonNull LinearLayout contentMain, @NonNull EditText edCelular) {
    this.rootView = rootView;
    this.btClose = btClose;
    this.btEnviar = btEnviar;
    this.btEnviarContato = btEnviarContato;
    this.btPrint = btPrint;
    this.contentMain = contentMain;
    this.edCelular = edCelular;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogWhatsappBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogWhatsappBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates detached so the parent only supplies layout params; adding to the parent happens
    // below, and only when asked.
    View root = inflater.inflate(R.layout.dialog_whatsapp, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogWhatsappBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id for the error below.
    int id;
    // Lookups run in field order, and the first null leaves the block with id still set to that
    // view. For example, a missing bt_print skips the ed_celular lookup, and the error names
    // bt_print.
    missingId: {
      id = R.id.bt_close;
      ImageButton btClose = ViewBindings.findChildViewById(rootView, id);
      if (btClose == null) {
        break missingId;
      }

      id = R.id.bt_enviar;
      Button btEnviar = ViewBindings.findChildViewById(rootView, id);
      if (btEnviar == null) {
        break missingId;
      }

      id = R.id.bt_enviar_contato;
      Button btEnviarContato = ViewBindings.findChildViewById(rootView, id);
      if (btEnviarContato == null) {
        break missingId;
      }

      id = R.id.bt_print;
      ImageButton btPrint = ViewBindings.findChildViewById(rootView, id);
      if (btPrint == null) {
        break missingId;
      }

      // Throws ClassCastException rather than the missing-view error if the root is not a
      // LinearLayout; this is reached only after all four buttons were found.
      LinearLayout contentMain = (LinearLayout) rootView;

      id = R.id.ed_celular;
      EditText edCelular = ViewBindings.findChildViewById(rootView, id);
      if (edCelular == null) {
        break missingId;
      }

      return new DialogWhatsappBinding((LinearLayout) rootView, btClose, btEnviar, btEnviarContato,
          btPrint, contentMain, edCelular);
    }
    // getResourceName turns the int id into a readable name such as one ending in id/bt_close for
    // the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
