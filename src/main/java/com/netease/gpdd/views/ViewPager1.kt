/*
 * A ViewPager with two touch guards. dispatchTouchEvent notes when a second finger goes down and
 * keeps asking the parent not to intercept until the gesture ends. canIntercept is set on attach
 * and cleared by every layout, so the onTouchEvent guard only works between attach and the next
 * layout. In that window, if the adapter implements ViewPagerDragInterceptor, reports dragPosition
 * 0 and has drag enabled, move and up events are logged with their caller and dropped.
 */
package com.netease.gpdd.views

import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.view.MotionEvent
import androidx.viewpager.widget.ViewPager
import app.logging.TickLogger

class ViewPager1 : ViewPager {
  /**
   * True from attach until the next onLayout; gates the guard in onTouchEvent.
   */
  private var canIntercept = true
  private var pointerDown = false

  constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

  /**
   * The adapter implements this to opt in to dropping move and up events.
   */
  interface ViewPagerDragInterceptor {
    val dragPosition: Int
    val isDragEnabled: Boolean
  }

  // Once a second pointer goes down, keep the parent from intercepting until the gesture ends.
  override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
    val action = ev?.actionMasked
    if (action != null && action == MotionEvent.ACTION_POINTER_DOWN) {
      if (!pointerDown) {
        pointerDown = true
      }
    } else if (action != null && (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_OUTSIDE)) {
      if (pointerDown) {
        pointerDown = false
        requestDisallowInterceptTouchEvent(false)
      }
    } else if (pointerDown) {
      // Re-sent on every other event, pointer-up included, until up, cancel or outside clears it.
      requestDisallowInterceptTouchEvent(pointerDown)
    }
    return super.dispatchTouchEvent(ev)
  }

  override fun onAttachedToWindow() {
    super.onAttachedToWindow()
    canIntercept = true
  }

  override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
    super.onLayout(changed, l, t, r, b)
    canIntercept = false
  }

  // Until the first layout, drops move/up events when the adapter asks for it.
  override fun onTouchEvent(ev: MotionEvent?): Boolean {
    val event = ev ?: return super.onTouchEvent(ev)
    // Masking strips pointer-index bits, so MOVE and UP still match in multi-touch events.
    val action = event.action and MotionEvent.ACTION_MASK
    if (canIntercept && (action == MotionEvent.ACTION_MOVE || action == MotionEvent.ACTION_UP)) {
      val adapter = adapter
      if (adapter is ViewPagerDragInterceptor
          && adapter.dragPosition == 0
          && adapter.isDragEnabled) {
        when (action) {
          MotionEvent.ACTION_MOVE -> { // #115351
            val stack = Thread.currentThread().stackTrace
            val caller = TickLogger.findCaller(stack)
            Log.println(
                Log.ERROR,
                caller.first,
                "${caller.second} #115351 intercept ViewPager performDrag IndexOutOfBoundsException")
          }
          MotionEvent.ACTION_UP -> { // #118202
            val stack = Thread.currentThread().stackTrace
            val caller = TickLogger.findCaller(stack)
            Log.println(
                Log.ERROR,
                caller.first,
                "${caller.second} #118202 intercept ViewPager\$ItemInfo.position NPE at ViewPager.java" +
                    ":2255")
          }
          else -> {}
        }
        // Returning false leaves the event unconsumed, and ViewPager's own handling never runs.
        return false
      }
    }
    return super.onTouchEvent(ev)
  }
}
