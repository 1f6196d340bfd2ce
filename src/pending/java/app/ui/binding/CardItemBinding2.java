/*
 * Binds a card item rooted at a ConstraintLayout with two Barriers, several images, two shaped
 * images, three text views and a ProgressView. inflate builds the card layout, adds it to the
 * parent when asked and calls bind. bind looks up the eleven children by id in one fixed sequence,
 * and the two Barriers are stored like any other view. A missing child stops binding with an
 * exception naming that id, so no field of a returned binding is null.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.imageview.ShapeableImageView;
import com.netease.huajia.ui.views.ProgressView;

import app.res.IdRes;
import app.res.ViewIds;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class CardItemBinding2 implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    /**
     * A Barrier is a ConstraintLayout helper positioned from the views it references. It must
     * still be found as a child, so its absence fails binding like any widget.
     */
    @NonNull
    public final Barrier barrierEnd;

    @NonNull
    public final Barrier barrierStart;

    @NonNull
    public final TextView statusText;

    @NonNull
    public final ImageView leftImage;

    @NonNull
    public final TextView subtitleText;

    @NonNull
    public final TextView titleText;

    @NonNull
    public final ProgressView progressView;

    @NonNull
    public final ImageView badgeImage;

    @NonNull
    public final ShapeableImageView avatarImage;

    /**
     * Found under ViewIds.endContent, not under an id named after the field.
     */
    @NonNull
    public final ImageView rightImage;

    @NonNull
    public final ShapeableImageView coverImage;

    /**
     * Parameter order follows bind's lookup order, not the field declarations. bind passes
     * arguments positionally, so reordering here alone would silently swap same-typed neighbours
     * such as badgeImage and leftImage.
     */
    private CardItemBinding2(@NonNull ConstraintLayout rootView, @NonNull Barrier barrierEnd,
                             @NonNull Barrier barrierStart,
                             @NonNull ImageView badgeImage, @NonNull ImageView leftImage,
                             @NonNull ShapeableImageView avatarImage,
                             @NonNull TextView titleText, @NonNull TextView subtitleText,
                             @NonNull ShapeableImageView coverImage,
                             @NonNull TextView statusText, @NonNull ProgressView progressView,
                             @NonNull ImageView rightImage) {
        this.rootView = rootView;
        this.barrierEnd = barrierEnd;
        this.barrierStart = barrierStart;
        this.badgeImage = badgeImage;
        this.leftImage = leftImage;
        this.avatarImage = avatarImage;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.coverImage = coverImage;
        this.statusText = statusText;
        this.progressView = progressView;
        this.rightImage = rightImage;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static CardItemBinding2 bind(@NonNull View rootView) {
        // id keeps the last looked-up view id so the error can name the missing view.
        int id;
        // Eleven lookups run in sequence. If barrierEnd, barrierStart and badgeImage are found but
        // leftImage is not, id is ViewIds.leftImage when control jumps past the return, and the
        // views after it are never searched.
        missingId:
        {
            id = ViewIds.barrierEnd;
            Barrier barrierEnd = ViewBindings.findChildViewById(rootView, id);
            if (barrierEnd == null) {
                break missingId;
            }

            id = ViewIds.barrierStart;
            Barrier barrierStart = ViewBindings.findChildViewById(rootView, id);
            if (barrierStart == null) {
                break missingId;
            }

            id = ViewIds.badgeImage;
            ImageView badgeImage = ViewBindings.findChildViewById(rootView, id);
            if (badgeImage == null) {
                break missingId;
            }

            id = ViewIds.leftImage;
            ImageView leftImage = ViewBindings.findChildViewById(rootView, id);
            if (leftImage == null) {
                break missingId;
            }

            id = ViewIds.avatarImage;
            ShapeableImageView avatarImage = ViewBindings.findChildViewById(rootView, id);
            if (avatarImage == null) {
                break missingId;
            }

            id = ViewIds.titleText;
            TextView titleText = ViewBindings.findChildViewById(rootView, id);
            if (titleText == null) {
                break missingId;
            }

            id = ViewIds.subtitleText;
            TextView subtitleText = ViewBindings.findChildViewById(rootView, id);
            if (subtitleText == null) {
                break missingId;
            }

            id = ViewIds.coverImage;
            ShapeableImageView coverImage = ViewBindings.findChildViewById(rootView, id);
            if (coverImage == null) {
                break missingId;
            }

            id = ViewIds.statusText;
            TextView statusText = ViewBindings.findChildViewById(rootView, id);
            if (statusText == null) {
                break missingId;
            }

            id = ViewIds.progressView;
            ProgressView progressView = ViewBindings.findChildViewById(rootView, id);
            if (progressView == null) {
                break missingId;
            }

            // Last lookup. Only after it succeeds is the root cast to ConstraintLayout, so a root
            // of another type yields ClassCastException rather than the missing-view error.
            id = ViewIds.endContent;
            ImageView rightImage = ViewBindings.findChildViewById(rootView, id);
            if (rightImage == null) {
                break missingId;
            }

            return new CardItemBinding2((ConstraintLayout) rootView, barrierEnd, barrierStart,
                    badgeImage, leftImage, avatarImage, titleText, subtitleText, coverImage,
                    statusText, progressView, rightImage);
        }
        // getResourceName turns the numeric id into its package:type/entry name for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    public static CardItemBinding2 inflate(@NonNull LayoutInflater inflater,
                                           @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflates the card unattached, using parent only for layout params, then adds it to
        // parent when attachToParent is true. Since bind runs after addView, a bind failure leaves
        // the new view already in parent.
        View root = inflater.inflate(IdRes.cardItem, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}
