/*
 * Holds typed references to the views of the fragment_venda_credito layout, so callers need no id
 * lookups of their own. Either inflate overload builds the view tree and hands its root to bind.
 * bind looks up each required child by id and passes them all to the private constructor. bind can
 * also be called on a tree that was inflated elsewhere. All fields are final, so each one points
 * at the same view for the binding's whole life, and a tree lacking any required id makes bind
 * throw instead of returning a partial binding.
 */
package com.app.revenda.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.app.revenda.R;

public final class FragmentVendaCreditoBinding implements ViewBinding {

    /**
     * Root of the inflated layout, returned by getRoot; bind stores the same object in contentMain
     * as well.
     */
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final Button btCancelar;
    @NonNull
    public final Button btConfirmar;
    @NonNull
    public final Button btVender;
    /**
     * Not looked up by id: bind assigns the root view itself here, so contentMain and getRoot()
     * give the same LinearLayout.
     */
    @NonNull
    public final LinearLayout contentMain;
    @NonNull
    public final EditText edCelular;
    @NonNull
    public final EditText edValorCredito;
    @NonNull
    public final TextView tvInfo;
    @NonNull
    public final TextView tvValorTotal;
    @NonNull
    public final LinearLayout wrapperConfirm;
    @NonNull
    public final LinearLayout wrapperForm;

    /**
     * Builds the layout detached from any container; the caller adds getRoot() to a parent itself
     * if needed.
     */
    @NonNull
    public static FragmentVendaCreditoBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentVendaCreditoBinding inflate(@NonNull LayoutInflater inflater,
                                                      @Nullable ViewGroup parent,
                                                      boolean attachToParent) {
        // attachToRoot is passed as false even when attaching, so inflate returns the layout's own
        // root and not the parent; a non-null parent only supplies layout params. Attaching is
        // then done by hand below.
        View root = inflater.inflate(R.layout.fragment_venda_credito, parent, false);
        // attachToParent true requires a non-null parent, because addView is called on it
        // directly.
        if (attachToParent) {
            parent.addView(root);
        }
        // bind runs after addView, so a missing id throws with the view already added to the
        // parent.
        return bind(root);
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Private, so instances come only from bind, after every required view has been found.
     */
    private FragmentVendaCreditoBinding(@NonNull LinearLayout rootView,
                                        @NonNull Button btCancelar,
                                        @NonNull Button btConfirmar,
                                        @NonNull Button btVender,
                                        @NonNull LinearLayout contentMain,
                                        @NonNull EditText edCelular,
                                        @NonNull EditText edValorCredito,
                                        @NonNull TextView tvInfo,
                                        @NonNull TextView tvValorTotal,
                                        @NonNull LinearLayout wrapperConfirm,
                                        @NonNull LinearLayout wrapperForm) {
        this.rootView = rootView;
        this.btCancelar = btCancelar;
        this.btConfirmar = btConfirmar;
        this.btVender = btVender;
        this.contentMain = contentMain;
        this.edCelular = edCelular;
        this.edValorCredito = edValorCredito;
        this.tvInfo = tvInfo;
        this.tvValorTotal = tvValorTotal;
        this.wrapperConfirm = wrapperConfirm;
        this.wrapperForm = wrapperForm;
    }

    @NonNull
    public static FragmentVendaCreditoBinding bind(@NonNull View rootView) {
        // A missing child breaks out of the block with its id left in 'id'.
        int id;
        // Ids are checked in a fixed order and only the first missing one is reported; for
        // example, if bt_vender and tv_info are both absent, the message names bt_vender.
        missingId: {
            id = R.id.bt_cancelar;
            // Yields null when no view below rootView carries this id.
            Button btCancelar = ViewBindings.findChildViewById(rootView, id);
            if (btCancelar == null) {
                break missingId;
            }

            id = R.id.bt_confirmar;
            Button btConfirmar = ViewBindings.findChildViewById(rootView, id);
            if (btConfirmar == null) {
                break missingId;
            }

            id = R.id.bt_vender;
            Button btVender = ViewBindings.findChildViewById(rootView, id);
            if (btVender == null) {
                break missingId;
            }

            // Throws ClassCastException if the root is not a LinearLayout; this is reached only
            // after the three buttons are found.
            LinearLayout contentMain = (LinearLayout) rootView;

            id = R.id.ed_celular;
            EditText edCelular = ViewBindings.findChildViewById(rootView, id);
            if (edCelular == null) {
                break missingId;
            }

            id = R.id.ed_valor_credito;
            EditText edValorCredito = ViewBindings.findChildViewById(rootView, id);
            if (edValorCredito == null) {
                break missingId;
            }

            id = R.id.tv_info;
            TextView tvInfo = ViewBindings.findChildViewById(rootView, id);
            if (tvInfo == null) {
                break missingId;
            }

            id = R.id.tv_valor_total;
            TextView tvValorTotal = ViewBindings.findChildViewById(rootView, id);
            if (tvValorTotal == null) {
                break missingId;
            }

            id = R.id.wrapper_confirm;
            LinearLayout wrapperConfirm = ViewBindings.findChildViewById(rootView, id);
            if (wrapperConfirm == null) {
                break missingId;
            }

            id = R.id.wrapper_form;
            LinearLayout wrapperForm = ViewBindings.findChildViewById(rootView, id);
            if (wrapperForm == null) {
                break missingId;
            }

            // Reached only when all nine id lookups succeeded, so every field is non-null.
            return new FragmentVendaCreditoBinding((LinearLayout) rootView, btCancelar, btConfirmar,
                    btVender, contentMain, edCelular, edValorCredito, tvInfo, tvValorTotal,
                    wrapperConfirm, wrapperForm);
        }
        // getResourceName gives the full package:type/entry name, so the message names the exact
        // view and not a raw integer.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
