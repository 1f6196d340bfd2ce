package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.netease.huajia.R;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

/**
 * Binding for the draw_layer_list layout (the phone's and the tablet's title and add button, the finish button and the
 * list of layers) that LayerListFragment binds; no file of the tree holds it.
 */
public final class LayerListBinding implements ViewBinding {
    private final View root;

    public final TextView title;
    public final ImageView addLayer;
    public final TextView finish;
    public final TextView titleForPad;
    public final ImageView addLayerForPad;
    public final SwipeRecyclerView layerList;

    private LayerListBinding(View root, TextView title, ImageView addLayer, TextView finish, TextView titleForPad,
            ImageView addLayerForPad, SwipeRecyclerView layerList) {
        this.root = root;
        this.title = title;
        this.addLayer = addLayer;
        this.finish = finish;
        this.titleForPad = titleForPad;
        this.addLayerForPad = addLayerForPad;
        this.layerList = layerList;
    }

    @Override
    public View getRoot() {
        return root;
    }

    public static LayerListBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.draw_layer_list, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static LayerListBinding bind(View view) {
        int id = R.id.title;
        TextView title = ViewBindings.findChildViewById(view, id);
        if (title != null) {
            id = R.id.addLayer;
            ImageView addLayer = ViewBindings.findChildViewById(view, id);
            if (addLayer != null) {
                id = R.id.finish;
                TextView finish = ViewBindings.findChildViewById(view, id);
                if (finish != null) {
                    id = R.id.titleForPad;
                    TextView titleForPad = ViewBindings.findChildViewById(view, id);
                    if (titleForPad != null) {
                        id = R.id.addLayerForPad;
                        ImageView addLayerForPad = ViewBindings.findChildViewById(view, id);
                        if (addLayerForPad != null) {
                            id = R.id.layerList;
                            SwipeRecyclerView layerList = ViewBindings.findChildViewById(view, id);
                            if (layerList != null) {
                                return new LayerListBinding(view, title, addLayer, finish, titleForPad, addLayerForPad, layerList);
                            }
                        }
                    }
                }
            }
        }
        String missingId = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
