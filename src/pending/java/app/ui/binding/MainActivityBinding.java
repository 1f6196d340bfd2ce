/*
 * Binds the mainActivity layout, a ConstraintLayout screen with an app bar, header images and
 * text, a tab strip, an inner content ConstraintLayout and a ViewPager. The inflate overloads
 * create the tree and call bind. bind resolves seventeen children in field order and throws a
 * NullPointerException naming the first absent ID. The binding is built only when every lookup
 * succeeds, so all fields are non-null for its whole life. Each result is cast to its field's type
 * on assignment, so changing a view's class in the layout needs the matching change here.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager.widget.ViewPager;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.imageview.ShapeableImageView;
import com.google.android.material.tabs.TabLayout;
import com.netease.huajia.ui.views.EmptyView;

import app.res.IdRes;
import app.res.ViewIds;

public final class MainActivityBinding implements ViewBinding {
    private final ConstraintLayout rootView;

    public final AppBarLayout appBar;
    public final ImageView avatar;
    public final ImageView banner;
    public final EmptyView emptyView;
    public final TextView titleText;
    public final ImageView backIcon;
    public final TextView labelText;
    public final ImageView shareIcon;
    public final ImageView moreIcon;
    /**
     * This binding only finds the tabs and the pager; nothing here links them together.
     */
    public final TabLayout tabs;
    /**
     * Unlike in SearchPageBinding, this contentLayout is a separate child found by ID, not the
     * root.
     */
    public final ConstraintLayout contentLayout;
    public final TextView badgeText;
    public final ShapeableImageView coverImage;
    public final TextView nameText;
    public final TextView descText;
    public final TextView infoText;
    public final ViewPager pager;

    private MainActivityBinding(ConstraintLayout rootView, AppBarLayout appBar, ImageView avatar,
                                 ImageView banner, EmptyView emptyView, TextView titleText,
                                 ImageView backIcon, TextView labelText, ImageView shareIcon,
                                 ImageView moreIcon, TabLayout tabs, ConstraintLayout contentLayout,
                                 TextView badgeText, ShapeableImageView coverImage, TextView nameText,
                                 TextView descText, TextView infoText, ViewPager pager) {
        this.rootView = rootView;
        this.appBar = appBar;
        this.avatar = avatar;
        this.banner = banner;
        this.emptyView = emptyView;
        this.titleText = titleText;
        this.backIcon = backIcon;
        this.labelText = labelText;
        this.shareIcon = shareIcon;
        this.moreIcon = moreIcon;
        this.tabs = tabs;
        this.contentLayout = contentLayout;
        this.badgeText = badgeText;
        this.coverImage = coverImage;
        this.nameText = nameText;
        this.descText = descText;
        this.infoText = infoText;
        this.pager = pager;
    }

    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * With no parent, the root gets no layout params from inflation; they are assigned when it is
     * later added to a container.
     */
    public static MainActivityBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static MainActivityBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // IdRes.mainActivity must name a layout resource, or the inflater throws
        // Resources.NotFoundException.
        View root = inflater.inflate(IdRes.mainActivity, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static MainActivityBinding bind(View view) {
        int id = ViewIds.appBar;
        AppBarLayout appBar = ViewBindings.findChildViewById(view, id);
        if (appBar == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));
        }

        id = ViewIds.image;
        // The avatar field is filled from ViewIds.image, not from a constant named avatar.
        ImageView avatar = ViewBindings.findChildViewById(view, id);
        if (avatar == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));
        }

        id = ViewIds.banner;
        ImageView banner = ViewBindings.findChildViewById(view, id);
        if (banner == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));
        }

        id = ViewIds.emptyView;
        // The EmptyView type is enforced on this assignment; another view class under this ID
        // throws ClassCastException.
        EmptyView emptyView = ViewBindings.findChildViewById(view, id);
        if (emptyView == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));
        }

        id = ViewIds.headerTitle;
        // titleText comes from ViewIds.headerTitle.
        TextView titleText = ViewBindings.findChildViewById(view, id);
        if (titleText == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));
        }

        id = ViewIds.backIcon;
        ImageView backIcon = ViewBindings.findChildViewById(view, id);
        if (backIcon == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));
        }

        id = ViewIds.labelText;
        TextView labelText = ViewBindings.findChildViewById(view, id);
        if (labelText == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));
        }

        id = ViewIds.shareIcon;
        ImageView shareIcon = ViewBindings.findChildViewById(view, id);
        if (shareIcon == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));
        }

        id = ViewIds.moreIcon;
        ImageView moreIcon = ViewBindings.findChildViewById(view, id);
        if (moreIcon == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));
        }

        id = ViewIds.tabs;
        TabLayout tabs = ViewBindings.findChildViewById(view, id);
        if (tabs == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));
        }

        id = ViewIds.contentLayout;
        // The root is also a ConstraintLayout, but the lookup skips the root, so only a nested
        // view with this ID matches.
        ConstraintLayout contentLayout = ViewBindings.findChildViewById(view, id);
        if (contentLayout == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));
        }

        id = ViewIds.badgeText;
        TextView badgeText = ViewBindings.findChildViewById(view, id);
        if (badgeText == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));
        }

        id = ViewIds.coverImage;
        // The field keeps the ShapeableImageView type, so its shape methods are available without
        // a cast. An ordinary ImageView under this ID fails here.
        ShapeableImageView coverImage = ViewBindings.findChildViewById(view, id);
        if (coverImage == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));
        }

        id = ViewIds.nameText;
        TextView nameText = ViewBindings.findChildViewById(view, id);
        if (nameText == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));
        }

        id = ViewIds.descText;
        TextView descText = ViewBindings.findChildViewById(view, id);
        if (descText == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));
        }

        id = ViewIds.infoText;
        TextView infoText = ViewBindings.findChildViewById(view, id);
        if (infoText == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));
        }

        id = ViewIds.pager;
        // This is the androidx ViewPager class, so the layout must use it or a subclass for the
        // cast to hold.
        ViewPager pager = ViewBindings.findChildViewById(view, id);
        if (pager == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));
        }

        // Eighteen arguments go in constructor order. Some adjacent ones share a type, such as
        // avatar and banner or the three text views near the end, so a swap compiles and binds the
        // wrong view.
        return new MainActivityBinding((ConstraintLayout) view, appBar, avatar, banner, emptyView,
            titleText, backIcon, labelText, shareIcon, moreIcon, tabs, contentLayout, badgeText,
            coverImage, nameText, descText, infoText, pager);
    }
}
