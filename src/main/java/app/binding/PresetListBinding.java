package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.netease.huajia.R;

/**
 * Binding for the draw_preset_list layout (the preset sizes page of a new draft's size sheet);
 * no file of the tree holds it.
 */
public final class PresetListBinding implements ViewBinding {
    private final FrameLayout root;

    public final RecyclerView list;

    private PresetListBinding(FrameLayout root, RecyclerView list) {
        this.root = root;
        this.list = list;
    }

    @Override
    public FrameLayout getRoot() {
        return root;
    }

    public static PresetListBinding inflate(LayoutInflater inflater) {
        return bind(inflater.inflate(R.layout.draw_preset_list, null, false));
    }

    public static PresetListBinding bind(View view) {
        int id = R.id.draw_preset_list;
        RecyclerView list = ViewBindings.findChildViewById(view, id);
        if (list != null) {
            return new PresetListBinding((FrameLayout) view, list);
        }
        String missingId = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
