/*
 * Binds the search_page layout, a ConstraintLayout holding an image, several text views, two
 * RecyclerViews, a search EditText and a LinearLayout footer. Both inflate overloads create the
 * tree and pass it to bind. bind resolves eleven children one by one and throws a
 * NullPointerException naming the first absent ID. contentLayout is not looked up, so getRoot and
 * contentLayout return the same object. Each lookup is cast to its field's type on assignment, so
 * changes to IDs or view types in the layout must be mirrored here.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.netease.huajia.R;

public final class SearchPageBinding implements ViewBinding {
    private final ConstraintLayout rootView;

    public final ImageView image;
    public final TextView titleText;
    public final TextView subtitleText;
    /**
     * Holds the same reference as rootView, so changing constraints on it changes the root layout.
     */
    public final ConstraintLayout contentLayout;
    public final TextView emptyText;
    public final TextView countText;
    public final RecyclerView listView;
    public final RecyclerView secondListView;
    public final EditText searchInput;
    public final LinearLayout footer;
    public final TextView hintText;
    public final TextView communityRule;

    private SearchPageBinding(ConstraintLayout rootView, ImageView image, TextView titleText,
                              TextView subtitleText, ConstraintLayout contentLayout,
                              TextView emptyText, TextView countText, RecyclerView listView,
                              RecyclerView secondListView, EditText searchInput,
                              LinearLayout footer, TextView hintText, TextView communityRule) {
        this.rootView = rootView;
        this.image = image;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.contentLayout = contentLayout;
        this.emptyText = emptyText;
        this.countText = countText;
        this.listView = listView;
        this.secondListView = secondListView;
        this.searchInput = searchInput;
        this.footer = footer;
        this.hintText = hintText;
        this.communityRule = communityRule;
    }

    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * With no parent, the root gets no layout params from inflation; whoever adds it later
     * supplies them.
     */
    public static SearchPageBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static SearchPageBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.search_page, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static SearchPageBinding bind(View view) {
        // The lookups do not depend on each other. Their order only decides which ID the error
        // names when several are missing.
        int id = R.id.image;
        ImageView image = ViewBindings.findChildViewById(view, id);
        if (image == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));
        }

        id = R.id.title_text;
        TextView titleText = ViewBindings.findChildViewById(view, id);
        if (titleText == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));
        }

        id = R.id.action;
        // subtitleText is bound to R.id.action and typed TextView. A Button with this ID would
        // also fit, because Button extends TextView.
        TextView subtitleText = ViewBindings.findChildViewById(view, id);
        if (subtitleText == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));
        }

        // The content layout is the root view itself
        ConstraintLayout contentLayout = (ConstraintLayout) view;

        id = R.id.empty_text;
        TextView emptyText = ViewBindings.findChildViewById(view, id);
        if (emptyText == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));
        }

        id = R.id.count_text;
        TextView countText = ViewBindings.findChildViewById(view, id);
        if (countText == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));
        }

        id = R.id.list_view;
        RecyclerView listView = ViewBindings.findChildViewById(view, id);
        if (listView == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));
        }

        id = R.id.second_list_view;
        RecyclerView secondListView = ViewBindings.findChildViewById(view, id);
        if (secondListView == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));
        }

        id = R.id.search_input;
        // search_input must be an EditText or a subclass. A plain TextView under this ID fails the
        // cast on assignment.
        EditText searchInput = ViewBindings.findChildViewById(view, id);
        if (searchInput == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));
        }

        id = R.id.footer;
        // footer is a child found by ID, unlike contentLayout, which is the root.
        LinearLayout footer = ViewBindings.findChildViewById(view, id);
        if (footer == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));
        }

        id = R.id.hint_text;
        TextView hintText = ViewBindings.findChildViewById(view, id);
        if (hintText == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));
        }

        id = R.id.community_rule;
        TextView communityRule = ViewBindings.findChildViewById(view, id);
        if (communityRule == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));
        }

        // The root is cast twice. The contentLayout cast runs after the image, title_text and
        // action lookups, so a root that is not a ConstraintLayout throws ClassCastException
        // there, before empty_text is checked.
        return new SearchPageBinding((ConstraintLayout) view, image, titleText, subtitleText, contentLayout,
            emptyText, countText, listView, secondListView, searchInput, footer, hintText, communityRule);
    }
}
