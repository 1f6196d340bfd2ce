/*
 * A ListView of banks with two header rows: a banner and a bar holding the inside search field
 * plus a recommend/sync area. It is kept in step with a search field, a floating letter overlay
 * and an alphabet sidebar that live in a separate overlay layout. Text typed in either search
 * field is copied into the other, and Chinese-character input filters the adapter's banks by name;
 * filtered mode hides the sidebar, letter overlay and recommend area. A scroll listener swaps
 * between the inside and fixed outside search bars, narrows the inside bar as the banner leaves,
 * and moves the section letter and sidebar selection as section boundaries pass. Callers should
 * set the listener before setOverlayView, and the adapter and setOverlayView before any typing,
 * filtering or recommend update.
 */
package com.netease.epay.sdk.base_card.ui.view;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.netease.epay.sdk.base.core.BaseData;
import com.netease.epay.sdk.base.model.IdentityInfo;
import com.netease.epay.sdk.base.util.LogUtil;
import com.netease.epay.sdk.base.util.LogicUtil;
import com.netease.epay.sdk.base.util.UiUtil;
import com.netease.epay.sdk.base.view.NetLoadImageView;
import com.netease.epay.sdk.base.view.RoundCornerImage;
import com.netease.epay.sdk.base_card.R;
import com.netease.epay.sdk.base_card.biz.AddCardUtils;
import com.netease.epay.sdk.base_card.model.SupportAllBank;
import com.netease.epay.sdk.base_card.ui.CardBankAdapter;
import com.netease.epay.sdk.base_card.ui.CardBankListAdapter;

import java.util.ArrayList;
import java.util.List;

public class CardBankListView extends ListView {

    /**
     * When true, the sync-owned-cards row is shown and the recommend area stays visible even with
     * no recommended banks; it only takes effect on the next updateRecommendBanks run.
     */
    private boolean showSameIdentityBankCards;

    /**
     * Second list header, holding the inside search field, the scan button, the OCR preview and
     * the recommend/sync area.
     */
    private View mTopBarView;
    /**
     * First list header; its height scales the inside bar's side margins in onScroll, where it is
     * child 0 while firstVisibleItem is 0.
     */
    private View mHeaderView;

    /**
     * Search field inside the scrolling top bar, mirrored with searchTextOutside by the two
     * SearchTextWatcher instances.
     */
    private EditText searchTextInside;
    /**
     * Search field in the fixed overlay header, which onScroll shows only once the banner has
     * scrolled off.
     */
    private EditText searchTextOutside;
    /**
     * Hint over the outside field, shown while the edited field is empty.
     */
    private TextView tvInputCardHint;
    private RoundCornerImage bankOcrImage;

    /**
     * Last mode passed to updateListData; while true, updateLetterOverLayView keeps the letter
     * overlay invisible whatever state is asked for.
     */
    private boolean isFilter;

    /**
     * Set only by the setAdapter overload below; filterData and scrollToLetter dereference it, so
     * it must be set before typing or tapping the sidebar.
     */
    private CardBankAdapter mAdapter;

    private OnCardBankListViewChangedListener mOnCardBankListViewChangedListener;

    /**
     * Kept across calls: updateRecommendBanks(null) redraws from this list, and only a non-null
     * argument replaces it.
     */
    private ArrayList<SupportAllBank> recommendBanks;

    /**
     * Assigned in updateRecommendBanks; until that first runs it is null, and updateListData then
     * skips all visibility work after updating the adapter.
     */
    private View recommendView;
    private View noDataView;

    private TextView overLayLetterView;
    private View overLayView;


    public CardBankListView(Context context) {
        super(context);
    }

    public CardBankListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CardBankListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Alphabet index from the overlay layout; a tapped letter scrolls through scrollToLetter, and
     * the scroll listener moves its selected letter.
     */
    private SidebarView sidebarView_main;

    /**
     * Order matters: the banner becomes list position 0 and the top bar position 1, which onScroll
     * relies on when it treats firstVisibleItem 0 and 1 as these rows.
     */
    private void addListViewHeader() {
        initHeaderView();
        initTopBarView();
    }


    /**
     * Both fields must exist, so this needs setOverlayView to have run; used after the keyboard is
     * hidden so neither field keeps focus.
     */
    public void clearSearchFocus() {
        if (searchTextInside.hasFocus()) {
            searchTextInside.clearFocus();
        }
        if (searchTextOutside.hasFocus()) {
            searchTextOutside.clearFocus();
        }
    }

    /**
     * Each watcher is attached to one field and holds the other, so an edit in either is copied
     * across. The copy stops after one round: the mirrored setText fires the other watcher, which
     * compares with the already-trimmed text of the first field, finds them equal and does
     * nothing, so filterData runs once per edit.
     */
    public class SearchTextWatcher implements TextWatcher {

        private EditText searchText;

        public SearchTextWatcher(EditText editText) {
            this.searchText = editText;
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            {
                // Trimming both sides means text that differs only in surrounding spaces counts as
                // equal and is neither copied nor filtered.
                String _inputText = s.toString().trim();
                String anotherInputText = searchText != null ? searchText.getText().toString().trim() : null;

                if (searchText != null && !TextUtils.equals(_inputText, anotherInputText)) {
                    searchText.setText(_inputText);
                    filterData(_inputText);

                    // Runs when the edit came from the outside field (its watcher holds the inside
                    // one) and the text is one character long: focus moves to the inside field
                    // with the cursor at the end, and its keyboard becomes numeric if that
                    // character is a digit, so typing "6" gives a number keyboard and a Chinese
                    // character a text one.
                    if (searchText == searchTextInside && _inputText.length() == 1) {
                        //根据首个字符切换数字或文本键盘
                        if (Character.isDigit(searchTextInside.getText().charAt(0))) {
                            searchTextInside.setRawInputType(InputType.TYPE_CLASS_NUMBER);
                        } else {
                            searchTextInside.setRawInputType(InputType.TYPE_CLASS_TEXT);
                        }

                        searchTextInside.requestFocus();
                        searchTextInside.setSelection(_inputText.length());
                    }
                }
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Runs for both fields and uses the untrimmed length, so spaces alone still hide the
            // hint; an empty field also hides the OCR preview set by setBankCardNumber.
            if (s.toString().length() == 0) {
                tvInputCardHint.setVisibility(VISIBLE);
                if (null != bankOcrImage) {
                    bankOcrImage.setVisibility(GONE);
                }
            } else {
                tvInputCardHint.setVisibility(GONE);
            }
        }


    }

    /**
     * Empty input passes mAdapter.getData() back to updateListData, with the filtered flag from
     * the listener's filter(), or false without a listener. Non-empty input filters only when
     * every character lies in U+4E00..U+9FA5: banks whose name contains it are kept, except
     * entries indexed "#", and filtered mode is switched on. Other input, such as digits, leaves
     * the list unchanged. The sidebar is reset in every case.
     */
    private void filterData(String filterCardName) {

        ArrayList<SupportAllBank> filterList = new ArrayList<>();


        if (TextUtils.isEmpty(filterCardName)) {
            filterList = mAdapter.getData();
            if (mOnCardBankListViewChangedListener != null) {
                updateListData(filterList, mOnCardBankListViewChangedListener.filter());
            } else {
                updateListData(filterList, false);
            }
        } else {
            if (filterCardName.matches("[\u4E00-\u9FA5]+")) {
                for (SupportAllBank supportAllBank : mAdapter.getData()) {
                    if (supportAllBank.bankName.contains(filterCardName) && !supportAllBank.index.equals("#")) {
                        filterList.add(supportAllBank);
                    }
                }
                updateListData(filterList, true);
            }
        }
        sidebarView_main.reset();
    }


    /**
     * Shared by both search fields: the gray edit-text shape while focused, the plain gray
     * container otherwise.
     */
    private View.OnFocusChangeListener focusChangeListener = new OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (hasFocus) {
                v.setBackground(v.getResources().getDrawable(R.drawable.epaysdk_bg_edittext_gray_shape));
            } else {
                v.setBackground(v.getResources().getDrawable(R.drawable.epaysdk_bg_container_gray));
            }
        }
    };

    /**
     * Callers pass VISIBLE or INVISIBLE; filtered mode always forces INVISIBLE, matching the
     * sidebar that updateListData hides then.
     */
    private void updateLetterOverLayView(int state) {
        if (isFilter) {
            overLayView.setVisibility(INVISIBLE);
        } else {
            overLayView.setVisibility(state);
        }
    }

    private static void updateLetter(String section, TextView textView) {
        textView.setText(section);
    }

    public void setOnCardBankListViewChangedListener(OnCardBankListViewChangedListener listener) {
        this.mOnCardBankListViewChangedListener = listener;
    }

    /**
     * Builds both headers first, so searchTextInside exists before the watchers are attached;
     * every id below is looked up in the given overlay layout, which must contain them all.
     */
    public void setOverlayView(View overlayview) {
        addListViewHeader();

        noDataView = overlayview.findViewById(R.id.tv_no_bank);
        tvInputCardHint = overlayview.findViewById(R.id.tv_input_card_hint_outside);
        searchTextOutside = (EditText) overlayview.findViewById(R.id.et_searchText_outside);

        // The outside field's watcher writes into the inside field, and the next watcher does the
        // reverse.
        searchTextOutside.addTextChangedListener(new SearchTextWatcher(searchTextInside));
        searchTextOutside.setOnFocusChangeListener(focusChangeListener);

        searchTextInside.addTextChangedListener(new SearchTextWatcher(searchTextOutside));
        searchTextInside.setOnFocusChangeListener(focusChangeListener);

        // Its bottom edge is the threshold in onScroll at which the first section's letter overlay
        // appears.
        View dividerSearchView = overlayview.findViewById(R.id.v_divier_footer_search);

        overLayView = overlayview.findViewById(R.id.rl_overlayView);
        overLayLetterView = (TextView) overlayview.findViewById(R.id.tv_overlayView);
        // Fixed outside search bar; its height is the line the letter overlay is pushed against in
        // onScroll.
        final View headerView = overlayview.findViewById(R.id.fl_outside_fixed);

        sidebarView_main = (SidebarView) overlayview.findViewById(R.id.sidebarView_main);
        TextView textView_dailog = (TextView) overlayview.findViewById(R.id.textView_dialog);
        sidebarView_main.setTextView(textView_dailog);
        sidebarView_main.setOnLetterClickedListener(new SidebarView.OnLetterClickedListener() {
            @Override
            public void onLetterClicked(String s) {
                scrollToLetter(s);
            }

        });

        // 触摸时隐藏虚拟软键盘
        this.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                final int action = event.getAction();
                if (action == MotionEvent.ACTION_DOWN) {
                    hideSoftInputMethod();
                }
                // For each batched historical point, if the pointer now lies more than 10px above
                // it (an upward drag), the keyboard is hidden 100ms later; e.g. historical Y 500
                // and current Y 480 gives -20 and triggers it. actionIndex serves as the pointer
                // index for both readings.
                int count = event.getHistorySize();
                int actionIndex = event.getActionIndex();
                for (int i = 0; i < count; i++) {
                    float historyY = event.getHistoricalY(actionIndex, i);
                    float currentY = event.getY(actionIndex);
                    if (currentY - historyY < -10) {
                        if (LogicUtil.isSoftInputActive(getContext())) {
                            // Unlike hideSoftInputMethod, this delayed path hides the keyboard
                            // without clearing search focus.
                            v.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (v.getContext() instanceof Activity) {
                                        LogicUtil.hideSoftInput((Activity) v.getContext());
                                    }
                                }
                            }, 100);
                        }
                    }
                }
                // Returning false lets the ListView still receive the event and scroll normally.
                return false;
            }
        });

        setOnScrollListener(new OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(final AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                // The firstVisibleItem == 1 branch reads child 1, so at least two visible rows are
                // needed.
                if (visibleItemCount <= 1) {
                    //避免出现0 item的情况
                    return;
                }

                int height = headerView.getHeight();

                if (firstVisibleItem == 0) {
                    headerView.setVisibility(GONE);
                    // The margin shrinks with how much of the banner is still on screen: for a
                    // banner 200px tall with 100px showing and 16dp being 48px, it is 48*100/200 =
                    // 24px, falling to 0 as the banner leaves. Multiplying before dividing keeps
                    // integer precision; the new params are applied in a posted runnable after
                    // this callback returns.
                    int marginPx = (UiUtil.dp2px(getContext(), 16) * view.getChildAt(0).getBottom()) / mHeaderView.getHeight();
                    //rl_inside_fixed 为mTopBarView中EditText所在的父容器
                    View innside = mTopBarView.findViewById(R.id.rl_inside_fixed);
                    MarginLayoutParams params1 = (MarginLayoutParams) innside.getLayoutParams();
                    params1.rightMargin = marginPx;
                    params1.leftMargin = marginPx;
                    innside.post(new Runnable() {
                        @Override
                        public void run() {
                            innside.setLayoutParams(params1);
                        }
                    });
                } else if (firstVisibleItem == 1) {
                    // Here the top bar is child 0 and the first bank row child 1; when their
                    // sections differ the overlay takes the row's letter, which is shown and
                    // selected in the sidebar once the row's top reaches the divider's bottom, and
                    // hidden before that.
                    headerView.setVisibility(VISIBLE);
                    View firstView = view.getChildAt(0);
                    View secondView = view.getChildAt(1);
                    String viewSection = getViewSection(firstView);
                    String secSection = getViewSection(secondView);
                    int sec_top = secondView.getTop();
                    if (!viewSection.equals(secSection)) {
                        updateLetter(secSection, overLayLetterView);
                        if (sec_top <= dividerSearchView.getBottom()) {
                            updateLetterOverLayView(VISIBLE);
                            sidebarView_main.setSelected(secSection);
                        } else {
                            updateLetterOverLayView(INVISIBLE);
                        }
                    }
                } else if (firstVisibleItem > 1) {
                    // Finds the first pair of adjacent visible rows with different sections,
                    // skipping rows with no section, and places the overlay against the fixed
                    // header's bottom edge.
                    headerView.setVisibility(VISIBLE);

                    for (int i = 0; i < visibleItemCount - 1; i++) {
                        View currentView = view.getChildAt(i);
                        View nextView = view.getChildAt(i + 1);
                        String currentSection = getViewSection(currentView);
                        String nextSection = getViewSection(nextView);
                        if (TextUtils.isEmpty(currentSection)) {
                            continue;
                        }
                        if (!currentSection.equals(nextSection)) {
                            updateLetterOverLayView(VISIBLE);
                            int sec_top = nextView.getTop();
                            // With a header height of 120 and overlay height 40: a next-row top at
                            // 80 or less rests the overlay at 0 with the next letter; a top of 100
                            // shifts it by 100-120 = -20 while still showing the current letter,
                            // so the incoming row pushes it up; a top of 120 or more rests it with
                            // the current letter. The sidebar selection changes only in the first
                            // and last cases.
                            if (sec_top <= (height - overLayView.getHeight())) {
                                overLayView.setTranslationY(0);
                                updateLetter(nextSection, overLayLetterView);
                                sidebarView_main.setSelected(nextSection);
                            } else if (sec_top < height) {
                                updateLetter(currentSection, overLayLetterView);
                                overLayView.setTranslationY(sec_top - height);
                            } else {
                                overLayView.setTranslationY(0);
                                updateLetter(currentSection, overLayLetterView);
                                sidebarView_main.setSelected(currentSection);
                            }

                            break;
                        }
                    }
                }
            }
        });
    }

    /**
     * Reads the section letter from a row's CardBankAdapter.ViewHolder tag; null views and any
     * other tag give "", which the scroll code treats as no section.
     */
    private String getViewSection(View view) {
        if (view == null) {
            return "";
        }
        Object tag = view.getTag();
        if (tag instanceof CardBankAdapter.ViewHolder) {
            TextView tvLetter = ((CardBankAdapter.ViewHolder) tag).tvfirstletter;
            return tvLetter.getText().toString();
        }
        return "";
    }

    /**
     * Always pushes data into the adapter, but the visibility steps need noDataView, recommendView
     * and sidebarView_main, so they are skipped until setOverlayView and updateRecommendBanks have
     * run. An empty list shows the no-bank view, while a null list hides it.
     */
    public void updateListData(ArrayList<SupportAllBank> data, boolean isFilter) {
        this.isFilter = isFilter;
        mAdapter.updateData(data, isFilter);

        if (noDataView == null
                || recommendView == null
                || sidebarView_main == null) {
            return;
        }
        if (data != null && data.isEmpty()) {
            noDataView.setVisibility(VISIBLE);
        } else {
            noDataView.setVisibility(GONE);
        }
        sidebarView_main.setVisibility(isFilter ? GONE : VISIBLE);
        // In filtered mode this request still yields INVISIBLE via updateLetterOverLayView.
        updateLetterOverLayView(VISIBLE);

        if (isFilter) {
            recommendView.setVisibility(GONE);
        } else {
            // Passing null redraws the recommend area from the stored recommendBanks.
            updateRecommendBanks(null);
        }
    }

    /**
     * Needs mTopBarView, so setOverlayView must come first. The area shows when there are
     * recommended banks or the sync row is enabled. With the sync row on, the detailed recommend
     * items are not filled in; either way, when banks exist, the row of up to three icons and the
     * arrow open the full recommended list.
     */
    public void updateRecommendBanks(ArrayList<SupportAllBank> data) {
        if (data != null) {
            recommendBanks = data;
        }
        recommendView = mTopBarView.findViewById(R.id.rl_cards_recommend);
        if (hasRecommendBanks() || showSyncOwnedCards()) {
            recommendView.setVisibility(VISIBLE);
            mTopBarView.findViewById(R.id.v_divier_header).setVisibility(VISIBLE);
            mTopBarView.findViewById(R.id.ll_cards_sync).setVisibility(showSyncOwnedCards() ? VISIBLE : GONE);
            if (showSyncOwnedCards()) {
                mTopBarView.findViewById(R.id.ll_cards_sync).setOnClickListener(v -> {
                    if (mOnCardBankListViewChangedListener != null) {
                        hideSoftInputMethod();
                        mOnCardBankListViewChangedListener.showSyncOwnedCardsAuthDialog();
                    }
                });
            } else {
                if (hasRecommendBanks()) {
                    inflateRecommendView();
                }
            }

            View cardNext = recommendView.findViewById(R.id.iv_cards_next);
            if (hasRecommendBanks()) {
                updateBankIcons(recommendView, recommendBanks);
                cardNext.setVisibility(VISIBLE);
                // The lambda reads the recommendBanks field when clicked, so a later non-null
                // update is picked up without re-registering.
                recommendView.setOnClickListener(view -> {
                    hideSoftInputMethod();
                    if (mOnCardBankListViewChangedListener != null) {
                        mOnCardBankListViewChangedListener.jumpToRecommendBankList(recommendBanks);
                    }
                });
            } else {
                cardNext.setVisibility(GONE);
            }
        } else {
            recommendView.setVisibility(GONE);
        }
    }

    private boolean showSyncOwnedCards() {
        return showSameIdentityBankCards;
    }

    /**
     * Null and empty both count as having no recommended banks.
     */
    private boolean hasRecommendBanks() {
        return recommendBanks != null && !recommendBanks.isEmpty();
    }

    /**
     * Takes effect only at the next updateRecommendBanks or unfiltered updateListData call.
     */
    public void setShowSameIdentityBankCards(boolean showSameIdentityBankCards) {
        this.showSameIdentityBankCards = showSameIdentityBankCards;
    }

    public View getHeaderView() {
        return mHeaderView;
    }

    private void initHeaderView() {
        // Inflated with this list as parent for layout params but not attached, then added as a
        // list header.
        mHeaderView = LayoutInflater.from(getContext()).inflate(R.layout.epaysdk_frag_listview_header, this, false);
        addHeaderView(mHeaderView);
    }

    private void initTopBarView() {
        mTopBarView = LayoutInflater.from(getContext()).inflate(R.layout.epaysdk_frag_listview_inside_fixed_bar, this, false);
        View scanView = mTopBarView.findViewById(R.id.ll_camera_scan);
        // The scan button is wired only if a listener was set before setOverlayView; otherwise it
        // keeps its layout defaults. Its click sends an in-process LocalBroadcastManager broadcast
        // and expects no reply.
        if (mOnCardBankListViewChangedListener != null) {
            mOnCardBankListViewChangedListener.setScanViewVisible(scanView);
            scanView.setOnClickListener(view -> {
                Intent intent = new Intent("com.netease.epaysdk.scan.bankcard");
                LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent)
                ;
            });
        }

        searchTextInside = (EditText) mTopBarView.findViewById(R.id.input_card);
        searchTextInside.setBackground(getResources().getDrawable(R.drawable.epaysdk_bg_container_gray));
        bankOcrImage = (RoundCornerImage) mTopBarView.findViewById(R.id.ocr_img);
        bankOcrImage.setRadius(UiUtil.dp2px(getContext(), 2));

        addHeaderView(mTopBarView);
    }

    /**
     * Fills the three fixed item slots with the first banks, up to three, copied out of
     * recommendBanks; every slot but the last shows its footer divider, so 5 banks fill slots 1 to
     * 3 with dividers on 1 and 2. A click opens the add-card page with that bank plus the whole
     * recommended list.
     */
    private void inflateRecommendView() {
        List<SupportAllBank> subList = new ArrayList<>(recommendBanks.subList(0, Math.min(3, recommendBanks.size())));
        View[] cardViews = new View[]{mTopBarView.findViewById(R.id.ll_cards_item), mTopBarView.findViewById(R.id.ll_cards_item_2), mTopBarView.findViewById(R.id.ll_cards_item_3)};

        if (subList.isEmpty()) {
            return;
        }
        for (int i = 0; i < subList.size(); i++) {
            View view = cardViews[i];
            SupportAllBank bank = subList.get(i);
            view.setVisibility(VISIBLE);

            CardBankListAdapter.ViewHolder holder = new CardBankListAdapter.ViewHolder();
            holder.bankIcon = view.findViewById(R.id.iv_item_cards_icon);
            holder.txtBankName = view.findViewById(R.id.tv_item_cards_card_name);
            holder.txtBankDiscount = view.findViewById(R.id.tv_item_cards_card_discount);
            holder.txtCouponInfo = view.findViewById(R.id.tv_coupon_info);
            holder.txtTip = view.findViewById(R.id.tv_item_cards_card_tip);
            holder.ivNext = view.findViewById(R.id.iv_item_cards_next);
            holder.txtCardAdd = view.findViewById(R.id.tv_item_cards_add);
            holder.dividerFooter = view.findViewById(R.id.v_divier_footer);

            CardBankListAdapter.updateCardBankItem(view, holder, bank);

            holder.dividerFooter.setVisibility(i < subList.size() - 1 ? VISIBLE : GONE);

            view.setOnClickListener(v -> {
                hideSoftInputMethod();
                if (mOnCardBankListViewChangedListener != null) {
                    mOnCardBankListViewChangedListener.jumpToAddBankPage(bank, recommendBanks);
                }
            });
        }
    }

    /**
     * Hides the keyboard and clears search focus only when the keyboard is up and the context is
     * an Activity; the debug log is written every time, with whether the keyboard was up.
     */
    private void hideSoftInputMethod() {
        boolean softInputActive = LogicUtil.isSoftInputActive(getContext());
        if (softInputActive && getContext() instanceof Activity) {
            LogicUtil.hideSoftInput((Activity) getContext());
            clearSearchFocus();
        }
        LogUtil.d("CardBankListView", softInputActive + " ListView onTouch ACTION_DOWN will hide soft input");
    }

    /**
     * Shows the first min(size, 3) icons with their URLs and hides the rest, so 2 banks show icons
     * 1 and 2 and hide icon 3; data must be non-null, which holds because the only caller checks
     * hasRecommendBanks first.
     */
    private static void updateBankIcons(View headerView, ArrayList<SupportAllBank> data) {
        NetLoadImageView[] icons = new NetLoadImageView[3];
        for (int i = 0; i < icons.length; i++) {
            NetLoadImageView view;
            if (i == 0) {
                view = (NetLoadImageView) headerView.findViewById(R.id.iv_item_cards_icon1);
            } else if (i == 1) {
                view = (NetLoadImageView) headerView.findViewById(R.id.iv_item_cards_icon2);
            } else {
                view = (NetLoadImageView) headerView.findViewById(R.id.iv_item_cards_icon3);
            }
            icons[i] = view;
        }

        int dateSize = Math.min(data.size(), 3);
        for (int i = 0; i < icons.length; i++) {
            if (i < dateSize) {
                icons[i].setVisibility(VISIBLE);
                icons[i].setImageUrl(data.get(i).getIconUrl());
            } else {
                icons[i].setVisibility(GONE);
            }
        }
    }

    private static final int MAX_SHOW_CARD_NUM = 3;

    /**
     * A positive section position is shifted by one and 0 is kept as is; the row is then placed at
     * the top edge without smooth scrolling.
     */
    private void scrollToLetter(String letter) {
        int position = mAdapter.getPositionForSection(letter);
        position = position > 0 ? position + 1 : position;
        setSelectionFromTop(position, 0);
    }

    /**
     * Writing the inside field first mirrors the number into the outside one with a single
     * filterData call; the second setText then matches and changes nothing further before the OCR
     * preview is shown.
     */
    public void setBankCardNumber(String cardNumber, String imageUrl) {
        searchTextInside.setText(cardNumber);
        searchTextOutside.setText(cardNumber);
        AddCardUtils.showOcrIamge(bankOcrImage, imageUrl);
    }

    /**
     * Only an identified identity replaces the hint, putting its masked real name into "enter a
     * bank name or %s's bank card number"; otherwise the current hint text stays.
     */
    public void updateInputCardHint() {
        if (tvInputCardHint != null) {
            IdentityInfo identityInfo = BaseData.identityInfo;
            if (identityInfo != null && identityInfo.identified) {
                tvInputCardHint.setText(String.format("输入银行名称或%s的银行卡号",identityInfo.trueNameMask));
            }
        }
    }

    /**
     * Always makes the sidebar visible, even in filtered mode, until updateListData hides it
     * again.
     */
    public void updateArrLetters(String[] lettersArr) {
        sidebarView_main.updateArrLetters(lettersArr);
        sidebarView_main.setVisibility(VISIBLE);
    }

    /**
     * An overload, not an override of setAdapter(ListAdapter): only calls with a
     * CardBankAdapter-typed argument record mAdapter, which filterData and scrollToLetter need.
     */
    public void setAdapter(CardBankAdapter adapter) {
        super.setAdapter(adapter);
        mAdapter = adapter;
    }

    public interface OnCardBankListViewChangedListener {
        /**
         * Receives the tapped recommended bank together with the whole recommended list.
         */
        void jumpToAddBankPage(SupportAllBank supportAllBank, ArrayList<SupportAllBank> recommendBanks);

        void jumpToRecommendBankList(ArrayList<SupportAllBank> recommendBanks);

        /**
         * Called from initTopBarView with the scan button, so the host can set its visibility.
         */
        void setScanViewVisible(View scanView);

        /**
         * 显示同步已有银行卡授权弹窗
         */
        void showSyncOwnedCardsAuthDialog();


        /**
         * Its result becomes the filtered flag when the search text is cleared.
         */
        boolean filter();


    }
}
