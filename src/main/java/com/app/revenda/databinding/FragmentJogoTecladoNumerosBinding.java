/*
 * Holds typed references to the twelve buttons of the keypad layout (btn0 to btn9, btDividir and
 * btnVirgula), all inside a TableLayout root. Callers either inflate the layout through one of the
 * two inflate overloads, which both end in bind, or call bind on a view that is already inflated.
 * bind looks each button up by id in a fixed order and builds the instance only when every one is
 * found; otherwise it throws, naming the first id it could not find. Every field is final, so the
 * references stay tied to that one view tree.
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

/**
 * Binding TableLayout
 * Teclado com os números, dividir e vírgula
 */
public final class FragmentJogoTecladoNumerosBinding implements ViewBinding {
  /**
   * Returned by getRoot as the single view that contains every button below.
   */
  @NonNull
  private final TableLayout rootView;

  @NonNull
  public final Button btDividir;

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
   * Private, so instances come only from bind, which has already found every argument in the same
   * tree before any field is set.
   */
  private FragmentJogoTecladoNumerosBinding(@NonNull TableLayout rootView, @NonNull Button btDividir,
      @NonNull Button btn0, @NonNull Button btn1, @NonNull Button btn2, @NonNull Button btn3,
      @NonNull Button btn4, @NonNull Button btn5, @NonNull Button btn6, @NonNull Button btn7,
      @NonNull Button btn8, @NonNull Button btn9, @NonNull Button btnVirgula) {
    this.rootView = rootView;
    this.btDividir = btDividir;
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
  }

  @Override
  @NonNull
  public TableLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so layout_* attributes on the root are not applied and the result is
   * not attached; the caller must add getRoot() to a hierarchy itself.
   */
  @NonNull
  public static FragmentJogoTecladoNumerosBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentJogoTecladoNumerosBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false even when attachToParent is true, so inflate returns the layout
    // root rather than the parent, while the parent still supplies layout params; attaching
    // happens separately below. With attachToParent true, parent must not be null or addView
    // throws NullPointerException.
    View root = inflater.inflate(R.layout.fragment_jogo_teclado_numeros, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentJogoTecladoNumerosBinding bind(@NonNull View rootView) {
    // Declared outside the labeled block so it is still in scope after a break, holding the id of
    // the lookup that failed.
    int id;
    // The first null lookup breaks out of this block and skips the constructor; e.g. if btn_0 is
    // absent, btDividir has already been found, id equals R.id.btn_0 at the break, and only that
    // name is reported.
    missingId: {
      id = R.id.bt_dividir;
      Button btDividir = ViewBindings.findChildViewById(rootView, id);
      if (btDividir == null) {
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

      // Reached only after all twelve lookups succeed; the cast throws ClassCastException if bind
      // was handed a root that is not a TableLayout.
      return new FragmentJogoTecladoNumerosBinding((TableLayout) rootView, btDividir, btn0, btn1,
          btn2, btn3, btn4, btn5, btn6, btn7, btn8, btn9, btnVirgula);
    }
    // Converts the numeric id into its resource name so the exception text identifies which view
    // the layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
