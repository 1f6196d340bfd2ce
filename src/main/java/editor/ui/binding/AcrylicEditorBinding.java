/*
 * View binding for the acrylic editor layout. inflate inflates it and hands the root to bind,
 * which looks up every required child by id, fails at the first missing one, then casts each to
 * its field type. The included size tip is wrapped in its own IncludedControlsBinding, so its tip
 * text is reached through sizeLayout. Fields are final and set once in the private constructor, so
 * a binding always refers to the views it was bound to.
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

import com.netease.huajia.R;
import com.netease.huajia.physical_editor.ui.acrylic.AcrylicEditorView;

/**
 * Binds acrylic_editor, the acrylic goods' design editor (editor.acrylic.AcrylicEditorFragment): its
 * canvas, the print size tip, the menu (replace, adjust, outline, background) and the sub menu a tool
 * opens (cancel, title, list, apply). No file of the tree holds it. Every field is required: bind
 * fails rather than leave one null.
 */
public final class AcrylicEditorBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AcrylicEditorView acrylicEditorView;

  @NonNull
  public final IncludedControlsBinding sizeLayout;

  /**
   * Held as plain View, so callers get only View methods on these four without a cast.
   */
  @NonNull
  public final View menuLayout, subMenuLayout, menuListLeftShadow, menuListRightShadow;

  @NonNull
  public final TextView replaceImage, editImage, editOutline, addBackground, title, cancel, apply;

  @NonNull
  public final RecyclerView recyclerView;

  private AcrylicEditorBinding(@NonNull ConstraintLayout rootView,
      @NonNull AcrylicEditorView acrylicEditorView, @NonNull IncludedControlsBinding sizeLayout,
      @NonNull View menuLayout, @NonNull View subMenuLayout, @NonNull View menuListLeftShadow,
      @NonNull View menuListRightShadow, @NonNull TextView replaceImage, @NonNull TextView editImage,
      @NonNull TextView editOutline, @NonNull TextView addBackground, @NonNull TextView title,
      @NonNull TextView cancel, @NonNull TextView apply, @NonNull RecyclerView recyclerView) {
    this.rootView = rootView;
    this.acrylicEditorView = acrylicEditorView;
    this.sizeLayout = sizeLayout;
    this.menuLayout = menuLayout;
    this.subMenuLayout = subMenuLayout;
    this.menuListLeftShadow = menuListLeftShadow;
    this.menuListRightShadow = menuListRightShadow;
    this.replaceImage = replaceImage;
    this.editImage = editImage;
    this.editOutline = editOutline;
    this.addBackground = addBackground;
    this.title = title;
    this.cancel = cancel;
    this.apply = apply;
    this.recyclerView = recyclerView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AcrylicEditorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with the parent only so the root gets its layout params, then adds the root itself
    // when asked.
    View root = inflater.inflate(R.layout.acrylic_editor, parent, false);
    // With attachToParent true, parent must not be null, or addView throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Throws NullPointerException naming the first absent id, in the order checked here.
   */
  @NonNull
  public static AcrylicEditorBinding bind(@NonNull View rootView) {
    // The order of ids fixes the views[] index each cast below relies on; adding a view means
    // inserting its id here and its index in the constructor call consistently.
    int[] ids = {
        R.id.acrylicEditorView, R.id.sizeLayout, R.id.menuLayout, R.id.subMenuLayout,
        R.id.menuListLeftShadow, R.id.menuListRightShadow, R.id.replaceImage, R.id.editImage,
        R.id.editOutline, R.id.addBackground, R.id.title, R.id.cancel, R.id.apply, R.id.recyclerView,
    };
    View[] views = new View[ids.length];
    for (int i = 0; i < ids.length; i++) {
      // findChildViewById searches below rootView, never rootView itself.
      views[i] = ViewBindings.findChildViewById(rootView, ids[i]);
      if (views[i] == null) {
        // The message names the id in package:id/name form.
        String missingId = rootView.getResources().getResourceName(ids[i]);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
      }
    }
    // A view of the wrong class under one of these ids, or a root that is not a ConstraintLayout,
    // throws ClassCastException here.
    return new AcrylicEditorBinding((ConstraintLayout) rootView, (AcrylicEditorView) views[0],
        IncludedControlsBinding.bind(views[1]), views[2], views[3], views[4], views[5],
        (TextView) views[6], (TextView) views[7], (TextView) views[8], (TextView) views[9],
        (TextView) views[10], (TextView) views[11], (TextView) views[12], (RecyclerView) views[13]);
  }
}
