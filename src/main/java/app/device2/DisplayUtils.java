package app.device2;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Point;
import android.view.Display;
import android.view.WindowManager;

/**
 * 屏幕信息工具类
 * <p>
 * 负责获取屏幕分辨率、密度等显示相关信息。
 */
public class DisplayUtils {

    /**
     * 获取屏幕密度 DPI
     * <p>
     * 通过 Resources.getSystem().getDisplayMetrics().densityDpi 获取。
     * <p>
     * 输出格式示例：320、480、560、640 等
     *
     * @return 屏幕密度 DPI 值
     */

    public static int getDensityDpi() {
        // System resources report the device density, independent of the caller's own
        // configuration.
        return Resources.getSystem().getDisplayMetrics().densityDpi;
    }

    /**
     * 获取屏幕高度（像素）
     * <p>
     * 通过 WindowManager 获取 Display 的真实尺寸（getRealSize）。
     * <p>
     * 输出格式示例：1920、2340、2400 等
     *
     * @return 屏幕高度（像素），WindowManager 不可用时返回 -1
     */
    public static int getScreenHeight(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // A null context throws here. -1 is returned only when the service lookup gives null.
        if (windowManager == null) return -1;

        Display display = windowManager.getDefaultDisplay();
        Point point = new Point();
        // getRealSize includes system decoration areas, so the size can exceed the app window.
        // Width and height follow the current rotation.
        display.getRealSize(point);
        return point.y;
    }

    /**
     * 获取屏幕宽度（像素）
     * <p>
     * 通过 WindowManager 获取 Display 的真实尺寸（getRealSize）。
     * <p>
     * 输出格式示例：1080、1440 等
     *
     * @return 屏幕宽度（像素），WindowManager 不可用时返回 -1
     */
    public static int getScreenWidth(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (windowManager == null) return -1;

        Display display = windowManager.getDefaultDisplay();
        Point point = new Point();
        // Same as getScreenHeight; in landscape this is the longer side.
        display.getRealSize(point);
        return point.x;
    }
}
