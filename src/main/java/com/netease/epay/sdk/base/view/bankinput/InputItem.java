/*
 * Holds the display and input settings for one row of the bank card form, pre-filled by item type
 * in the constructor. Later, XML attributes or direct field writes may replace them. Every field
 * is public and mutable, so whoever builds the row reads the values after any overrides are
 * applied.
 */
package com.netease.epay.sdk.base.view.bankinput;

import android.content.Context;
import android.text.InputType;
import android.view.View;
import android.view.inputmethod.EditorInfo;

import com.netease.epay.sdk.base.view.ContentWithSpaceEditText;

/**
 * The settings of one row of the card form, by item type: 1 card number, 2 ID number, 3 phone,
 * 4 name, 5 CVV2, 6 expiry date. XML attributes of the row may override them.
 */
public class InputItem {
    public static final int TYPE_CARD_NO = 1;
    public static final int TYPE_CERT_NO = 2;
    public static final int TYPE_PHONE = 3;
    public static final int TYPE_NAME = 4;
    public static final int TYPE_CVV2 = 5;
    public static final int TYPE_VALID_DATE = 6;

    /**
     * One of the TYPE_ constants; it selects the defaults applied in the constructor.
     */
    public int itemType;
    public String leftKey;
    public String hint;
    public String cacheContent;
    public int inputColor;
    public int hintTextColor;
    /**
     * Defaults to true; only the expiry date row turns it off.
     */
    public boolean canEdit = true;
    /**
     * Set only for the ID number row.
     */
    public boolean customKeyBoard;
    /**
     * Maximum characters for the row. It stays 0 for the name-less branches (expiry date and
     * unknown types), which set no limit.
     */
    public int inputMaxLength;
    public int textInputType;
    /**
     * ContentWithSpaceEditText formatting type. It is set only for the card, ID and phone rows and
     * stays 0 otherwise.
     */
    public int contentType;
    public int tipType;
    /**
     * True for the phone, CVV2 and expiry rows.
     */
    public boolean hasTip;
    /**
     * Defaults to moving focus to the next row; setImeOptions lets a builder choose another
     * action, for example for the last row.
     */
    public int imeOptions = EditorInfo.IME_ACTION_NEXT;
    public View.OnClickListener listener;

    public InputItem(int type, Context context) {
        this.itemType = type;
        // An unknown type takes the default branch and leaves every field at its declared default:
        // null texts, zero lengths and canEdit true.
        switch (type) {
            case TYPE_CARD_NO:
                leftKey = "卡号";
                hint = "请输入银行卡号";
                inputMaxLength = 23;
                textInputType = InputType.TYPE_CLASS_NUMBER;
                contentType = ContentWithSpaceEditText.TYPE_CARD;
                break;
            case TYPE_CERT_NO:
                leftKey = "身份证";
                hint = "请输入身份证号";
                inputMaxLength = 20;
                textInputType = InputType.TYPE_CLASS_TEXT;
                contentType = ContentWithSpaceEditText.TYPE_ID;
                customKeyBoard = true;
                break;
            case TYPE_PHONE:
                leftKey = "手机号";
                hint = "银行预留手机号";
                inputMaxLength = 13;
                textInputType = InputType.TYPE_CLASS_PHONE;
                contentType = ContentWithSpaceEditText.TYPE_PHONE;
                hasTip = true;
                break;
            case TYPE_NAME:
                leftKey = "姓名";
                hint = "请输入持卡人姓名";
                inputMaxLength = 30;
                textInputType = InputType.TYPE_CLASS_TEXT;
                break;
            case TYPE_CVV2:
                leftKey = "安全码";
                hint = "卡背面后三位";
                inputMaxLength = 3;
                textInputType = InputType.TYPE_CLASS_NUMBER;
                hasTip = true;
                break;
            case TYPE_VALID_DATE:
                leftKey = "有效期";
                hint = "月/年";
                // The expiry row gets no input type or length limit and is marked not editable.
                canEdit = false;
                hasTip = true;
                break;
            default:
                break;
        }
    }

    public void setImeOptions(int imeOptions) {
        this.imeOptions = imeOptions;
    }
}
