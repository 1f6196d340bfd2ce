/*
 * Binds the compose_view_layout layout to typed fields. inflate builds the view tree, and bind
 * looks up a Compose host, a title and a subtitle text, an icon and a scroll container beneath the
 * root, keeping the root cast to ConstraintLayout for getRoot. Each lookup must succeed before the
 * next is tried, and the first absent id ends binding with a NullPointerException that names it.
 */
package app.databinding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.compose.ui.platform.ComposeView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.netease.huajia.R;

public final class ComposeViewBinding implements ViewBinding {
    public final ComposeView composeView;
    public final ImageView iconView;
    private final ConstraintLayout rootLayout;
    public final NestedScrollView scrollView;
    public final TextView subtitleView;
    public final TextView titleView;

    private ComposeViewBinding(ConstraintLayout constraintLayout, ComposeView composeView, TextView textView, ImageView imageView, TextView textView2, NestedScrollView nestedScrollView) {
        this.rootLayout = constraintLayout;
        this.composeView = composeView;
        this.titleView = textView;
        this.iconView = imageView;
        this.subtitleView = textView2;
        this.scrollView = nestedScrollView;
    }

    public static ComposeViewBinding bind(View view) {
        // i always holds the id that was asked for last, so a failed lookup can name exactly that
        // view. For example, if composeView and titleView are found but iconView is not, the
        // message carries iconView's resource name.
        int i = R.id.composeView;
        ComposeView composeView = (ComposeView) ViewBindings.findChildViewById(view, i);
        if (composeView != null) {
            i = R.id.titleView;
            TextView textView = (TextView) ViewBindings.findChildViewById(view, i);
            if (textView != null) {
                i = R.id.iconView;
                ImageView imageView = (ImageView) ViewBindings.findChildViewById(view, i);
                if (imageView != null) {
                    i = R.id.subtitleView;
                    TextView textView2 = (TextView) ViewBindings.findChildViewById(view, i);
                    if (textView2 != null) {
                        i = R.id.scrollView;
                        NestedScrollView nestedScrollView = (NestedScrollView) ViewBindings.findChildViewById(view, i);
                        if (nestedScrollView != null) {
                            // The root is cast rather than looked up, so a layout whose root is
                            // not a ConstraintLayout fails here with ClassCastException even when
                            // all five children exist.
                            return new ComposeViewBinding((ConstraintLayout) view, composeView, textView, imageView, textView2, nestedScrollView);
                        }
                    }
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
    }

    /**
     * The view is always inflated with attachToRoot set to false, and the parent is used only for
     * layout parameters. It is then added by hand when attachToParent is true. Passing attachToParent as true with a null
     * viewGroup throws a NullPointerException after inflation.
     */
    public static ComposeViewBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean attachToParent) {
        View root = layoutInflater.inflate(R.layout.compose_view_layout, viewGroup, false);
        if (attachToParent) {
            viewGroup.addView(root);
        }
        // bind receives the newly inflated root, never the parent, so the lookups stay inside this
        // layout even after it has been added to a larger view group.
        return bind(root);
    }

    @Override
    public ConstraintLayout getRoot() {
        return this.rootLayout;
    }
}
