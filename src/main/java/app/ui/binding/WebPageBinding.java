/*
 * Binds the web_page layout, a LinearLayout root, to six typed children: a back container, a
 * ConstraintLayout container, a ComposeView, a divider view, a WebView and a title. bind looks up
 * each child by id in a fixed order, throws naming the first one absent, and then casts the root.
 * inflate builds the layout detached, optionally adds it to the parent, and delegates to bind.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.compose.ui.platform.ComposeView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.netease.huajia.R;

public final class WebPageBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RelativeLayout back;

  @NonNull
  public final ConstraintLayout container;

  @NonNull
  public final ComposeView content;

  @NonNull
  public final View lineSplit;

  @NonNull
  public final WebView webPage;

  @NonNull
  public final TextView webTitle;

  private WebPageBinding(@NonNull LinearLayout rootView, @NonNull RelativeLayout back,
      @NonNull ConstraintLayout container, @NonNull ComposeView content, @NonNull View lineSplit,
      @NonNull WebView webPage, @NonNull TextView webTitle) {
    this.rootView = rootView;
    this.back = back;
    this.container = container;
    this.content = content;
    this.lineSplit = lineSplit;
    this.webPage = webPage;
    this.webTitle = webTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WebPageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With false, inflate returns the new LinearLayout rather than parent.
    View root = inflater.inflate(R.layout.web_page, parent, false);
    if (attachToParent) {
      // parent must be non-null when attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WebPageBinding bind(@NonNull View rootView) {
    int id;
    // A failed lookup leaves id set to that child, so for example a missing web_page is reported
    // while web_title is never searched.
    missingId: {
      id = R.id.back;
      RelativeLayout back = ViewBindings.findChildViewById(rootView, id);
      if (back == null) {
        break missingId;
      }

      id = R.id.container;
      ConstraintLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = R.id.compose_content;
      ComposeView content = ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }

      id = R.id.line_split;
      View lineSplit = ViewBindings.findChildViewById(rootView, id);
      if (lineSplit == null) {
        break missingId;
      }

      id = R.id.web_page;
      WebView webPage = ViewBindings.findChildViewById(rootView, id);
      if (webPage == null) {
        break missingId;
      }

      id = R.id.web_title;
      TextView webTitle = ViewBindings.findChildViewById(rootView, id);
      if (webTitle == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a LinearLayout.
      return new WebPageBinding((LinearLayout) rootView, back, container, content, lineSplit,
          webPage, webTitle);
    }
    // Reached only by a break; the message carries the resource name of the id recorded last.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
