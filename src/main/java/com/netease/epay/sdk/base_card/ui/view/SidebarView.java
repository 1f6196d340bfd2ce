/*
 * Draws a vertical strip of index letters, each in an equal slice of the height, with the selected
 * one on a filled circle, and turns touches into letter selections. isChoosedPosition is the
 * shared state. onTouchEvent changes it and notifies the listener, while setSelected and reset
 * change it without notifying, so list scrolling moves the highlight without scrolling the list
 * back. While a finger is down the optional dialog TextView shows the chosen letter, and on
 * release it fades out over one second.
 */
package com.netease.epay.sdk.base_card.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.TextView;

import com.netease.epay.sdk.base.util.ExceptionUtil;
import com.netease.epay.sdk.base.util.UiUtil;
import com.netease.epay.sdk.base_card.R;

public class SidebarView extends View {

    public String[] arrLetters = {};
    private OnLetterClickedListener listener = null;
    private TextView textView_dialog;
    private int isChoosedPosition = 0;

    public SidebarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Invalid entries, meaning anything but a single letter or '#', are only reported through
     * ExceptionUtil.uploadSentry and are still kept and drawn.
     */
    private void checkArrLetters(String[] arrLetters) {
        for (String c : arrLetters) {
            // NOTE 元素不合法
            if (c == null || c.length() != 1 || (!Character.isLetter(c.charAt(0)) && c.charAt(0) != '#')) {
                ExceptionUtil.uploadSentry("EP1506", "Array contains invalid element: " + c);
            }
        }
    }

    public void updateArrLetters(String[] arrLetters) {
        // null or empty input is ignored and the previous letters remain.
        if (arrLetters == null || arrLetters.length == 0) {
            return;
        }
        checkArrLetters(arrLetters);

        // isChoosedPosition is not reset, so if it lies past the new array's end no letter is
        // highlighted until the next selection.
        this.arrLetters = arrLetters;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // 数据为空，直接不绘制了
        if (arrLetters == null || arrLetters.length == 0) {
            return;
        }

        int width = getWidth();                     // 控件宽度
        // Integer division, e.g. height 270 with 27 letters gives 10 px each and letter i centred
        // at 10 * i + 5; leftover pixels stay at the bottom.
        int singleHeight = getHeight() / arrLetters.length;         //每一个字符的高度

        Paint paint = new Paint();            //创建画笔对象
        paint.setAntiAlias(true);   // 抗锯齿
        paint.setTypeface(Typeface.DEFAULT);

        for (int i = 0; i < arrLetters.length; i++) {
            int x = width / 2;      // X轴中点位置
            int y = singleHeight * i + singleHeight / 2;    //Y轴中点位置

            if (i == isChoosedPosition) {
                // Limited by half the width and half the slot height so the circle fits its slot.
                int radius = Math.min(x, singleHeight / 2);
                paint.setColor(getResources().getColor(R.color.epaysdk_v3_Btn_Primary));
                canvas.drawCircle(x, y, radius, paint);//绘制圆形背景

                paint.setColor(getResources().getColor(R.color.epaysdk_v3_Btn_Primary_Text));
                paint.setFakeBoldText(true);
            } else {
                paint.setColor(getResources().getColor(R.color.epaysdk_v3_Text_Primary));
            }
            paint.setTextSize(UiUtil.dp2px(getContext(), 11));//设置字体大小

            //找到文字中点
            float textWidth = paint.measureText(arrLetters[i]); //文字的宽度
            float baseX = (width - textWidth) / 2;  // 绘制的文字原点x起始点
            // Offset from the slot centre to the baseline that centres the glyph box: half the
            // text height minus the descent.
            float baseY = (paint.descent() - paint.ascent()) / 2 - paint.descent();
            float textY = y + baseY;            // 绘制的文字y起始点
            canvas.drawText(arrLetters[i], baseX, textY, paint); //绘制文字
            // reset clears the colour and fake bold used for the selected letter, so antialias and
            // typeface must be set again.
            paint.reset();//reset
            paint.setAntiAlias(true);   // 抗锯齿
            paint.setTypeface(Typeface.DEFAULT);
        }

    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // 点击y坐标所占总高度的比例*字符数量  就是点击到字符的index
        int newSelectedPosition = (int) (event.getY() / getHeight() * arrLetters.length);
        // 之前选中的位置
        int preSelectedPosition = isChoosedPosition;

        switch (event.getAction()) {
            // Release fades the dialog over 1000 ms and then hides it; the selection itself stays.
            case MotionEvent.ACTION_UP:
                if (textView_dialog != null) {
                    Animation animation = new AlphaAnimation(1f, 0f);
                    animation.setDuration(1000);
                    animation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            textView_dialog.setVisibility(GONE);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }
                    });
                    textView_dialog.startAnimation(animation);
                }
                break;
            // Other actions select only an in-range index that differs from the current one, so
            // dragging within one slot does not call the listener again.
            default:
                //  位置改变   && 位置在范围内
                if (preSelectedPosition != newSelectedPosition && newSelectedPosition >= 0 && newSelectedPosition < arrLetters.length && newSelectedPosition != isChoosedPosition) {
                isChoosedPosition = newSelectedPosition;
                invalidate(); // NOTE 重新绘制
                if (listener != null) {
                    listener.onLetterClicked(arrLetters[newSelectedPosition]);
                }
                if (textView_dialog != null) {
                    // Cancels a fade left from an earlier release before showing the new letter.
                    textView_dialog.clearAnimation();
                    textView_dialog.setVisibility(View.VISIBLE);
                    textView_dialog.setText(arrLetters[newSelectedPosition]);
                }
            }
            break;
        }
        // Consuming every event keeps the rest of the gesture coming to this view.
        return true;        //消费掉事件
    }

    /**
     * 设置被选中项
     */
    public void setSelected(String s) {
        // One specific escaped string is treated as the '#' entry.
        if ("\u514d\u8f93\u5361\u53f7\u6dfb\u52a0".equals(s)) {
            s = "#";
        }
        int lastSelectPosition = isChoosedPosition;
        // A string not in the array leaves the selection unchanged; only a change redraws, and the
        // listener is never called from here.
        for (int i = 0; i < arrLetters.length; i++) {
            if (arrLetters[i].equals(s)) {
                isChoosedPosition = i;
                break;
            }
        }
        if (lastSelectPosition != isChoosedPosition) {
            invalidate();
        }

    }

    /**
     * 设置显示当前字母的view
     */
    public void setTextView(TextView textView) {
        this.textView_dialog = textView;
    }

    /**
     * 进行点击监听
     */
    public void setOnLetterClickedListener(OnLetterClickedListener listener) {
        this.listener = listener;
    }


    /**
     * Moves the highlight back to the first letter; CardTypeListView calls this after each filter.
     */
    public void reset() {
        isChoosedPosition = 0;
        invalidate();
    }

    /**
     * 监听回调接口
     */
    public interface OnLetterClickedListener {
        void onLetterClicked(String s);
    }
}
