/*
 * Binds the item_button_teclado layout, whose root is itself a Button with no children to look up.
 * bind only checks for null and casts, so the binding holds one Button under two names, rootView
 * and myCustomButton.
 */
package com.app.revenda.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.app.revenda.R;

public final class ItemButtonTecladoBinding implements ViewBinding {
    @NonNull
    private final Button rootView;

    /**
     * Same Button object as rootView and getRoot().
     */
    @NonNull
    public final Button myCustomButton;

    @NonNull
    public static ItemButtonTecladoBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemButtonTecladoBinding inflate(@NonNull LayoutInflater inflater,
                                                   @Nullable ViewGroup parent,
                                                   boolean attachToParent) {
        // attachToRoot false keeps the returned view as the Button itself. Attaching is done by
        // addView below, which requires a non-null parent.
        View root = inflater.inflate(R.layout.item_button_teclado, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @Override
    @NonNull
    public Button getRoot() {
        return rootView;
    }

    private ItemButtonTecladoBinding(@NonNull Button rootView, @NonNull Button myCustomButton) {
        this.rootView = rootView;
        this.myCustomButton = myCustomButton;
    }

    @NonNull
    public static ItemButtonTecladoBinding bind(@NonNull View rootView) {
        // Without this check, a null root would pass the cast and produce a binding whose fields
        // are null.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        // Throws ClassCastException if the inflated root is not a Button.
        Button myCustomButton = (Button) rootView;

        return new ItemButtonTecladoBinding((Button) rootView, myCustomButton);
    }
}
