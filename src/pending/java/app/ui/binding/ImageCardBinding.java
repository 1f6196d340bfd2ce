/*
 * Turns the card layout's view tree into a typed holder with a ConstraintLayout root and four
 * child views. inflate builds the tree from IdRes.image_card, adds it to parent if asked, and
 * passes it to bind. bind finds each child by id and either builds the holder or throws a
 * NullPointerException that names the first id it could not find.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.res.IdRes;
import app.res.ViewIds;

public final class ImageCardBinding implements ViewBinding {
    private final ConstraintLayout root;

    public final Button actionButton;

    public final ImageView icon;

    public final TextView subtitleText;

    public final TextView titleText;

    private ImageCardBinding(final ConstraintLayout root, final ImageView icon,
            final TextView titleText, final TextView subtitleText, final Button actionButton) {
        this.root = root;
        this.icon = icon;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.actionButton = actionButton;
    }

    /**
     * Each id is stored in id just before its lookup, so when a lookup returns null and control
     * falls through to the throw, the message names that id. For example, if icon and title are
     * found but subtitle is null, the message names ViewIds.card_subtitle_text and the button is
     * never searched for.
     */
    public static ImageCardBinding bind(final View rootView) {
        int id;
        missingId: {
            id = ViewIds.card_icon;
            final ImageView icon = ViewBindings.findChildViewById(rootView, id);
            if (icon != null) {
                id = ViewIds.card_title_text;
                final TextView titleText = ViewBindings.findChildViewById(rootView, id);
                if (titleText != null) {
                    id = ViewIds.card_subtitle_text;
                    final TextView subtitleText = ViewBindings.findChildViewById(rootView, id);
                    if (subtitleText != null) {
                        id = ViewIds.card_action_button;
                        final Button actionButton = ViewBindings.findChildViewById(rootView, id);
                        if (actionButton != null) {
                            return new ImageCardBinding((ConstraintLayout) rootView, icon, titleText, subtitleText, actionButton);
                        }
                    }
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }

    public static ImageCardBinding inflate(final LayoutInflater inflater, final ViewGroup parent,
            final boolean attachToParent) {
        // attachToRoot is false so that inflate returns the card's own root rather than parent,
        // while parent still supplies the layout params.
        final View root = inflater.inflate(IdRes.image_card, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @Override
    public ConstraintLayout getRoot() {
        return root;
    }
}
