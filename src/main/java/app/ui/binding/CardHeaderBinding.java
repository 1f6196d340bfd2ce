/*
 * Binds the card_header layout, a ConstraintLayout with an icon ImageView and a label TextView.
 * Only the three-argument inflate exists, so callers always name a parent (which may be null) and
 * say whether to attach. bind then resolves both children and throws a NullPointerException naming
 * the first absent ID.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.netease.huajia.R;

public final class CardHeaderBinding implements ViewBinding {
    private final ConstraintLayout rootView;

    public final ImageView icon;
    public final TextView label;

    private CardHeaderBinding(ConstraintLayout rootView, ImageView icon, TextView label) {
        this.rootView = rootView;
        this.icon = icon;
        this.label = label;
    }

    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * The parent is given to the inflater only to build layout params. With attachToParent true it
     * must be non-null, or addView throws.
     */
    public static CardHeaderBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.card_header, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Lookups run icon first, then label, so when both are missing the error names cardIcon.
     */
    public static CardHeaderBinding bind(View view) {
        int id = R.id.cardIcon;
        ImageView icon = ViewBindings.findChildViewById(view, id);
        if (icon == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));
        }

        id = R.id.cardLabel;
        TextView label = ViewBindings.findChildViewById(view, id);
        if (label == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));
        }

        return new CardHeaderBinding((ConstraintLayout) view, icon, label);
    }
}
