/*
 * Binds item_palpite_unico: a LinearLayout root, also exposed as contentMain, and four TextViews.
 * inflate builds the tree and passes it to bind. bind casts the root, then looks up the four text
 * views in a fixed order and throws on the first one missing. The private constructor is reached
 * only after all lookups succeed, so each public field is non-null.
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

public final class ItemPalpiteUnicoBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    /**
     * Same object as rootView; bind takes it from the root by cast, not by id.
     */
    @NonNull
    public final LinearLayout contentMain;
    @NonNull
    public final TextView tvBilheteModalidade;
    @NonNull
    public final TextView tvBilhetePalpitesDs;
    @NonNull
    public final TextView tvBilheteValorPalpite;
    @NonNull
    public final TextView tvBilheteValorTotal;

    @NonNull
    public static ItemPalpiteUnicoBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemPalpiteUnicoBinding inflate(@NonNull LayoutInflater inflater,
                                                  @Nullable ViewGroup parent,
                                                  boolean attachToParent) {
        // attachToRoot false means the returned view is the item's root, not the parent. Attaching
        // is done by addView below and requires a non-null parent.
        View root = inflater.inflate(R.layout.item_palpite_unico, parent, false);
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

    private ItemPalpiteUnicoBinding(@NonNull LinearLayout rootView,
                                    @NonNull LinearLayout contentMain,
                                    @NonNull TextView tvBilheteModalidade,
                                    @NonNull TextView tvBilhetePalpitesDs,
                                    @NonNull TextView tvBilheteValorPalpite,
                                    @NonNull TextView tvBilheteValorTotal) {
        this.rootView = rootView;
        this.contentMain = contentMain;
        this.tvBilheteModalidade = tvBilheteModalidade;
        this.tvBilhetePalpitesDs = tvBilhetePalpitesDs;
        this.tvBilheteValorPalpite = tvBilheteValorPalpite;
        this.tvBilheteValorTotal = tvBilheteValorTotal;
    }

    @NonNull
    public static ItemPalpiteUnicoBinding bind(@NonNull View rootView) {
        // A missing child breaks out of the block with its id left in 'id'.
        int id;
        missingId: {
            // The root cast comes before any lookup, so a root that is not a LinearLayout throws
            // ClassCastException first.
            LinearLayout contentMain = (LinearLayout) rootView;

            // The lookup order is modalidade, palpites_ds, valor_palpite, valor_total; for
            // example, with the last two absent, the exception names tv_bilhete_valor_palpite.
            id = R.id.tv_bilhete_modalidade;
            TextView tvBilheteModalidade = ViewBindings.findChildViewById(rootView, id);
            if (tvBilheteModalidade == null) {
                break missingId;
            }

            id = R.id.tv_bilhete_palpites_ds;
            TextView tvBilhetePalpitesDs = ViewBindings.findChildViewById(rootView, id);
            if (tvBilhetePalpitesDs == null) {
                break missingId;
            }

            id = R.id.tv_bilhete_valor_palpite;
            TextView tvBilheteValorPalpite = ViewBindings.findChildViewById(rootView, id);
            if (tvBilheteValorPalpite == null) {
                break missingId;
            }

            id = R.id.tv_bilhete_valor_total;
            TextView tvBilheteValorTotal = ViewBindings.findChildViewById(rootView, id);
            if (tvBilheteValorTotal == null) {
                break missingId;
            }

            // The root is passed twice, as rootView and as contentMain.
            return new ItemPalpiteUnicoBinding((LinearLayout) rootView, contentMain,
                    tvBilheteModalidade, tvBilhetePalpitesDs, tvBilheteValorPalpite,
                    tvBilheteValorTotal);
        }
        // Gives the full resource name of the first missing text view for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
