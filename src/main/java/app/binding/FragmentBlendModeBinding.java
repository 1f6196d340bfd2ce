package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.netease.huajia.R;

/**
 * Binding for the fragment_blend_mode layout (the phone's and the tablet's back button and title over the list of
 * blend modes) that BlendModeFragment binds; no file of the tree holds it.
 */
public final class FragmentBlendModeBinding implements ViewBinding {
    private final View root;

    public final ImageView back;
    public final TextView title;
    public final ImageView backForPad;
    public final TextView titleForPad;
    public final RecyclerView recyclerView;

    private FragmentBlendModeBinding(View root, ImageView back, TextView title, ImageView backForPad, TextView titleForPad,
            RecyclerView recyclerView) {
        this.root = root;
        this.back = back;
        this.title = title;
        this.backForPad = backForPad;
        this.titleForPad = titleForPad;
        this.recyclerView = recyclerView;
    }

    @Override
    public View getRoot() {
        return root;
    }

    public static FragmentBlendModeBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_blend_mode, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static FragmentBlendModeBinding bind(View view) {
        int id = R.id.back;
        ImageView back = ViewBindings.findChildViewById(view, id);
        if (back != null) {
            id = R.id.title;
            TextView title = ViewBindings.findChildViewById(view, id);
            if (title != null) {
                id = R.id.backForPad;
                ImageView backForPad = ViewBindings.findChildViewById(view, id);
                if (backForPad != null) {
                    id = R.id.titleForPad;
                    TextView titleForPad = ViewBindings.findChildViewById(view, id);
                    if (titleForPad != null) {
                        id = R.id.recyclerView;
                        RecyclerView recyclerView = ViewBindings.findChildViewById(view, id);
                        if (recyclerView != null) {
                            return new FragmentBlendModeBinding(view, back, title, backForPad, titleForPad, recyclerView);
                        }
                    }
                }
            }
        }
        String missingId = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
