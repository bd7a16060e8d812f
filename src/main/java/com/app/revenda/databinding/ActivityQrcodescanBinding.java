/*
 * Inflates activity_qrcodescan and gathers its flashlight button and barcode scanner view into one
 * binding. inflate always builds the view unattached, then adds it to the parent only on request.
 * bind finds each child by id and throws NullPointerException naming the first id it cannot find.
 */
package com.app.revenda.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.app.revenda.R;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;

/**
 * Binds R.layout.activity_qrcodescan. The root must be a FrameLayout holding the scanner view and
 * the flashlight button.
 */
public final class ActivityQrcodescanBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageButton ibFlashLight;

  @NonNull
  public final DecoratedBarcodeView zxingBarcodeScanner;

  @NonNull
  public static ActivityQrcodescanBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the layout root's layout_ attributes are not turned into LayoutParams, and
    // nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityQrcodescanBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating unattached and adding below keeps one path for both cases; parent must be non-null
    // when attachToParent is true, or addView throws NullPointerException.
    View root = inflater.inflate(R.layout.activity_qrcodescan, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  private ActivityQrcodescanBinding(@NonNull FrameLayout rootView,
      @NonNull ImageButton ibFlashLight, @NonNull DecoratedBarcodeView zxingBarcodeScanner) {
    this.rootView = rootView;
    this.ibFlashLight = ibFlashLight;
    this.zxingBarcodeScanner = zxingBarcodeScanner;
  }

  @NonNull
  public static ActivityQrcodescanBinding bind(@NonNull View rootView) {
    // The first missing view breaks out with its id, which is reported below.
    int id;
    missingId: {
      // The flashlight button is looked up first, so when both views are missing the message names
      // ib_flashLight.
      id = R.id.ib_flashLight;
      ImageButton ibFlashLight = ViewBindings.findChildViewById(rootView, id);
      if (ibFlashLight == null) {
        break missingId;
      }

      id = R.id.zxing_barcode_scanner;
      DecoratedBarcodeView zxingBarcodeScanner = ViewBindings.findChildViewById(rootView, id);
      if (zxingBarcodeScanner == null) {
        break missingId;
      }

      // Throws ClassCastException if the layout's root is not a FrameLayout.
      return new ActivityQrcodescanBinding((FrameLayout) rootView, ibFlashLight,
          zxingBarcodeScanner);
    }
    // getResourceName gives the full package:type/name of the id that broke out.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
