package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.netease.huajia.R;

/**
 * Binding for the brush_item layout (a brush row of the brush picker's list: its preview stroke, name and
 * "size opacity" text) that app.colorpicker.BrushAdapter binds; no file of the tree holds it.
 */
public final class BrushItemBinding implements ViewBinding {
    private final ConstraintLayout root;

    public final ImageView preview;
    public final TextView nameText;
    public final TextView sizeText;

    private BrushItemBinding(ConstraintLayout root, ImageView preview, TextView nameText, TextView sizeText) {
        this.root = root;
        this.preview = preview;
        this.nameText = nameText;
        this.sizeText = sizeText;
    }

    @Override
    public ConstraintLayout getRoot() {
        return root;
    }

    public static BrushItemBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.brush_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static BrushItemBinding bind(View view) {
        int id = R.id.preview;
        ImageView preview = ViewBindings.findChildViewById(view, id);
        if (preview != null) {
            id = R.id.nameText;
            TextView nameText = ViewBindings.findChildViewById(view, id);
            if (nameText != null) {
                id = R.id.sizeText;
                TextView sizeText = ViewBindings.findChildViewById(view, id);
                if (sizeText != null) {
                    return new BrushItemBinding((ConstraintLayout) view, preview, nameText, sizeText);
                }
            }
        }
        String missingId = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
