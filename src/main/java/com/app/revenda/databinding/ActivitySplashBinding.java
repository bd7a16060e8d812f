/*
 * Gives typed access to the splash screen's logo, the updater container and the download progress
 * bar. inflate only inflates the layout and adds the view. bind does the lookups and either
 * returns a complete binding or throws, naming the first absent view.
 */
package com.app.revenda.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.app.revenda.R;

/**
 * Binds R.layout.activity_splash. The root must be a LinearLayout.
 */
public final class ActivitySplashBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView imageViewLogo;

  @NonNull
  public final LinearLayout llUpdater;

  @NonNull
  public final ProgressBar pbDownloadSplash;

  @NonNull
  public static ActivitySplashBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attaching, so the view is returned loose for the caller to place.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySplashBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps inflate returning the layout root instead of parent, which bind relies
    // on when it casts the root.
    View root = inflater.inflate(R.layout.activity_splash, parent, false);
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
   * Private; instances come only from bind, once all three lookups have found their views.
   */
  private ActivitySplashBinding(@NonNull LinearLayout rootView, @NonNull ImageView imageViewLogo,
      @NonNull LinearLayout llUpdater, @NonNull ProgressBar pbDownloadSplash) {
    this.rootView = rootView;
    this.imageViewLogo = imageViewLogo;
    this.llUpdater = llUpdater;
    this.pbDownloadSplash = pbDownloadSplash;
  }

  @NonNull
  public static ActivitySplashBinding bind(@NonNull View rootView) {
    // The first missing view breaks out with its id, which is reported below.
    int id;
    missingId: {
      // The lookups run logo, then updater, then progress bar. With both ll_updater and
      // pb_download_splash absent, only ll_updater is reported, since the first break stops the
      // rest.
      id = R.id.imageViewLogo;
      ImageView imageViewLogo = ViewBindings.findChildViewById(rootView, id);
      if (imageViewLogo == null) {
        break missingId;
      }

      id = R.id.ll_updater;
      LinearLayout llUpdater = ViewBindings.findChildViewById(rootView, id);
      if (llUpdater == null) {
        break missingId;
      }

      id = R.id.pb_download_splash;
      ProgressBar pbDownloadSplash = ViewBindings.findChildViewById(rootView, id);
      if (pbDownloadSplash == null) {
        break missingId;
      }

      // Throws ClassCastException if the layout's root is not a LinearLayout.
      return new ActivitySplashBinding((LinearLayout) rootView, imageViewLogo, llUpdater,
          pbDownloadSplash);
    }
    // Turns the int id into its resource name for a readable error.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
