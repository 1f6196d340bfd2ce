/*
 * Hosts a LazyRow that uses disallowParentInterceptOnHorizontalScroll inside a FrameLayout that
 * records each requestDisallowInterceptTouchEvent call. It then sends a down followed by a purely
 * vertical move. The expected [true, false] means the row claims the gesture on down and gives it
 * back once the move turns out vertical.
 */
package app.scroll

import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.widget.FrameLayout
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material.Text
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import coreui.CoreActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** A tag row inside a view parent: which way the parent is told to keep out of a drag. */
@RunWith(RobolectricTestRunner::class)
class NestedHorizontalScrollTest {

    @Test
    fun aVerticalDragOnTheRowHandsTheGestureBackToTheParent() {
        val activity = Robolectric.buildActivity(CoreActivity::class.java).setup().get()
        val asked = mutableListOf<Boolean>()
        // The override records each value before passing it on, so the normal flag handling still
        // runs.
        val parent = object : FrameLayout(activity) {
            override fun requestDisallowInterceptTouchEvent(disallow: Boolean) {
                asked += disallow
                super.requestDisallowInterceptTouchEvent(disallow)
            }
        }
        val row = ComposeView(activity).apply {
            setContent {
                val state = rememberLazyListState()
                LazyRow(Modifier.disallowParentInterceptOnHorizontalScroll(state), state) { items(20) { Text("标签$it") } }
            }
        }
        activity.setContentView(parent.apply { addView(row) })
        // Idling the main looper lets Compose lay out the row before any touch arrives.
        shadowOf(Looper.getMainLooper()).idle()
        val down = SystemClock.uptimeMillis()
        row.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 5f, 5f, 0))
        // The move goes 195 px straight down with no sideways change, 16 ms after the down.
        row.dispatchTouchEvent(MotionEvent.obtain(down, down + 16, MotionEvent.ACTION_MOVE, 5f, 200f, 0))

        // Order matters: true comes from the down, then false from the vertical move.
        assertEquals(listOf(true, false), asked)
    }
}
