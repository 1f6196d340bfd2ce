package app.binding;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.netease.huajia.R;
import com.netease.huajia.draw.ui.BrushParamSeekBar;
import com.netease.huajia.draw.ui.expandablelayout.ExpandableLayout;

/**
 * Binding for the draw_layer_item layout, the layer list's row (LayerListAdapter's LayerViewHolder: name and its
 * editor, lock, alpha lock and clip mask marks, thumbnail, show status, and the expandable part with the blend mode,
 * the opacity slider and the function buttons). No file of the tree holds it: the adapter bound the row through
 * BrushPanelBinding, whose views are the brush panel's.
 */
public final class LayerItemBinding implements ViewBinding {
    private final View root;
    public final ImageView image;
    public final TextView name;
    public final EditText editName;
    public final ImageView lockIcon;
    public final ImageView alphaLockIcon;
    public final ImageView clipMaskIcon;
    public final TextView attribute;
    public final ImageView showStatus;
    public final View divider;
    public final ExpandableLayout expandable;
    public final TextView blendMode;
    public final ImageView cover;
    public final TextView hint;
    public final TextView minLabel;
    public final BrushParamSeekBar slider;
    public final TextView maxLabel;
    public final RecyclerView list;

    private LayerItemBinding(View root, ImageView image, TextView name, EditText editName, ImageView lockIcon, ImageView alphaLockIcon, ImageView clipMaskIcon, TextView attribute, ImageView showStatus, View divider, ExpandableLayout expandable, TextView blendMode, ImageView cover, TextView hint, TextView minLabel, BrushParamSeekBar slider, TextView maxLabel, RecyclerView list) {
        this.root = root;
        this.image = image;
        this.name = name;
        this.editName = editName;
        this.lockIcon = lockIcon;
        this.alphaLockIcon = alphaLockIcon;
        this.clipMaskIcon = clipMaskIcon;
        this.attribute = attribute;
        this.showStatus = showStatus;
        this.divider = divider;
        this.expandable = expandable;
        this.blendMode = blendMode;
        this.cover = cover;
        this.hint = hint;
        this.minLabel = minLabel;
        this.slider = slider;
        this.maxLabel = maxLabel;
        this.list = list;
    }

    @Override
    public View getRoot() {
        return root;
    }

    public static LayerItemBinding bind(View view) {
        int id = 0;
        id = R.id.image;
        ImageView image = ViewBindings.findChildViewById(view, id);
        if (image == null) {
            throw missing(view, id);
        }
        id = R.id.name;
        TextView name = ViewBindings.findChildViewById(view, id);
        if (name == null) {
            throw missing(view, id);
        }
        id = R.id.editName;
        EditText editName = ViewBindings.findChildViewById(view, id);
        if (editName == null) {
            throw missing(view, id);
        }
        id = R.id.lockIcon;
        ImageView lockIcon = ViewBindings.findChildViewById(view, id);
        if (lockIcon == null) {
            throw missing(view, id);
        }
        id = R.id.alphaLockIcon;
        ImageView alphaLockIcon = ViewBindings.findChildViewById(view, id);
        if (alphaLockIcon == null) {
            throw missing(view, id);
        }
        id = R.id.clipMaskIcon;
        ImageView clipMaskIcon = ViewBindings.findChildViewById(view, id);
        if (clipMaskIcon == null) {
            throw missing(view, id);
        }
        id = R.id.attribute;
        TextView attribute = ViewBindings.findChildViewById(view, id);
        if (attribute == null) {
            throw missing(view, id);
        }
        id = R.id.showStatus;
        ImageView showStatus = ViewBindings.findChildViewById(view, id);
        if (showStatus == null) {
            throw missing(view, id);
        }
        id = R.id.divider;
        View divider = ViewBindings.findChildViewById(view, id);
        if (divider == null) {
            throw missing(view, id);
        }
        id = R.id.expandable;
        ExpandableLayout expandable = ViewBindings.findChildViewById(view, id);
        if (expandable == null) {
            throw missing(view, id);
        }
        id = R.id.blendMode;
        TextView blendMode = ViewBindings.findChildViewById(view, id);
        if (blendMode == null) {
            throw missing(view, id);
        }
        id = R.id.cover;
        ImageView cover = ViewBindings.findChildViewById(view, id);
        if (cover == null) {
            throw missing(view, id);
        }
        id = R.id.hint;
        TextView hint = ViewBindings.findChildViewById(view, id);
        if (hint == null) {
            throw missing(view, id);
        }
        id = R.id.minLabel;
        TextView minLabel = ViewBindings.findChildViewById(view, id);
        if (minLabel == null) {
            throw missing(view, id);
        }
        id = R.id.slider;
        BrushParamSeekBar slider = ViewBindings.findChildViewById(view, id);
        if (slider == null) {
            throw missing(view, id);
        }
        id = R.id.maxLabel;
        TextView maxLabel = ViewBindings.findChildViewById(view, id);
        if (maxLabel == null) {
            throw missing(view, id);
        }
        id = R.id.list;
        RecyclerView list = ViewBindings.findChildViewById(view, id);
        if (list == null) {
            throw missing(view, id);
        }
        return new LayerItemBinding(view, image, name, editName, lockIcon, alphaLockIcon, clipMaskIcon, attribute, showStatus, divider, expandable, blendMode, cover, hint, minLabel, slider, maxLabel, list);
    }

    private static NullPointerException missing(View view, int id) {
        String missingId = view.getResources().getResourceName(id);
        return new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
