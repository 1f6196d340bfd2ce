/*
 * View binding for the two-sided acrylic card editor layout. The static inflate inflates the
 * layout and passes its root to bind, which resolves eighteen child ids in a fixed order, stops at
 * the first absent one, and builds the binding through the private constructor. The sizeTip child
 * becomes a nested IncludedControlsBinding. The others are stored as View, TextView, MeldeVikView
 * or RecyclerView fields that never change after construction.
 */
package editor.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.netease.huajia.physical_editor.ui.acrylic_card.MeldeVikView;

import com.netease.huajia.R;

/**
 * Binds acrylic_card_editor, the acrylic card design editor (meldeVik.MeldeVikFragment): the front and back
 * tabs, the two card views, the print size tip (sizeTip) and the menus, under the fragment's names; no file of
 * the tree holds it. Every view is required.
 */
public final class MeldeVikBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Tabs and their status markers are kept as plain View, so only View methods reach them without
   * a cast.
   */
  @NonNull
  public final View tabLayout, frontTab, backTab, frontTabStatus, backTabStatus;

  @NonNull
  public final TextView frontTabText, backTabText;

  @NonNull
  public final MeldeVikView acrylicCardFrontEditorView, acrylicCardBackEditorView;

  /**
   * Reached through its own binding, so the tip's text is sizeTip.tipText rather than a field
   * here.
   */
  @NonNull
  public final IncludedControlsBinding sizeTip;

  @NonNull
  public final View menuLayout, subMenuLayout;

  @NonNull
  public final TextView replaceImage, editImage, subMenuTitle, cancel, apply;

  @NonNull
  public final RecyclerView subMenuList;

  private MeldeVikBinding(@NonNull ConstraintLayout rootView, @NonNull View tabLayout,
      @NonNull View frontTab, @NonNull View backTab, @NonNull View frontTabStatus,
      @NonNull View backTabStatus, @NonNull TextView frontTabText, @NonNull TextView backTabText,
      @NonNull MeldeVikView acrylicCardFrontEditorView, @NonNull MeldeVikView acrylicCardBackEditorView,
      @NonNull IncludedControlsBinding sizeTip, @NonNull View menuLayout, @NonNull View subMenuLayout,
      @NonNull TextView replaceImage, @NonNull TextView editImage, @NonNull TextView subMenuTitle,
      @NonNull TextView cancel, @NonNull TextView apply, @NonNull RecyclerView subMenuList) {
    this.rootView = rootView;
    this.tabLayout = tabLayout;
    this.frontTab = frontTab;
    this.backTab = backTab;
    this.frontTabStatus = frontTabStatus;
    this.backTabStatus = backTabStatus;
    this.frontTabText = frontTabText;
    this.backTabText = backTabText;
    this.acrylicCardFrontEditorView = acrylicCardFrontEditorView;
    this.acrylicCardBackEditorView = acrylicCardBackEditorView;
    this.sizeTip = sizeTip;
    this.menuLayout = menuLayout;
    this.subMenuLayout = subMenuLayout;
    this.replaceImage = replaceImage;
    this.editImage = editImage;
    this.subMenuTitle = subMenuTitle;
    this.cancel = cancel;
    this.apply = apply;
    this.subMenuList = subMenuList;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MeldeVikBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can make layout params; attaching happens below
    // when requested.
    View root = inflater.inflate(R.layout.acrylic_card_editor, parent, false);
    // parent is nullable in the signature, but attachToParent true with a null parent throws on
    // addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /** Throws NullPointerException naming the first view that is missing. */
  @NonNull
  public static MeldeVikBinding bind(@NonNull View rootView) {
    // A position in this array is the index into views[], and the constructor call below picks by
    // those indexes; for example sizeTip must stay at views[9]. Reordering or inserting here
    // without updating the casts shifts every later field.
    int[] ids = {
        R.id.tabLayout, R.id.frontTab, R.id.backTab, R.id.frontTabStatus, R.id.backTabStatus,
        R.id.frontTabText, R.id.backTabText, R.id.acrylicCardFrontEditorView,
        R.id.acrylicCardBackEditorView, R.id.sizeTip, R.id.menuLayout, R.id.subMenuLayout,
        R.id.replaceImage, R.id.editImage, R.id.subMenuTitle, R.id.cancel, R.id.apply,
        R.id.subMenuList,
    };
    View[] views = new View[ids.length];
    for (int i = 0; i < ids.length; i++) {
      // The lookup searches rootView's descendants only; rootView's own id is never matched.
      views[i] = ViewBindings.findChildViewById(rootView, ids[i]);
      if (views[i] == null) {
        // Turns the id number into its resource name so the message names the missing view.
        String missingId = rootView.getResources().getResourceName(ids[i]);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
      }
    }
    // Each cast trusts the layout: if the view with id subMenuList is not a RecyclerView, this
    // throws ClassCastException instead of returning a binding.
    return new MeldeVikBinding((ConstraintLayout) rootView, views[0], views[1], views[2], views[3],
        views[4], (TextView) views[5], (TextView) views[6], (MeldeVikView) views[7],
        (MeldeVikView) views[8], IncludedControlsBinding.bind(views[9]), views[10], views[11],
        (TextView) views[12], (TextView) views[13], (TextView) views[14], (TextView) views[15],
        (TextView) views[16], (RecyclerView) views[17]);
  }
}
