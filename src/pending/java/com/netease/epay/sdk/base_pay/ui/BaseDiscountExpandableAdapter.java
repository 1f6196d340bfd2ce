/*
 * Adapter for an expandable list of discount groups, where each group row is a discount card. A
 * group's children are red-packet rows read from PayData.deduction's hongbao list, and every group
 * with hasChild reads that same shared list. Until the user taps a "more" row, a group shows at
 * most three children plus that row; the tap sets the group's isMore and refreshes to show every
 * entry. Tapping a usable card other than the marked one reports its position through
 * OnCheckListener. The expand/collapse text drives the ExpandableListView directly. markedPosition
 * holds the selected group index, or -1 for none.
 */
package com.netease.epay.sdk.base_pay.ui;

import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;

import com.netease.epay.sdk.base.model.RedPaper;
import com.netease.epay.sdk.base.model.RedPaperInfo;
import com.netease.epay.sdk.base.util.UiUtil;
import com.netease.epay.sdk.base_pay.R;
import com.netease.epay.sdk.base_pay.PayData;
import com.netease.epay.sdk.base_pay.model.Deduction;
import com.netease.epay.sdk.base_pay.model.DiscountGroupItem;
import com.netease.epay.sdk.base_pay.view.DottedLineView;

import java.util.ArrayList;
import java.util.List;

/**
 * 红包折扣卡
 */
public class BaseDiscountExpandableAdapter extends BaseExpandableListAdapter {

    private static final int TYPE_MORE = 1;
    /**
     * Children shown before the "more" row; with 5 red packets, a group not yet opened reports 3 +
     * 1 = 4 children.
     */
    int firstShowChildCount = 3;
    private List<DiscountGroupItem> groups;
    /**
     * Changed inside this class only by notifyNothingSelected; onGroupClick reads it but does not
     * update it.
     */
    int markedPosition;
    private OnCheckListener onCheckListener;
    private ExpandableListView list;

    public BaseDiscountExpandableAdapter(ExpandableListView list,List<DiscountGroupItem> groups, int markedPosition, OnCheckListener onCheckListener) {
        this.list=list;
        this.groups = groups;
        this.markedPosition = markedPosition;
        this.onCheckListener = onCheckListener;
    }

    /**
     * Returns null when the deduction or its hongbaoInfo is missing. Child positions index
     * straight into this list whatever the group is.
     */
    private ArrayList<RedPaper> getRedPager() {
        Deduction deduction = PayData.deduction;
        if(deduction==null){
            return null;
        }
        RedPaperInfo redPaperInfo = deduction.hongbaoInfo;
        if (redPaperInfo == null) {
            return null;
        }
        return redPaperInfo.hongbaos;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return null;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public View getChildView(final int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        // Trace with 5 packets and isMore false: the count is 4, so child 3 is the last child, and
        // since 4 > 3 the "more" row is returned in place of packet 3.
        if (isLastChild) {
            if (getChildrenCount(groupPosition) > firstShowChildCount) {
                //返回更多view
                if (!groups.get(groupPosition).isMore) {
                    // Inflated fresh every time without a ChildViewHolder tag; this is why the
                    // recycling branch below re-inflates when a recycled view has no tag.
                    convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.epaysdk_item_discount_child_more, null);
                    convertView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // After the refresh, getChildrenCount returns the full list size for
                            // this group.
                            groups.get(groupPosition).isMore = true;
                            notifyDataSetChanged();
                        }
                    });
                    return convertView;
                }
            }
        }

        ChildViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.epaysdk_item_discount_child, null);
            holder = new ChildViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ChildViewHolder) convertView.getTag();
            // A recycled view may be an untagged "more" row, so a normal child view is inflated in
            // its place.
            if (holder == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.epaysdk_item_discount_child, null);
                holder=new ChildViewHolder(convertView);
                convertView.setTag(holder);
            }
        }
        // When the list is null, the row's texts and colors are left as they were, and only the
        // background below is set.
        ArrayList<RedPaper> tempRedPagers=getRedPager();
        if(tempRedPagers!=null){
            RedPaper data = tempRedPagers.get(childPosition);
            // The last row hides its bottom divider, since it takes the closing frame background
            // instead.
            holder.bottomDivider.setVisibility(isLastChild ? View.GONE : View.VISIBLE);
            holder.tvAmount.setText("¥" + data.hongbaoAmount);
            holder.tvDeadline.setText(data.deadline);
            holder.tvDesc.setText(data.msg);
            // Colors follow the packet's own isMark flag, not whether the group is usable.
            updateChildTextColor(parent, holder, data.isMark);
        }
        // Only the last child gets the closing frame; other rows get back the background the
        // view was inflated with.
        if (isLastChild) {
            convertView.setBackgroundResource(R.drawable.epaysdk_item_discount_child_frame_more);
        } else {
            ViewCompat.setBackground(convertView, holder.defaultBackground);
        }
        return convertView;
    }

    /**
     * tvAmount gets only its enabled state, for any state-based styling in its layout. The dotted
     * divider and the other two texts switch between their own color and the shared secondary
     * color.
     */
    private void updateChildTextColor(ViewGroup parent, ChildViewHolder holder, boolean isEnable) {
        holder.tvAmount.setEnabled(isEnable);
        holder.divider.setLineColor(ContextCompat.getColor(parent.getContext(), isEnable
                ? R.color.epaysdk_divier_dottedLine : R.color.epaysdk_high_secondary));
        holder.tvDesc.setTextColor(ContextCompat.getColor(parent.getContext(), isEnable
                ? R.color.epaysdk_high_primary : R.color.epaysdk_high_secondary));
        holder.tvDeadline.setTextColor(ContextCompat.getColor(parent.getContext(), isEnable
                ? R.color.epaysdk_low_primary : R.color.epaysdk_high_secondary));
    }

    @Override
    public int getChildrenCount(int i) {
        // Groups without hasChild, and every group while no red-packet list exists, report 0.
        // Example: 2 packets give 2; 5 packets give 4 until isMore is set, then 5.
        if (groups.get(i).hasChild) {
            ArrayList<RedPaper> tempRedPagers=getRedPager();
            if(tempRedPagers==null){
                return 0;
            }
            int redPagerCount = tempRedPagers.size();
            if (redPagerCount > firstShowChildCount) {
                //添加更多
                if (!groups.get(i).isMore) {
                    return firstShowChildCount + 1;
                }
            }
            return redPagerCount;
        } else {
            return 0;
        }
    }

    @Override
    public Object getGroup(int i) {
        return null;
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public long getGroupId(int i) {
        return i;
    }

    @Override
    public View getGroupView(final int groupPosition, final boolean isExpanded, View convertView, final ViewGroup parent) {
        ParentViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.epaysdk_item_discount_parent, null, false);
            holder = new ParentViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ParentViewHolder) convertView.getTag();
        }

        final DiscountGroupItem data = groups.get(groupPosition);
        // Unusable groups get the disabled card whether or not they are expanded. Usable groups
        // get the framed card when expanded and the plain card when collapsed.
        int backgroundRes = R.drawable.epaysdk_bg_discount_card_dis;
        if (data.isUseable) {
            backgroundRes = isExpanded ? R.drawable.epaysdk_item_discount_parent_frame : R.drawable.epaysdk_bg_discount_card;
        }
        holder.rlContent.setBackgroundResource(backgroundRes);
        // Adjusted only when the parent layout is a FrameLayout; each card after the first sits
        // 10dp below the one above it.
        if (holder.rlContent.getLayoutParams() instanceof FrameLayout.LayoutParams) {
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) holder.rlContent.getLayoutParams();
            //第一个没有顶部边距
            layoutParams.topMargin = (groupPosition == 0) ? 0 : UiUtil.dp2px(parent.getContext(), 10);
            holder.rlContent.setLayoutParams(layoutParams);
        }
        // A new listener is attached on every bind, so a recycled row captures its current
        // groupPosition.
        holder.rlContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onGroupClick(groupPosition);
            }
        });
        holder.tvDiscountName.setText(data.name);
        holder.tvDiscountName.setAlpha(data.isUseable ? 1.0f : 0.8f);

        holder.tvTime.setVisibility(TextUtils.isEmpty(data.tag) ? View.GONE : View.VISIBLE);
        holder.tvTime.setText(data.tag);

        //收起或者展开红包列表
        holder.tvExpand.setVisibility(data.isNeedExpand ? View.VISIBLE : View.GONE);
        holder.tvExpand.setText(isExpanded ? parent.getContext().getResources().getString(R.string.epaysdk_collapse)
                : parent.getContext().getResources().getString(R.string.epaysdk_expand));
        // Whether the tap collapses or expands is decided by the isExpanded value captured in this
        // bind.
        holder.tvExpand.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(list==null){
                    return;
                }
                if (isExpanded) {
                    list.collapseGroup(groupPosition);
                } else {
                    list.expandGroup(groupPosition);
                }
            }
        });
        holder.ivChoose.setVisibility(data.isUseable ? View.VISIBLE : View.GONE);
        holder.ivChoose.setBackgroundResource(data.isMark ? R.drawable.epaysdk_icon_check_on : R.drawable.epaysdk_icon_check_off);
        // Amounts starting with ¥ get a 20dip symbol and 30dip digits in normal weight; any other
        // amount is 19dip bold. For "¥5" the spans cover [0,1) and [1,2).
        SpannableString ss = new SpannableString(data.amount);
        if (data.amount.startsWith("¥")) {
            ss.setSpan(new AbsoluteSizeSpan(20, true), 0, 1, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            ss.setSpan(new AbsoluteSizeSpan(30, true), 1, data.amount.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            holder.tvDiscountAmount.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        } else {
            ss.setSpan(new AbsoluteSizeSpan(19, true), 0, data.amount.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            holder.tvDiscountAmount.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        }
        holder.tvDiscountAmount.setText(ss);
        holder.tvDiscountAmount.setAlpha(data.isUseable ? 1.0f : 0.8f);
        holder.tvDesc.setAlpha(data.isUseable ? 1.0f : 0.8f);
        holder.tvDesc.setText(data.msg);
        // An empty or null deadline hides the view, so a recycled row cannot show a stale date.
        if (TextUtils.isEmpty(data.deadline)) {
            holder.tvDeadline.setVisibility(View.GONE);
        } else {
            holder.tvDeadline.setVisibility(View.VISIBLE);
            holder.tvDeadline.setAlpha(data.isUseable ? 1.0f : 0.8f);
            holder.tvDeadline.setText(data.deadline);
        }

        // Runs last, so the enabled-based colors override any color the text setters left.
        updateParentTextColor(parent, holder, data.isUseable);
        return convertView;
    }

    private void updateParentTextColor(ViewGroup parent, ParentViewHolder holder, boolean isEnable) {
        holder.tvDiscountAmount.setEnabled(isEnable);
        holder.tvDiscountName.setTextColor(ContextCompat.getColor(parent.getContext(), isEnable
                ? R.color.epaysdk_high_primary : R.color.epaysdk_high_secondary));
        holder.tvDesc.setTextColor(ContextCompat.getColor(parent.getContext(), isEnable
                ? R.color.epaysdk_low_primary : R.color.epaysdk_high_secondary));
        holder.tvDeadline.setTextColor(ContextCompat.getColor(parent.getContext(), isEnable
                ? R.color.epaysdk_low_primary : R.color.epaysdk_high_secondary));
    }

    /**
     * Unusable groups and the already marked group do not notify the listener, but every tap still
     * refreshes the list.
     */
    private void onGroupClick(int groupPosition) {
        //不可用或者当前可用的不可点击
        if (groups.get(groupPosition).isUseable) {
            if (markedPosition != groupPosition && onCheckListener != null) {
                onCheckListener.onCheck(groupPosition);
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int i, int i1) {
        // Child rows never take selection; the only child tap handled is the "more" row's own
        // listener.
        return false;
    }

    //如果markedPosition==-1，则取消了选择
    interface OnCheckListener {
        void onCheck(int position);
    }

    /**
     * Unmarks the current group and sets markedPosition to -1. It reports -1 to the listener even
     * when nothing was marked, so the caller always gets one cleared-selection callback.
     */
    public void notifyNothingSelected() {
        if (markedPosition != -1) {
            groups.get(markedPosition).isMark = false;
            markedPosition = -1;
        }
        if (onCheckListener != null) {
            onCheckListener.onCheck(markedPosition);
        }
    }

    /**
     * Caches a group row's views so that rebinding a recycled row skips the findViewById lookups.
     */
    static class ParentViewHolder {
        public RelativeLayout rlContent;
        public TextView tvDiscountName;
        public TextView tvTime;
        public TextView tvExpand;
        public TextView tvDesc;
        public TextView tvDeadline;
        public TextView tvDiscountAmount;
        public ImageView ivChoose;
        public View divider;

        ParentViewHolder(View view) {
            divider = view.findViewById(R.id.divider);
            tvDiscountName = view.findViewById(R.id.tvDiscountName);
            tvExpand = view.findViewById(R.id.tvExpand);
            tvTime = view.findViewById(R.id.tvTime);
            ivChoose = view.findViewById(R.id.ivChoose);
            tvDiscountAmount = view.findViewById(R.id.tvDiscountAmount);
            tvDesc = view.findViewById(R.id.tvDesc);
            tvDeadline = view.findViewById(R.id.tvDeadline);
            rlContent = view.findViewById(R.id.rlContent);
        }
    }

    static class ChildViewHolder {
        public TextView tvAmount;
        public TextView tvDeadline;
        public TextView tvDesc;
        public DottedLineView divider;
        public View bottomDivider;
        public Drawable defaultBackground;

        ChildViewHolder(View view) {
            // Read at construction, before any rebind replaces it, so rows that are not last can
            // later get back their inflated background.
            defaultBackground = view.getBackground();
            tvAmount = view.findViewById(R.id.tvAmount);
            tvDeadline = view.findViewById(R.id.tvDeadline);
            tvDesc = view.findViewById(R.id.tvDesc);
            divider = view.findViewById(R.id.divider);
            bottomDivider = view.findViewById(R.id.bottomDivider);
        }
    }
}
