/*
 * Binds the physical_editor_preview layout. Its ConstraintLayout root holds the preview image, a
 * rotate control, a reference tip, cart and order buttons, and a save-changes block. The
 * constructor looks up every child with findViewById, and leaves a field null where an id is
 * absent.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.netease.huajia.R;

/** Binds physical_editor_preview, the goods design editor's preview (LandeFenFragment); no file of the tree holds it. */
public final class PhysicalEditorPreviewBinding implements ViewBinding {
  private final ConstraintLayout rootView;

  public final ImageView previewImage;

  public final ImageView rotatePreview;

  public final TextView onlyForReferenceTips;

  public final FrameLayout leftBtnContainer;

  public final TextView addToCart;

  public final TextView viewMyCart;

  public final TextView toOrder;

  public final FrameLayout saveModifyLayout;

  public final TextView saveModify;

  private PhysicalEditorPreviewBinding(ConstraintLayout rootView) {
    this.rootView = rootView;
    this.previewImage = rootView.findViewById(R.id.previewImage);
    this.rotatePreview = rootView.findViewById(R.id.rotatePreview);
    this.onlyForReferenceTips = rootView.findViewById(R.id.onlyForReferenceTips);
    this.leftBtnContainer = rootView.findViewById(R.id.leftBtnContainer);
    this.addToCart = rootView.findViewById(R.id.addToCart);
    this.viewMyCart = rootView.findViewById(R.id.viewMyCart);
    this.toOrder = rootView.findViewById(R.id.toOrder);
    this.saveModifyLayout = rootView.findViewById(R.id.saveModifyLayout);
    this.saveModify = rootView.findViewById(R.id.saveModify);
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static PhysicalEditorPreviewBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    // attachToParent is passed straight to the inflater. When it is true, the view is already
    // added and inflate returns parent, not the new root.
    View root = inflater.inflate(R.layout.physical_editor_preview, parent, attachToParent);
    // In that case the root is taken as the parent's last child, which is the view just added.
    // With attachToParent false it is the inflated root itself. Either way it must be a
    // ConstraintLayout.
    return new PhysicalEditorPreviewBinding((ConstraintLayout) (attachToParent ? parent.getChildAt(parent.getChildCount() - 1) : root));
  }
}
