/*
 * Binds the input_item layout to typed fields, taking the layout and view IDs from LayoutIds and
 * ViewIds. inflate creates the layout, optionally attaches it, then calls bind. bind finds the six
 * required children by ID beneath the root, casts each one, and passes them to the private
 * constructor along with the root cast to ConstraintLayout. Lookups stop at the first missing ID,
 * which missingView names in a NullPointerException.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.imageview.ShapeableImageView;

import res.LayoutIds;
import res.ViewIds;

public final class InputItemBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout root;

    @NonNull
    public final TextView titleText;

    @NonNull
    public final EditText inputField;

    @NonNull
    public final ShapeableImageView avatarImage;

    @NonNull
    public final FrameLayout container;

    @NonNull
    public final TextView subtitleText;

    @NonNull
    public final TextView counterText;

    /**
     * Values are stored in parameter order. titleText, subtitleText and counterText share a type,
     * so swapping them still compiles but binds the wrong label.
     */
    private InputItemBinding(
            @NonNull ConstraintLayout root,
            @NonNull TextView titleText,
            @NonNull EditText inputField,
            @NonNull ShapeableImageView avatarImage,
            @NonNull FrameLayout container,
            @NonNull TextView subtitleText,
            @NonNull TextView counterText) {
        this.root = root;
        this.titleText = titleText;
        this.inputField = inputField;
        this.avatarImage = avatarImage;
        this.container = container;
        this.subtitleText = subtitleText;
        this.counterText = counterText;
    }

    @NonNull
    @Override
    public ConstraintLayout getRoot() {
        return root;
    }

    @NonNull
    public static InputItemBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static InputItemBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Attaching is never delegated to the inflater; a non-null parent only supplies layout
        // params, and addView below needs a non-null parent whenever attachToParent is true.
        View view = inflater.inflate(LayoutIds.input_item, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }

    /**
     * Lookups run in the order title, input, avatar, container, subtitle, counter, so the
     * exception names the earliest missing one; a view found with the wrong class throws
     * ClassCastException instead.
     */
    @NonNull
    public static InputItemBinding bind(@NonNull View view) {
        TextView titleText = (TextView) ViewBindings.findChildViewById(view, ViewIds.title_text);
        if (titleText == null) {
            throw missingView(view, ViewIds.title_text);
        }

        EditText inputField = (EditText) ViewBindings.findChildViewById(view, ViewIds.input_field);
        if (inputField == null) {
            throw missingView(view, ViewIds.input_field);
        }

        ShapeableImageView avatarImage = (ShapeableImageView) ViewBindings.findChildViewById(view, ViewIds.avatar_image);
        if (avatarImage == null) {
            throw missingView(view, ViewIds.avatar_image);
        }

        FrameLayout container = (FrameLayout) ViewBindings.findChildViewById(view, ViewIds.container);
        if (container == null) {
            throw missingView(view, ViewIds.container);
        }

        TextView subtitleText = (TextView) ViewBindings.findChildViewById(view, ViewIds.subtitle_text);
        if (subtitleText == null) {
            throw missingView(view, ViewIds.subtitle_text);
        }

        TextView counterText = (TextView) ViewBindings.findChildViewById(view, ViewIds.counter_text);
        if (counterText == null) {
            throw missingView(view, ViewIds.counter_text);
        }

        return new InputItemBinding(
                (ConstraintLayout) view,
                titleText,
                inputField,
                avatarImage,
                container,
                subtitleText,
                counterText);
    }

    /**
     * Returned for the caller to throw. getResourceName resolves the int ID to its resource name,
     * and throws Resources.NotFoundException itself if view's resources do not know that ID.
     */
    @NonNull
    private static NullPointerException missingView(View view, int id) {
        return new NullPointerException(
                "Missing required view with ID: " + view.getResources().getResourceName(id));
    }
}
