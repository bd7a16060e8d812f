/*
 * Binds item_grid_palpites: a LinearLayout root, also exposed as contentMain, holding an ImageView
 * bt_deletar and a TextView text1. inflate passes the tree to bind. bind finds both children by id
 * and, if either is absent, throws naming the first one missing; otherwise it builds the binding
 * through the private constructor.
 */
package com.app.revenda.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.app.revenda.R;

public final class ItemGridPalpitesBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final ImageView btDeletar;
    /**
     * Same object as rootView; bind casts the root into it instead of searching by id.
     */
    @NonNull
    public final LinearLayout contentMain;
    @NonNull
    public final TextView text1;

    @NonNull
    public static ItemGridPalpitesBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemGridPalpitesBinding inflate(@NonNull LayoutInflater inflater,
                                                  @Nullable ViewGroup parent,
                                                  boolean attachToParent) {
        // The returned view is the layout's root, because attachToRoot is false. When
        // attachToParent is true, addView below does the attaching and needs parent to be
        // non-null.
        View root = inflater.inflate(R.layout.item_grid_palpites, parent, false);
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

    private ItemGridPalpitesBinding(@NonNull LinearLayout rootView,
                                    @NonNull ImageView btDeletar,
                                    @NonNull LinearLayout contentMain,
                                    @NonNull TextView text1) {
        this.rootView = rootView;
        this.btDeletar = btDeletar;
        this.contentMain = contentMain;
        this.text1 = text1;
    }

    @NonNull
    public static ItemGridPalpitesBinding bind(@NonNull View rootView) {
        // A missing child breaks out of the block with its id left in 'id'.
        int id;
        missingId: {
            // Checked before the root is cast, so a missing bt_deletar is reported as a missing id
            // and not as a cast failure.
            id = R.id.bt_deletar;
            ImageView btDeletar = ViewBindings.findChildViewById(rootView, id);
            if (btDeletar == null) {
                break missingId;
            }

            // Throws ClassCastException if the root is not a LinearLayout.
            LinearLayout contentMain = (LinearLayout) rootView;

            // This is text1 from the app's own R class (com.app.revenda.R), as imported above.
            id = R.id.text1;
            TextView text1 = ViewBindings.findChildViewById(rootView, id);
            if (text1 == null) {
                break missingId;
            }

            return new ItemGridPalpitesBinding((LinearLayout) rootView, btDeletar, contentMain,
                    text1);
        }
        // Full resource name of whichever of the two ids was missing.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
