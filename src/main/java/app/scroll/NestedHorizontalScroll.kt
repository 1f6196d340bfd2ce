/*
 * Lets a horizontal lazy list keep a drag inside a scrolling parent until the list reaches its
 * edge. A motionEventSpy watches each gesture without consuming it. On down it blocks parent
 * interception, once past touch slop it picks an axis, and on up or cancel it releases the parent.
 */
package app.scroll

import android.view.MotionEvent
import android.view.ViewConfiguration
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.input.pointer.motionEventSpy
import androidx.compose.ui.platform.LocalView
import kotlin.math.absoluteValue

/**
 * 横向滑动时, 根据[lazyListState]能否继续滚动决定是否禁止父布局拦截触摸事件
 *
 * @param lazyListState `LazyRow`状态
 * */
@OptIn(ExperimentalComposeUiApi::class)
fun Modifier.disallowParentInterceptOnHorizontalScroll(lazyListState: LazyListState): Modifier = composed {
    val view = LocalView.current
    val touchSlop = ViewConfiguration.get(view.context).scaledTouchSlop
    // These hold the down position, not an accumulated drag; dx and dy are measured from it.
    var totalDragX = 0F
    var totalDragY = 0F
    var isDragging = false
    motionEventSpy {
        when (it.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                totalDragX = it.x
                totalDragY = it.y
                isDragging = false
                // Blocks the parent early so it cannot take the gesture before the direction is
                // known.
                view.parent?.requestDisallowInterceptTouchEvent(true)
            }

            MotionEvent.ACTION_MOVE -> {
                val dx = it.x - totalDragX
                val dy = it.y - totalDragY

                if (!isDragging) {
                    if (dx.absoluteValue > touchSlop || dy.absoluteValue > touchSlop) {
                        isDragging = true
                        // 垂直方向偏移大于水平方向偏移时, 交由父布局处理手势
                        if (dy.absoluteValue > dx.absoluteValue) {
                            view.parent?.requestDisallowInterceptTouchEvent(false)
                        } else {
                            val allowTouch = canScrollInDirection(lazyListState, dx)
                            view.parent?.requestDisallowInterceptTouchEvent(allowTouch)
                        }
                    }
                } else if (dx.absoluteValue > dy.absoluteValue && !canScrollInDirection(lazyListState, dx)) {
                    view.parent?.requestDisallowInterceptTouchEvent(false)
                }
            }

            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                view.parent?.requestDisallowInterceptTouchEvent(false)
                isDragging = false
            }
        }
        // 只观察事件, 不消费, 整个手势的事件都会送到这里
    }
}

private fun canScrollInDirection(state: LazyListState, dx: Float): Boolean {
    // dx > 0 (finger moving right) checks backward scrolling, so dx = 30 at the first item returns
    // false.
    return if (dx > 0f) state.canScrollBackward else state.canScrollForward
}
