/*
 * Binds the item_button layout: a LinearLayout root holding one button with id btn_item. inflate
 * passes the inflated root to bind. bind exposes the root as background and the found button as
 * btnItem, and throws if the button is absent.
 */
package com.app.revenda.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.app.revenda.R;

public final class ItemButtonBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    /**
     * Not found by id; it is the root view itself, so background and getRoot() return the same
     * object.
     */
    @NonNull
    public final LinearLayout background;
    @NonNull
    public final Button btnItem;

    @NonNull
    public static ItemButtonBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemButtonBinding inflate(@NonNull LayoutInflater inflater,
                                            @Nullable ViewGroup parent,
                                            boolean attachToParent) {
        // The parent only supplies layout params here. When attachToParent is true, the root is
        // added by hand below, and parent must not be null.
        View root = inflater.inflate(R.layout.item_button, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    private ItemButtonBinding(@NonNull LinearLayout rootView,
                              @NonNull LinearLayout background,
                              @NonNull Button btnItem) {
        this.rootView = rootView;
        this.background = background;
        this.btnItem = btnItem;
    }

    @NonNull
    public static ItemButtonBinding bind(@NonNull View rootView) {
        // A missing child breaks out of the block with its id left in 'id'.
        int id;
        missingId: {
            // Throws ClassCastException if the root is not a LinearLayout, before the button is
            // searched for.
            LinearLayout background = (LinearLayout) rootView;

            id = R.id.btn_item;
            // Null when no view below the root has id btn_item, which sends control to the
            // exception after the block.
            Button btnItem = ViewBindings.findChildViewById(rootView, id);
            if (btnItem == null) {
                break missingId;
            }

            return new ItemButtonBinding((LinearLayout) rootView, background, btnItem);
        }
        // The message carries the full resource name of btn_item, the only id this binding
        // requires.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
