/*
 * Exposes device facts as lazily computed strings, each evaluated once on first read, from Build
 * constants or from the default display of the window manager obtained through AppContext.
 * Resolution uses a cached Point normalized so that x is the shorter side, while the diagonal size
 * reads the display again on its own.
 */
package device

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Point
import android.os.Build
import android.util.DisplayMetrics
import android.view.WindowManager
import app.util2.AppContext
import kotlin.math.sqrt

@SuppressLint("HardwareIds")
object DeviceInfo {
	val screenSizeInches: String by lazy { computeScreenSizeInches() }
	val resolution: String by lazy { computeResolution() }
	val manufacturer: String by lazy { Build.MANUFACTURER }
	val osVersion: String by lazy { Build.VERSION.RELEASE }
	val model: String by lazy { Build.MODEL }

	private val screenSize by lazy { loadScreenSize() }
	private val deviceId by lazy { identity.DeviceInfo.deviceId }

	/** Real display size with the shorter side as x. */
	private fun loadScreenSize(): Point {
		val windowManager = AppContext.get().getSystemService(Context.WINDOW_SERVICE) as WindowManager
		val display = windowManager.defaultDisplay

		val dm = DisplayMetrics()
		display.getMetrics(dm)

		val point = Point()
		display.getRealSize(point)

		// Swapping when y is not greater keeps portrait order, so a real size of 1920x1080 becomes
		// Point(1080, 1920).
		return if (point.y > point.x) {
			Point(point.x, point.y)
		} else {
			Point(point.y, point.x)
		}
	}

	private fun computeResolution(): String {
		return screenSize.x.toString() + "x" + screenSize.y.toString()
	}

	private fun computeScreenSizeInches(): String {
		return try {
			val wm = AppContext.get().getSystemService(Context.WINDOW_SERVICE) as WindowManager
			val display = wm.defaultDisplay
			val displayMetrics = DisplayMetrics()
			display.getMetrics(displayMetrics)
			val realSize = Point()
			display.getRealSize(realSize)
			// Pixels divided by dots per inch give inches, so 1080 px at an xdpi of 400 is 2.7 in.
			val widthInches = (realSize.x / displayMetrics.xdpi).toDouble()
			val heightInches = (realSize.y / displayMetrics.ydpi).toDouble()
			val diagonalInches = sqrt(widthInches * widthInches + heightInches * heightInches)
			"%.2f".format(diagonalInches)
		} catch (e: Exception) {
			// Any failure falls back to a formatted zero rather than propagating.
			e.printStackTrace()
			"%.2f".format(0.0)
		}
	}
}
