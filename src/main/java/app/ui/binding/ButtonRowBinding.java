/*
 * Holds the views of the button_row layout: a RelativeLayout root with an action Button and a
 * message TextView. The children are resolved through ID constants from ViewIds. The inflate
 * overloads build the tree and pass it to bind, which checks that both children exist before it
 * builds the binding. The binding's fields are final and never change after that.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.netease.huajia.R;
import app.res.ViewIds;

public final class ButtonRowBinding implements ViewBinding {
    private final RelativeLayout rootView;

    public final Button actionButton;
    public final TextView messageText;

    private ButtonRowBinding(RelativeLayout rootView, Button actionButton, TextView messageText) {
        this.rootView = rootView;
        this.actionButton = actionButton;
        this.messageText = messageText;
    }

    @Override
    public RelativeLayout getRoot() {
        return rootView;
    }

    /**
     * With no parent, the inflater builds no layout params for the root until it is added to a
     * container.
     */
    public static ButtonRowBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ButtonRowBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.button_row, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ButtonRowBinding bind(View view) {
        int id = ViewIds.action;
        // findChildViewById is generic, so the Button type is imposed by this assignment. A view
        // with this ID that is not a Button throws ClassCastException here.
        Button actionButton = ViewBindings.findChildViewById(view, id);
        if (actionButton == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));
        }

        id = ViewIds.messageText;
        TextView messageText = ViewBindings.findChildViewById(view, id);
        if (messageText == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));
        }

        return new ButtonRowBinding((RelativeLayout) view, actionButton, messageText);
    }
}
