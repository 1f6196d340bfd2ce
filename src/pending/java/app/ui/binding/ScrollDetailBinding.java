/*
 * Binds a detail layout whose root is a ConstraintLayout; its NestedScrollView, RecyclerView,
 * ShapeableImageView and ten other views are found as descendants. inflate builds
 * IdRes.scroll_detail and forwards to bind. bind searches for each of the thirteen ids in order
 * and either returns a binding with all children set or throws NullPointerException naming the
 * first absent id. Unlike the other bindings here that have a scrolling root, the NestedScrollView
 * in this one is a child field, not the root.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.imageview.ShapeableImageView;

import app.res.IdRes;
import app.res.ViewIds;

public final class ScrollDetailBinding implements ViewBinding {
    /**
     * The root is a ConstraintLayout here, while the scrolling content is reached through
     * scrollView; getRoot returns this one.
     */
    private final ConstraintLayout root;

    public final LinearLayout actionBar;

    public final TextView captionText;

    public final TextView countText;

    public final TextView dateText;

    /**
     * divider and footerDivider are typed View, so their lookups check only that the id exists,
     * not the view's class.
     */
    public final View divider;

    public final TextView descriptionText;

    public final View footerDivider;

    public final LinearLayout infoContainer;

    public final RecyclerView list;

    public final TextView nameText;

    public final TextView priceText;

    public final NestedScrollView scrollView;

    public final ShapeableImageView avatar;

    /**
     * Private; the parameters follow the lookup order in bind, not the field order. Six of them
     * are TextViews, so two swapped text arguments in the call inside bind would compile and
     * attach each field to the other's view.
     */
    private ScrollDetailBinding(final ConstraintLayout root, final NestedScrollView scrollView,
            final TextView nameText, final TextView dateText, final RecyclerView list,
            final TextView countText, final TextView priceText, final TextView descriptionText,
            final LinearLayout infoContainer, final ShapeableImageView avatar,
            final TextView captionText, final View divider, final LinearLayout actionBar,
            final View footerDivider) {
        this.root = root;
        this.scrollView = scrollView;
        this.nameText = nameText;
        this.dateText = dateText;
        this.list = list;
        this.countText = countText;
        this.priceText = priceText;
        this.descriptionText = descriptionText;
        this.infoContainer = infoContainer;
        this.avatar = avatar;
        this.captionText = captionText;
        this.divider = divider;
        this.actionBar = actionBar;
        this.footerDivider = footerDivider;
    }

    /**
     * Finds the thirteen ids in a fixed nested chain, setting id before each lookup so the throw
     * names the first one that failed. For example, if scrollView through infoContainer are found
     * but avatar is null, id holds ViewIds.detail_avatar and the four later lookups are skipped.
     */
    public static ScrollDetailBinding bind(final View rootView) {
        int id;
        missingId: {
            id = ViewIds.detail_scroll_view;
            final NestedScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
            if (scrollView != null) {
                id = ViewIds.detail_name_text;
                final TextView nameText = ViewBindings.findChildViewById(rootView, id);
                if (nameText != null) {
                    id = ViewIds.detail_date_text;
                    final TextView dateText = ViewBindings.findChildViewById(rootView, id);
                    if (dateText != null) {
                        id = ViewIds.detail_list;
                        final RecyclerView list = ViewBindings.findChildViewById(rootView, id);
                        if (list != null) {
                            id = ViewIds.detail_count_text;
                            final TextView countText = ViewBindings.findChildViewById(rootView, id);
                            if (countText != null) {
                                id = ViewIds.detail_price_text;
                                final TextView priceText = ViewBindings.findChildViewById(rootView, id);
                                if (priceText != null) {
                                    id = ViewIds.detail_description_text;
                                    final TextView descriptionText = ViewBindings.findChildViewById(rootView, id);
                                    if (descriptionText != null) {
                                        id = ViewIds.detail_info_container;
                                        final LinearLayout infoContainer = ViewBindings.findChildViewById(rootView, id);
                                        if (infoContainer != null) {
                                            id = ViewIds.detail_avatar;
                                            // ShapeableImageView comes from the Material
                                            // components library; the view under this id must be
                                            // that class or a subclass, or the cast throws
                                            // ClassCastException.
                                            final ShapeableImageView avatar = ViewBindings.findChildViewById(rootView, id);
                                            if (avatar != null) {
                                                id = ViewIds.detail_caption_text;
                                                final TextView captionText = ViewBindings.findChildViewById(rootView, id);
                                                if (captionText != null) {
                                                    id = ViewIds.detail_divider;
                                                    final View divider = ViewBindings.findChildViewById(rootView, id);
                                                    if (divider != null) {
                                                        id = ViewIds.detail_action_bar;
                                                        final LinearLayout actionBar = ViewBindings.findChildViewById(rootView, id);
                                                        if (actionBar != null) {
                                                            id = ViewIds.detail_footer_divider;
                                                            final View footerDivider = ViewBindings.findChildViewById(rootView, id);
                                                            if (footerDivider != null) {
                                                                // The cast throws ClassCastException if the root
                                                                // view is not a ConstraintLayout.
                                                                return new ScrollDetailBinding((ConstraintLayout) rootView, scrollView,
                                                                        nameText, dateText, list, countText, priceText, descriptionText, infoContainer,
                                                                        avatar, captionText, divider, actionBar, footerDivider);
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
        // Reached only after a failed lookup; getResourceName turns the numeric id into
        // package:type/name form for the message.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }

    public static ScrollDetailBinding inflate(final LayoutInflater inflater, final ViewGroup parent,
            final boolean attachToParent) {
        // attachToRoot false makes inflate return this layout's own root instead of parent, while
        // parent still supplies layout params.
        final View root = inflater.inflate(IdRes.scroll_detail, parent, false);
        // parent must be non-null when attaching; the view is added before bind checks its
        // children.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Narrows ViewBinding's View return type to ConstraintLayout.
     */
    @Override
    public ConstraintLayout getRoot() {
        return root;
    }
}
