package app.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.netease.huajia.R;

/**
 * Binding for the draw_layer_background_item layout (the layer list's background row: its colour, title and show
 * status) that LayerListAdapter binds; no file of the tree holds it.
 */
public final class BackgroundItemBinding implements ViewBinding {
    private final View root;

    public final ImageView preview;
    public final TextView title;
    public final ImageView showStatus;

    private BackgroundItemBinding(View root, ImageView preview, TextView title, ImageView showStatus) {
        this.root = root;
        this.preview = preview;
        this.title = title;
        this.showStatus = showStatus;
    }

    @Override
    public View getRoot() {
        return root;
    }

    public static BackgroundItemBinding bind(View view) {
        int id = R.id.preview;
        ImageView preview = ViewBindings.findChildViewById(view, id);
        if (preview != null) {
            id = R.id.title;
            TextView title = ViewBindings.findChildViewById(view, id);
            if (title != null) {
                id = R.id.showStatus;
                ImageView showStatus = ViewBindings.findChildViewById(view, id);
                if (showStatus != null) {
                    return new BackgroundItemBinding(view, preview, title, showStatus);
                }
            }
        }
        String missingId = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
