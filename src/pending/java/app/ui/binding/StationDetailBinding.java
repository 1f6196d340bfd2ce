/*
 * Binds a detail screen rooted at a ConstraintLayout: two small hollow buttons, an avatar, four
 * images, four texts, a RecyclerView, an unread-message view and a ViewPager. The inflate
 * overloads build the stationDetail layout and pass its root to bind. bind resolves fourteen
 * children by id in a fixed sequence and also stores the root itself as contentLayout. If any
 * lookup returns null, binding stops and throws naming that id; otherwise the constructor receives
 * every view and getRoot returns the root.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.imageview.ShapeableImageView;
import com.netease.huajia.composable_view.button.AppHollowButtonSmall;
import com.netease.huajia.project_station_detail.artist.ui.StationUnreadMessageView;

import app.res.IdRes;
import app.res.ViewIds;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class StationDetailBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    public final ShapeableImageView avatar;

    public final AppHollowButtonSmall smallButtonLeft;

    /**
     * Same object as rootView; bind casts the root a second time and passes it here.
     */
    @NonNull
    public final ConstraintLayout contentLayout;

    /**
     * Found under ViewIds.leftAction, while image2 to image4 use their own numbered ids.
     */
    @NonNull
    public final ImageView image1;

    @NonNull
    public final ImageView image2;

    @NonNull
    public final ImageView image3;

    @NonNull
    public final ImageView image4;

    public final AppHollowButtonSmall smallButtonRight;

    @NonNull
    public final TextView text1;

    @NonNull
    public final TextView text2;

    /**
     * Found under ViewIds.subtitle rather than a numbered text id.
     */
    @NonNull
    public final TextView text3;

    @NonNull
    public final TextView text4;

    public final ViewPager pager;

    public final RecyclerView recyclerList;

    public final StationUnreadMessageView unreadMessageView;

    /**
     * Parameter order follows bind's lookup order. Many neighbours share a type (image1 and
     * image2, text1 and text2), so arguments passed out of position would compile and bind to the
     * wrong views.
     */
    private StationDetailBinding(@NonNull ConstraintLayout rootView,
                                 @NonNull AppHollowButtonSmall smallButtonLeft,
                                 @NonNull AppHollowButtonSmall smallButtonRight,
                                 @NonNull ShapeableImageView avatar,
                                 @NonNull ImageView image1, @NonNull ImageView image2,
                                 @NonNull ConstraintLayout contentLayout, @NonNull TextView text1,
                                 @NonNull TextView text2, @NonNull ImageView image3,
                                 @NonNull TextView text3, @NonNull RecyclerView recyclerList,
                                 @NonNull ImageView image4, @NonNull TextView text4,
                                 @NonNull StationUnreadMessageView unreadMessageView,
                                 @NonNull ViewPager pager) {
        this.rootView = rootView;
        this.smallButtonLeft = smallButtonLeft;
        this.smallButtonRight = smallButtonRight;
        this.avatar = avatar;
        this.image1 = image1;
        this.image2 = image2;
        this.contentLayout = contentLayout;
        this.text1 = text1;
        this.text2 = text2;
        this.image3 = image3;
        this.text3 = text3;
        this.recyclerList = recyclerList;
        this.image4 = image4;
        this.text4 = text4;
        this.unreadMessageView = unreadMessageView;
        this.pager = pager;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static StationDetailBinding bind(@NonNull View rootView) {
        // id keeps the last looked-up view id so the error can name the missing view.
        int id;
        // Fourteen lookups run in sequence, each recording its id first. For example, if both
        // buttons and the avatar are found but leftAction is not, id holds ViewIds.leftAction at
        // the throw and the ten later lookups never run.
        missingId:
        {
            id = ViewIds.smallButtonLeft;
            AppHollowButtonSmall smallButtonLeft = ViewBindings.findChildViewById(rootView, id);
            if (smallButtonLeft == null) {
                break missingId;
            }

            id = ViewIds.smallButtonRight;
            AppHollowButtonSmall smallButtonRight = ViewBindings.findChildViewById(rootView, id);
            if (smallButtonRight == null) {
                break missingId;
            }

            id = ViewIds.stationAvatar;
            ShapeableImageView avatar = ViewBindings.findChildViewById(rootView, id);
            if (avatar == null) {
                break missingId;
            }

            id = ViewIds.leftAction;
            ImageView image1 = ViewBindings.findChildViewById(rootView, id);
            if (image1 == null) {
                break missingId;
            }

            id = ViewIds.stationImage2;
            ImageView image2 = ViewBindings.findChildViewById(rootView, id);
            if (image2 == null) {
                break missingId;
            }

            // Cast partway through the lookups, so a root that is not a ConstraintLayout fails
            // with ClassCastException only once the first five children are found, before any text
            // lookup.
            ConstraintLayout contentLayout = (ConstraintLayout) rootView;

            id = ViewIds.stationText1;
            TextView text1 = ViewBindings.findChildViewById(rootView, id);
            if (text1 == null) {
                break missingId;
            }

            id = ViewIds.stationText2;
            TextView text2 = ViewBindings.findChildViewById(rootView, id);
            if (text2 == null) {
                break missingId;
            }

            id = ViewIds.stationImage3;
            ImageView image3 = ViewBindings.findChildViewById(rootView, id);
            if (image3 == null) {
                break missingId;
            }

            id = ViewIds.subtitle;
            TextView text3 = ViewBindings.findChildViewById(rootView, id);
            if (text3 == null) {
                break missingId;
            }

            id = ViewIds.recyclerList;
            RecyclerView recyclerList = ViewBindings.findChildViewById(rootView, id);
            if (recyclerList == null) {
                break missingId;
            }

            id = ViewIds.stationImage4;
            ImageView image4 = ViewBindings.findChildViewById(rootView, id);
            if (image4 == null) {
                break missingId;
            }

            id = ViewIds.stationText4;
            TextView text4 = ViewBindings.findChildViewById(rootView, id);
            if (text4 == null) {
                break missingId;
            }

            id = ViewIds.unreadMessageView;
            // The generic lookup is cast to the declared type at this assignment, so a view with
            // this id but of another class throws ClassCastException here instead of the
            // missing-view message.
            StationUnreadMessageView unreadMessageView = ViewBindings.findChildViewById(rootView, id);
            if (unreadMessageView == null) {
                break missingId;
            }

            id = ViewIds.viewPager;
            ViewPager pager = ViewBindings.findChildViewById(rootView, id);
            if (pager == null) {
                break missingId;
            }

            // The root is cast again here for the rootView argument. The same cast already
            // succeeded above, so it cannot fail at this point.
            return new StationDetailBinding((ConstraintLayout) rootView, smallButtonLeft,
                    smallButtonRight, avatar, image1, image2, contentLayout, text1, text2, image3,
                    text3, recyclerList, image4, text4, unreadMessageView, pager);
        }
        // The resource name of the failed id is read from the root's Resources for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    public static StationDetailBinding inflate(@NonNull LayoutInflater inflater) {
        // No parent and no attaching, so the addView branch is never reached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static StationDetailBinding inflate(@NonNull LayoutInflater inflater,
                                               @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflates without attaching, letting parent supply layout params. The addView below
        // attaches only when asked, and bind runs after it, so a bind failure leaves the view in
        // parent.
        View root = inflater.inflate(IdRes.stationDetail, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}
