/*
 * Base dialog whose window size, gravity, animation and flags come from fields applied in onStart,
 * and which records itself with DialogBuilder. Both constructors call init, which sets the default
 * width to the smaller screen side times a scale, height to wrap-content, and flags with dimming
 * on. Setters only change fields, so they take effect at the next onStart and belong before show.
 * show registers the dialog, and an internal dismiss listener unregisters it and forwards to the
 * listener given through setOnDismissListener.
 */
package com.netease.loginapi.ursuiwidget.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.netease.loginapi.ResourceIds;
import com.netease.loginapi.expose.Reserved;
import com.netease.loginapi.ursuiwidget.tool.Androids;

public class DecorDialog extends Dialog implements Reserved{

	public int mWidth;
	public int mHeight;
	public Context mContext;
	public String mName;
	
	public int mAnimStyleId = ResourceIds.style.DialogAnimation;
	public int mGravity = Gravity.CENTER;
	public int mFlags = 0;
	public static final float DIM_AMOUNT = 0.6f;
	
	public int getWidth() {
		return mWidth;
	}

	/**
	 * For example, a 1080x1920 screen with scale 0.8 gets a width of 864, taken from the smaller
	 * side so it fits either orientation.
	 */
	public void initDialogDefulatSize() {
		final 	WindowManager manager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
		final 	int width 	= manager.getDefaultDisplay().getWidth();
		final 	int height 	= manager.getDefaultDisplay().getHeight();
		Float scale = null;
		// Any failure to read or parse the resource value falls back to 0.8.
		try {
			scale 	= Float.valueOf(getContext().getResources().getString(ResourceIds.string.dialog_width_scale));
		}catch (Exception e) {
			scale 	= 0.8F;
		}
		final int  minWH = Math.min(width, height);
		mWidth 	= (int) (minWH * scale);
		mHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
	}

	public void setGravity(int gravity) {
		mGravity = gravity;
	}

	public void setWidth(int width) {
		this.mWidth = width;
	}
	
	/**
	 * Unlike the default size, this uses the full display width; scale 0.5 on a 1080-wide screen
	 * gives 540.
	 */
	public void setWidthScale(float scale) {
		final 	WindowManager manager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
		final 	int width 	= manager.getDefaultDisplay().getWidth();
		mWidth = (int) (width*scale);
	}

	public void setHeight(int height) {
		this.mHeight = height;
	}

	public void setAnimStyleId(int animStyleId) {
		mAnimStyleId = animStyleId;
	}

	/**
	 * Clears only the dim bit in the stored flags; the window sees it at the next onStart.
	 */
	public void disableDim() {
		mFlags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
	}
	
	public DecorDialog(Context context) {
		super(context, ResourceIds.style.CustomDialogBaseTheme);
		this.mContext = context;
		init();
	}

	public DecorDialog(Context context, int theme) {
		super(context, theme);
		this.mContext = context;
		init();
	}
	
	
	private void init() {
		initDialogDefulatSize();
		// Starts from the window's current flags and adds dimming.
		mFlags = ((Dialog)this).getWindow().getAttributes().flags | WindowManager.LayoutParams.FLAG_DIM_BEHIND;
		// Registered through super because this class's own override only stores the listener;
		// this is the one listener the Dialog itself holds.
		super.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				DialogBuilder.remove(DecorDialog.this);
				if (mOnDismiss != null) {
					mOnDismiss.onDismiss(dialog);
				}
			}
		});
	}
	
	@Override
	public void onStart() {
		super.onStart();
		// The window's flags are replaced wholesale by mFlags, not merged.
		final WindowManager.LayoutParams attrs = DecorDialog.this.getWindow().getAttributes();
		attrs.width = mWidth;
		attrs.height = mHeight;
		attrs.windowAnimations = mAnimStyleId;
		attrs.gravity = mGravity;
		attrs.flags = mFlags;
		attrs.dimAmount = DIM_AMOUNT;
		
		DecorDialog.this.getWindow().setAttributes(attrs);
	}

	@Override
	public void show() {
		// Exceptions from showing are swallowed, and the dialog is recorded only after show
		// succeeds.
		try {
			super.show();
			DialogBuilder.put(DecorDialog.this);
		} catch (Exception e) {
		}
	}
	
	public String getName() {
		return mName;
	}
	
	public void setName(String name) {
		mName = name;
	}
	
	/**
	 * Activity已销毁时不能dismiss
	 */
	@Override
	public void dismiss() {
		// Dismissal goes ahead when the context is not an Activity or its activity is still alive.
		if (!(mContext instanceof Activity) 
				|| !Androids.isActivityDestoryed((Activity) mContext)){
			
			super.dismiss();
		}
	}
	
	public OnDismissListener mOnDismiss = null;
	
	@Override
	public void setOnDismissListener(OnDismissListener onDismissListener) {
		mOnDismiss = onDismissListener;
	}
}
