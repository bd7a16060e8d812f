/*
 * Binds item_jogo_button_sorteios, a layout whose root is a single Button. bind checks the root
 * for null, casts it, and keeps that one Button as both rootView and btPadrao; there are no
 * children to find by id.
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

public final class ItemJogoButtonSorteiosBinding implements ViewBinding  {

    @NonNull
    private final Button rootView;

    /**
     * Same Button as rootView and getRoot().
     */
    @NonNull
    public final Button btPadrao;

    @NonNull
    public static ItemJogoButtonSorteiosBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemJogoButtonSorteiosBinding inflate(@NonNull LayoutInflater inflater,
                                                        @Nullable ViewGroup parent,
                                                        boolean attachToParent) {
        // The Button itself is returned because attachToRoot is false. addView below attaches it
        // only on request and needs a non-null parent.
        View root = inflater.inflate(R.layout.item_jogo_button_sorteios, parent, false);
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

    private ItemJogoButtonSorteiosBinding(@NonNull Button rootView, @NonNull Button btPadrao) {
        this.rootView = rootView;
        this.btPadrao = btPadrao;
    }

    @NonNull
    public static ItemJogoButtonSorteiosBinding bind(@NonNull View rootView) {
        // Needed because a cast of null would not fail and would leave both fields null.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        // Throws ClassCastException when the inflated root is not a Button.
        Button btPadrao = (Button) rootView;

        return new ItemJogoButtonSorteiosBinding((Button) rootView, btPadrao);
    }
}
