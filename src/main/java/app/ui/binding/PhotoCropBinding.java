/*
 * Binds the photo crop layout, a FrameLayout root that holds a title text, a confirm text and a
 * CropView. The inflate overloads inflate R.layout.photo_crop_layout and pass its root to bind.
 * bind finds the three children by id in order and builds the binding, or throws a
 * NullPointerException naming the first missing id.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.netease.huajia.R;
import com.netease.huajia.ui.photo.crop.CropView;

public final class PhotoCropBinding implements ViewBinding {
  /**
   * bind casts the root to FrameLayout only after all three lookups succeed.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView titleView;

  @NonNull
  public final TextView confirmView;

  @NonNull
  public final CropView cropView;

  private PhotoCropBinding(@NonNull FrameLayout rootView, @NonNull TextView titleView,
      @NonNull TextView confirmView, @NonNull CropView cropView) {
    this.rootView = rootView;
    this.titleView = titleView;
    this.confirmView = confirmView;
    this.cropView = cropView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PhotoCropBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root is neither attached nor given layout params derived from a
    // parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PhotoCropBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.photo_crop_layout, parent, false);
    // When this is true, parent must be non-null, since addView is called on it. bind still
    // receives the layout root, not the parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PhotoCropBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.titleView;
      TextView titleView = ViewBindings.findChildViewById(rootView, id);
      if (titleView == null) {
        break missingId;
      }

      id = R.id.confirmView;
      TextView confirmView = ViewBindings.findChildViewById(rootView, id);
      if (confirmView == null) {
        break missingId;
      }

      id = R.id.cropView;
      CropView cropView = ViewBindings.findChildViewById(rootView, id);
      if (cropView == null) {
        break missingId;
      }

      return new PhotoCropBinding((FrameLayout) rootView, titleView, confirmView, cropView);
    }
    // id holds the id of the failed lookup. If only R.id.cropView is absent, the message names the
    // cropView entry.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
