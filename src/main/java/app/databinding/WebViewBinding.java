/*
 * Binds the web page layout, made of a leading icon, a title and an ObservableWebView. inflate
 * loads the layout without attaching it and adds it to the parent only when asked. bind then finds
 * the three views in order and throws a NullPointerException naming the first one missing.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.netease.huajia.watermark.ui.ObservableWebView;

import app.watermark.LayoutIds;
import app.watermark.ViewIds;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class WebViewBinding implements ViewBinding {
    private final ConstraintLayout rootView;

    private WebViewBinding(ConstraintLayout rootView, ImageView imageView, TextView textView, ObservableWebView observableWebView) {
        this.rootView = rootView;
        this.imageView = imageView;
        this.textView = textView;
        this.webView = observableWebView;
    }

    public final ImageView imageView;

    public final TextView textView;

    public final ObservableWebView webView;

    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * Passes a null parent, so the layout attributes declared on the root element are not applied.
     */
    public static WebViewBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * A true attachToParent with a null parent fails at addView.
     */
    public static WebViewBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflating with false and adding afterwards means v is always the layout root, which bind
        // needs.
        View v = inflater.inflate(LayoutIds.webPage, parent, false);
        if (attachToParent) {
            parent.addView(v);
        }
        return bind(v);
    }

    /**
     * The imageView field comes from ViewIds.leftIcon and textView from ViewIds.pageTitle. The
     * root must be a ConstraintLayout for the final cast.
     */
    public static WebViewBinding bind(View view) {
        int id;
        missingId: {
            id = ViewIds.leftIcon;
            ImageView imageView = (ImageView) ViewBindings.findChildViewById(view, id);
            if (imageView != null) {
                id = ViewIds.pageTitle;
                TextView textView = (TextView) ViewBindings.findChildViewById(view, id);
                if (textView != null) {
                    id = ViewIds.webView;
                    ObservableWebView webView = (ObservableWebView) ViewBindings.findChildViewById(view, id);
                    if (webView != null) {
                        return new WebViewBinding((ConstraintLayout) view, imageView, textView, webView);
                    }
                }
            }
            // Reached when any of the three lookups returned null.
            break missingId;
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }
}
