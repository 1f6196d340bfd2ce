/*
 * Hides a diagnostics dialog behind a tap gesture: quick taps on a view followed by a long press
 * open a message fragment listing app, SDK, offline package and system details. Tap counting lives
 * in two static fields shared by every view passed to addEggViewClick. The text is built in one
 * StringBuilder by four helpers in fixed order, each catching its own exceptions so one failing
 * section does not stop the others.
 */
package com.netease.epay.sdk.h5c.turbo.offlinepkg;

import android.content.Context;
import android.os.Build;
import android.os.SystemClock;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.netease.epay.sdk.base.core.BaseData;
import com.netease.epay.sdk.base.ui.OnlyMessageFragment;
import com.netease.epay.sdk.base.util.LogUtil;
import com.netease.epay.sdk.base.util.LogicUtil;
import com.netease.epay.sdk.h5c.ui.H5CWebViewDelegate;

import java.util.List;

public class OfflinePkgUtils {

    /**
     * Shared across all registered views, so taps on different views count together.
     */
    private static long lastClickTime;
    private static int clickCount;

    /**
     * 添加彩蛋点击事件
     */
    public static void addEggViewClick(View view, H5CWebViewDelegate delegate) {
        if (view == null) return;

        view.setOnClickListener((v) -> {
            // 每两次点击不超过2秒
            if (SystemClock.uptimeMillis() - lastClickTime > 2000L) {
                // A gap over 2000 ms restarts the count at 0, so the first tap after a pause
                // counts as zero.
                clickCount = 0;
            } else {
                clickCount++;
            }

            lastClickTime = SystemClock.uptimeMillis();
        });

        view.setOnLongClickListener((v) -> {
            // Four taps each within 2 s of the previous one give counts 0, 1, 2, 3, so the long
            // press that follows opens the dialog.
            if (clickCount >= 3) {
                showEggInfoDialog(v, delegate.offlinePkgHitInfo());
            }

            // The count is reset after every long press, shown or not; returning false leaves the
            // long press unconsumed.
            clickCount = 0;
            return false;
        });
    }

    /**
     * 展示彩蛋弹框
     */
    private static void showEggInfoDialog(View view, String offlinePkgHitInfo) {
        Context context = view.getContext();
        // Nothing is shown unless the view's context is a FragmentActivity, since the fragment
        // helper needs one.
        if (context instanceof FragmentActivity) {
            StringBuilder status = new StringBuilder();

            // 应用信息
            addAppInfo(status);
            // sdk信息
            addSdkInfo(status);
            // 离线包信息
            addOfflinePkgInfo(status, offlinePkgHitInfo);
            // 系统信息
            addSystemInfo(status);

            LogicUtil.showFragmentKeepAll(OnlyMessageFragment.getInstance(status.toString()), "AlertErrorFragment", (FragmentActivity) context);
        }
    }

    private static void addAppInfo(StringBuilder content) {
        if (content == null) return;

        try {
            content.append("应用包名: ").append(BaseData.appId).append("\n");
            content.append("应用名称: ").append(BaseData.appNameFromSelf).append("\n");
            content.append("应用版本: ").append(BaseData.appVersionFromSelf).append("\n");
            content.append("应用版本号: ").append(BaseData.appVersionCodeFromSelf).append("\n");
        } catch (Exception e) {
            LogUtil.e(e.getMessage());
        }
    }

    private static void addSdkInfo(StringBuilder content) {
        if (content == null) return;

        try {
            // The SDK lines are fixed literals, not read at runtime.
            content.append("SDK版本: ").append("android7.13.6").append("\n");
            content.append("SDK版本号: ").append(12664).append("\n");
            content.append("SDK构件版本: ").append("7.13.6.1").append("\n");
            content.append("SDK构建号: ").append("1905").append("\n");
            content.append("SDK构建分支: ").append("6963c562ff364ae7c754b29fe46c98b0ab0698db").append("\n");
        } catch (Exception e) {
            LogUtil.e(e.getMessage());
        }
    }

    private static void addOfflinePkgInfo(StringBuilder content, String offlinePkgHitInfo) {
        try {
            if (content == null) return;

            List<OfflinePkgInfo> offlinePkgInfoList = OfflinePkgInfo.queryAll();
            // A null list skips the whole section, including the hit info line.
            if (offlinePkgInfoList == null) return;

            content.append("离线包信息: ").append("\n");

            for (OfflinePkgInfo item : offlinePkgInfoList) {
                // One line per package as name: version.
                content.append("  --  ").append(item.name).append(": ").append(item.version).append("\n");
            }

            content.append("离线包命中情况: ").append(offlinePkgHitInfo).append("\n");
        } catch (Exception e) {
            LogUtil.e(e.getMessage());
        }
    }

    private static void addSystemInfo(StringBuilder content) {
        if (content == null) return;

        try {
            content.append("系统版本: ").append(Build.VERSION.RELEASE).append("\n");
            content.append("设备型号: ").append(Build.MODEL).append("\n");
            content.append("设备厂商: ").append(Build.MANUFACTURER).append("\n");
            content.append("设备品牌: ").append(Build.BRAND).append("\n");
        } catch (Exception e) {
            LogUtil.e(e.getMessage());
        }
    }
}
