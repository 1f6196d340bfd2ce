/*
 * Builds one labelled input row by inflating a layout with a key label, an edit field, a tips
 * view, a next arrow and a modify button, then configuring them from an InputItem. The InputItem
 * comes either from a caller via init(InputItem) or from XML attributes in the two-argument
 * constructor. init(InputItem) stores canEdit, isCardNum and tipType, which setTip and
 * setModifyMode read later, so it must run before them. Two text watchers switch between the tips
 * view and a clear icon as text appears or disappears, and one of them forwards changes to an
 * OnInputTextChangeListener. Every touch event is passed to RiskUtils before normal dispatch.
 */
package com.netease.epay.sdk.base.view.bankinput;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.netease.epay.sdk.base.R;
import com.netease.epay.sdk.base.util.EditBindButtonUtil;
import com.netease.epay.sdk.base.util.RiskUtils;
import com.netease.epay.sdk.base.util.UiUtil;
import com.netease.epay.sdk.base.view.ContentWithSpaceEditText;
import com.netease.epay.sdk.base.view.TipsView;
import com.netease.epay.sdk.controller.ControllerRouter;

public class InputItemLayout extends LinearLayout {

    public InputItemLayout(Context context) {
        super(context);
        init();
    }

    public InputItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();

        // Defaults of 0 and -1 mark an attribute as unset, so only attributes actually present
        // override what the InputItem built from the type already holds; a color of exactly 0 is
        // treated as unset.
        TypedArray array = getContext().obtainStyledAttributes(attrs, R.styleable.epaysdk_InputItem, 0, 0);

        String key = array.getString(R.styleable.epaysdk_InputItem_epaysdk_key);
        String hint = array.getString(R.styleable.epaysdk_InputItem_epaysdk_hint);
        int keyColor = array.getColor(R.styleable.epaysdk_InputItem_epaysdk_keyColor, 0);
        int hintColor = array.getColor(R.styleable.epaysdk_InputItem_epaysdk_hintColor, 0);
        int type = array.getInt(R.styleable.epaysdk_InputItem_epaysdk_inputType, 0);
        int enabled = array.getInt(R.styleable.epaysdk_InputItem_epaysdk_enabled, -1);
        boolean custom = array.getBoolean(R.styleable.epaysdk_InputItem_epaysdk_customKeyBoard, false);
        array.recycle();

        InputItem item = new InputItem(type, context);
        if (!TextUtils.isEmpty(key)) {
            item.leftKey = key;
        }
        if (!TextUtils.isEmpty(hint)) {
            item.hint = hint;
        }
        if (keyColor != 0) {
            item.inputColor = keyColor;
        }
        if (hintColor != 0) {
            item.hintTextColor = hintColor;
        }
        if (enabled != -1) {
            // A set value of 0 makes the field editable and any other set value disables it, so
            // enabled=1 gives canEdit false.
            item.canEdit = enabled == 0;
        }
        item.customKeyBoard = custom;
        init(item);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only observes the event; the return value is whatever normal dispatch gives.
        RiskUtils.collectFingerTouch(this, ev);
        return super.dispatchTouchEvent(ev);
    }

    private void init() {
        // Inflating into this makes the found views children of the row, and every later method
        // relies on these fields being non-null, so both constructors call this first.
        inflate(getContext(), R.layout.epaysdk_view_card_item, this);
        tvKey = (TextView) findViewById(R.id.tvKey);
        editText = (ContentWithSpaceEditText) findViewById(R.id.etContent);
        ivTips = (TipsView) findViewById(R.id.ivTips);
        ivNext = (ImageView) findViewById(R.id.ivNext);
        tvModify = (TextView) findViewById(R.id.tvModify);
    }

    /**
     * 为editText绑定提交按钮
     */
    public void bindButton(EditBindButtonUtil helper) {
        helper.addEditText(editText);
    }

    public void disEnabledEditText() {
        editText.setEnabled(false);
        // Removing compound drawables also removes the clear icon the watchers may have set.
        editText.setCompoundDrawables(null, null, null, null);
    }

    public String getContent() {
        return editText.getTextWithoutSpace();
    }

    public EditText getEditText() {
        return this.editText;
    }

    /**
     * 获取提示控件
     *
     * @return 提示控件
     */
    public TipsView getTipsView() {
        return this.ivTips;
    }

    /**
     * Can be called on a row built by the one-argument constructor, which is how InputLayout
     * configures its rows.
     */
    public void init(InputItem item) {
        // 类型1为银行卡号
        this.isCardNum = (item.itemType == 1);
        this.canEdit = item.canEdit;
        this.tipType = item.tipType;
        tvKey.setText(item.leftKey);
        editText.setTag(item.itemType);
        editText.setHint(item.hint);

        if (item.hintTextColor != 0) {
            editText.setHintTextColor(item.hintTextColor);
        }

        // A non-focusable field can still react to clicks when the item carries a listener.
        editText.setFocusable(item.canEdit);
        if (item.inputColor != 0) {
            // 已输入文字颜色
            editText.setTextColor(item.inputColor);
        }

        // 处理listener
        if (item.listener != null) {
            editText.setClickable(true);
            editText.setOnClickListener(item.listener);
            // Type 6 gets the click listener but no next arrow.
            if (item.itemType != 6) {
                ivNext.setVisibility(VISIBLE);
            }
        }

        // 输入限制
        if (item.inputMaxLength != 0) {
            // setFilters replaces any filters already on the field; a max length of 0 leaves input
            // unlimited.
            editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(item.inputMaxLength)});
        }

        if (item.textInputType != 0) {
            editText.setInputType(item.textInputType);
        }
        editText.setContentType(item.contentType);

        if (isCardNum && ControllerRouter.supportPluginMode()) {// 插件模式下银行卡号始终不需要提示
            setTip(false);
        } else {
            setTip(item.hasTip);
        }
        // This runs after setTip, so a watcher installed there already reacts to the cached text
        // and updates the tips view and clear icon.
        if (!TextUtils.isEmpty(item.cacheContent)) {
            editText.setText(item.cacheContent);
        }

        if (item.customKeyBoard) {
            editText.addNumKeyBoard();
        }

    }

    public void setContent(String content) {
        editText.setText(content);
    }

    public void setHint(String hint) {
        // 按控件宽度手动截取过长的提示文字
        if (TextUtils.isEmpty(hint)) {
            editText.setHint(hint);
            return;
        }
        // Before layout the width is 0, so the full hint is used untruncated.
        int maxLength = editText.getWidth();
        if (maxLength <= 0) {
            editText.setHint(hint);
            return;
        }
        // Roughly one 16dp character per slot after 22dp of padding; at 2px per dp a 358px field
        // gives (358 - 44) / 32 = 9 by integer division, so a 12-character hint becomes its first
        // 9 characters plus "...".
        maxLength = (maxLength - UiUtil.dp2px(getContext(), 22)) / UiUtil.dp2px(getContext(), 16);
        if (hint.length() <= maxLength) {
            editText.setHint(hint);
            return;
        }
        editText.setHint(hint.substring(0, maxLength) + "...");
    }

    /**
     * 设置输入框的点击事件，为null时取消点击
     */
    public void setListener(OnClickListener listener) {
        // Unlike init(InputItem), this shows the next arrow for every item type.
        if (listener != null) {
            editText.setClickable(true);
            editText.setOnClickListener(listener);
            ivNext.setVisibility(VISIBLE);
        } else {
            editText.setClickable(false);
            editText.setOnClickListener(null);
            ivNext.setVisibility(GONE);
        }
    }

    public void setLooseValidation(boolean looseValidation) {
        editText.setLooseValidation(looseValidation);
    }

    /**
     * 设置是否显示修改按钮
     *
     * @param modify 是否显示修改按钮
     */
    public void setModifyMode(boolean modify) {
        // Shows the modify button, whose click goes to onModifyClick, and hides the tips; for
        // tipType 0, setTipVisible also installs phoneEditWatcher, which hides the modify button
        // again on the first edit.
        if (modify) {
            tvModify.setVisibility(VISIBLE);
            tvModify.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onInputTextChangeListener != null) {
                        onInputTextChangeListener.onModifyClick(editText);
                    }
                }
            });
            ivTips.setVisibility(GONE);
            if (tipType == 0) {
                setTipVisible(false);
            }
            editText.setCompoundDrawables(null, null, null, null);
        } else {
            tvModify.setVisibility(GONE);
            tvModify.setOnClickListener(null);
            if (tipType == 0) {
                setTipVisible(true);
            }
            editText.setCompoundDrawables(null, null, null, null);
        }
    }

    /**
     * Decides whether setTip(false) still installs textWatcher.
     */
    private boolean canEdit;
    private boolean isCardNum;
    /**
     * Passed to the TipsView, and the value 0 selects the phone-style watcher in modify mode.
     */
    private int tipType;

    private ImageView ivNext;
    private TipsView ivTips;
    private TextView tvKey;
    private TextView tvModify; //修改按钮
    private ContentWithSpaceEditText editText;
    private OnInputTextChangeListener onInputTextChangeListener;
    /**
     * Forwards each change with its start and count to the listener, then shows the tips for empty
     * text or the clear icon for non-empty text.
     */
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (s != null && onInputTextChangeListener != null) {
                onInputTextChangeListener.onInputTextChange(editText, s.toString(), start, count);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            // While the modify button is shown, the tips and icons are left as setModifyMode set
            // them.
            if (tvModify.getVisibility() == VISIBLE) {
                return;
            }
            String sString = s != null ? s.toString() : "";
            if (sString.length() == 0) {
                ivTips.setVisibility(VISIBLE);
                editText.setCompoundDrawables(null, null, null, null);
            } else {
                ivTips.setVisibility(GONE);
                if (!TextUtils.isEmpty(editText.getText())) {
                    editText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.epaysdk_icon_cleanup, 0);
                }
            }
        }
    };

    public void setImeOptions(int imeOptions) {
        // The option is applied only in landscape; calls in portrait have no effect.
        if (UiUtil.isLandScape(getContext())) {
            editText.setImeOptions(imeOptions);
        }
    }

    public void setTip(boolean hasTip) {
        // With tips on, only a card number row gets textWatcher, so other rows with tips never
        // notify the input listener.
        if (hasTip) {
            ivTips.setType(tipType);
            if (isCardNum) {
                // Removing before adding keeps the watcher registered at most once, so repeated
                // calls do not fire the listener twice per change.
                editText.removeTextChangedListener(textWatcher);
                editText.addTextChangedListener(textWatcher);
            }
        } else {
            ivTips.setVisibility(GONE);
            editText.removeTextChangedListener(textWatcher);
            // With tips off, only editable rows get text change callbacks.
            if (canEdit)
                editText.addTextChangedListener(textWatcher);
        }
    }

    public void setOnInputTextChangeListener(OnInputTextChangeListener onInputTextChangeListener) {
        this.onInputTextChangeListener = onInputTextChangeListener;
    }

    public interface OnInputTextChangeListener {

        public void onInputTextChange(ContentWithSpaceEditText editText, String s, int start, int count);

        void onModifyClick(ContentWithSpaceEditText editText);

    }

    public void setTipVisible(boolean visible) {
        if (visible) {
            ivTips.setVisibility(VISIBLE);
        } else {
            ivTips.setVisibility(GONE);
        }
        // Remove then add, so repeated calls leave a single phoneEditWatcher registered.
        editText.removeTextChangedListener(phoneEditWatcher);
        editText.addTextChangedListener(phoneEditWatcher);
    }

    /**
     * Any edit hides the modify button, then sets the clear icon without the extra emptiness check
     * that textWatcher makes.
     */
    private final TextWatcher phoneEditWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (editText != null && editText.getText() != null) {
                if (tvModify.getVisibility() == View.VISIBLE) {
                    // TextView runs every onTextChanged before any afterTextChanged, so
                    // textWatcher's modify-button check already sees it hidden after this edit.
                    tvModify.setVisibility(View.GONE);
                }

                if (editText.getText().toString().isEmpty()) {
                    ivTips.setVisibility(View.VISIBLE);
                    editText.setCompoundDrawables(null, null, null, null);
                } else {
                    ivTips.setVisibility(View.GONE);
                    editText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.epaysdk_icon_cleanup, 0);
                }
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };
}
