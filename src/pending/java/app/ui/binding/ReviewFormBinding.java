/*
 * Gives typed access to a form layout whose root is a NestedScrollView. It has thirteen child
 * views: seven TextViews, three ScoreStarsView widgets, a LinearLayout, an EditText and a Button.
 * Callers get an instance from inflate, which builds IdRes.review_form, or by calling bind on an
 * existing tree. bind stops with a NullPointerException that names the first child id it cannot
 * find, so every child field of a returned binding is non-null.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.netease.huajia.ui.views.ScoreStarsView;

import app.res.IdRes;
import app.res.ViewIds;

public final class ReviewFormBinding implements ViewBinding {
    private final NestedScrollView root;

    public final EditText commentInput;

    public final TextView countText;

    /**
     * One of three ScoreStarsView fields, looked up in the order first, second, third; the layout
     * must use that class under each of these ids, or bind throws ClassCastException.
     */
    public final ScoreStarsView firstStars;

    public final TextView hintText;

    public final LinearLayout ratingRow;

    public final TextView labelText;

    public final TextView maxText;

    public final TextView minText;

    public final TextView subtitleText;

    public final ScoreStarsView thirdStars;

    public final TextView titleText;

    public final Button submitButton;

    public final ScoreStarsView secondStars;

    /**
     * Private; the parameters follow bind's lookup order. Seven TextView and three ScoreStarsView
     * parameters share types, so a reordered argument still compiles but binds the wrong view. The
     * call in bind must change along with any edit here.
     */
    private ReviewFormBinding(final NestedScrollView root, final TextView titleText,
            final TextView subtitleText, final TextView labelText, final LinearLayout ratingRow,
            final EditText commentInput, final TextView hintText, final TextView countText,
            final TextView minText, final TextView maxText, final ScoreStarsView firstStars,
            final ScoreStarsView secondStars, final ScoreStarsView thirdStars,
            final Button submitButton) {
        this.root = root;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.labelText = labelText;
        this.ratingRow = ratingRow;
        this.commentInput = commentInput;
        this.hintText = hintText;
        this.countText = countText;
        this.minText = minText;
        this.maxText = maxText;
        this.firstStars = firstStars;
        this.secondStars = secondStars;
        this.thirdStars = thirdStars;
        this.submitButton = submitButton;
    }

    /**
     * Looks up thirteen ids in a fixed chain, storing each in id first so the throw reports the
     * one that was absent. For example, if everything through commentInput is found but hintText
     * is null, the message names ViewIds.review_hint_text and the seven remaining lookups are
     * skipped.
     */
    public static ReviewFormBinding bind(final View rootView) {
        int id;
        missingId: {
            id = ViewIds.review_title_text;
            final TextView titleText = ViewBindings.findChildViewById(rootView, id);
            if (titleText != null) {
                id = ViewIds.review_subtitle_text;
                final TextView subtitleText = ViewBindings.findChildViewById(rootView, id);
                if (subtitleText != null) {
                    id = ViewIds.review_label_text;
                    final TextView labelText = ViewBindings.findChildViewById(rootView, id);
                    if (labelText != null) {
                        id = ViewIds.review_rating_row;
                        final LinearLayout ratingRow = ViewBindings.findChildViewById(rootView, id);
                        if (ratingRow != null) {
                            id = ViewIds.review_comment_input;
                            // The result is cast to EditText here, so a plain TextView under this
                            // id would throw ClassCastException instead of reporting a missing
                            // view.
                            final EditText commentInput = ViewBindings.findChildViewById(rootView, id);
                            if (commentInput != null) {
                                id = ViewIds.review_hint_text;
                                final TextView hintText = ViewBindings.findChildViewById(rootView, id);
                                if (hintText != null) {
                                    id = ViewIds.review_count_text;
                                    final TextView countText = ViewBindings.findChildViewById(rootView, id);
                                    if (countText != null) {
                                        id = ViewIds.review_min_text;
                                        final TextView minText = ViewBindings.findChildViewById(rootView, id);
                                        if (minText != null) {
                                            id = ViewIds.review_max_text;
                                            final TextView maxText = ViewBindings.findChildViewById(rootView, id);
                                            if (maxText != null) {
                                                id = ViewIds.review_first_stars;
                                                final ScoreStarsView firstStars = ViewBindings.findChildViewById(rootView, id);
                                                if (firstStars != null) {
                                                    id = ViewIds.review_second_stars;
                                                    final ScoreStarsView secondStars = ViewBindings.findChildViewById(rootView, id);
                                                    if (secondStars != null) {
                                                        id = ViewIds.review_third_stars;
                                                        final ScoreStarsView thirdStars = ViewBindings.findChildViewById(rootView, id);
                                                        if (thirdStars != null) {
                                                            id = ViewIds.review_submit_button;
                                                            final Button submitButton = ViewBindings.findChildViewById(rootView, id);
                                                            if (submitButton != null) {
                                                                // The cast throws ClassCastException if the inflated
                                                                // root is not a NestedScrollView.
                                                                return new ReviewFormBinding((NestedScrollView) rootView, titleText,
                                                                        subtitleText, labelText, ratingRow, commentInput, hintText,
                                                                        countText, minText, maxText, firstStars, secondStars,
                                                                        thirdStars, submitButton);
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
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }

    public static ReviewFormBinding inflate(final LayoutInflater inflater, final ViewGroup parent,
            final boolean attachToParent) {
        // attachToRoot false returns the form's own root for bind, while parent still shapes its
        // layout params; attaching is done separately below.
        final View root = inflater.inflate(IdRes.review_form, parent, false);
        // parent must be non-null here. addView runs before bind, so if bind fails, the view is
        // already attached.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Returns the root typed as NestedScrollView, narrowing ViewBinding's View return type.
     */
    @Override
    public NestedScrollView getRoot() {
        return root;
    }
}
