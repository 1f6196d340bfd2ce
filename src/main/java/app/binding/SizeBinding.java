package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.netease.huajia.R;

/**
 * Binding for the draw_size_input layout (the custom size page of a new draft's size sheet: the
 * units, width, height and dpi fields with their ranges, and the layer count); no file of the tree
 * holds it.
 */
public final class SizeBinding implements ViewBinding {
    private final ScrollView root;

    public final LinearLayout layoutContent;
    public final TextView unitPx;
    public final TextView unitMm;
    public final LinearLayout layoutWidth;
    public final EditText editWidth;
    public final TextView textWidthUnit;
    public final TextView textWidthRange;
    public final LinearLayout layoutHeight;
    public final EditText editHeight;
    public final TextView textHeightUnit;
    public final TextView textHeightRange;
    public final LinearLayout layoutDpi;
    public final EditText editDpi;
    public final TextView textDpiRange;
    public final TextView textResult;

    private SizeBinding(ScrollView root) {
        this.root = root;
        View view = root;
        layoutContent = ViewBindings.findChildViewById(view, R.id.draw_size_content);
        if (layoutContent == null) throw missing(view, R.id.draw_size_content);
        unitPx = ViewBindings.findChildViewById(view, R.id.draw_size_unit_px);
        if (unitPx == null) throw missing(view, R.id.draw_size_unit_px);
        unitMm = ViewBindings.findChildViewById(view, R.id.draw_size_unit_mm);
        if (unitMm == null) throw missing(view, R.id.draw_size_unit_mm);
        layoutWidth = ViewBindings.findChildViewById(view, R.id.draw_size_layout_width);
        if (layoutWidth == null) throw missing(view, R.id.draw_size_layout_width);
        editWidth = ViewBindings.findChildViewById(view, R.id.draw_size_edit_width);
        if (editWidth == null) throw missing(view, R.id.draw_size_edit_width);
        textWidthUnit = ViewBindings.findChildViewById(view, R.id.draw_size_unit_width);
        if (textWidthUnit == null) throw missing(view, R.id.draw_size_unit_width);
        textWidthRange = ViewBindings.findChildViewById(view, R.id.draw_size_range_width);
        if (textWidthRange == null) throw missing(view, R.id.draw_size_range_width);
        layoutHeight = ViewBindings.findChildViewById(view, R.id.draw_size_layout_height);
        if (layoutHeight == null) throw missing(view, R.id.draw_size_layout_height);
        editHeight = ViewBindings.findChildViewById(view, R.id.draw_size_edit_height);
        if (editHeight == null) throw missing(view, R.id.draw_size_edit_height);
        textHeightUnit = ViewBindings.findChildViewById(view, R.id.draw_size_unit_height);
        if (textHeightUnit == null) throw missing(view, R.id.draw_size_unit_height);
        textHeightRange = ViewBindings.findChildViewById(view, R.id.draw_size_range_height);
        if (textHeightRange == null) throw missing(view, R.id.draw_size_range_height);
        layoutDpi = ViewBindings.findChildViewById(view, R.id.draw_size_layout_dpi);
        if (layoutDpi == null) throw missing(view, R.id.draw_size_layout_dpi);
        editDpi = ViewBindings.findChildViewById(view, R.id.draw_size_edit_dpi);
        if (editDpi == null) throw missing(view, R.id.draw_size_edit_dpi);
        textDpiRange = ViewBindings.findChildViewById(view, R.id.draw_size_range_dpi);
        if (textDpiRange == null) throw missing(view, R.id.draw_size_range_dpi);
        textResult = ViewBindings.findChildViewById(view, R.id.draw_size_result);
        if (textResult == null) throw missing(view, R.id.draw_size_result);
    }

    private static NullPointerException missing(View view, int id) {
        return new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }

    @Override
    public ScrollView getRoot() {
        return root;
    }

    public static SizeBinding inflate(LayoutInflater inflater) {
        return new SizeBinding((ScrollView) inflater.inflate(R.layout.draw_size_input, null, false));
    }
}
