/*
 * Binds the profileHeader layout, a RelativeLayout showing a shaped avatar image and four text
 * views. Both the layout ID and the child IDs come from the app.res constant classes. The inflate
 * overloads create the view and hand it to bind, which looks up the five children in a fixed order
 * and throws on the first one absent. A binding therefore only exists when every field is
 * non-null.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.material.imageview.ShapeableImageView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.res.IdRes;
import app.res.ViewIds;

public final class ProfileHeaderBinding implements ViewBinding {
    private final RelativeLayout rootView;

    public final ShapeableImageView avatar;
    public final TextView nameText;
    public final TextView subtitleText;
    public final TextView countText;
    public final TextView dateText;

    private ProfileHeaderBinding(RelativeLayout rootView, ShapeableImageView avatar,
                                 TextView nameText, TextView subtitleText,
                                 TextView countText, TextView dateText) {
        this.rootView = rootView;
        this.avatar = avatar;
        this.nameText = nameText;
        this.subtitleText = subtitleText;
        this.countText = countText;
        this.dateText = dateText;
    }

    @Override
    public RelativeLayout getRoot() {
        return rootView;
    }

    public static ProfileHeaderBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ProfileHeaderBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // The layout ID is IdRes.profileHeader rather than an R.layout constant. It must name a
        // layout resource, or the inflater throws Resources.NotFoundException.
        View root = inflater.inflate(IdRes.profileHeader, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ProfileHeaderBinding bind(View view) {
        int id = ViewIds.avatar;
        ShapeableImageView avatar = ViewBindings.findChildViewById(view, id);
        if (avatar == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));
        }

        id = ViewIds.buttonText;
        // nameText is looked up under ViewIds.buttonText, and subtitleText below under
        // ViewIds.action. Changing either ID constant changes which view these fields receive.
        TextView nameText = ViewBindings.findChildViewById(view, id);
        if (nameText == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));
        }

        id = ViewIds.action;
        TextView subtitleText = ViewBindings.findChildViewById(view, id);
        if (subtitleText == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));
        }

        id = ViewIds.countLabel;
        TextView countText = ViewBindings.findChildViewById(view, id);
        if (countText == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));
        }

        id = ViewIds.dateText;
        TextView dateText = ViewBindings.findChildViewById(view, id);
        if (dateText == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));
        }

        // The five arguments must stay in constructor order. All four TextView slots share one
        // type, so swapping two still compiles and binds the wrong text views.
        return new ProfileHeaderBinding((RelativeLayout) view, avatar, nameText, subtitleText, countText, dateText);
    }
}
