/*
 * Gives direct references to twenty-two child views of a profile layout whose root is a
 * NestedScrollView. A caller can use inflate, which adds the layout to parent if asked and then
 * calls bind, or call bind on an existing view tree. bind finds every child id one after another
 * and stops at the first one that is absent, so a built instance has no null child fields. The
 * fields are final and only the private constructor sets them, so a binding keeps pointing at the
 * tree it was built from.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.netease.huajia.ui.views.NoneView;

import app.res.IdRes;
import app.res.ViewIds;

public final class ProfileBinding implements ViewBinding {
    /**
     * Set from the rootView given to bind after a cast; getRoot returns it with its
     * NestedScrollView type.
     */
    private final NestedScrollView root;

    public final Button backButton;

    public final ImageView coverImage;

    public final TextView dateText;

    public final ConstraintLayout contentLayout;

    public final ConstraintLayout footerLayout;

    public final Button tertiaryButton;

    public final TextView titleText;

    public final Button secondaryButton;

    public final TextView footerText;

    public final Button primaryButton;

    public final TextView priceText;

    public final FrameLayout bottomFrame;

    public final ImageView shareIcon;

    public final ImageView favoriteIcon;

    /**
     * Only found here; nothing in this class gives it an adapter or a layout manager.
     */
    public final RecyclerView itemList;

    public final FrameLayout headerFrame;

    public final TextView reviewCountText;

    public final TextView ratingText;

    /**
     * Typed as NoneView, so the view under ViewIds.profile_empty_view must be an instance of that
     * class, or the assignment in bind throws ClassCastException.
     */
    public final NoneView emptyView;

    public final ConstraintLayout listLayout;

    /**
     * Typed as plain View, like separator, so any view class under its id is accepted; the other
     * fields use narrower types, and a view of the wrong class makes bind throw
     * ClassCastException.
     */
    public final View overlay;

    public final View separator;

    /**
     * Private, so bind is the only way to build an instance. The parameters follow the lookup
     * order in bind, not the field order above. There are six TextView, four Button, three
     * ConstraintLayout and three ImageView parameters, so swapping two arguments of the same type
     * still compiles but wires the wrong views. Any change here must be matched in the call inside
     * bind.
     */
    private ProfileBinding(final NestedScrollView root, final Button backButton,
            final FrameLayout headerFrame, final ImageView coverImage, final View overlay,
            final FrameLayout bottomFrame, final ConstraintLayout contentLayout,
            final NoneView emptyView, final ImageView shareIcon, final ImageView favoriteIcon,
            final TextView titleText, final Button primaryButton, final Button secondaryButton,
            final Button tertiaryButton, final ConstraintLayout footerLayout,
            final TextView priceText, final TextView ratingText, final TextView reviewCountText,
            final TextView dateText, final ConstraintLayout listLayout, final RecyclerView itemList,
            final View separator, final TextView footerText) {
        this.root = root;
        this.backButton = backButton;
        this.headerFrame = headerFrame;
        this.coverImage = coverImage;
        this.overlay = overlay;
        this.bottomFrame = bottomFrame;
        this.contentLayout = contentLayout;
        this.emptyView = emptyView;
        this.shareIcon = shareIcon;
        this.favoriteIcon = favoriteIcon;
        this.titleText = titleText;
        this.primaryButton = primaryButton;
        this.secondaryButton = secondaryButton;
        this.tertiaryButton = tertiaryButton;
        this.footerLayout = footerLayout;
        this.priceText = priceText;
        this.ratingText = ratingText;
        this.reviewCountText = reviewCountText;
        this.dateText = dateText;
        this.listLayout = listLayout;
        this.itemList = itemList;
        this.separator = separator;
        this.footerText = footerText;
    }

    /**
     * Finds twenty-two ids one at a time in a fixed order, each lookup nested inside the success
     * of the one before; the first null ends the chain and control falls to the throw.
     * findChildViewById is generic, so each result is cast to the local's declared type, and a
     * view of the wrong class throws ClassCastException instead of the missing-view error. The
     * constructor is reached only when every lookup succeeds.
     */
    public static ProfileBinding bind(final View rootView) {
        int id;
        missingId: {
            // id is set before each lookup and never after it, so when control reaches the throw,
            // id holds the id that failed.
            id = ViewIds.profile_back_button;
            final Button backButton = ViewBindings.findChildViewById(rootView, id);
            if (backButton != null) {
                id = ViewIds.profile_header_frame;
                // The cast checks that the view can be assigned to the type, not its exact class,
                // so any FrameLayout subclass under this id is accepted.
                final FrameLayout headerFrame = ViewBindings.findChildViewById(rootView, id);
                if (headerFrame != null) {
                    id = ViewIds.profile_cover_image;
                    final ImageView coverImage = ViewBindings.findChildViewById(rootView, id);
                    if (coverImage != null) {
                        id = ViewIds.profile_overlay;
                        final View overlay = ViewBindings.findChildViewById(rootView, id);
                        // For example, if the back button, header frame and cover image are found
                        // but this lookup returns null, id is ViewIds.profile_overlay at the throw
                        // and the remaining eighteen lookups never run.
                        if (overlay != null) {
                            id = ViewIds.profile_bottom_frame;
                            final FrameLayout bottomFrame = ViewBindings.findChildViewById(rootView, id);
                            if (bottomFrame != null) {
                                id = ViewIds.profile_content_layout;
                                final ConstraintLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
                                if (contentLayout != null) {
                                    id = ViewIds.profile_empty_view;
                                    final NoneView emptyView = ViewBindings.findChildViewById(rootView, id);
                                    if (emptyView != null) {
                                        id = ViewIds.profile_share_icon;
                                        final ImageView shareIcon = ViewBindings.findChildViewById(rootView, id);
                                        if (shareIcon != null) {
                                            id = ViewIds.profile_favorite_icon;
                                            final ImageView favoriteIcon = ViewBindings.findChildViewById(rootView, id);
                                            if (favoriteIcon != null) {
                                                id = ViewIds.profile_title_text;
                                                final TextView titleText = ViewBindings.findChildViewById(rootView, id);
                                                if (titleText != null) {
                                                    id = ViewIds.profile_primary_button;
                                                    final Button primaryButton = ViewBindings.findChildViewById(rootView, id);
                                                    if (primaryButton != null) {
                                                        id = ViewIds.profile_secondary_button;
                                                        final Button secondaryButton = ViewBindings.findChildViewById(rootView, id);
                                                        if (secondaryButton != null) {
                                                            id = ViewIds.profile_tertiary_button;
                                                            final Button tertiaryButton = ViewBindings.findChildViewById(rootView, id);
                                                            if (tertiaryButton != null) {
                                                                id = ViewIds.profile_footer_layout;
                                                                final ConstraintLayout footerLayout = ViewBindings.findChildViewById(rootView, id);
                                                                if (footerLayout != null) {
                                                                    id = ViewIds.profile_price_text;
                                                                    final TextView priceText = ViewBindings.findChildViewById(rootView, id);
                                                                    if (priceText != null) {
                                                                        id = ViewIds.profile_rating_text;
                                                                        final TextView ratingText = ViewBindings.findChildViewById(rootView, id);
                                                                        if (ratingText != null) {
                                                                            id = ViewIds.profile_review_count_text;
                                                                            final TextView reviewCountText = ViewBindings.findChildViewById(rootView, id);
                                                                            if (reviewCountText != null) {
                                                                                id = ViewIds.profile_date_text;
                                                                                final TextView dateText = ViewBindings.findChildViewById(rootView, id);
                                                                                if (dateText != null) {
                                                                                    id = ViewIds.profile_list_layout;
                                                                                    final ConstraintLayout listLayout = ViewBindings.findChildViewById(rootView, id);
                                                                                    if (listLayout != null) {
                                                                                        id = ViewIds.profile_item_list;
                                                                                        final RecyclerView itemList = ViewBindings.findChildViewById(rootView, id);
                                                                                        if (itemList != null) {
                                                                                            id = ViewIds.profile_separator;
                                                                                            // separator is typed View like overlay, so this
                                                                                            // check only tests that the view exists, not its
                                                                                            // class.
                                                                                            final View separator = ViewBindings.findChildViewById(rootView, id);
                                                                                            if (separator != null) {
                                                                                                id = ViewIds.profile_footer_text;
                                                                                                // A new required view needs a field, a constructor
                                                                                                // parameter, one more nested lookup like this one
                                                                                                // and a matching argument in the call below, each in
                                                                                                // the same position.
                                                                                                final TextView footerText = ViewBindings.findChildViewById(rootView, id);
                                                                                                if (footerText != null) {
                                                                                                    // The cast throws ClassCastException if the layout
                                                                                                    // root is not a NestedScrollView; it runs only after
                                                                                                    // all twenty-two children were found.
                                                                                                    return new ProfileBinding((NestedScrollView) rootView, backButton,
                                                                                                            headerFrame, coverImage, overlay, bottomFrame, contentLayout,
                                                                                                            emptyView, shareIcon, favoriteIcon, titleText, primaryButton,
                                                                                                            secondaryButton, tertiaryButton, footerLayout, priceText,
                                                                                                            ratingText, reviewCountText, dateText, listLayout, itemList,
                                                                                                            separator, footerText);
                                                                                                }
                                                                                            }
                                                                                        }
                                                                                    }
                                                                                }
                                                                            }
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when some check failed, since the innermost branch returns. getResourceName
        // turns the numeric id into its package:type/name form for the message.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }

    /**
     * Inflates with attachToRoot false even when attaching, because with true LayoutInflater
     * returns parent instead of the new tree. parent is still passed so that the root gets layout
     * params generated from it. parent may be null only when attachToParent is false.
     */
    public static ProfileBinding inflate(final LayoutInflater inflater, final ViewGroup parent,
            final boolean attachToParent) {
        final View root = inflater.inflate(IdRes.profile, parent, false);
        if (attachToParent) {
            // The view is attached before bind runs, so if a required child is missing, the
            // exception comes after the tree is already in parent.
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Narrows ViewBinding's View return type to NestedScrollView, so callers need no cast.
     */
    @Override
    public NestedScrollView getRoot() {
        return root;
    }
}
