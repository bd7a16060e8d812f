/*
 * Binds the game list layout: a LinearLayout root containing an ExpandableHeightGridView and a
 * ScrollView. Both inflate overloads hand the inflated root to bind, which finds the two children
 * by id and throws if either is absent. A built instance therefore always holds all three
 * references.
 */
package com.app.revenda.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.app.revenda.R;
import com.app.revenda.widgets.ExpandableHeightGridView;

/**
 * Binding
 * Lista de Jogos
 */
public final class FragmentJogosBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Same object as rootView: bind takes the root itself instead of searching by id, so both fields
   * refer to one view.
   */
  @NonNull
  public final LinearLayout contentMain;

  @NonNull
  public final ExpandableHeightGridView gridJogos;

  @NonNull
  public final ScrollView scrollViewJogo;

  private FragmentJogosBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout contentMain,
      @NonNull ExpandableHeightGridView gridJogos, @NonNull ScrollView scrollViewJogo) {
    this.rootView = rootView;
    this.contentMain = contentMain;
    this.gridJogos = gridJogos;
    this.scrollViewJogo = scrollViewJogo;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentJogosBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentJogosBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // A non-null parent still supplies layout params for the root even though attachToRoot is
    // false; attachment happens only through addView below, which requires parent to be non-null
    // when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_jogos, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentJogosBinding bind(@NonNull View rootView) {
    int id;
    // On the first null lookup control leaves this block with id set to that view's id; e.g. a
    // layout that has grid_jogos but lacks scrollViewJogo passes the first check and fails naming
    // scrollViewJogo.
    missingId: {
      // The root view itself is the content_main layout
      LinearLayout contentMain = (LinearLayout) rootView;

      id = R.id.grid_jogos;
      ExpandableHeightGridView gridJogos = ViewBindings.findChildViewById(rootView, id);
      if (gridJogos == null) {
        break missingId;
      }

      id = R.id.scrollViewJogo;
      ScrollView scrollViewJogo = ViewBindings.findChildViewById(rootView, id);
      if (scrollViewJogo == null) {
        break missingId;
      }

      // The casts assume the root is a LinearLayout; any other root type throws
      // ClassCastException.
      return new FragmentJogosBinding((LinearLayout) rootView, contentMain, gridJogos,
          scrollViewJogo);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
