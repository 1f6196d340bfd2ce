/*
 * Shows a bank list with a search box, a floating section-letter overlay and a letter sidebar.
 * setOverlayView wires these together and fills every view field, so it must run after setAdapter
 * and before any search, focus or letter call. Typing in the search box filters the adapter's data
 * by bank name and switches the adapter and sidebar into filter mode through updateListData. While
 * scrolling, onScroll reads each visible row's section letter from its ViewHolder tag. It keeps
 * the overlay on the current section, pushes it up as the next section arrives and syncs the
 * sidebar highlight. Tapping a sidebar letter scrolls the list to that section.
 */
package com.netease.epay.sdk.base_card.ui.view;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.netease.epay.sdk.base.util.LogicUtil;
import com.netease.epay.sdk.base.util.UiUtil;
import com.netease.epay.sdk.base_card.R;
import com.netease.epay.sdk.base_card.model.SupportAllBank;
import com.netease.epay.sdk.base_card.ui.CardBankAdapter;

import java.util.ArrayList;

public class CardTypeListView extends ListView {
    private SidebarView sidebarView_main;
    private EditText searchTextOutside;
    private TextView tvInputCardHint;
    private View overLayView;
    private TextView overLayLetterView;
    /**
     * Set only by the setAdapter overload below; calling ListView.setAdapter with a reference
     * whose static type is plain ListAdapter picks the inherited method and leaves this null.
     */
    private CardBankAdapter mAdapter;
    /**
     * True while a search filter is applied; updateLetterOverLayView then keeps the overlay hidden
     * whatever the scroll position asks for.
     */
    private boolean isFilter;

    public CardTypeListView(Context context) {
        super(context);
    }

    public CardTypeListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CardTypeListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    // 在ListView的头部和底部做撑开操作
    private void addListViewHeader() {
        // header
        View header = new View(getContext());
        // A 10dp blank header gives the first row some top spacing; scrollToLetter adds one to
        // adapter positions to step past this single header.
        header.setLayoutParams(new AbsListView.LayoutParams(
                AbsListView.LayoutParams.MATCH_PARENT, // 宽
                UiUtil.dp2px(getContext(), 10)        // 高
        ));
        addHeaderView(header);

        // 末尾footer
        View footer = new View(getContext());
        // The footer leaves at least 30dp of empty space after the last row.
        footer.setMinimumHeight(UiUtil.dp2px(getContext(), 30));    //最小高度
        addFooterView(footer);
    }

    /**
     * Empty input restores the adapter's full list with filter mode off. Input made only of
     * characters in the pattern's range keeps banks whose name contains it. Any other non-empty
     * input, such as ASCII letters or digits, leaves the list as it is.
     */
    private void filterData(String filterStr) {
        ArrayList<SupportAllBank> filterDataList = new ArrayList<>();

        if (TextUtils.isEmpty(filterStr)) {
            filterDataList = mAdapter.getData();
            updateListData(filterDataList, false);
        } else if (filterStr.matches("[\u4E00-\u9FA5]+")) {
            // 过滤掉#字母节点
            for (SupportAllBank cardInfo : mAdapter.getData()) {
                // Rows whose index is "#" are excluded, so a filtered list has no such section;
                // bankName and index must be non-null or this throws.
                if (cardInfo.bankName.contains(filterStr) && !cardInfo.index.equals("#")) {
                    filterDataList.add(cardInfo);
                }
            }
            updateListData(filterDataList, true);
        }

        // Runs for every input, including input that changed nothing, so the sidebar highlight
        // returns to its first letter each time.
        sidebarView_main.reset();
    }

    private View.OnFocusChangeListener focusChangeListener = (v, hasFocus) -> {
        if (hasFocus) {
            v.setBackground(v.getResources().getDrawable(R.drawable.epaysdk_bg_edittext_gray_shape));
        } else {
            v.setBackground(v.getResources().getDrawable(R.drawable.epaysdk_bg_container_gray));
        }
    };

    /**
     * searchTextOutside is null until setOverlayView has run.
     */
    public void clearSearchFocus() {
        if (searchTextOutside.hasFocus()) {
            searchTextOutside.clearFocus();
        }
    }

    public void setAdapter(CardBankAdapter adapter) {
        super.setAdapter(adapter);
        mAdapter = adapter;
    }

    public void setOverlayView(final View view) {
        // scrollToLetter's one-header offset assumes this runs once; the lookups below expect the
        // passed layout to hold all these ids.
        this.addListViewHeader();
        tvInputCardHint = view.findViewById(R.id.tv_input_card_hint_outside);
        searchTextOutside = view.findViewById(R.id.et_searchText_outside);
        searchTextOutside.setOnFocusChangeListener(focusChangeListener);
        searchTextOutside.addTextChangedListener(new SearchTextWatcher());
        View searchFooterDivier = view.findViewById(R.id.v_divier_footer_search);
        overLayView = view.findViewById(R.id.rl_overlayView);
        overLayLetterView = view.findViewById(R.id.tv_overlayView);
        sidebarView_main = view.findViewById(R.id.sidebarView_main);
        TextView textView_dialog = view.findViewById(R.id.textView_dialog);
        sidebarView_main.setTextView(textView_dialog);
        // Sidebar taps jump the list here, while highlight updates from onScroll go through
        // setSelected and never call back into this listener.
        sidebarView_main.setOnLetterClickedListener(new SidebarView.OnLetterClickedListener() {
            @Override
            public void onLetterClicked(String letter) {
                scrollToLetter(letter);
            }
        });

        // 触摸空白处收起软键盘
        this.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Any touch on the list first drops search focus, which also gives the box its
                // unfocused background.
                clearSearchFocus();
                int historySize = event.getHistorySize();
                int pointerId = event.getActionIndex();
                for (int i = 0; i < historySize; i++) {
                    float historicalY = event.getHistoricalY(pointerId, i);
                    float y = event.getY(pointerId);
                    // Compares the current y with each batched earlier y of this event; below -10
                    // means the finger moved up more than 10 px, e.g. 300 then 285 gives -15.
                    float dis = y - historicalY;
                    if (dis < -10) {
                        if (LogicUtil.isSoftInputActive(getContext())) {
                            // Hiding is posted 100 ms later and only while the keyboard is
                            // reported active; several samples past the threshold can each post
                            // one.
                            v.postDelayed(() -> {
                                if (v.getContext() instanceof Activity) {
                                    LogicUtil.hideSoftInput(((Activity) v.getContext()));
                                }
                            }, 100);
                        }
                    }
                }
                // Returning false leaves the event to ListView so scrolling and clicks still work.
                return false;
            }

        });

        this.setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // With n visible children there are n - 1 adjacent pairs; a single visible child
                // skips the whole update.
                int realTotalCount = visibleItemCount - 1;
                if (visibleItemCount > 1) {
                    // Position 0 is the spacer header, so while it is on screen the overlay stays
                    // hidden.
                    if (firstVisibleItem == 0) {
                        updateLetterOverLayView(View.GONE);
                    } else {

                        // overlayViewDis becomes the overlay's translationY: zero keeps it in
                        // place, negative pushes it up.
                        int overlayViewHeight = overLayView.getHeight();
                        int overlayViewDis = 0;
                        for (int i = 0; i < realTotalCount; i++) {
                            View itemView = absListView.getChildAt(i);
                            View nextItemView = absListView.getChildAt(i + 1);
                            String itemViewSec = getViewSection(itemView);
                            String nextItemViewSec = getViewSection(nextItemView);
                            if (!TextUtils.isEmpty(itemViewSec) && !itemViewSec.equals(nextItemViewSec)) {
                                updateLetterOverLayView(View.VISIBLE);
                                int top = nextItemView.getTop();
                                // top is where the next section's first row sits in the list.
                                // Above the edge, that section already owns the top and is shown
                                // and selected. Within the overlay height, the overlay slides up
                                // by the overlap, e.g. height 40 and top 25 gives -15.
                                if (top < 0) {
                                    overlayViewDis = 0;
                                    updateLetter(nextItemViewSec, overLayLetterView);
                                    sidebarView_main.setSelected(nextItemViewSec);
                                } else if (top < overlayViewHeight) {
                                    overlayViewDis = top - overlayViewHeight;
                                    updateLetter(itemViewSec, overLayLetterView);
                                } else {
                                    overlayViewDis = 0;
                                    updateLetter(itemViewSec, overLayLetterView);
                                    sidebarView_main.setSelected(itemViewSec);
                                }
                                break;
                            } else if (i == realTotalCount - 1) {
                                overlayViewDis = 0;
                                updateLetter(itemViewSec, overLayLetterView);
                                sidebarView_main.setSelected(itemViewSec);
                            }
                        }
                        overLayView.setTranslationY(overlayViewDis);

                        if (firstVisibleItem == 1) { // firstVisibleItem等于1时，根据第一个可见item的位置决定是否显示悬浮字母
                            // Child 0 is the first data row here; the overlay shows only once its
                            // top has passed above the list edge, overriding the loop's choice.
                            View firstVisibleItemView = absListView.getChildAt(0);
                            String firstVisibleItemViewSec = getViewSection(firstVisibleItemView);
                            int top = firstVisibleItemView.getTop();
                            updateLetter(firstVisibleItemViewSec, overLayLetterView);
                            if (top < 0) {
                                updateLetterOverLayView(View.VISIBLE);
                                sidebarView_main.setSelected(firstVisibleItemViewSec);
                            } else {
                                updateLetterOverLayView(View.GONE);
                            }
                        }
                    }
                }
            } // onScroll
        });
    }

    /**
     * For one edit, onTextChanged runs before afterTextChanged, so the list is filtered before the
     * hint and icon update.
     */
    public class SearchTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            String text = s.toString();
            int length = text.length();
            // Uses the untrimmed length, so spaces alone hide the hint while the trimmed filter
            // sees an empty string and shows the full list.
            if (length == 0) {
                tvInputCardHint.setVisibility(VISIBLE);
                searchTextOutside.setCompoundDrawables(null, null, null, null);
            } else {
                tvInputCardHint.setVisibility(GONE);
                searchTextOutside.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                        R.drawable.epaysdk_icon_cleanup, 0);
            }
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            String inputStr = s.toString().trim();
            // 刷新界面
            filterData(inputStr);
        }
    }

    /**
     * Spacer header and footer carry no ViewHolder tag and a child beyond the visible range is
     * null; both give "", which onScroll treats as no section.
     */
    private String getViewSection(View view) {
        if (view == null)
            return "";
        Object tag = view.getTag();
        if (tag instanceof CardBankAdapter.ViewHolder) {
            TextView section = ((CardBankAdapter.ViewHolder) tag).tvfirstletter;
            return section.getText().toString();
        }
        return "";
    }

    private static void updateLetter(String letter, TextView letterView) {
        letterView.setText(letter);
    }


    private void updateLetterOverLayView(int visibility) {
        if (isFilter) {
            overLayView.setVisibility(GONE);
        } else {
            overLayView.setVisibility(visibility);
        }
    }

    // 根据字符定位到相应的item上
    private void scrollToLetter(String letter) {
        // Adapter positions exclude the header, so any position above 0 moves down one, e.g. 5
        // becomes 6; position 0 stays and shows the very top.
        int position = mAdapter.getPositionForSection(letter);
        if (position > 0) {
            position++; // 加上listView头部header
        }
        setSelectionFromTop(position, 0);
    }

    public void updateArrLetters(String[] arrLetters) {
        sidebarView_main.updateArrLetters(arrLetters);
        sidebarView_main.setVisibility(VISIBLE);
    }

    /**
     * Adapter data and the flag are updated even before setOverlayView; the sidebar, once it
     * exists, is hidden while filtering.
     */
    public void updateListData(ArrayList<SupportAllBank> cardList, boolean isFilter) {
        this.isFilter = isFilter;
        mAdapter.updateData(cardList, isFilter);
        if (sidebarView_main == null)
            return;
        sidebarView_main.setVisibility(isFilter ? GONE : VISIBLE);
    }
}
