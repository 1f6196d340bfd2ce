/*
 * Inflates the draw_rename_dialog layout, or wraps one that is already inflated, and returns typed
 * references to its seven required child views plus the ConstraintLayout root. Both inflate
 * overloads lead into bind, which looks up each id in a fixed order. bind either builds the
 * binding through the private constructor or throws, naming the first id it could not find. Every
 * field is final, so an instance keeps the views it found at bind time.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.imageview.ShapeableImageView;

import com.netease.huajia.R;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class EditProfileBinding implements ViewBinding {
    public final ShapeableImageView image;

    public final FrameLayout imageContainer;

    private final ConstraintLayout root;

    /**
     * Looked up by R.id.draw_rename_count, and passed in as the sixth constructor argument.
     */
    public final TextView nameView;

    public final EditText editName;

    public final TextView confirm;

    public final ImageView close;

    public final TextView titleView;

    /**
     * Only bind calls this, with the arguments in lookup order. Several parameter names differ
     * from the fields they fill: iconView becomes close, inputField becomes editName and
     * footerView becomes confirm. There are three TextView parameters, so reordering them still
     * compiles but binds the wrong view.
     */
    private EditProfileBinding(ConstraintLayout root, ImageView iconView, TextView titleView,
            EditText inputField, ShapeableImageView avatarView, FrameLayout container,
            TextView nameView, TextView footerView) {
        this.root = root;
        this.close = iconView;
        this.titleView = titleView;
        this.editName = inputField;
        this.image = avatarView;
        this.imageContainer = container;
        this.nameView = nameView;
        this.confirm = footerView;
    }

    @Override
    public ConstraintLayout getRoot() {
        return root;
    }

    /**
     * Builds a detached tree with no parent, so the caller attaches getRoot() where it is needed.
     */
    public static EditProfileBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static EditProfileBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // attachToRoot stays false even when attaching, because passing true would return the
        // parent instead of the layout root, and bind would then search and cast the parent.
        // parent is still passed so the root gets layout params for it. When attachToParent is
        // true, parent must not be null.
        View root = inflater.inflate(R.layout.draw_rename_dialog, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static EditProfileBinding bind(View rootView) {
        // Holds the id being looked up. After a break it still names the missing view, and the
        // code after the labelled block turns it into the error message.
        int id;
        missingId: {
            id = R.id.draw_rename_close;
            ImageView iconView = ViewBindings.findChildViewById(rootView, id);
            if (iconView == null) {
                break missingId;
            }
            id = R.id.draw_rename_title;
            TextView titleView = ViewBindings.findChildViewById(rootView, id);
            if (titleView == null) {
                break missingId;
            }
            id = R.id.draw_rename_edit;
            EditText inputField = ViewBindings.findChildViewById(rootView, id);
            if (inputField == null) {
                break missingId;
            }
            id = R.id.draw_rename_image;
            ShapeableImageView avatarView = ViewBindings.findChildViewById(rootView, id);
            if (avatarView == null) {
                break missingId;
            }
            // The frame around the draft's cover.
            id = R.id.draw_rename_image_container;
            FrameLayout container = ViewBindings.findChildViewById(rootView, id);
            if (container == null) {
                break missingId;
            }
            id = R.id.draw_rename_count;
            TextView nameView = ViewBindings.findChildViewById(rootView, id);
            if (nameView == null) {
                break missingId;
            }
            id = R.id.draw_rename_confirm;
            TextView footerView = ViewBindings.findChildViewById(rootView, id);
            if (footerView == null) {
                break missingId;
            }
            // Reached only when all seven lookups succeed. The cast throws ClassCastException if
            // rootView is not a ConstraintLayout.
            return new EditProfileBinding((ConstraintLayout) rootView, iconView, titleView, inputField, avatarView, container, nameView, footerView);
        }
        // Turns the numeric id into its package:type/name form for the message. For example, a
        // missing close icon gives a message ending in draw_rename_close.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
