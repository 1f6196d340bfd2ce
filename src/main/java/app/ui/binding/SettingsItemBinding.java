/*
 * Binds one settings row: a LinearLayout with a title, icon, subtitle, summary and a Switch inside
 * a RelativeLayout container. The layout and child IDs come from IdRes and ViewIds. The
 * three-argument inflate always ends in bind, which checks all six children in field order and
 * throws on the first one absent. Every field is required, so a row layout without one of these
 * views, such as the switch, makes bind throw.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.res.IdRes;
import app.res.ViewIds;

public final class SettingsItemBinding implements ViewBinding {
    private final LinearLayout rootView;

    public final TextView title;
    public final ImageView icon;
    public final TextView subtitle;
    public final TextView summary;
    /**
     * This field holds the container found by ID. toggle is looked up from the root, not from this
     * container, so it is found wherever it sits under the root.
     */
    public final RelativeLayout switchContainer;
    /**
     * This is android.widget.Switch, so the layout must declare this class or a subclass for the
     * cast to hold.
     */
    public final Switch toggle;

    private SettingsItemBinding(LinearLayout rootView, TextView title, ImageView icon,
                               TextView subtitle, TextView summary, RelativeLayout switchContainer,
                               Switch toggle) {
        this.rootView = rootView;
        this.title = title;
        this.icon = icon;
        this.subtitle = subtitle;
        this.summary = summary;
        this.switchContainer = switchContainer;
        this.toggle = toggle;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static SettingsItemBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // attachToParent is applied by addView after inflation, so a true flag with a null parent
        // throws a NullPointerException.
        View root = inflater.inflate(IdRes.settingsItem, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static SettingsItemBinding bind(View view) {
        int id = ViewIds.settingTitle;
        TextView title = ViewBindings.findChildViewById(view, id);
        if (title == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));
        }

        id = ViewIds.settingIcon;
        ImageView icon = ViewBindings.findChildViewById(view, id);
        if (icon == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));
        }

        id = ViewIds.settingSubtitle;
        TextView subtitle = ViewBindings.findChildViewById(view, id);
        if (subtitle == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));
        }

        id = ViewIds.settingSummary;
        TextView summary = ViewBindings.findChildViewById(view, id);
        if (summary == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));
        }

        id = ViewIds.switchContainer;
        // If the switch container is missing, bind throws before the toggle is checked, even when
        // the toggle exists elsewhere in the row.
        RelativeLayout switchContainer = ViewBindings.findChildViewById(view, id);
        if (switchContainer == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));
        }

        id = ViewIds.toggle;
        Switch toggle = ViewBindings.findChildViewById(view, id);
        if (toggle == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));
        }

        // Arguments follow constructor order. Three TextViews sit among other types, so swapping
        // title, subtitle or summary still compiles.
        return new SettingsItemBinding((LinearLayout) view, title, icon, subtitle, summary, switchContainer, toggle);
    }
}
