/*
 * Holds typed references to the views of the activity_latest_image_viewer layout: a root
 * FrameLayout, a transition layout, a ViewPager and four ComposeViews. inflate builds the view
 * tree and hands it to bind. bind casts the root and looks up each child by id once, so callers
 * reach the views through fields instead of repeated lookups. The lookups use findViewById with no
 * checks, so a missing id leaves its field null.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.compose.ui.platform.ComposeView;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager.widget.ViewPager;

import com.netease.huajia.R;
import com.netease.huajia.image_viewer_app.ImageViewerTransitionLayout;

/** Binds activity_latest_image_viewer: the image viewer's background, pager and overlays. */
public final class ActivityLatestImageViewerBinding implements ViewBinding {
  private final FrameLayout rootView;

  public final ComposeView composeBackground;

  public final ImageViewerTransitionLayout transitionLayout;

  public final ViewPager viewPagerImages;

  public final ComposeView composePageExtras;

  public final ComposeView composeFloatLayout;

  public final ComposeView composeDialog;

  private ActivityLatestImageViewerBinding(FrameLayout rootView, ComposeView composeBackground,
      ImageViewerTransitionLayout transitionLayout, ViewPager viewPagerImages, ComposeView composePageExtras,
      ComposeView composeFloatLayout, ComposeView composeDialog) {
    this.rootView = rootView;
    this.composeBackground = composeBackground;
    this.transitionLayout = transitionLayout;
    this.viewPagerImages = viewPagerImages;
    this.composePageExtras = composePageExtras;
    this.composeFloatLayout = composeFloatLayout;
    this.composeDialog = composeDialog;
  }

  @Override
  public FrameLayout getRoot() {
    return rootView;
  }

  public static ActivityLatestImageViewerBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ActivityLatestImageViewerBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    // Inflating against parent without attaching gives the root the parent's layout params.
    // Attaching is then done by addView, which needs a non-null parent when attachToParent is
    // true.
    View root = inflater.inflate(R.layout.activity_latest_image_viewer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ActivityLatestImageViewerBinding bind(View rootView) {
    // The root must be a FrameLayout, or this cast throws ClassCastException.
    return new ActivityLatestImageViewerBinding((FrameLayout) rootView,
        rootView.findViewById(R.id.compose_background), rootView.findViewById(R.id.transition_layout),
        rootView.findViewById(R.id.view_pager_images), rootView.findViewById(R.id.compose_page_extras),
        rootView.findViewById(R.id.compose_float_layout), rootView.findViewById(R.id.compose_dialog));
  }
}
