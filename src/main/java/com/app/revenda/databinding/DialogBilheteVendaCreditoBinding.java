/*
 * Gives typed access to the credit-sale receipt's close, e-mail and print buttons and its code,
 * info and total labels. Both inflate paths end in bind, which returns a binding only once all six
 * views are found and otherwise throws with the first missing id.
 */
package com.app.revenda.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.app.revenda.R;

/**
 * Holds the views of dialog_bilhete_venda_credito. Every field is non-null because bind throws on
 * the first missing view.
 */
public final class DialogBilheteVendaCreditoBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageButton btClose;

  @NonNull
  public final ImageButton btEmail;

  @NonNull
  public final ImageButton btPrint;

  @NonNull
  public final TextView tvCodigo;

  @NonNull
  public final TextView tvInfo;

  @NonNull
  public final TextView tvTotal;

  private DialogBilheteVendaCreditoBinding(@NonNull LinearLayout rootView,
      @NonNull ImageButton btClose, @NonNull ImageButton btEmail, @NonNull ImageButton btPrint,
      @NonNull TextView tvCodigo, @NonNull TextView tvInfo, @NonNull TextView tvTotal) {
    this.rootView = rootView;
    this.btClose = btClose;
    this.btEmail = btEmail;
    this.btPrint = btPrint;
    this.tvCodigo = tvCodigo;
    this.tvInfo = tvInfo;
    this.tvTotal = tvTotal;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogBilheteVendaCreditoBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and leaves the view unattached for the caller.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogBilheteVendaCreditoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is not forwarded, so the inflater returns the LinearLayout root that bind
    // casts, not parent.
    View root = inflater.inflate(R.layout.dialog_bilhete_venda_credito, parent, false);
    if (attachToParent) {
      // Throws NullPointerException when attachToParent is true and parent is null.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogBilheteVendaCreditoBinding bind(@NonNull View rootView) {
    // Holds the id being looked up. The first failing lookup breaks out of the labelled block with
    // id still set, so the error below names that view, for example R.id.tv_codigo when the code
    // label is absent.
    int id;
    missingId: {
      id = R.id.bt_close;
      ImageButton btClose = ViewBindings.findChildViewById(rootView, id);
      if (btClose == null) {
        break missingId;
      }

      id = R.id.bt_email;
      ImageButton btEmail = ViewBindings.findChildViewById(rootView, id);
      if (btEmail == null) {
        break missingId;
      }

      id = R.id.bt_print;
      ImageButton btPrint = ViewBindings.findChildViewById(rootView, id);
      if (btPrint == null) {
        break missingId;
      }

      id = R.id.tv_codigo;
      TextView tvCodigo = ViewBindings.findChildViewById(rootView, id);
      if (tvCodigo == null) {
        break missingId;
      }

      id = R.id.tv_info;
      TextView tvInfo = ViewBindings.findChildViewById(rootView, id);
      if (tvInfo == null) {
        break missingId;
      }

      id = R.id.tv_total;
      TextView tvTotal = ViewBindings.findChildViewById(rootView, id);
      if (tvTotal == null) {
        break missingId;
      }

      // Throws ClassCastException if the layout's root is not a LinearLayout.
      return new DialogBilheteVendaCreditoBinding((LinearLayout) rootView, btClose, btEmail,
          btPrint, tvCodigo, tvInfo, tvTotal);
    }
    // Builds the message from the resource name rather than the raw int, which would be unreadable
    // in logs.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
