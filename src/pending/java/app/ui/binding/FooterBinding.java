/*
 * Wraps an already inflated footer, a LinearLayout with an icon and a title. There is no inflate
 * method, so the view must be created elsewhere. bind checks both children before wrapping it.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.res.ViewIds;

public final class FooterBinding implements ViewBinding {
    private final LinearLayout rootView;

    public final ImageView icon;
    public final TextView title;

    private FooterBinding(LinearLayout rootView, ImageView icon, TextView title) {
        this.rootView = rootView;
        this.icon = icon;
        this.title = title;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static FooterBinding bind(View view) {
        // The icon is resolved under ViewIds.avatar, the same constant the profile header binding
        // uses for its avatar.
        int id = ViewIds.avatar;
        ImageView icon = ViewBindings.findChildViewById(view, id);
        if (icon == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));
        }

        id = ViewIds.title;
        TextView title = ViewBindings.findChildViewById(view, id);
        if (title == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));
        }

        // view must itself be the footer's LinearLayout root. Passing an ancestor finds both
        // children but fails the cast unless that ancestor is also a LinearLayout.
        return new FooterBinding((LinearLayout) view, icon, title);
    }
}
