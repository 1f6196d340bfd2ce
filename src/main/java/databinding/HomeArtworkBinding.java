/*
 * Binds the home_artwork layout: a LinearLayout root holding two ComposeViews and a ViewPager2.
 * inflate builds the tree and passes it to bind. bind checks each required child in order and
 * throws NullPointerException naming the first missing id, instead of returning a partial binding.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.compose.ui.platform.ComposeView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.netease.huajia.R;

/**
 * Binds home_artwork: the home ARTWORK page's tab header, its loading state and the pager of tabs.
 */
public final class HomeArtworkBinding implements ViewBinding {
  private final LinearLayout rootView;

  public final ComposeView tabsView;

  public final ComposeView contentView;

  public final ViewPager2 viewPager;

  private HomeArtworkBinding(LinearLayout rootView, ComposeView tabsView, ComposeView contentView,
      ViewPager2 viewPager) {
    this.rootView = rootView;
    this.tabsView = tabsView;
    this.contentView = contentView;
    this.viewPager = viewPager;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  public static HomeArtworkBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // Inflating with the parent but without attaching keeps the parent's layout params. With
    // attachToParent true, addView then needs a non-null parent. This class has no inflate
    // overload that takes no parent.
    View root = inflater.inflate(R.layout.home_artwork, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static HomeArtworkBinding bind(View rootView) {
    int id;
    // id is set before each lookup, so after a break it names the view that was missing.
    missingId: {
      id = R.id.tabs_view;
      ComposeView tabsView = ViewBindings.findChildViewById(rootView, id);
      if (tabsView == null) {
        break missingId;
      }

      id = R.id.content_view;
      ComposeView contentView = ViewBindings.findChildViewById(rootView, id);
      if (contentView == null) {
        break missingId;
      }

      id = R.id.view_pager;
      ViewPager2 viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      // This is reached only when all three views exist. The root must be a LinearLayout.
      return new HomeArtworkBinding((LinearLayout) rootView, tabsView, contentView, viewPager);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
