/*
 * Gives typed access to the login screen's button, terminal and password fields, logo and
 * device-id label. Both inflate overloads end in bind, which either returns a binding with every
 * view set or throws, so callers never see a null field.
 */
package com.app.revenda.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.app.revenda.R;

/**
 * Binds R.layout.activity_login. The root must be a LinearLayout; LoginActivity hands it to
 * LoaderHelper as a ViewGroup.
 */
public final class ActivityLoginBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btLogin;

  @NonNull
  public final EditText edPassword;

  @NonNull
  public final EditText edTerminal;

  @NonNull
  public final ImageView imageViewLogo;

  @NonNull
  public final TextView tvDeviceId;

  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the XML root's layout_ attributes have no container to resolve
    // against.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is never passed to the inflater, so the returned root is always the layout's
    // own LinearLayout, which bind needs. Attaching happens afterwards by hand.
    View root = inflater.inflate(R.layout.activity_login, parent, false);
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
   * Private constructor: only bind creates instances, after all five lookups succeed.
   */
  private ActivityLoginBinding(@NonNull LinearLayout rootView, @NonNull Button btLogin,
      @NonNull EditText edPassword, @NonNull EditText edTerminal,
      @NonNull ImageView imageViewLogo, @NonNull TextView tvDeviceId) {
    this.rootView = rootView;
    this.btLogin = btLogin;
    this.edPassword = edPassword;
    this.edTerminal = edTerminal;
    this.imageViewLogo = imageViewLogo;
    this.tvDeviceId = tvDeviceId;
  }

  @NonNull
  public static ActivityLoginBinding bind(@NonNull View rootView) {
    // The first missing view breaks out with its id, which is reported below.
    int id;
    missingId: {
      // Lookups go in alphabetical order of id, so a missing bt_login is reported before a missing
      // ed_password.
      id = R.id.bt_login;
      Button btLogin = ViewBindings.findChildViewById(rootView, id);
      if (btLogin == null) {
        break missingId;
      }

      id = R.id.ed_password;
      EditText edPassword = ViewBindings.findChildViewById(rootView, id);
      if (edPassword == null) {
        break missingId;
      }

      id = R.id.ed_terminal;
      EditText edTerminal = ViewBindings.findChildViewById(rootView, id);
      if (edTerminal == null) {
        break missingId;
      }

      // This id keeps the layout's camelCase spelling, so it is R.id.imageViewLogo rather than an
      // underscored name.
      id = R.id.imageViewLogo;
      ImageView imageViewLogo = ViewBindings.findChildViewById(rootView, id);
      if (imageViewLogo == null) {
        break missingId;
      }

      id = R.id.tv_device_id;
      TextView tvDeviceId = ViewBindings.findChildViewById(rootView, id);
      if (tvDeviceId == null) {
        break missingId;
      }

      // Throws ClassCastException if the layout's root is not a LinearLayout.
      return new ActivityLoginBinding((LinearLayout) rootView, btLogin, edPassword, edTerminal,
          imageViewLogo, tvDeviceId);
    }
    // getResourceName gives the full name of the failing id, in the form package:id/ed_terminal
    // when that field is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
