/*
 * Binds a LinearLayout row with three required TextViews found under draw_preset_layers,
 * draw_preset_name and draw_preset_pixels. Callers must bind a view that is already inflated.
 */
package app.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.netease.huajia.R;

public final class TextTripleBinding implements ViewBinding {
    private final LinearLayout root;

    public final TextView third;
    public final TextView first;
    public final TextView second;

    /**
     * first gets the view found under draw_preset_layers. The second argument, found under
     * draw_preset_name, is stored in third, and the third argument, found under
     * draw_preset_pixels, is stored in second.
     */
    private TextTripleBinding(
            LinearLayout root,
            TextView first,
            TextView label,
            TextView second
    ) {
        this.root = root;
        this.first = first;
        this.third = label;
        this.second = second;
    }

    @Override
    public LinearLayout getRoot() {
        return this.root;
    }

    public static TextTripleBinding bind(View view) {
        int id;
        // Each id is looked up only after the previous one succeeds, so the exception names the
        // earliest missing TextView in this order.
        id = R.id.draw_preset_layers;
        TextView first = (TextView) ViewBindings.findChildViewById(view, id);
        if (first != null) {
            id = R.id.draw_preset_name;
            TextView label = (TextView) ViewBindings.findChildViewById(view, id);
            if (label != null) {
                id = R.id.draw_preset_pixels;
                TextView second = (TextView) ViewBindings.findChildViewById(view, id);
                if (second != null) {
                    return new TextTripleBinding(((LinearLayout) view), first, label, second);
                }
            }
        }
        String missingId = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
