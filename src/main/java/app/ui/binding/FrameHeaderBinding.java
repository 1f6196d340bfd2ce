/*
 * Wraps an inflated header layout whose root is a FrameLayout and exposes its title, subtitle, two
 * RelativeLayout sections and a LinearLayout as final fields. The inflate methods build the view
 * tree and pass its root to bind. bind looks each child up by id in a fixed order, then either
 * builds the binding or throws an exception naming the first id it could not find. Callers read
 * the views through the fields and getRoot, and nothing here changes after construction.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.netease.huajia.R;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class FrameHeaderBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    /**
     * Same object as rootView: bind casts the root once and passes it to both constructor
     * parameters, so this is the public handle on the root FrameLayout.
     */
    @NonNull
    public final FrameLayout frameRoot;

    @NonNull
    public final TextView subtitleText;

    @NonNull
    public final LinearLayout linearContent;

    @NonNull
    public final TextView titleText;

    @NonNull
    public final RelativeLayout footerLayout;

    @NonNull
    public final RelativeLayout headerLayout;

    /**
     * Private so that instances come only from bind, which has already checked every argument for
     * null.
     */
    private FrameHeaderBinding(@NonNull FrameLayout rootView, @NonNull TextView titleText,
                               @NonNull RelativeLayout headerLayout, @NonNull FrameLayout frameRoot,
                               @NonNull LinearLayout linearContent, @NonNull TextView subtitleText,
                               @NonNull RelativeLayout footerLayout) {
        this.rootView = rootView;
        this.titleText = titleText;
        this.headerLayout = headerLayout;
        this.frameRoot = frameRoot;
        this.linearContent = linearContent;
        this.subtitleText = subtitleText;
        this.footerLayout = footerLayout;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FrameHeaderBinding bind(@NonNull View rootView) {
        // id keeps the last looked-up view id so the error can name the missing view.
        int id;
        // Each lookup that finds nothing breaks out of this labeled block, skipping the return and
        // landing on the throw below with id still set to the failed lookup. For example, if
        // header_title and left_action are found but end_content is not, the message names
        // end_content even if later views are also missing.
        missingId:
        {
            id = R.id.header_title;
            TextView titleText = ViewBindings.findChildViewById(rootView, id);
            if (titleText == null) {
                break missingId;
            }

            id = R.id.left_action;
            RelativeLayout headerLayout = ViewBindings.findChildViewById(rootView, id);
            if (headerLayout == null) {
                break missingId;
            }

            // The cast comes after two lookups, so a root that is not a FrameLayout fails with
            // ClassCastException only once header_title and left_action are present.
            FrameLayout frameRoot = (FrameLayout) rootView;

            id = R.id.end_content;
            LinearLayout linearContent = ViewBindings.findChildViewById(rootView, id);
            if (linearContent == null) {
                break missingId;
            }

            id = R.id.header_subtitle;
            TextView subtitleText = ViewBindings.findChildViewById(rootView, id);
            if (subtitleText == null) {
                break missingId;
            }

            id = R.id.footer;
            RelativeLayout footerLayout = ViewBindings.findChildViewById(rootView, id);
            if (footerLayout == null) {
                break missingId;
            }

            return new FrameHeaderBinding(frameRoot, titleText, headerLayout, frameRoot,
                    linearContent, subtitleText, footerLayout);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    public static FrameHeaderBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FrameHeaderBinding inflate(@NonNull LayoutInflater inflater,
                                             @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.frame_header, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}
