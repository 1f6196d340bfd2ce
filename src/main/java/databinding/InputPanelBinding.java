/*
 * Binds the input_panel layout: a FrameLayout root with a RuleEditTextView, a send text, call and
 * like icons, and a like count. inflate does the lookups itself, with no separate bind method. It
 * keeps whatever ViewBindings.findChildViewById returns, so a missing id leaves its field null
 * instead of throwing.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.netease.huajia.R;
import com.netease.huajia.ui.views.RuleEditTextView;

/** The views of PostInputPanel's layout (res/layout/input_panel.xml) that the panel reads. */
public final class InputPanelBinding implements ViewBinding {
    private final FrameLayout rootView;

    public final RuleEditTextView edit;
    public final TextView send;
    public final ImageView call;
    public final ImageView like;
    public final TextView likeCount;

    private InputPanelBinding(FrameLayout rootView, RuleEditTextView edit, TextView send, ImageView call,
            ImageView like, TextView likeCount) {
        this.rootView = rootView;
        this.edit = edit;
        this.send = send;
        this.call = call;
        this.like = like;
        this.likeCount = likeCount;
    }

    @Override
    public FrameLayout getRoot() {
        return rootView;
    }

    public static InputPanelBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // The root is inflated detached so it takes the parent's layout params, then added by
        // hand. attachToParent true needs a non-null parent.
        View root = inflater.inflate(R.layout.input_panel, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        // The root cast requires the layout's root to be a FrameLayout.
        return new InputPanelBinding((FrameLayout) root,
                ViewBindings.findChildViewById(root, R.id.edit),
                ViewBindings.findChildViewById(root, R.id.send),
                ViewBindings.findChildViewById(root, R.id.call),
                ViewBindings.findChildViewById(root, R.id.like),
                ViewBindings.findChildViewById(root, R.id.likeCount));
    }
}
