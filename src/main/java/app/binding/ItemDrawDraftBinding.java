package app.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.netease.huajia.R;

/**
 * Binding for the item_draw_draft layout (a draft's cover, name, more button and select mark) that
 * the draft list's adapter binds; no file of the tree holds it.
 */
public final class ItemDrawDraftBinding implements ViewBinding {
    private final View root;

    public final ImageView image;
    public final TextView name;
    public final ImageView more;
    public final ImageView checkBox;

    private ItemDrawDraftBinding(View root, ImageView image, TextView name, ImageView more, ImageView checkBox) {
        this.root = root;
        this.image = image;
        this.name = name;
        this.more = more;
        this.checkBox = checkBox;
    }

    @Override
    public View getRoot() {
        return root;
    }

    public static ItemDrawDraftBinding bind(View view) {
        int id = R.id.image;
        ImageView image = ViewBindings.findChildViewById(view, id);
        if (image != null) {
            id = R.id.name;
            TextView name = ViewBindings.findChildViewById(view, id);
            if (name != null) {
                id = R.id.more;
                ImageView more = ViewBindings.findChildViewById(view, id);
                if (more != null) {
                    id = R.id.checkBox;
                    ImageView checkBox = ViewBindings.findChildViewById(view, id);
                    if (checkBox != null) {
                        return new ItemDrawDraftBinding(view, image, name, more, checkBox);
                    }
                }
            }
        }
        String missingId = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
