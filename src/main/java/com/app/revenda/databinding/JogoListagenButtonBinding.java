/*
 * Gives typed access to the views of the jogo_listagen_button layout: the root LinearLayout, a
 * Button and a TextView. Both inflate overloads end in bind. bind looks up each child by id and
 * either builds the binding or throws a NullPointerException that names the first id it could not
 * find. A binding that exists therefore never holds a null view.
 */
package com.app.revenda.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.app.revenda.R;

public final class JogoListagenButtonBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnListagemButton;

  @NonNull
  public final TextView tvCircleText;

  @NonNull
  public static JogoListagenButtonBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's own layout_* attributes get no container to resolve against, so
    // the caller sets layout params when it adds the view.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static JogoListagenButtonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false even when attaching makes inflate return the layout's own root rather than
    // parent, which is the view bind needs. A non-null parent still supplies layout params for the
    // root.
    View root = inflater.inflate(R.layout.jogo_listagen_button, parent, false);
    if (attachToParent) {
      // attachToParent set to true requires a non-null parent, or this call throws.
      parent.addView(root);
    }
    return bind(root);
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  private JogoListagenButtonBinding(@NonNull LinearLayout rootView,
      @NonNull Button btnListagemButton, @NonNull TextView tvCircleText) {
    this.rootView = rootView;
    this.btnListagemButton = btnListagemButton;
    this.tvCircleText = tvCircleText;
  }

  @NonNull
  public static JogoListagenButtonBinding bind(@NonNull View rootView) {
    // The first missing view breaks out with its id, which is reported below.
    int id;
    missingId: {
      id = R.id.btn_listagem_button;
      Button btnListagemButton = ViewBindings.findChildViewById(rootView, id);
      if (btnListagemButton == null) {
        break missingId;
      }

      id = R.id.tv_circle_text;
      TextView tvCircleText = ViewBindings.findChildViewById(rootView, id);
      if (tvCircleText == null) {
        break missingId;
      }

      // The cast requires the layout root to be a LinearLayout; any other root type fails here
      // with ClassCastException.
      return new JogoListagenButtonBinding((LinearLayout) rootView, btnListagemButton,
          tvCircleText);
    }
    // id still holds the lookup that failed. For example, when only the text view is absent, id is
    // R.id.tv_circle_text and the message carries that resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
