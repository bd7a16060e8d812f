/*
 * Gives typed access to the views of the fragment_resultados layout. inflate builds the tree and
 * hands its root to bind, which checks that each required child is present. bind then returns an
 * instance with all final fields set, or throws naming the first missing id.
 */
package com.app.revenda.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.app.revenda.R;

public final class FragmentResultadosBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Same object as rootView; bind takes it by casting the root.
   */
  @NonNull
  public final LinearLayout background;

  @NonNull
  public final EditText edLoteriaData;

  @NonNull
  public final LinearLayout llData;

  @NonNull
  public final LinearLayout llListagem;

  @NonNull
  public final LinearLayout llVoltar;

  @NonNull
  public final ScrollView svListagem;

  @NonNull
  public final TextView tvJogar;

  @NonNull
  public final TextView tvLoteriaLabel;

  @NonNull
  public final TextView tvVoltar;

  private FragmentResultadosBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout background,
      @NonNull EditText edLoteriaData, @NonNull LinearLayout llData, @NonNull LinearLayout llListagem,
      @NonNull LinearLayout llVoltar, @NonNull ScrollView svListagem, @NonNull TextView tvJogar,
      @NonNull TextView tvLoteriaLabel, @NonNull TextView tvVoltar) {
    this.rootView = rootView;
    this.background = background;
    this.edLoteriaData = edLoteriaData;
    this.llData = llData;
    this.llListagem = llListagem;
    this.llVoltar = llVoltar;
    this.svListagem = svListagem;
    this.tvJogar = tvJogar;
    this.tvLoteriaLabel = tvLoteriaLabel;
    this.tvVoltar = tvVoltar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentResultadosBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentResultadosBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only for LayoutParams. The attach step is separate so bind receives the
    // layout's root, not the parent. parent must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_resultados, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * The root cast comes first, so a root that is not a LinearLayout fails before any child lookup.
   * Children are then checked in field order, and the first one missing is the one reported.
   */
  @NonNull
  public static FragmentResultadosBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id kept for the error message.
    int id;
    missingId: {
      LinearLayout background = (LinearLayout) rootView;

      id = R.id.ed_loteria_data;
      EditText edLoteriaData = ViewBindings.findChildViewById(rootView, id);
      if (edLoteriaData == null) {
        break missingId;
      }

      // The id here has a capital D (ll_Data), unlike the other ids. It has to match the layout's
      // id exactly or this lookup returns null.
      id = R.id.ll_Data;
      LinearLayout llData = ViewBindings.findChildViewById(rootView, id);
      if (llData == null) {
        break missingId;
      }

      id = R.id.ll_listagem;
      LinearLayout llListagem = ViewBindings.findChildViewById(rootView, id);
      if (llListagem == null) {
        break missingId;
      }

      id = R.id.ll_voltar;
      LinearLayout llVoltar = ViewBindings.findChildViewById(rootView, id);
      if (llVoltar == null) {
        break missingId;
      }

      id = R.id.sv_listagem;
      ScrollView svListagem = ViewBindings.findChildViewById(rootView, id);
      if (svListagem == null) {
        break missingId;
      }

      id = R.id.tv_jogar;
      TextView tvJogar = ViewBindings.findChildViewById(rootView, id);
      if (tvJogar == null) {
        break missingId;
      }

      id = R.id.tv_loteria_label;
      TextView tvLoteriaLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvLoteriaLabel == null) {
        break missingId;
      }

      id = R.id.tv_voltar;
      TextView tvVoltar = ViewBindings.findChildViewById(rootView, id);
      if (tvVoltar == null) {
        break missingId;
      }

      // Passes the root twice, once as rootView and once as background, so both fields hold the
      // same view.
      return new FragmentResultadosBinding((LinearLayout) rootView, background, edLoteriaData,
          llData, llListagem, llVoltar, svListagem, tvJogar, tvLoteriaLabel, tvVoltar);
    }
    // Only a break reaches this line. id holds the id of the first view not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
