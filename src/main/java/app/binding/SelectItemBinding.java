package app.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.netease.huajia.R;

/**
 * Binding for the item_blend_mode layout (a blend mode's label and its selected mark) that BlendModeAdapter binds;
 * no file of the tree holds it.
 */
public final class SelectItemBinding implements ViewBinding {
    private final View root;

    public final TextView label;
    public final ImageView selectIcon;

    private SelectItemBinding(View root, TextView label, ImageView selectIcon) {
        this.root = root;
        this.label = label;
        this.selectIcon = selectIcon;
    }

    @Override
    public View getRoot() {
        return root;
    }

    public static SelectItemBinding bind(View view) {
        int id = R.id.label;
        TextView label = ViewBindings.findChildViewById(view, id);
        if (label != null) {
            id = R.id.selectIcon;
            ImageView selectIcon = ViewBindings.findChildViewById(view, id);
            if (selectIcon != null) {
                return new SelectItemBinding(view, label, selectIcon);
            }
        }
        String missingId = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
