/*
 * Collects InputItemLayout rows keyed by item type, each with optional explanation text, and only
 * adds them as children when inflate() runs. Each add() call builds and configures a row, records
 * the row's type in order and stores its explanation. inflate() then adds, for each recorded type,
 * an explanation label if present, the row and a divider. clear() removes both the views and the
 * recorded state.
 */
package com.netease.epay.sdk.base.view.bankinput;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.netease.epay.sdk.base.R;
import com.netease.epay.sdk.base.util.EditBindButtonUtil;
import com.netease.epay.sdk.base.util.RiskUtils;
import com.netease.epay.sdk.base.util.UiUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class InputLayout extends LinearLayout {
    /**
     * Holds one row per type, and lookups by type go through this map.
     */
    private HashMap<Integer, InputItemLayout> items = new HashMap<>();
    /**
     * Keeps insertion order for inflate, because HashMap iteration order is unspecified.
     */
    private ArrayList<Integer> types = new ArrayList<>();
    private SparseArray<CharSequence> explains = new SparseArray<>();
    private SparseArray<TextView> explainViews = new SparseArray<>();

    public InputLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    /**
     * Uses 15dp side padding, 20dp above and 10dp below, on a single gray 14dp line that is
     * ellipsized at the end.
     */
    private TextView genExplainView() {
        TextView explain = new TextView(getContext());
        explain.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        int p = UiUtil.dp2px(getContext(), 15);
        int t = UiUtil.dp2px(getContext(), 20);
        int b = UiUtil.dp2px(getContext(), 10);
        explain.setPadding(p, t, p, b);
        explain.setSingleLine();
        explain.setEllipsize(TextUtils.TruncateAt.END);
        explain.setTextColor(Color.parseColor("#999999"));
        explain.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        return explain;
    }

    public void add(int type) {
        add(type, null);
    }

    public void add(int type, CharSequence explain) {
        add(createItem(type), explain);
    }

    public void add(InputItem item) {
        add(item, null);
    }

    public void add(InputItem item, CharSequence explain) {
        // The row is fully configured here but stays detached until inflate().
        InputItemLayout itemLayout = new InputItemLayout(getContext());
        itemLayout.init(item);
        items.put(item.itemType, itemLayout);
        types.add(item.itemType);
        explains.put(item.itemType, explain);
    }

    public void bindButton(EditBindButtonUtil helper) {
        // Visits the rows in map order, not in the order they were added.
        for (Map.Entry<Integer, InputItemLayout> item : items.entrySet()) {
            item.getValue().bindButton(helper);
        }
    }

    public void clear() {
        // Views and all four collections are reset together so a later add and inflate starts from
        // nothing.
        removeAllViews();
        items.clear();
        types.clear();
        explains.clear();
        explainViews.clear();
    }

    public InputItem createItem(int type) {
        return new InputItem(type, getContext());
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        RiskUtils.collectFingerTouch(this, ev);
        return super.dispatchTouchEvent(ev);
    }

    public String getContent(int type) {
        if (items == null) {
            return null;
        }
        InputItemLayout layout = items.get(type);
        if (layout != null) {
            return layout.getContent();
        }
        // A type that was never added yields an empty string, not null.
        return "";
    }

    public TextView getExplainView(int type) {
        // Stays null until inflate has created a label for that type, which happens only when its
        // explanation is non-empty.
        return explainViews.get(type);
    }

    public InputItemLayout getItem(int type) {
        return items == null ? null : items.get(type);
    }

    public void inflate() {
        for (int i = 0; types != null && i < types.size(); i++) {
            Integer type = types.get(i);
            CharSequence explain = explains.get(type);
            // An empty or null explanation adds no label, so no TextView is recorded for that
            // type.
            if (!TextUtils.isEmpty(explain)) {
                TextView view = genExplainView();
                view.setText(explain);
                explainViews.put(type, view);
                addView(view);
            }
            addView(items.get(types.get(i)));
            // 类型3使用通栏分割线，其余使用左侧留白的分割线
            if (type == 3) {
                addView(LayoutInflater.from(getContext()).inflate(R.layout.epaysdk_view_divider, this, false));
            } else {
                addView(LayoutInflater.from(getContext()).inflate(R.layout.epaysdk_view_left_divider, this, false));
            }
        }
    }
}
