/*
 * Gives typed access to the views of an inflated dialog_impressao_geral tree, which are three
 * ImageButtons and one ImageView. Both inflate overloads inflate the layout without attaching it
 * and pass its root to bind. bind looks each child up by id and builds the instance only when all
 * four are found. getRoot returns the same view that bind received.
 */
package com.app.revenda.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.app.revenda.R;

/**
 * Holds the views of dialog_impressao_geral, the printable-ticket dialog of statements, results
 * and pre-settlement. Every field is non-null, because bind throws on the first missing view.
 */
public final class DialogImpressaoGeralBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageButton btClose;

  @NonNull
  public final ImageButton btEmail;

  @NonNull
  public final ImageButton btPrint;

  @NonNull
  public final ImageView ivBilhete;

  private DialogImpressaoGeralBinding(@NonNull LinearLayout rootView, @NonNull ImageButton btClose,
      @NonNull ImageButton btEmail, @NonNull ImageButton btPrint, @NonNull ImageView ivBilhete) {
    this.rootView = rootView;
    this.btClose = btClose;
    this.btEmail = btEmail;
    this.btPrint = btPrint;
    this.ivBilhete = ivBilhete;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogImpressaoGeralBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogImpressaoGeralBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches the root, so the layout's own root is what reaches bind, and any
    // attaching is done afterwards by addView. When attachToParent is true, parent must not be
    // null.
    View root = inflater.inflate(R.layout.dialog_impressao_geral, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogImpressaoGeralBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id for the error below.
    int id;
    // Lookups run in the order below, so when several ids are absent the earliest is named. For
    // example, bt_email is reported when both bt_email and iv_bilhete are missing.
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

      id = R.id.iv_bilhete;
      ImageView ivBilhete = ViewBindings.findChildViewById(rootView, id);
      if (ivBilhete == null) {
        break missingId;
      }

      // This cast throws ClassCastException if the root is not a LinearLayout, even when every
      // child was found.
      return new DialogImpressaoGeralBinding((LinearLayout) rootView, btClose, btEmail, btPrint,
          ivBilhete);
    }
    // getResourceName turns the numeric id into its full package:type/entry name, such as
    // com.app.revenda:id/bt_close, for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
