/*
 * Binds the user_card_layout layout to typed fields. inflate builds the tree, and bind resolves
 * thirty child views in one fixed order, then passes them with the root to a private constructor
 * that stores each one in a final field. The root ConstraintLayout fills two fields, the one
 * getRoot returns and headerLayout, so both refer to the same object. Binding is all or nothing:
 * the first id that cannot be found throws a NullPointerException naming it, and no partial
 * binding is returned. Because every field is final, a binding never changes which views it points
 * at.
 */
package app.databinding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.netease.huajia.composable_view.image.AvatarView;

import com.netease.huajia.R;

public final class UserCardBinding implements ViewBinding {
    /**
     * Every field is final and set exactly once by the private constructor, so instances come only
     * from bind, which both inflate overloads call.
     */
    public final ImageView arrowIcon;
    public final AvatarView avatarView;
    public final ConstraintLayout bottomLayout;
    public final ImageView badgeIcon;
    public final ConstraintLayout actionLayout;
    public final TextView countText;
    public final TextView detailText;
    public final ImageView frameIcon;
    public final ImageView decorIcon;
    public final ConstraintLayout footerLayout;
    /**
     * Holds the root itself, not a child, so changing its visibility, padding or background
     * changes the whole card, just as doing so through getRoot would.
     */
    public final ConstraintLayout headerLayout;
    public final TextView labelFive;
    public final TextView labelFour;
    public final TextView labelOne;
    public final TextView labelSix;
    public final TextView labelThree;
    public final TextView labelTwo;
    public final ImageView levelIcon;
    public final ConstraintLayout infoLayout;
    public final TextView nameText;
    public final TextView priceText;
    public final TextView titleText;
    public final TextView subtitleText;
    public final ImageView sexIcon;
    public final ImageView vipIcon;
    public final ConstraintLayout statusLayout;
    public final TextView footnoteText;
    /**
     * infoRow is typed LinearLayout, unlike the other containers, so code that treats the layouts
     * uniformly as ConstraintLayout must leave it out.
     */
    public final LinearLayout infoRow;
    public final ConstraintLayout tagLayout;
    public final ImageView markerIcon;
    public final ImageView thumbIcon;
    /**
     * Returned by getRoot and set from the view passed to bind, which must be a ConstraintLayout.
     */
    private final ConstraintLayout rootLayout;

    /**
     * Takes its 32 views by position, in the order bind finds them, with the root inserted twice,
     * first and ninth; the field declaration order is different. Many neighbouring parameters
     * share a type, so swapping two ImageViews or two TextViews here still compiles but wires the
     * wrong view to a field.
     */
    private UserCardBinding(ConstraintLayout constraintLayout, ImageView imageView, ImageView imageView2, ImageView imageView3, ImageView imageView4, ImageView imageView5, AvatarView avatarView, ImageView imageView6, ConstraintLayout constraintLayout2, ConstraintLayout constraintLayout3, ConstraintLayout constraintLayout4, ConstraintLayout constraintLayout5, TextView textView, ImageView imageView7, ConstraintLayout constraintLayout6, ImageView imageView8, TextView textView2, TextView textView3, TextView textView4, ConstraintLayout constraintLayout7, TextView textView5, TextView textView6, ConstraintLayout constraintLayout8, TextView textView7, TextView textView8, TextView textView9, TextView textView10, TextView textView11, TextView textView12, ImageView imageView9, LinearLayout linearLayout, TextView textView13) {
        this.rootLayout = constraintLayout;
        this.badgeIcon = imageView;
        this.levelIcon = imageView2;
        this.sexIcon = imageView3;
        this.vipIcon = imageView4;
        this.frameIcon = imageView5;
        this.avatarView = avatarView;
        this.decorIcon = imageView6;
        // Position nine, where bind passes the same object it passes in position one.
        this.headerLayout = constraintLayout2;
        // From here on, each ConstraintLayout parameter number is one higher than the bind local
        // it comes from: bind's constraintLayout2 (found as bottomLayout) arrives as
        // constraintLayout3, and so on until constraintLayout7 (statusLayout) arrives as
        // constraintLayout8.
        this.bottomLayout = constraintLayout3;
        this.infoLayout = constraintLayout4;
        this.actionLayout = constraintLayout5;
        this.nameText = textView;
        this.arrowIcon = imageView7;
        this.footerLayout = constraintLayout6;
        this.thumbIcon = imageView8;
        this.titleText = textView2;
        this.subtitleText = textView3;
        this.detailText = textView4;
        this.tagLayout = constraintLayout7;
        this.priceText = textView5;
        this.countText = textView6;
        this.statusLayout = constraintLayout8;
        // The six labels are stored one to one from textView7 to textView12, in the same order
        // bind finds them.
        this.labelOne = textView7;
        this.labelTwo = textView8;
        this.labelThree = textView9;
        this.labelFour = textView10;
        this.labelFive = textView11;
        this.labelSix = textView12;
        // imageView9 is the last image parameter; the ImageView parameters are numbered in lookup
        // order, not by field name.
        this.markerIcon = imageView9;
        this.infoRow = linearLayout;
        this.footnoteText = textView13;
    }

    /**
     * Each lookup is nested inside the previous one's null check, so a missing view stops every
     * later lookup.
     */
    public static UserCardBinding bind(View view) {
        // i is overwritten just before each lookup, so at the throw it holds the id that came back
        // null. If every view up to labelTwo is found and labelThree is not, the message names
        // labelThree.
        int i = R.id.badgeIcon;
        // findChildViewById returns null rather than throwing when no view has the id, and that
        // null is what each check tests.
        ImageView imageView = (ImageView) ViewBindings.findChildViewById(view, i);
        if (imageView != null) {
            i = R.id.levelIcon;
            ImageView imageView2 = (ImageView) ViewBindings.findChildViewById(view, i);
            if (imageView2 != null) {
                i = R.id.sexIcon;
                ImageView imageView3 = (ImageView) ViewBindings.findChildViewById(view, i);
                if (imageView3 != null) {
                    i = R.id.vipIcon;
                    ImageView imageView4 = (ImageView) ViewBindings.findChildViewById(view, i);
                    if (imageView4 != null) {
                        i = R.id.frameIcon;
                        ImageView imageView5 = (ImageView) ViewBindings.findChildViewById(view, i);
                        if (imageView5 != null) {
                            i = R.id.avatarView;
                            // A view with this id that is not an AvatarView fails here with
                            // ClassCastException, rather than with the NullPointerException used
                            // for absent views.
                            AvatarView avatarView = (AvatarView) ViewBindings.findChildViewById(view, i);
                            if (avatarView != null) {
                                i = R.id.decorIcon;
                                ImageView imageView6 = (ImageView) ViewBindings.findChildViewById(view, i);
                                // decorIcon is the seventh and last lookup before the root is
                                // cast.
                                if (imageView6 != null) {
                                    // the root view itself also fills the header layout field
                                    ConstraintLayout constraintLayout = (ConstraintLayout) view;
                                    // The root cast that comes just before this lookup runs only
                                    // after the first seven views are found. A missing early child
                                    // is therefore reported as a NullPointerException even when
                                    // the root is not a ConstraintLayout; once those seven exist,
                                    // a wrong root type throws ClassCastException instead.
                                    i = R.id.bottomLayout;
                                    ConstraintLayout constraintLayout2 = (ConstraintLayout) ViewBindings.findChildViewById(view, i);
                                    if (constraintLayout2 != null) {
                                        i = R.id.infoLayout;
                                        ConstraintLayout constraintLayout3 = (ConstraintLayout) ViewBindings.findChildViewById(view, i);
                                        if (constraintLayout3 != null) {
                                            i = R.id.actionLayout;
                                            ConstraintLayout constraintLayout4 = (ConstraintLayout) ViewBindings.findChildViewById(view, i);
                                            if (constraintLayout4 != null) {
                                                i = R.id.nameText;
                                                TextView textView = (TextView) ViewBindings.findChildViewById(view, i);
                                                if (textView != null) {
                                                    i = R.id.arrowIcon;
                                                    ImageView imageView7 = (ImageView) ViewBindings.findChildViewById(view, i);
                                                    if (imageView7 != null) {
                                                        i = R.id.footerLayout;
                                                        ConstraintLayout constraintLayout5 = (ConstraintLayout) ViewBindings.findChildViewById(view, i);
                                                        if (constraintLayout5 != null) {
                                                            i = R.id.thumbIcon;
                                                            ImageView imageView8 = (ImageView) ViewBindings.findChildViewById(view, i);
                                                            if (imageView8 != null) {
                                                                i = R.id.titleText;
                                                                TextView textView2 = (TextView) ViewBindings.findChildViewById(view, i);
                                                                if (textView2 != null) {
                                                                    i = R.id.subtitleText;
                                                                    TextView textView3 = (TextView) ViewBindings.findChildViewById(view, i);
                                                                    if (textView3 != null) {
                                                                        i = R.id.detailText;
                                                                        TextView textView4 = (TextView) ViewBindings.findChildViewById(view, i);
                                                                        if (textView4 != null) {
                                                                            i = R.id.tagLayout;
                                                                            ConstraintLayout constraintLayout6 = (ConstraintLayout) ViewBindings.findChildViewById(view, i);
                                                                            if (constraintLayout6 != null) {
                                                                                i = R.id.priceText;
                                                                                TextView textView5 = (TextView) ViewBindings.findChildViewById(view, i);
                                                                                if (textView5 != null) {
                                                                                    i = R.id.countText;
                                                                                    TextView textView6 = (TextView) ViewBindings.findChildViewById(view, i);
                                                                                    if (textView6 != null) {
                                                                                        i = R.id.statusLayout;
                                                                                        ConstraintLayout constraintLayout7 = (ConstraintLayout) ViewBindings.findChildViewById(view, i);
                                                                                        if (constraintLayout7 != null) {
                                                                                            // The labels are looked up from One to Six, and the
                                                                                            // first absent one decides the message; a missing
                                                                                            // labelFour throws only after labelOne to labelThree
                                                                                            // were found.
                                                                                            i = R.id.labelOne;
                                                                                            TextView textView7 = (TextView) ViewBindings.findChildViewById(view, i);
                                                                                            if (textView7 != null) {
                                                                                                i = R.id.labelTwo;
                                                                                                TextView textView8 = (TextView) ViewBindings.findChildViewById(view, i);
                                                                                                if (textView8 != null) {
                                                                                                    i = R.id.labelThree;
                                                                                                    TextView textView9 = (TextView) ViewBindings.findChildViewById(view, i);
                                                                                                    if (textView9 != null) {
                                                                                                        i = R.id.labelFour;
                                                                                                        TextView textView10 = (TextView) ViewBindings.findChildViewById(view, i);
                                                                                                        if (textView10 != null) {
                                                                                                            i = R.id.labelFive;
                                                                                                            TextView textView11 = (TextView) ViewBindings.findChildViewById(view, i);
                                                                                                            if (textView11 != null) {
                                                                                                                i = R.id.labelSix;
                                                                                                                TextView textView12 = (TextView) ViewBindings.findChildViewById(view, i);
                                                                                                                if (textView12 != null) {
                                                                                                                    i = R.id.markerIcon;
                                                                                                                    ImageView imageView9 = (ImageView) ViewBindings.findChildViewById(view, i);
                                                                                                                    if (imageView9 != null) {
                                                                                                                        i = R.id.infoRow;
                                                                                                                        // The cast here must match the layout's element
                                                                                                                        // type, or it fails with ClassCastException.
                                                                                                                        LinearLayout linearLayout = (LinearLayout) ViewBindings.findChildViewById(view, i);
                                                                                                                        if (linearLayout != null) {
                                                                                                                            // footnoteText is looked up last, so a layout
                                                                                                                            // missing only this view still performs all 29
                                                                                                                            // earlier lookups before failing.
                                                                                                                            i = R.id.footnoteText;
                                                                                                                            TextView textView13 = (TextView) ViewBindings.findChildViewById(view, i);
                                                                                                                            if (textView13 != null) {
                                                                                                                                // Argument positions follow the constructor, not the
                                                                                                                                // local names. constraintLayout goes in twice, as
                                                                                                                                // root and as header; then bottomLayout's
                                                                                                                                // constraintLayout2 fills parameter
                                                                                                                                // constraintLayout3, and the shift by one continues
                                                                                                                                // until constraintLayout7 fills constraintLayout8.
                                                                                                                                // Any reordering must keep the constructor's
                                                                                                                                // parameter order.
                                                                                                                                return new UserCardBinding(constraintLayout, imageView, imageView2, imageView3, imageView4, imageView5, avatarView, imageView6, constraintLayout, constraintLayout2, constraintLayout3, constraintLayout4, textView, imageView7, constraintLayout5, imageView8, textView2, textView3, textView4, constraintLayout6, textView5, textView6, constraintLayout7, textView7, textView8, textView9, textView10, textView11, textView12, imageView9, linearLayout, textView13);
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
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when some lookup returned null. getResourceName turns i into that view's
        // full resource name for the message.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
    }

    /**
     * Passes a null parent and false, so the card is never attached. With no parent, the root's
     * own layout_ attributes from the XML are not turned into layout params, and the view gets
     * default params when it is later added.
     */
    public static UserCardBinding inflate(LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    /**
     * The layout is always inflated with attachToRoot set to false and is attached by hand only
     * when attachToParent is true. This means bind() always receives the inflated layout itself, never the
     * parent. A true attachToParent with a null viewGroup throws.
     */
    public static UserCardBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean attachToParent) {
        // Passing viewGroup with false still lets the inflater build layout params for the root
        // from viewGroup, which is the only use of viewGroup here apart from the later addView.
        View root = layoutInflater.inflate(R.layout.user_card_layout, viewGroup, false);
        if (attachToParent) {
            // addView with no index puts the card after the parent's existing children.
            viewGroup.addView(root);
        }
        return bind(root);
    }

    @Override
    public ConstraintLayout getRoot() {
        // Returns the same object as headerLayout, cast from the view that bind was given.
        return this.rootLayout;
    }
}
