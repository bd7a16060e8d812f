/*
 * Gives typed access to the twenty-five buttons of the fragment_jogo_teclado_grupos layout, whose
 * root is a TableLayout. inflate creates the tree from the layout and passes its root to bind;
 * bind can also be called directly on a tree built elsewhere. bind finds each button by id and
 * builds the immutable instance only when all twenty-five are present. Otherwise it throws a
 * NullPointerException naming the first missing id. All fields then refer into the one tree
 * returned by getRoot.
 */
package com.app.revenda.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TableLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.app.revenda.R;

public final class FragmentJogoTecladoGruposBinding implements ViewBinding {
    /**
     * Root of the tree; bind casts its argument to TableLayout, so a root of any other type fails
     * with ClassCastException, but only after all twenty-five lookups have succeeded.
     */
    @NonNull
    private final TableLayout rootView;

    /**
     * The button fields are declared in string order of their numbers (1, 10 to 19, 2, 20 to 25, 3
     * to 9), and the constructor and bind keep that same order rather than numeric order.
     */
    @NonNull
    public final Button btng1;
    @NonNull
    public final Button btng10;
    @NonNull
    public final Button btng11;
    @NonNull
    public final Button btng12;
    @NonNull
    public final Button btng13;
    @NonNull
    public final Button btng14;
    @NonNull
    public final Button btng15;
    @NonNull
    public final Button btng16;
    @NonNull
    public final Button btng17;
    @NonNull
    public final Button btng18;
    @NonNull
    public final Button btng19;
    @NonNull
    public final Button btng2;
    @NonNull
    public final Button btng20;
    @NonNull
    public final Button btng21;
    @NonNull
    public final Button btng22;
    @NonNull
    public final Button btng23;
    @NonNull
    public final Button btng24;
    @NonNull
    public final Button btng25;
    @NonNull
    public final Button btng3;
    @NonNull
    public final Button btng4;
    @NonNull
    public final Button btng5;
    @NonNull
    public final Button btng6;
    @NonNull
    public final Button btng7;
    @NonNull
    public final Button btng8;
    @NonNull
    public final Button btng9;

    /**
     * Creates a detached tree; the caller must place getRoot() into a hierarchy.
     */
    @NonNull
    public static FragmentJogoTecladoGruposBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * parent serves only as the source of layout params during inflation, with attaching left to
     * the explicit addView; attachToParent true with a null parent throws NullPointerException
     * from addView. bind runs in both cases, so a layout lacking a required button fails here
     * rather than later.
     */
    @NonNull
    public static FragmentJogoTecladoGruposBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_jogo_teclado_grupos, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Covariant override that exposes the root as a TableLayout, so call sites need no cast.
     */
    @Override
    @NonNull
    public TableLayout getRoot() {
        return rootView;
    }

    /**
     * Private, so that only bind, after all lookups succeeded, can create an instance; arguments
     * are stored one to one into the fields of the same name.
     */
    private FragmentJogoTecladoGruposBinding(@NonNull TableLayout rootView,
            @NonNull Button btng1,
            @NonNull Button btng10,
            @NonNull Button btng11,
            @NonNull Button btng12,
            @NonNull Button btng13,
            @NonNull Button btng14,
            @NonNull Button btng15,
            @NonNull Button btng16,
            @NonNull Button btng17,
            @NonNull Button btng18,
            @NonNull Button btng19,
            @NonNull Button btng2,
            @NonNull Button btng20,
            @NonNull Button btng21,
            @NonNull Button btng22,
            @NonNull Button btng23,
            @NonNull Button btng24,
            @NonNull Button btng25,
            @NonNull Button btng3,
            @NonNull Button btng4,
            @NonNull Button btng5,
            @NonNull Button btng6,
            @NonNull Button btng7,
            @NonNull Button btng8,
            @NonNull Button btng9) {
        this.rootView = rootView;
        this.btng1 = btng1;
        this.btng10 = btng10;
        this.btng11 = btng11;
        this.btng12 = btng12;
        this.btng13 = btng13;
        this.btng14 = btng14;
        this.btng15 = btng15;
        this.btng16 = btng16;
        this.btng17 = btng17;
        this.btng18 = btng18;
        this.btng19 = btng19;
        this.btng2 = btng2;
        this.btng20 = btng20;
        this.btng21 = btng21;
        this.btng22 = btng22;
        this.btng23 = btng23;
        this.btng24 = btng24;
        this.btng25 = btng25;
        this.btng3 = btng3;
        this.btng4 = btng4;
        this.btng5 = btng5;
        this.btng6 = btng6;
        this.btng7 = btng7;
        this.btng8 = btng8;
        this.btng9 = btng9;
    }

    /**
     * Because lookups follow string order, the reported id is the first missing one in that order:
     * if btng_2 and btng_15 are both absent, the message names btng_15, since btng_15 is searched
     * before btng_2.
     */
    @NonNull
    public static FragmentJogoTecladoGruposBinding bind(@NonNull View rootView) {
        // Kept outside the labeled block so the id of the failed lookup survives the break and can
        // be named in the exception.
        int id;
        // Any failed lookup breaks out here; the block ends in a return, so code after it runs
        // only on a miss.
        missingId: {
            id = R.id.btng_1;
            // Returns null when no view below rootView has this id; a view with the id that is not
            // a Button fails with ClassCastException at this assignment rather than with the
            // missing-view error.
            Button btng1 = ViewBindings.findChildViewById(rootView, id);
            if (btng1 == null) {
                break missingId;
            }

            id = R.id.btng_10;
            Button btng10 = ViewBindings.findChildViewById(rootView, id);
            if (btng10 == null) {
                break missingId;
            }

            id = R.id.btng_11;
            Button btng11 = ViewBindings.findChildViewById(rootView, id);
            if (btng11 == null) {
                break missingId;
            }

            id = R.id.btng_12;
            Button btng12 = ViewBindings.findChildViewById(rootView, id);
            if (btng12 == null) {
                break missingId;
            }

            id = R.id.btng_13;
            Button btng13 = ViewBindings.findChildViewById(rootView, id);
            if (btng13 == null) {
                break missingId;
            }

            id = R.id.btng_14;
            Button btng14 = ViewBindings.findChildViewById(rootView, id);
            if (btng14 == null) {
                break missingId;
            }

            id = R.id.btng_15;
            Button btng15 = ViewBindings.findChildViewById(rootView, id);
            if (btng15 == null) {
                break missingId;
            }

            id = R.id.btng_16;
            Button btng16 = ViewBindings.findChildViewById(rootView, id);
            if (btng16 == null) {
                break missingId;
            }

            id = R.id.btng_17;
            Button btng17 = ViewBindings.findChildViewById(rootView, id);
            if (btng17 == null) {
                break missingId;
            }

            id = R.id.btng_18;
            Button btng18 = ViewBindings.findChildViewById(rootView, id);
            if (btng18 == null) {
                break missingId;
            }

            id = R.id.btng_19;
            Button btng19 = ViewBindings.findChildViewById(rootView, id);
            if (btng19 == null) {
                break missingId;
            }

            id = R.id.btng_2;
            Button btng2 = ViewBindings.findChildViewById(rootView, id);
            if (btng2 == null) {
                break missingId;
            }

            id = R.id.btng_20;
            Button btng20 = ViewBindings.findChildViewById(rootView, id);
            if (btng20 == null) {
                break missingId;
            }

            id = R.id.btng_21;
            Button btng21 = ViewBindings.findChildViewById(rootView, id);
            if (btng21 == null) {
                break missingId;
            }

            id = R.id.btng_22;
            Button btng22 = ViewBindings.findChildViewById(rootView, id);
            if (btng22 == null) {
                break missingId;
            }

            id = R.id.btng_23;
            Button btng23 = ViewBindings.findChildViewById(rootView, id);
            if (btng23 == null) {
                break missingId;
            }

            id = R.id.btng_24;
            Button btng24 = ViewBindings.findChildViewById(rootView, id);
            if (btng24 == null) {
                break missingId;
            }

            id = R.id.btng_25;
            Button btng25 = ViewBindings.findChildViewById(rootView, id);
            if (btng25 == null) {
                break missingId;
            }

            id = R.id.btng_3;
            Button btng3 = ViewBindings.findChildViewById(rootView, id);
            if (btng3 == null) {
                break missingId;
            }

            id = R.id.btng_4;
            Button btng4 = ViewBindings.findChildViewById(rootView, id);
            if (btng4 == null) {
                break missingId;
            }

            id = R.id.btng_5;
            Button btng5 = ViewBindings.findChildViewById(rootView, id);
            if (btng5 == null) {
                break missingId;
            }

            id = R.id.btng_6;
            Button btng6 = ViewBindings.findChildViewById(rootView, id);
            if (btng6 == null) {
                break missingId;
            }

            id = R.id.btng_7;
            Button btng7 = ViewBindings.findChildViewById(rootView, id);
            if (btng7 == null) {
                break missingId;
            }

            id = R.id.btng_8;
            Button btng8 = ViewBindings.findChildViewById(rootView, id);
            if (btng8 == null) {
                break missingId;
            }

            id = R.id.btng_9;
            Button btng9 = ViewBindings.findChildViewById(rootView, id);
            if (btng9 == null) {
                break missingId;
            }

            // Reached only when all twenty-five lookups returned views; the root cast happens
            // here, after the lookups.
            return new FragmentJogoTecladoGruposBinding((TableLayout) rootView,
                    btng1, btng10, btng11, btng12, btng13, btng14, btng15,
                    btng16, btng17, btng18, btng19, btng2, btng20, btng21,
                    btng22, btng23, btng24, btng25, btng3, btng4, btng5,
                    btng6, btng7, btng8, btng9);
        }

        // Turns the numeric id of the failed lookup into its resource name for the message;
        // callers get an exception, never a partly filled binding.
        String missingResourceId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingResourceId));
    }
}
