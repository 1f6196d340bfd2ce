/*
 * Exposes eighteen children of a layout rooted in a NestedScrollView: three label TextViews, two
 * LinearLayout rows and thirteen value TextViews. inflate builds IdRes.stats, attaches it to
 * parent when asked, then hands it to bind. bind finds the ids in a fixed chain and either
 * constructs the binding or throws NullPointerException naming the first missing id. The fields
 * are public and final, assigned once in the private constructor.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.res.IdRes;
import app.res.ViewIds;

public final class StatsBinding implements ViewBinding {
    /**
     * The rootView passed to bind, cast to NestedScrollView; getRoot returns it with that type.
     */
    private final NestedScrollView root;

    public final TextView labelOne;

    public final TextView labelTwo;

    public final TextView labelThree;

    /**
     * rowFirst and rowSecond are the only LinearLayout fields; bind looks them up between the
     * labels and the values, not at the end.
     */
    public final LinearLayout rowFirst;

    /**
     * The value fields are looked up in numeric order, first to thirteenth, and valueFirst sits
     * between rowFirst and rowSecond in the lookup chain.
     */
    public final TextView valueFirst;

    public final LinearLayout rowSecond;

    public final TextView valueSecond;

    public final TextView valueThird;

    public final TextView valueFourth;

    public final TextView valueFifth;

    public final TextView valueSixth;

    public final TextView valueSeventh;

    public final TextView valueEighth;

    public final TextView valueNinth;

    public final TextView valueTenth;

    public final TextView valueEleventh;

    public final TextView valueTwelfth;

    public final TextView valueThirteenth;

    /**
     * Sixteen of the eighteen child parameters are TextViews, so the compiler cannot catch two of
     * them passed in the wrong order. The order must match the lookup order in bind and the call
     * that ends it; swapping valueSeventh and valueEighth, for example, would compile and wire
     * each field to the other's view.
     */
    private StatsBinding(final NestedScrollView root, final TextView labelOne,
            final TextView labelTwo, final TextView labelThree, final LinearLayout rowFirst,
            final TextView valueFirst, final LinearLayout rowSecond, final TextView valueSecond,
            final TextView valueThird, final TextView valueFourth, final TextView valueFifth,
            final TextView valueSixth, final TextView valueSeventh, final TextView valueEighth,
            final TextView valueNinth, final TextView valueTenth, final TextView valueEleventh,
            final TextView valueTwelfth, final TextView valueThirteenth) {
        this.root = root;
        this.labelOne = labelOne;
        this.labelTwo = labelTwo;
        this.labelThree = labelThree;
        this.rowFirst = rowFirst;
        this.valueFirst = valueFirst;
        this.rowSecond = rowSecond;
        this.valueSecond = valueSecond;
        this.valueThird = valueThird;
        this.valueFourth = valueFourth;
        this.valueFifth = valueFifth;
        this.valueSixth = valueSixth;
        this.valueSeventh = valueSeventh;
        this.valueEighth = valueEighth;
        this.valueNinth = valueNinth;
        this.valueTenth = valueTenth;
        this.valueEleventh = valueEleventh;
        this.valueTwelfth = valueTwelfth;
        this.valueThirteenth = valueThirteenth;
    }

    /**
     * Walks eighteen lookups, each nested inside the success of the one before, with id set before
     * every lookup so the throw names the one that failed. For example, if the three labels and
     * rowFirst are found but valueFirst is null, id holds ViewIds.stats_value_first and the
     * thirteen lookups after it are skipped.
     */
    public static StatsBinding bind(final View rootView) {
        int id;
        missingId: {
            id = ViewIds.stats_label_one;
            final TextView labelOne = ViewBindings.findChildViewById(rootView, id);
            if (labelOne != null) {
                id = ViewIds.stats_label_two;
                final TextView labelTwo = ViewBindings.findChildViewById(rootView, id);
                if (labelTwo != null) {
                    id = ViewIds.stats_label_three;
                    final TextView labelThree = ViewBindings.findChildViewById(rootView, id);
                    if (labelThree != null) {
                        id = ViewIds.stats_row_first;
                        // A view under this id that is not a LinearLayout fails the cast with
                        // ClassCastException rather than the missing-view error.
                        final LinearLayout rowFirst = ViewBindings.findChildViewById(rootView, id);
                        if (rowFirst != null) {
                            id = ViewIds.stats_value_first;
                            final TextView valueFirst = ViewBindings.findChildViewById(rootView, id);
                            if (valueFirst != null) {
                                id = ViewIds.stats_row_second;
                                final LinearLayout rowSecond = ViewBindings.findChildViewById(rootView, id);
                                if (rowSecond != null) {
                                    id = ViewIds.stats_value_second;
                                    final TextView valueSecond = ViewBindings.findChildViewById(rootView, id);
                                    if (valueSecond != null) {
                                        id = ViewIds.stats_value_third;
                                        final TextView valueThird = ViewBindings.findChildViewById(rootView, id);
                                        if (valueThird != null) {
                                            id = ViewIds.stats_value_fourth;
                                            final TextView valueFourth = ViewBindings.findChildViewById(rootView, id);
                                            if (valueFourth != null) {
                                                id = ViewIds.stats_value_fifth;
                                                final TextView valueFifth = ViewBindings.findChildViewById(rootView, id);
                                                if (valueFifth != null) {
                                                    id = ViewIds.stats_value_sixth;
                                                    final TextView valueSixth = ViewBindings.findChildViewById(rootView, id);
                                                    if (valueSixth != null) {
                                                        id = ViewIds.stats_value_seventh;
                                                        final TextView valueSeventh = ViewBindings.findChildViewById(rootView, id);
                                                        if (valueSeventh != null) {
                                                            id = ViewIds.stats_value_eighth;
                                                            final TextView valueEighth = ViewBindings.findChildViewById(rootView, id);
                                                            if (valueEighth != null) {
                                                                id = ViewIds.stats_value_ninth;
                                                                final TextView valueNinth = ViewBindings.findChildViewById(rootView, id);
                                                                if (valueNinth != null) {
                                                                    id = ViewIds.stats_value_tenth;
                                                                    final TextView valueTenth = ViewBindings.findChildViewById(rootView, id);
                                                                    if (valueTenth != null) {
                                                                        id = ViewIds.stats_value_eleventh;
                                                                        final TextView valueEleventh = ViewBindings.findChildViewById(rootView, id);
                                                                        if (valueEleventh != null) {
                                                                            id = ViewIds.stats_value_twelfth;
                                                                            final TextView valueTwelfth = ViewBindings.findChildViewById(rootView, id);
                                                                            if (valueTwelfth != null) {
                                                                                id = ViewIds.stats_value_thirteenth;
                                                                                // The last of the eighteen checks. A new required
                                                                                // view adds one more nested level here, plus a
                                                                                // field, a constructor parameter and an argument,
                                                                                // each in the matching position.
                                                                                final TextView valueThirteenth = ViewBindings.findChildViewById(rootView, id);
                                                                                if (valueThirteenth != null) {
                                                                                    // The cast throws ClassCastException if the root is
                                                                                    // not a NestedScrollView; it is reached only after
                                                                                    // every child lookup succeeded.
                                                                                    return new StatsBinding((NestedScrollView) rootView, labelOne,
                                                                                            labelTwo, labelThree, rowFirst, valueFirst, rowSecond,
                                                                                            valueSecond, valueThird, valueFourth, valueFifth, valueSixth,
                                                                                            valueSeventh, valueEighth, valueNinth, valueTenth,
                                                                                            valueEleventh, valueTwelfth, valueThirteenth);
                                                                                }
                                                                            }
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when a lookup returned null, since the innermost branch returns.
        // getResourceName converts the int in id into its package:type/name form so the message is
        // readable.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }

    public static StatsBinding inflate(final LayoutInflater inflater, final ViewGroup parent,
            final boolean attachToParent) {
        // attachToRoot false makes inflate return the layout's own root for bind, and parent still
        // provides its layout params.
        final View root = inflater.inflate(IdRes.stats, parent, false);
        // With attachToParent true, parent must be non-null; the view is added before bind, so a
        // missing child throws after the view is attached.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Returns the root as a NestedScrollView instead of ViewBinding's plain View.
     */
    @Override
    public NestedScrollView getRoot() {
        return root;
    }
}
