/*
 * Applies system bar insets to views as padding and configures edge-to-edge windows.
 * padViewFromInsets snapshots a view's padding, then registers a listener through observeInsets
 * whose state lives in captured last-value variables. applyInsetsIfChanged reads the system bar
 * insets and forwards them only when one side differs, and applyPadding adds them to the snapshot.
 * getScreenSize and the system bar helpers act on an Activity or Window directly, and
 * setTransparentSystemBars calls setStatusBarColor as part of its work.
 */
package app.util2

import androidx.core.view.WindowInsetsCompat
import androidx.core.view.ViewCompat
import android.app.Activity
import android.util.DisplayMetrics
import android.util.Size
import android.view.View
import android.view.Window
import android.view.WindowManager

/**
 * Insets管理工具类
 * 
 * 统一管理系统窗口Insets的处理逻辑，包括：
 * - 状态栏、导航栏等系统UI的padding处理
 * - 屏幕尺寸获取
 * - 系统栏透明化设置
 * 
 */
object InsetsUtils {

    /**
     * 自动为指定View设置Insets padding
     *
     * 根据提供的Insets监听View，自动更新目标View的padding。
     *
     * @param targetView 需要设置padding的目标View
     * @param observeView 监听Insets变化的View，默认为targetView
     * @param setLeftPadding 是否设置左padding，默认为true
     * @param setTopPadding 是否设置上padding，默认为true
     * @param setRightPadding 是否设置右padding，默认为true
     * @param setBottomPadding 是否设置下padding，默认为true
     */
    fun padViewFromInsets(
        targetView: View,
        observeView: View = targetView,
        setLeftPadding: Boolean = true,
        setTopPadding: Boolean = true,
        setRightPadding: Boolean = true,
        setBottomPadding: Boolean = true
    ) {
        // 保存原始padding值
        val originalLeft = targetView.paddingLeft
        // These values are captured once, before the listener exists, so each dispatch adds insets
        // to the originals rather than to padding that already includes earlier insets.
        val originalRight = targetView.paddingRight
        val originalTop = targetView.paddingTop
        val originalBottom = targetView.paddingBottom

        observeInsets(observeView) { left, top, right, bottom ->
            applyPadding(
                targetView,
                setLeftPadding, originalLeft,
                setTopPadding, originalTop,
                setRightPadding, originalRight,
                setBottomPadding, originalBottom,
                left, top, right, bottom
            )
        }
    }


    /**
     * 应用padding到View
     */
    private fun applyPadding(
        view: View,
        setLeft: Boolean, originalLeft: Int,
        setTop: Boolean, originalTop: Int,
        setRight: Boolean, originalRight: Int,
        setBottom: Boolean, originalBottom: Int,
        left: Int, top: Int, right: Int, bottom: Int
    ) {
        // For example, an original top of 16 with a top inset of 24 gives 40 when setTop is true,
        // and stays 16 when it is false.
        val finalLeft = if (setLeft) originalLeft + left else originalLeft
        val finalTop = if (setTop) originalTop + top else originalTop
        val finalRight = if (setRight) originalRight + right else originalRight
        val finalBottom = if (setBottom) originalBottom + bottom else originalBottom

        view.setPadding(finalLeft, finalTop, finalRight, finalBottom)
    }

    /**
     * 观察指定View的Insets变化
     * 
     * 使用差分更新机制，只有Insets值真正发生变化时才会触发回调。
     * 
     * @param view 要监听的View
     * @param onInsetsChanged Insets变化回调，参数为(left, top, right, bottom)
     */
    fun observeInsets(
        view: View, 
        onInsetsChanged: (left: Int, top: Int, right: Int, bottom: Int) -> Unit
    ) {
        // Starting from null makes the first dispatch always differ, so the callback runs at least
        // once; the four values persist in the closure of this view's listener.
        var lastLeft: Int? = null
        var lastTop: Int? = null
        var lastRight: Int? = null
        var lastBottom: Int? = null
        
        // Registering replaces any earlier apply-insets listener on this view, so a second call
        // for the same view drops the first callback.
        ViewCompat.setOnApplyWindowInsetsListener(view) { _, insets ->
            applyInsetsIfChanged(
                lastLeftRef = { lastLeft },
                setLastLeft = { lastLeft = it },
                lastTopRef = { lastTop },
                setLastTop = { lastTop = it },
                lastRightRef = { lastRight },
                setLastRight = { lastRight = it },
                lastBottomRef = { lastBottom },
                setLastBottom = { lastBottom = it },
                onInsetsChanged = onInsetsChanged,
                insets = insets
            )
        }
    }

    /**
     * 应用Insets变化（如果值发生变化）
     */
    private fun applyInsetsIfChanged(
        lastLeftRef: () -> Int?,
        setLastLeft: (Int) -> Unit,
        lastTopRef: () -> Int?,
        setLastTop: (Int) -> Unit,
        lastRightRef: () -> Int?,
        setLastRight: (Int) -> Unit,
        lastBottomRef: () -> Int?,
        setLastBottom: (Int) -> Unit,
        onInsetsChanged: (left: Int, top: Int, right: Int, bottom: Int) -> Unit,
        insets: WindowInsetsCompat
    ): WindowInsetsCompat {
        // System bar insets, passed on as left, top, right, bottom.
        val bars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
        val newLeft = bars.left
        val newTop = bars.top
        val newRight = bars.right
        val newBottom = bars.bottom

        // 差分判断：只有当值发生变化时才触发回调
        if (lastLeftRef() != newLeft || lastTopRef() != newTop ||
            lastRightRef() != newRight || lastBottomRef() != newBottom) {
            
            setLastLeft(newLeft)
            setLastTop(newTop)
            setLastRight(newRight)
            setLastBottom(newBottom)
            
            onInsetsChanged(newLeft, newTop, newRight, newBottom)
        }
        
        // The insets are returned unconsumed, so descendant views still receive them.
        return insets
    }

    /**
     * 获取屏幕尺寸
     * 
     * 根据Android版本使用不同的API获取屏幕尺寸信息。
     * 
     * @param activity Activity实例，用于获取WindowManager
     * @return Size(width, height) 屏幕的宽度和高度（像素）
     */
    fun getScreenSize(activity: Activity): Size {
        val width: Int
        val height: Int

        // Both branches report pixels from the activity's window manager; API 30 and up read the
        // current window bounds.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.R) {
            // Android 11及以上使用新的WindowMetrics API
            val windowMetrics = activity.windowManager.currentWindowMetrics
            width = windowMetrics.bounds.width()
            height = windowMetrics.bounds.height()
        } else {
            // Android 11以下使用传统的DisplayMetrics
            val displayMetrics = DisplayMetrics()
            @Suppress("DEPRECATION")
            activity.windowManager.defaultDisplay.getMetrics(displayMetrics)
            width = displayMetrics.widthPixels
            height = displayMetrics.heightPixels
        }

        return Size(width, height)
    }

    /**
     * 设置沉浸式系统栏
     * 
     * 内容延伸到系统UI下方，状态栏和导航栏使用指定颜色。
     * 
     * @param window 目标Window
     * @param currentViewBackgroundColor 状态栏和导航栏的颜色
     */
    fun setTransparentSystemBars(window: Window, currentViewBackgroundColor:Int) {
        // 清除半透明状态栏标志（如果之前设置过）
        window.clearFlags(
            WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
        )
        
        // 清除半透明导航栏标志（如果之前设置过）
        window.clearFlags(
            WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION
        )

        // These flags lay content out behind the status and navigation bars, and OR-ing with the
        // current value keeps any flags set earlier.
        val visibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN

        // 沉浸式布局：内容延伸到系统UI下方
        window.decorView.systemUiVisibility = window.decorView.systemUiVisibility or visibility or
            // The conditional is OR-ed in as a whole, adding the light navigation bar flag when
            // SystemSupport allows it and nothing otherwise.
            if(SystemSupport.supportsLightNavigationBar()) View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR else 0

        // 1. 设置状态栏颜色
        setStatusBarColor(window, currentViewBackgroundColor)

        // 2. 设置导航栏颜色
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
            // On API 29 and up, this stops the system from adding its own contrast scrim over the
            // navigation bar color.
            window.isNavigationBarContrastEnforced = false
        }
        window.navigationBarColor = currentViewBackgroundColor
    }

    /**
     * 设置状态栏颜色
     * 
     * @param window 目标Window
     * @param statusBarColor 状态栏背景色
     */
    fun setStatusBarColor(window: Window, statusBarColor: Int) {
        // The window only paints statusBarColor when it draws the system bar backgrounds, so the
        // flag is added first.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.statusBarColor = statusBarColor
    }
}
