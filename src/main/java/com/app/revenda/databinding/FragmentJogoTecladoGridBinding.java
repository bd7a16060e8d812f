/*
 * Holds typed references to a fixed set of views in the fragment_jogo_teclado_grid layout, so
 * callers can use fields instead of repeated lookups. An instance comes either from inflate, which
 * builds the view tree from the layout and hands its root to bind, or from bind called directly on
 * a tree that is already inflated. bind looks up each required view in a fixed order and builds
 * the instance only when all of them are present. The first missing view aborts with a
 * NullPointerException that names its resource. Once built, the instance is immutable, and every
 * field points into the single tree returned by getRoot.
 */
package com.app.revenda.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.app.revenda.R;
import com.app.revenda.widgets.ExpandableHeightGridView;

public final class FragmentJogoTecladoGridBinding implements ViewBinding {
    /**
     * Top of the inflated tree, returned by getRoot; bind casts the view it receives to
     * LinearLayout, so the layout's root must be of that type.
     */
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final ImageButton btAddPalpite;
    @NonNull
    public final ImageButton btBackspace;
    @NonNull
    public final Button btDividir;
    @NonNull
    public final ImageButton btPagarAposta;
    @NonNull
    public final ImageButton btRandom;
    @NonNull
    public final Button btVoltar;
    /**
     * btn0 through btn9 and btnVirgula are eleven separate fields, each bound to its own id;
     * nothing groups them, so code that handles them together must name each one.
     */
    @NonNull
    public final Button btn0;
    @NonNull
    public final Button btn1;
    @NonNull
    public final Button btn2;
    @NonNull
    public final Button btn3;
    @NonNull
    public final Button btn4;
    @NonNull
    public final Button btn5;
    @NonNull
    public final Button btn6;
    @NonNull
    public final Button btn7;
    @NonNull
    public final Button btn8;
    @NonNull
    public final Button btn9;
    @NonNull
    public final Button btnVirgula;
    /**
     * Not looked up by id: bind assigns it the root view itself, so contentMain and rootView are
     * the same object.
     */
    @NonNull
    public final LinearLayout contentMain;
    @NonNull
    public final EditText edPalpite;
    /**
     * Typed as the app's ExpandableHeightGridView, so the view with id grid_palpite must be of
     * that class or the generic lookup fails with ClassCastException at assignment.
     */
    @NonNull
    public final ExpandableHeightGridView gridPalpite;
    @NonNull
    public final LinearLayout llPremio;
    @NonNull
    public final LinearLayout llQtdPrognosticos;
    /**
     * Typed TableLayout, unlike the LinearLayout fields around it; the view with id ll_teclado
     * must be a TableLayout or binding throws ClassCastException.
     */
    @NonNull
    public final TableLayout llTeclado;
    @NonNull
    public final LinearLayout llTecladoDigitavel;
    @NonNull
    public final LinearLayout llValor;
    @NonNull
    public final TextView tvModalidade;
    @NonNull
    public final TextView tvQtdPalpites;
    @NonNull
    public final TextView tvValorTotal;

    /**
     * Form with no parent container: the tree is created detached, and the caller must add
     * getRoot() to a hierarchy itself.
     */
    @NonNull
    public static FragmentJogoTecladoGridBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * parent is passed to the inflater only so the root gets layout params suited to it, while
     * attaching is left off there and done by addView instead; if attachToParent is true, parent
     * must be non-null or addView throws NullPointerException. Either way the new root goes to
     * bind, so a layout missing a required id fails before the caller gets a binding.
     */
    @NonNull
    public static FragmentJogoTecladoGridBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_jogo_teclado_grid, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Returns the same view that bind received, narrowed to LinearLayout by the covariant
     * override.
     */
    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Private, so bind is the only way to obtain an instance; it stores each argument in the field
     * of the same name, in declaration order.
     */
    private FragmentJogoTecladoGridBinding(@NonNull LinearLayout rootView,
            @NonNull ImageButton btAddPalpite,
            @NonNull ImageButton btBackspace,
            @NonNull Button btDividir,
            @NonNull ImageButton btPagarAposta,
            @NonNull ImageButton btRandom,
            @NonNull Button btVoltar,
            @NonNull Button btn0,
            @NonNull Button btn1,
            @NonNull Button btn2,
            @NonNull Button btn3,
            @NonNull Button btn4,
            @NonNull Button btn5,
            @NonNull Button btn6,
            @NonNull Button btn7,
            @NonNull Button btn8,
            @NonNull Button btn9,
            @NonNull Button btnVirgula,
            @NonNull LinearLayout contentMain,
            @NonNull EditText edPalpite,
            @NonNull ExpandableHeightGridView gridPalpite,
            @NonNull LinearLayout llPremio,
            @NonNull LinearLayout llQtdPrognosticos,
            @NonNull TableLayout llTeclado,
            @NonNull LinearLayout llTecladoDigitavel,
            @NonNull LinearLayout llValor,
            @NonNull TextView tvModalidade,
            @NonNull TextView tvQtdPalpites,
            @NonNull TextView tvValorTotal) {
        this.rootView = rootView;
        this.btAddPalpite = btAddPalpite;
        this.btBackspace = btBackspace;
        this.btDividir = btDividir;
        this.btPagarAposta = btPagarAposta;
        this.btRandom = btRandom;
        this.btVoltar = btVoltar;
        this.btn0 = btn0;
        this.btn1 = btn1;
        this.btn2 = btn2;
        this.btn3 = btn3;
        this.btn4 = btn4;
        this.btn5 = btn5;
        this.btn6 = btn6;
        this.btn7 = btn7;
        this.btn8 = btn8;
        this.btn9 = btn9;
        this.btnVirgula = btnVirgula;
        this.contentMain = contentMain;
        this.edPalpite = edPalpite;
        this.gridPalpite = gridPalpite;
        this.llPremio = llPremio;
        this.llQtdPrognosticos = llQtdPrognosticos;
        this.llTeclado = llTeclado;
        this.llTecladoDigitavel = llTecladoDigitavel;
        this.llValor = llValor;
        this.tvModalidade = tvModalidade;
        this.tvQtdPalpites = tvQtdPalpites;
        this.tvValorTotal = tvValorTotal;
    }

    /**
     * Accepts a tree inflated elsewhere, such as a fragment's view, as long as it holds every
     * required id. Lookups run in the order written below and stop at the first miss, so with both
     * bt_backspace and tv_modalidade absent the error names only bt_backspace.
     */
    @NonNull
    public static FragmentJogoTecladoGridBinding bind(@NonNull View rootView) {
        // Declared outside the labeled block so the id of the last attempted lookup is still
        // readable after a break, which is how the error message knows which view was missing.
        int id;
        // Each failed lookup breaks out of this block; the block ends in a return, so reaching the
        // code after it always means a miss.
        missingId: {
            id = R.id.bt_add_palpite;
            // findChildViewById searches the views below rootView and returns null when the id is
            // absent; the result is cast to the declared type through generic inference.
            ImageButton btAddPalpite = ViewBindings.findChildViewById(rootView, id);
            if (btAddPalpite == null) {
                break missingId;
            }

            id = R.id.bt_backspace;
            ImageButton btBackspace = ViewBindings.findChildViewById(rootView, id);
            if (btBackspace == null) {
                break missingId;
            }

            id = R.id.bt_dividir;
            Button btDividir = ViewBindings.findChildViewById(rootView, id);
            if (btDividir == null) {
                break missingId;
            }

            id = R.id.bt_pagar_aposta;
            ImageButton btPagarAposta = ViewBindings.findChildViewById(rootView, id);
            if (btPagarAposta == null) {
                break missingId;
            }

            id = R.id.bt_random;
            ImageButton btRandom = ViewBindings.findChildViewById(rootView, id);
            if (btRandom == null) {
                break missingId;
            }

            id = R.id.bt_voltar;
            Button btVoltar = ViewBindings.findChildViewById(rootView, id);
            if (btVoltar == null) {
                break missingId;
            }

            id = R.id.btn_0;
            Button btn0 = ViewBindings.findChildViewById(rootView, id);
            if (btn0 == null) {
                break missingId;
            }

            id = R.id.btn_1;
            Button btn1 = ViewBindings.findChildViewById(rootView, id);
            if (btn1 == null) {
                break missingId;
            }

            id = R.id.btn_2;
            Button btn2 = ViewBindings.findChildViewById(rootView, id);
            if (btn2 == null) {
                break missingId;
            }

            id = R.id.btn_3;
            Button btn3 = ViewBindings.findChildViewById(rootView, id);
            if (btn3 == null) {
                break missingId;
            }

            id = R.id.btn_4;
            Button btn4 = ViewBindings.findChildViewById(rootView, id);
            if (btn4 == null) {
                break missingId;
            }

            id = R.id.btn_5;
            Button btn5 = ViewBindings.findChildViewById(rootView, id);
            if (btn5 == null) {
                break missingId;
            }

            id = R.id.btn_6;
            Button btn6 = ViewBindings.findChildViewById(rootView, id);
            if (btn6 == null) {
                break missingId;
            }

            id = R.id.btn_7;
            Button btn7 = ViewBindings.findChildViewById(rootView, id);
            if (btn7 == null) {
                break missingId;
            }

            id = R.id.btn_8;
            Button btn8 = ViewBindings.findChildViewById(rootView, id);
            if (btn8 == null) {
                break missingId;
            }

            id = R.id.btn_9;
            Button btn9 = ViewBindings.findChildViewById(rootView, id);
            if (btn9 == null) {
                break missingId;
            }

            id = R.id.btn_virgula;
            Button btnVirgula = ViewBindings.findChildViewById(rootView, id);
            if (btnVirgula == null) {
                break missingId;
            }

            // Taken from the root by cast rather than by lookup, so id is not updated here; a root
            // that is not a LinearLayout throws ClassCastException instead of the missing-view
            // error.
            LinearLayout contentMain = (LinearLayout) rootView;

            id = R.id.ed_palpite;
            EditText edPalpite = ViewBindings.findChildViewById(rootView, id);
            if (edPalpite == null) {
                break missingId;
            }

            id = R.id.grid_palpite;
            ExpandableHeightGridView gridPalpite = ViewBindings.findChildViewById(rootView, id);
            if (gridPalpite == null) {
                break missingId;
            }

            id = R.id.ll_premio;
            LinearLayout llPremio = ViewBindings.findChildViewById(rootView, id);
            if (llPremio == null) {
                break missingId;
            }

            id = R.id.ll_qtd_prognosticos;
            LinearLayout llQtdPrognosticos = ViewBindings.findChildViewById(rootView, id);
            if (llQtdPrognosticos == null) {
                break missingId;
            }

            id = R.id.ll_teclado;
            TableLayout llTeclado = ViewBindings.findChildViewById(rootView, id);
            if (llTeclado == null) {
                break missingId;
            }

            id = R.id.ll_teclado_digitavel;
            LinearLayout llTecladoDigitavel = ViewBindings.findChildViewById(rootView, id);
            if (llTecladoDigitavel == null) {
                break missingId;
            }

            id = R.id.ll_valor;
            LinearLayout llValor = ViewBindings.findChildViewById(rootView, id);
            if (llValor == null) {
                break missingId;
            }

            id = R.id.tv_modalidade;
            TextView tvModalidade = ViewBindings.findChildViewById(rootView, id);
            if (tvModalidade == null) {
                break missingId;
            }

            id = R.id.tv_qtd_palpites;
            TextView tvQtdPalpites = ViewBindings.findChildViewById(rootView, id);
            if (tvQtdPalpites == null) {
                break missingId;
            }

            id = R.id.tv_valor_total;
            TextView tvValorTotal = ViewBindings.findChildViewById(rootView, id);
            if (tvValorTotal == null) {
                break missingId;
            }

            // Reached only after all lookups succeeded; rootView is cast again for the root field,
            // so the instance holds the root twice, once as rootView and once as contentMain.
            return new FragmentJogoTecladoGridBinding((LinearLayout) rootView,
                    btAddPalpite, btBackspace, btDividir, btPagarAposta, btRandom, btVoltar,
                    btn0, btn1, btn2, btn3, btn4, btn5, btn6, btn7, btn8, btn9,
                    btnVirgula, contentMain, edPalpite, gridPalpite, llPremio,
                    llQtdPrognosticos, llTeclado, llTecladoDigitavel, llValor,
                    tvModalidade, tvQtdPalpites, tvValorTotal);
        }

        // Converts the numeric id left by the failed lookup into its full resource name for the
        // message; a missing view surfaces as a NullPointerException, never as a partly filled
        // binding.
        String missingResourceId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingResourceId));
    }
}
