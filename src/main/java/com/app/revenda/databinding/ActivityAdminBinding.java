/*
 * Gives typed access to the admin screen's update and save buttons, URL field, version label, URL
 * list and progress bar. Create it with inflate, which inflates the layout and hands the root to
 * bind, or call bind on a root that is already inflated. Both paths end in bind, which either
 * returns a binding with every view set or throws.
 */
package com.app.revenda.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.app.revenda.R;

/**
 * Binds R.layout.activity_admin. The root must be a LinearLayout; ll_urls receives one row per
 * stored URL.
 */
public final class ActivityAdminBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btAtualizarApp;

  @NonNull
  public final Button btSalvarAdmin;

  @NonNull
  public final EditText edUrl;

  @NonNull
  public final TextView lbVersaoAdmin;

  @NonNull
  public final LinearLayout llUrls;

  @NonNull
  public final ProgressBar pbAdmin;

  /**
   * Shortcut with no parent, so layout_ attributes on the XML root are not applied against any
   * container.
   */
  @NonNull
  public static ActivityAdminBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAdminBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates unattached and adds the view by hand below. parent then only supplies layout
    // params, and bind always receives the layout's own root rather than the parent.
    View root = inflater.inflate(R.layout.activity_admin, parent, false);
    if (attachToParent) {
      // Throws NullPointerException when attachToParent is true and parent is null.
      parent.addView(root);
    }
    return bind(root);
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Private, so bind is the only way a binding is built, and every field is checked non-null
   * first.
   */
  private ActivityAdminBinding(@NonNull LinearLayout rootView, @NonNull Button btAtualizarApp,
      @NonNull Button btSalvarAdmin, @NonNull EditText edUrl, @NonNull TextView lbVersaoAdmin,
      @NonNull LinearLayout llUrls, @NonNull ProgressBar pbAdmin) {
    this.rootView = rootView;
    this.btAtualizarApp = btAtualizarApp;
    this.btSalvarAdmin = btSalvarAdmin;
    this.edUrl = edUrl;
    this.lbVersaoAdmin = lbVersaoAdmin;
    this.llUrls = llUrls;
    this.pbAdmin = pbAdmin;
  }

  @NonNull
  public static ActivityAdminBinding bind(@NonNull View rootView) {
    // The first missing view breaks out with its id, which is reported below.
    int id;
    missingId: {
      // Each lookup searches the root's descendants. If ll_urls is missing, id still holds
      // R.id.ll_urls when the break happens.
      id = R.id.bt_atualizar_app;
      Button btAtualizarApp = ViewBindings.findChildViewById(rootView, id);
      if (btAtualizarApp == null) {
        break missingId;
      }

      id = R.id.bt_salvar_admin;
      Button btSalvarAdmin = ViewBindings.findChildViewById(rootView, id);
      if (btSalvarAdmin == null) {
        break missingId;
      }

      id = R.id.ed_url;
      EditText edUrl = ViewBindings.findChildViewById(rootView, id);
      if (edUrl == null) {
        break missingId;
      }

      id = R.id.lb_versao_admin;
      TextView lbVersaoAdmin = ViewBindings.findChildViewById(rootView, id);
      if (lbVersaoAdmin == null) {
        break missingId;
      }

      id = R.id.ll_urls;
      LinearLayout llUrls = ViewBindings.findChildViewById(rootView, id);
      if (llUrls == null) {
        break missingId;
      }

      id = R.id.pb_admin;
      ProgressBar pbAdmin = ViewBindings.findChildViewById(rootView, id);
      if (pbAdmin == null) {
        break missingId;
      }

      // Throws ClassCastException if the layout's root is not a LinearLayout.
      return new ActivityAdminBinding((LinearLayout) rootView, btAtualizarApp, btSalvarAdmin,
          edUrl, lbVersaoAdmin, llUrls, pbAdmin);
    }
    // Resolves the int id to its full resource name, in the form package:id/ed_url, so the error
    // names the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
