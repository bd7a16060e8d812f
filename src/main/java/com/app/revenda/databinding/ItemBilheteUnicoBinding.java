/*
 * Gives typed access to the views of the item_bilhete_unico layout. inflate builds the tree and
 * passes its root to bind. bind takes the root itself as contentMain, finds the three other views
 * by id, and only then calls the private constructor. Beyond these final view references, the
 * binding keeps no state.
 */
package com.app.revenda.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.app.revenda.R;

public final class ItemBilheteUnicoBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    /**
     * Same object as rootView; bind fills it by casting the root, not by an id lookup.
     */
    @NonNull
    public final LinearLayout contentMain;
    @NonNull
    public final LinearLayout llPalpites;
    @NonNull
    public final TextView tvBilheteData;
    @NonNull
    public final TextView tvBilheteLoteriaDs;

    @NonNull
    public static ItemBilheteUnicoBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemBilheteUnicoBinding inflate(@NonNull LayoutInflater inflater,
                                                  @Nullable ViewGroup parent,
                                                  boolean attachToParent) {
        // attachToRoot is false here, so the returned view is the item's own root. When attaching
        // is asked for, addView below does it, and that call needs a non-null parent.
        View root = inflater.inflate(R.layout.item_bilhete_unico, parent, false);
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

    private ItemBilheteUnicoBinding(@NonNull LinearLayout rootView,
                                    @NonNull LinearLayout contentMain,
                                    @NonNull LinearLayout llPalpites,
                                    @NonNull TextView tvBilheteData,
                                    @NonNull TextView tvBilheteLoteriaDs) {
        this.rootView = rootView;
        this.contentMain = contentMain;
        this.llPalpites = llPalpites;
        this.tvBilheteData = tvBilheteData;
        this.tvBilheteLoteriaDs = tvBilheteLoteriaDs;
    }

    @NonNull
    public static ItemBilheteUnicoBinding bind(@NonNull View rootView) {
        // A missing child breaks out of the block with its id left in 'id'.
        int id;
        missingId: {
            // Throws ClassCastException if the item's root is not a LinearLayout; this runs before
            // any id lookup.
            LinearLayout contentMain = (LinearLayout) rootView;

            // Lookups run in this order and stop at the first missing id, which is the one named
            // in the exception.
            id = R.id.ll_palpites;
            LinearLayout llPalpites = ViewBindings.findChildViewById(rootView, id);
            if (llPalpites == null) {
                break missingId;
            }

            id = R.id.tv_bilhete_data;
            TextView tvBilheteData = ViewBindings.findChildViewById(rootView, id);
            if (tvBilheteData == null) {
                break missingId;
            }

            id = R.id.tv_bilhete_loteria_ds;
            TextView tvBilheteLoteriaDs = ViewBindings.findChildViewById(rootView, id);
            if (tvBilheteLoteriaDs == null) {
                break missingId;
            }

            return new ItemBilheteUnicoBinding((LinearLayout) rootView, contentMain, llPalpites,
                    tvBilheteData, tvBilheteLoteriaDs);
        }
        // Turns the failing id into its full resource name for the exception message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
