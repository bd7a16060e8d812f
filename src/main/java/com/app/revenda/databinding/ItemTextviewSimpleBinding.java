/*
 * Binds item_textview_simple, whose root is a single TextView. bind checks for null, casts the
 * root, and keeps it as both rootView and text1; there are no children to look up.
 */
package com.app.revenda.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.app.revenda.R;

public final class ItemTextviewSimpleBinding implements ViewBinding  {
    @NonNull
    private final TextView rootView;

    /**
     * Same TextView as rootView and getRoot().
     */
    @NonNull
    public final TextView text1;

    @NonNull
    public static ItemTextviewSimpleBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemTextviewSimpleBinding inflate(@NonNull LayoutInflater inflater,
                                                    @Nullable ViewGroup parent,
                                                    boolean attachToParent) {
        // Inflated detached so the TextView itself is returned. When attachToParent is true,
        // addView below attaches it and parent must be non-null.
        View root = inflater.inflate(R.layout.item_textview_simple, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @Override
    @NonNull
    public TextView getRoot() {
        return rootView;
    }

    private ItemTextviewSimpleBinding(@NonNull TextView rootView, @NonNull TextView text1) {
        this.rootView = rootView;
        this.text1 = text1;
    }

    @NonNull
    public static ItemTextviewSimpleBinding bind(@NonNull View rootView) {
        // A null root would otherwise pass the cast and yield a binding with null fields.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        // Throws ClassCastException if the inflated root is not a TextView.
        TextView text1 = (TextView) rootView;

        return new ItemTextviewSimpleBinding((TextView) rootView, text1);
    }
}
