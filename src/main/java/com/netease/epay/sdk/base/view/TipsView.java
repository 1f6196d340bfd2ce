/*
 * An image icon that, when tapped, either broadcasts a bank-card scan request inside the app or
 * shows a help dialog chosen by its tips type. The type comes from the XML attribute or from
 * setType, and only setType also picks the icon. Custom text from setContent is used only for
 * NULL_TYPE. The dialog builder is made on the first tap that needs a dialog and reused after
 * that, so its image or title style is fixed by the type at that first tap. The owning activity is
 * found once, at construction.
 */
package com.netease.epay.sdk.base.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.IntDef;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.netease.epay.sdk.base.R;
import com.netease.epay.sdk.base.core.BaseData;
import com.netease.epay.sdk.base.simpleimpl.TipDialogBuilder;
import com.netease.epay.sdk.base.ui.ImageMessageFragment;
import com.netease.epay.sdk.base.ui.TitleMessageFragment;
import com.netease.epay.sdk.base.util.LogicUtil;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 提示图标，根据tips类型设置图标，并承载点击弹小窗功能
 */
@SuppressLint("AppCompatCustomView")
public class TipsView extends ImageView {

    /**
     * Values of the tipsType XML attribute read in init; NULL_TYPE means no preset text.
     */
    public static final int PHONE = 0;
    public static final int BANKSCAN = 1;
    public static final int NAME = 4;
    public static final int CVV = 5;
    public static final int EXPIRE = 6;
    public static final int NULL_TYPE = -6;

    //可自定义的参数
    private View.OnClickListener outerListener;
    /**
     * Stays NULL_TYPE when neither the attribute nor setType gives a value.
     */
    private int type = NULL_TYPE;
    /**
     * Created on the first tap; later type changes do not replace it.
     */
    private TipDialogBuilder dialogBuilder = null;
    /**
     * Found at construction; when it is null, a tap only runs the outer listener.
     */
    private FragmentActivity activity;
    private int defTipIconRes = R.drawable.epaysdk_icon_tips;
    private int defBankScanIconRes = R.drawable.epaysdk_icon_camera_scan;
    private int resExDateImg = R.drawable.epaysdk_img_expire;
    private int resSafeCodeImg = R.drawable.epaysdk_img_cvv;
    /**
     * A format string filled with the service phone number for the NAME dialog.
     */
    private int resNameTipString = R.string.epaysdk_account_desc;
    private String title;
    private String desc;
    public TipsView(Context context) {
        super(context);
        init(null);
    }

    public TipsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public TipsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    private void init (AttributeSet attrs){

        setScaleType(ScaleType.CENTER);

        if(attrs != null) {
            TypedArray a = getContext().obtainStyledAttributes(
                    attrs, R.styleable.epaysdk_TipsView, 0, 0);
            type = a.getInt(R.styleable.epaysdk_TipsView_epaysdk_tipsType, NULL_TYPE);

            // Recycled right after the single attribute is read, as TypedArray requires.
            a.recycle();
        }
        activity = (FragmentActivity) LogicUtil.getActivityFromView(this);

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The outer listener runs first on every tap, even when no activity is known or
                // nothing is shown.
                if (outerListener != null) {
                    outerListener.onClick(v);
                }
                if (activity == null) {
                    return;
                }
                // The scan type only sends a local broadcast and shows no dialog.
                if (type == BANKSCAN) {
                    Intent intent = new Intent("com.netease.epaysdk.scan.bankcard");
                    LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
                } else {
                    if (dialogBuilder == null) {
                        // CVV and EXPIRE need a top image, so they get the image-style builder;
                        // every other type gets the title-style one.
                        if (type == CVV || type == EXPIRE) {
                            dialogBuilder = new ImageMessageFragment.Builder();
                        } else {
                            dialogBuilder = new TitleMessageFragment.Builder();
                        }
                    }
                    DialogFragment dialog = null;
                    switch (type) {
                        case PHONE:
                            dialog = dialogBuilder.setTitle(getResources().getString(R.string.epaysdk_bank_phone))
                                    .setMsg(getResources().getString(R.string.epaysdk_phone_desc))
                                    .setShowPhoneLink(false)
                                    .build();
                            break;
                        case NAME:
                            dialog = dialogBuilder.setTitle(getResources().getString(R.string.epaysdk_account_tips))
                                    .setMsg(getResources().getString(resNameTipString, BaseData.getSerivcePhone()))
                                    .build();
                            break;
                        case CVV:
                            dialog = dialogBuilder.setTitle(getResources().getString(R.string.epaysdk_cvv_tips))
                                    .setMsg(getResources().getString(R.string.epaysdk_cvv_desc))
                                    .topImage(resSafeCodeImg)
                                    .build();
                            break;
                        case EXPIRE:
                            dialog = dialogBuilder.setTitle(getResources().getString(R.string.epaysdk_expire_tips))
                                    .setMsg(getResources().getString(R.string.epaysdk_expire_desc))
                                    .topImage(resExDateImg)
                                    .build();
                            break;
                    }
                    // NULL_TYPE shows the setContent title and desc only when desc is non-empty;
                    // an empty desc leaves dialog null, so nothing is shown.
                    if (type == NULL_TYPE && !TextUtils.isEmpty(desc)) {
                        dialog = dialogBuilder.setTitle(title).setMsg(desc).build();
                    }
                    FragmentManager fragmentManager = activity.getSupportFragmentManager();
                    // Showing is skipped once state is saved, because a fragment transaction would
                    // then throw; onStateNotSaved clears the saved flag before show.
                    if (dialog != null && !fragmentManager.isStateSaved()) {
                        activity.onStateNotSaved();
                        // The dialog's class simple name is used as its fragment tag.
                        dialog.show(fragmentManager, dialog.getClass().getSimpleName());
                    }
                }
            }
        });
    }

    /**
     * 设置弹框的标题和消息
     */
    public void setContent(String title, String desc) {
        this.title = title;
        this.desc = desc;
    }

    public void setOuterClickListener(View.OnClickListener listener) {
        this.outerListener = listener;
    }

    /**
     * Affects later taps and swaps the icon: the camera icon for BANKSCAN, the tip icon for any
     * other type.
     */
    public void setType(int type) {
        this.type = type;
        if (type == BANKSCAN) {
            setImageResource(defBankScanIconRes);
        } else {
            setImageResource(defTipIconRes);
        }
    }

    /**
     * Lets lint check ints where this annotation is applied against the listed values; it is kept
     * only in source.
     */
    @IntDef({PHONE,BANKSCAN,NAME, CVV, EXPIRE, NULL_TYPE})
    @Retention(RetentionPolicy.SOURCE)
    public @interface TipsType{}
}
