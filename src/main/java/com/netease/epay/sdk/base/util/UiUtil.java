/*
 * Static Android UI helpers, most of them independent of one another. They convert between dp and
 * px, widen a view's touch area, and build or restyle clickable text spans that send links to an
 * in-app web page or a listener. They also size a ListView to fit all of its rows, decide on
 * screen orientation from the window's aspect ratio, build a short list of supported bank names,
 * and read system dimensions and screen size. The two background helpers chain: the navigation-bar
 * variant turns that bar's height into dp and delegates to setBackgroundLogoBottomMargin.
 */
package com.netease.epay.sdk.base.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.util.DisplayMetrics;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.core.content.ContextCompat;

import com.netease.epay.sdk.base.model.SupportBanks;
import com.netease.epay.sdk.base.model.SupportCardTypeObj;
import com.netease.epay.sdk.base.ui.WebViewActivity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UiUtil {

    /**
     * Called from the ClickableSpan that generateContent attaches to the matched text.
     */
    public interface OnSpannableStringClickListener {
        void onSpannableStringClick();
    }

    public interface OnTextLinkUrlClickListener {
        /**
         * 文本连接的点击事件，如果自己处理了点击事件，返回true,不继续自动打开连接
         *
         * @param context :此时的Context
         * @param url     :被点击的链接
         * @return :是否自行处理了点击事件
         */
        boolean onClick(Context context, String url);

    }

    /**
     * Rounds half up, e.g. 2dp at density 2.75 gives 5.5 + 0.5 = 6.0, which is 6px.
     */
    public static int dp2px(Context context, int dp) {
        if (dp == 0) {
            return 0;
        }
        int ret;
        final float v = context.getResources().getDisplayMetrics().density;
        ret = (int) (dp * v + 0.5);
        return ret;
    }

    /**
     * Rounds half up, e.g. 10px at density 3 gives 3.33 + 0.5 = 3.83, which truncates to 3dp.
     */
    public static int px2dp(Context context, float px) {
        int ret;
        final float v = context.getResources().getDisplayMetrics().density;
        ret = (int) (px / v + 0.5f);
        return ret;
    }

    /**
     * Unlike the int overload, this does no rounding, e.g. 1.5dp at density 2.0 returns 3.0.
     */
    public static float dp2px(Context context, float dp) {
        if (dp == 0) {
            return 0;
        }
        float ret;
        final float v = context.getResources().getDisplayMetrics().density;
        ret = dp * v;
        return ret;
    }


    /**
     * 扩大view的触摸和点击响应范围,最大不超过其父View范围
     */
    public static void expandTouchArea(final View view, final int padding) {
        if (view == null || padding <= 0) return;
        final View parent = (View) view.getParent();
        // Posting on the parent defers the work until after layout, so getHitRect returns the
        // laid-out bounds. A parent holds one TouchDelegate, so a later call for another child of
        // the same parent replaces this one.
        parent.post(new Runnable() {
            @Override
            public void run() {
                Rect bounds = new Rect();
                view.getHitRect(bounds);
                bounds.top -= padding;
                bounds.bottom += padding;
                bounds.left -= padding;
                bounds.right += padding;

                TouchDelegate touchDelegate = new TouchDelegate(bounds, view);
                parent.setTouchDelegate(touchDelegate);

            }
        });
    }

    /**
     * 生成带有可点击的SpannableString对象，orgContent中第一次出现的boldContent可点击
     */
    public static SpannableStringBuilder generateContent(final String orgContent, final String boldContent, final int color, final OnSpannableStringClickListener listener) {
        if (orgContent == null) {
            return new SpannableStringBuilder();
        }
        SpannableStringBuilder spannableString = new SpannableStringBuilder(orgContent);
        if (boldContent != null) {
            // Only the first occurrence becomes clickable. The TextView still needs a link
            // movement method for clicks to reach onClick.
            if (orgContent.contains(boldContent)) {
                int start = orgContent.indexOf(boldContent);
                spannableString.setSpan(new ClickableSpan() {
                    @Override
                    public void updateDrawState(TextPaint ds) {
                        super.updateDrawState(ds);
                        ds.setColor(color);
                        // The default link color and underline are replaced by the given color
                        // with no underline.
                        ds.setUnderlineText(false);
                    }

                    @Override
                    public void onClick(View view) {
                        if (listener != null) {
                            listener.onSpannableStringClick();
                        }
                    }
                }, start, start + boldContent.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            }
        }
        return spannableString;
    }

    /**
     * For example, pure red 0xFFFF0000 gives a grey of 75, which is under 126 and so counts as
     * black.
     */
    public static boolean isBlackColor(int argb) {

        int grey = toGrey(argb);
        return grey < 126;
    }

    /**
     * 转换成灰色
     */
    public static int toGrey(int argb) {
        // The weights 38 + 75 + 15 add up to 128, so the >> 7 divides by 128, and the masks drop
        // alpha. White yields 255 * 128 >> 7 = 255.
        return (((argb & 0x00FF0000) >> 16) * 38 + ((argb & 0x0000FF00) >> 8) * 75 + (argb & 0x000000FF) * 15) >> 7;
    }

    /**
     * 优化TextView的Linkify(将URL或Email)变为可点击
     */
    public static void optimizeTextViewLinkify(TextView tv, int linkTextColor) {
        optimizeTextViewLinkify(tv, linkTextColor, false, null);
    }


    /**
     * 优化TextView的Linkify(将URL或Email)变为可点击
     *
     * @param tv
     * @param linkTextColor :可点击的URL的颜色
     * @param showUnderline :链接下面是否有下圈线
     * @param listener      :点击事件，如果事件被监听器消费（返回true）,则不继续执行其他点击事件（例如打开网址）
     */
    public static void optimizeTextViewLinkify(TextView tv, final int linkTextColor, final boolean showUnderline, final OnTextLinkUrlClickListener listener) {
        CharSequence txt = tv.getText();
        // Matches an anchor tag with a double-quoted href.
        Pattern htmlTag = Pattern.compile("<a\\b[^>]+\\bhref=\"([^\"]*)\"[^>]*>([\\s\\S]*?)</a>");
        Matcher matcher = htmlTag.matcher(txt);
        if (matcher.find()) {
            // autoLink is cleared before setText so that autoLink processing does not act on the
            // spans made from the HTML.
            tv.setAutoLinkMask(0);
            tv.setText(Html.fromHtml(txt.toString()));
            tv.setMovementMethod(LinkMovementMethod.getInstance());
        } else {
            Pattern fontTag = Pattern.compile("<font\\b[^>]+\\bcolor='([^']*)'[^>]*>([\\s\\S]*?)</font>");
            matcher = fontTag.matcher(txt);
            // Text that only has font tags is rendered as HTML and the method returns early, so
            // its links are not restyled.
            if (matcher.find()) {
                tv.setText(Html.fromHtml(txt.toString()));
                return;
            }
        }
        // This is reached after anchor conversion or for plain text. Plain text is restyled only
        // if it is already Spannable.
        if (tv.getText() instanceof Spannable) {
            // A highlight color of 0 removes the press highlight on links.
            tv.setHighlightColor(0);
            Spannable spannable = (Spannable) tv.getText();
            final URLSpan[] urls = tv.getUrls();

            for (URLSpan url : urls) {
                int start = spannable.getSpanStart(url);
                int end = spannable.getSpanEnd(url);
                // Each URLSpan is swapped, over the same range, for a subclass that applies the
                // given color and underline choice and routes clicks.
                spannable.removeSpan(url);
                spannable.setSpan(new URLSpan(url.getURL()) {
                    @Override
                    public void updateDrawState(TextPaint ds) {

                        // super is not called, so the default link styling is fully replaced.
                        ds.setUnderlineText(showUnderline);
                        ds.setColor(linkTextColor);
                    }

                    @Override
                    public void onClick(View widget) {
                        String url = getURL();

                        // The listener gets the first chance to handle the click. Returning true
                        // stops all further handling.
                        if (listener != null) {
                            boolean handled = listener.onClick(widget.getContext(), url);
                            if (handled) return;
                        }
                        // The "http" prefix also covers https, and such links open in
                        // WebViewActivity. Other schemes fall back to URLSpan's default
                        // ACTION_VIEW intent.
                        if (url != null && url.startsWith("http")) {
                            WebViewActivity.launch(widget.getContext(), url);
                        } else {
                            super.onClick(widget);
                        }
                    }
                }, start, end, 0);
            }

        }


    }

    public static <T extends View> T findById(View view, @IdRes int id) {
        // The return type is inferred at the call site. A mismatched view type fails with a
        // ClassCastException there.
        return view.findViewById(id);
    }

    public static boolean isMagicWindow(Context context) {
        boolean isMagicWindow = false; //默认不是魔法窗
        try {
            Configuration cfg = context.getResources().getConfiguration();
            // Searches the Configuration's string form for any of three markers. An exception
            // leaves the result false.
            isMagicWindow = cfg.toString().contains("hwMultiwindow-magic") ||
                    cfg.toString().contains("miui-magic-windows") ||
                    cfg.toString().contains("hw-magic-windows");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isMagicWindow; //默认不是魔法窗
    }


    /**
     * 判断当前页面是不是横版，固定返回false
     */
    public static boolean isLandScape(Resources resources) {
        return false;
    }

    /**
     * Returns false for any context, the same as the Resources overload.
     */
    public static boolean isLandScape(Context context) {
        return false;
    }

    public static void updateHeightExactly(ListView lv) {
        try {
            ListAdapter listAdapter = lv.getAdapter();
            // With no adapter or no rows, the method returns and the list keeps its current
            // height.
            if (listAdapter == null || listAdapter.getCount() == 0) {
                return;
            }

            // 1. 确定最终要用于测量的宽度
            int listViewWidth = lv.getWidth();
            // Width falls back from the list, to the parent minus the list's horizontal padding,
            // to the screen width. For example, a parent 1080 wide with padding 20 + 20 gives
            // 1040.
            if (listViewWidth <= 0) {
                // 如果ListView尚未布局完成，使用其父容器的宽度作为参考
                ViewGroup parent = (ViewGroup) lv.getParent();
                if (parent != null) {
                    listViewWidth = parent.getWidth() - lv.getPaddingLeft() - lv.getPaddingRight();
                }
                // 如果父容器也没有宽度，则使用屏幕宽度作为最后的保障
                if (listViewWidth <= 0) {
                    listViewWidth = Resources.getSystem().getDisplayMetrics().widthPixels;
                }
            }

            // 使用有效的宽度创建宽度规格
            int widthSpec = View.MeasureSpec.makeMeasureSpec(listViewWidth, View.MeasureSpec.EXACTLY);
            // 高度规格保持为UNSPECIFIED，以获取内容的真实高度
            int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);

            int totalHeight = lv.getPaddingTop() + lv.getPaddingBottom();
            for (int i = 0; i < listAdapter.getCount(); i++) {
                // A null convertView makes the adapter build a new view for each row, and these
                // views are only measured, never attached.
                View child = listAdapter.getView(i, null, lv);

                // 2. 检查并设置子项的LayoutParams
                if (child.getLayoutParams() == null) {
                    child.setLayoutParams(new ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT));
                }

                child.measure(widthSpec, heightSpec);
                totalHeight += child.getMeasuredHeight();
            }


            // 3. 将分割线高度也加到总高度中
            int totalDividerHeight = 0;
            int dividerHeight = lv.getDividerHeight();
            // n rows have n - 1 gaps. For example, 3 rows of 40px, padding 8 + 8 and a 2px divider
            // give 16 + 120 + 4 = 140.
            if (dividerHeight > 0 && listAdapter.getCount() > 0) {
                totalDividerHeight = dividerHeight * (listAdapter.getCount() - 1);
            }
            totalHeight += totalDividerHeight;


            // 设置最终高度
            ViewGroup.LayoutParams params = lv.getLayoutParams();
            params.height = totalHeight;

            lv.setLayoutParams(params);
            lv.requestLayout(); // 请求重新布局以确保改变生效
        } catch (Exception e) {
            // Any failure, such as missing LayoutParams, is reported through ExceptionUtil instead
            // of being thrown.
            ExceptionUtil.handleException(e, "EP01G5");
        }
    }

    public static void updateHeight(ListView lv) {
        ListAdapter listAdapter = lv.getAdapter();
        if (listAdapter == null) {
            return;
        }
        int totalHeight = lv.getPaddingTop() + lv.getPaddingBottom();
        for (int i = 0; i < listAdapter.getCount(); i++) {
            View listItem = listAdapter.getView(i, null, lv);
            // measure(0, 0) passes UNSPECIFIED with size 0 for both axes, so rows are measured
            // with no width bound, unlike updateHeightExactly.
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = lv.getLayoutParams();
        //需要加上分隔符的高度
        params.height = totalHeight + lv.getDividerHeight() * Math.max(0, listAdapter.getCount() - 1);
        lv.setLayoutParams(params);
    }

    public static void setRequestedOrientation(Activity activity) {
        if (activity == null) {
            LogUtil.i("ActivityLifecycle %s", "setRequestedOrientation: activity=null，不需要设置屏幕方向");
        } else {
            // This forces portrait whenever an activity is given.
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    public static void makeSupportBanksShortDisplay(ArrayList<SupportCardTypeObj> supportCards, final TextView textView, final TextView topTips, ClickableSpan linkSpan) {
        // A null or empty card list, or either view being null, leaves both views unchanged.
        if (supportCards.size() > 0 && textView != null && topTips != null) {
            textView.setVisibility(View.VISIBLE);
            topTips.setVisibility(View.VISIBLE);
            List<String> supportBanks = new ArrayList<>();
            for (SupportCardTypeObj supportCardTypeObj : supportCards) {
                List<SupportBanks> temp = supportCardTypeObj.banks;
                for (int i = 0; i < temp.size(); i++) {
                    SupportBanks bank = temp.get(i);
                    // At most 8 names are collected. Once there are 8, each inner loop breaks at
                    // once, and the 8th name only signals that there are more.
                    if (supportBanks.size() > 7) {
                        break;
                    }
                    // A bank listed under several card types is shown once.
                    if (!supportBanks.contains(bank.bankName)) {
                        supportBanks.add(bank.bankName);
                    }
                }
            }
            StringBuilder builder = new StringBuilder();
            Iterator iterator = supportBanks.iterator();
            int i = 0;
            // The loop shows at most 7 names. With 8 collected, the text is "A,B,C,D,\nE,F,G," and
            // the "more" link follows. With 5, it is "A,B,C,D,\nE".
            while (iterator.hasNext()) {
                builder.append(iterator.next());
                int b;
                if ((b = i + 1) != supportBanks.size()) {
                    builder.append(",");
                }
                if (i == 6) {
                    break;
                }
                // After the fourth name, a line break is added only if that text fits in the
                // screen width minus 38dp. Otherwise normal wrapping applies.
                if (b == 4) {
                    DisplayMetrics dm = textView.getResources().getDisplayMetrics();
                    int w_screen = dm.widthPixels;
                    // 两边留点边距
                    int w_margin = w_screen - UiUtil.dp2px(textView.getContext(), 38);

                    TextPaint paint = textView.getPaint();
                    float firstLineWidth = paint.measureText(builder.toString());

                    if (firstLineWidth < w_margin) {
                        builder.append("\n");
                    }
                }
                i = b;
            }
            textView.setText(builder.toString());
            // An 8th collected name means more banks exist, so a "more" span is appended. Its
            // click behavior is the caller's linkSpan.
            if (supportBanks.size() > 7) {
                SpannableString spanString = new SpannableString("更多");
                spanString.setSpan(linkSpan, 0, spanString.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

                textView.append(spanString);
                textView.setHighlightColor(Color.TRANSPARENT);
                textView.setMovementMethod(LinkMovementMethod.getInstance());
            }
            // A single card type other than debit or credit leaves the header text unchanged.
            if (supportCards.size() == 1) {
                if ("debit".equals(supportCards.get(0).cardType)) {
                    topTips.setText(Html.fromHtml("<b>推荐绑定以下银行的储蓄卡:</b>"));
                } else if ("credit".equals(supportCards.get(0).cardType)) {
                    topTips.setText(Html.fromHtml("<b>推荐绑定以下银行的信用卡:</b>"));
                }

            } else {
                topTips.setText(Html.fromHtml("<b>推荐绑定以下银行卡:</b>"));

            }

        }

    }

    public static boolean shouldLockScreenOrientation(Activity activity) {
        int apiVer = Build.VERSION.SDK_INT;
        // activity为空 直接返回true
        if (activity == null) {
            LogUtil.i("ActivityLifecycle shouldLockScreenOrientation: %s activity=null，不需要设置屏幕方向", apiVer);
            return true;
        }
        // 低于API 32 直接返回true
        if (apiVer < Build.VERSION_CODES.S_V2) {
            LogUtil.i("ActivityLifecycle shouldLockScreenOrientation: %s 低于Android 12，不需要设置屏幕方向", apiVer);
            return true;
        }
        // 获得当前应用窗口的最大尺寸
        Rect bounds = activity.getWindowManager().getMaximumWindowMetrics().getBounds();
        int height = bounds.height();
        int width = bounds.width();
        // 长的一边和短的一边 float
        float longSide;
        float shortSide;
        longSide = Math.max(height, width);
        shortSide = Math.min(height, width);
        LogUtil.i("ActivityLifecycle %s",
                "shouldLockScreenOrientation: " + "longSide = " + longSide + ", shortSide = " + shortSide);
        // 长宽比不大于16:9，低比例屏幕，解除锁定
        if (longSide / shortSide <= (float) 16 / 9) {
            LogUtil.i("ActivityLifecycle %s", "shouldLockScreenOrientation: 低比例设备，不锁定屏幕方向");
            return false;
        }
        // 长宽比大于16:9，高比例屏幕，设置为竖屏方向
        LogUtil.i("ActivityLifecycle %s", "shouldLockScreenOrientation: 高比例设备，锁定竖屏");
        return true;
    }

    /**
     * 获取相关系统属性
     */
    private static final int getAndroidDimensionPixel(Context context, String naviBarHeight) {

        if (context == null) {
            return 0;
        }
        int dim = 0;
        // The parameter is any dimen name in the "android" package. getIdentifier returns 0 when
        // no such name exists, which makes the result 0.
        int res_id = context.getResources().getIdentifier(naviBarHeight, "dimen", "android");
        if (res_id > 0) {
            dim = context.getResources().getDimensionPixelSize(res_id);
        }
        return dim;
    }


    public static int getStatusBarHeight(Context context) {
        return getAndroidDimensionPixel(context, "status_bar_height");
    }


    public static int getNavigationBarHeight(Context context) {
        return getAndroidDimensionPixel(context, "navigation_bar_height");
    }

    public static int getScreenHeightInPixels(Context context) {
        if (context == null) {
            return 0;
        }
        // If no WindowManager is available, the metrics fields keep their default 0 and the method
        // returns 0.
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (windowManager != null) {
            windowManager.getDefaultDisplay().getMetrics(dm);
        }
        return dm.heightPixels;
    }

    public static int getScreenWidthInPixels(Context context) {
        if (context == null) {
            return 0;
        }
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (windowManager != null) {
            windowManager.getDefaultDisplay().getMetrics(dm);
        }
        return dm.widthPixels;
    }

    /**
     * 以颜色为底、图片水平居中且距底部paddingBottom(dp)的方式设置View背景
     */
    public static void setBackgroundLogoBottomMargin(View v, final Context context, final int drawId, final int colorId, final int paddingBottom) {
        if (v == null || context == null) {
            return;
        }
        // 直接将dp 转成 px 作为margin/padding 值
        final int marginPx = (int) (paddingBottom * context.getResources().getDisplayMetrics().density + 0.5f);
        // 创建颜色背景 随实际的View宽高变化
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(ContextCompat.getColor(context, colorId));
        // 加载图片
        Drawable bottomDrawable = ContextCompat.getDrawable(context, drawId);
        // If the drawable cannot be loaded, no background is set at all, not even the color.
        if (bottomDrawable != null) {
            // 当前View实际宽高
            int vWidth = v.getWidth();
            int vHeight = v.getHeight();
            // 当前View的宽高为0，需要使用post方法重新执行一遍
            if (vWidth <= 0 || vHeight <= 0) {
                // Retries once after layout. The retry re-enters only when the size is positive,
                // so it cannot post again.
                v.post(new Runnable() {
                    @Override
                    public void run() {
                        // 当本View的宽高仍然为0的时候便不再进行进一步的操作
                        if (v.getWidth() > 0 && v.getHeight() > 0) {
                            setBackgroundLogoBottomMargin(v, context, drawId, colorId, paddingBottom);
                        }
                    }
                });
            } else {
                // 根据图片来获得原始宽高
                int bottomWidth = bottomDrawable.getIntrinsicWidth();
                int bottomHeight = bottomDrawable.getIntrinsicHeight();
                // 使图片在View中水平居中
                int marginLR = (vWidth - bottomWidth) / 2;
                // 形成背景页 共两层 第一层颜色背景、第二层底部图片
                LayerDrawable backgroundDrawable = new LayerDrawable(new Drawable[]{gradientDrawable, bottomDrawable});
                // Insets pin the image at its intrinsic size. For example, a 1080x1920 view with a
                // 300x100 image and a 60px margin gives left 390, top 1760, right 390, bottom 60.
                backgroundDrawable.setLayerInset(1,
                        marginLR, vHeight - bottomHeight - marginPx, vWidth - marginLR - bottomWidth, marginPx);
                v.setBackground(backgroundDrawable);
            }
        }
    }

    /**
     * 使用的底部距离是当前navigationBar高度(dp)+paddingBottom
     */
    public static void setBackgroundLogoWithNavigationBarMargin(View v, Context context, int drawId, int colorId, int paddingBottom) {
        if (v == null || context == null) {
            return;
        }
        int navigationBarHeight = getNavigationBarHeight(context);
        // 转成dp后再使用
        paddingBottom = (int)(navigationBarHeight/(context.getResources().getDisplayMetrics().density)) + paddingBottom;
        setBackgroundLogoBottomMargin(v, context, drawId, colorId, paddingBottom);
    }

}
