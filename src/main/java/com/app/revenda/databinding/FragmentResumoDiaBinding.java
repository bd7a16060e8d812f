/*
 * Binds the views of the fragment_resumo_dia layout into final fields. inflate builds the tree and
 * delegates to bind, which either returns a complete instance or throws naming the first missing
 * view.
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

public final class FragmentResumoDiaBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btImprimir;

  /**
   * Same object as rootView; bind takes it by casting the root.
   */
  @NonNull
  public final LinearLayout contentMain;

  @NonNull
  public final TextView tvInfo;

  @NonNull
  public final TextView tvValorTotal;

  private FragmentResumoDiaBinding(@NonNull LinearLayout rootView, @NonNull Button btImprimir,
      @NonNull LinearLayout contentMain, @NonNull TextView tvInfo, @NonNull TextView tvValorTotal) {
    this.rootView = rootView;
    this.btImprimir = btImprimir;
    this.contentMain = contentMain;
    this.tvInfo = tvInfo;
    this.tvValorTotal = tvValorTotal;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentResumoDiaBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflating with attach set to false keeps the layout's own root for bind. parent must be
   * non-null if attachToParent is true.
   */
  @NonNull
  public static FragmentResumoDiaBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_resumo_dia, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Checks bt_imprimir, then the root cast, then tv_info and tv_valor_total. If bt_imprimir is
   * missing, that id is reported even when the root is also of the wrong type.
   */
  @NonNull
  public static FragmentResumoDiaBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id kept for the error message.
    int id;
    missingId: {
      id = R.id.bt_imprimir;
      Button btImprimir = ViewBindings.findChildViewById(rootView, id);
      if (btImprimir == null) {
        break missingId;
      }

      // findChildViewById looks only below the root, so the root is bound by a cast.
      LinearLayout contentMain = (LinearLayout) rootView;

      id = R.id.tv_info;
      TextView tvInfo = ViewBindings.findChildViewById(rootView, id);
      if (tvInfo == null) {
        break missingId;
      }

      id = R.id.tv_valor_total;
      TextView tvValorTotal = ViewBindings.findChildViewById(rootView, id);
      if (tvValorTotal == null) {
        break missingId;
      }

      return new FragmentResumoDiaBinding((LinearLayout) rootView, btImprimir, contentMain, tvInfo,
          tvValorTotal);
    }
    // Only reachable through a break, with id set to the failing lookup.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
