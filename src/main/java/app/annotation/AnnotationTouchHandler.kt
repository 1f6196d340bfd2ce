/*
 * Declares down, move and up touch callbacks, each receiving the AnnotationView along with the raw
 * MotionEvent.
 */
package app.annotation

import android.view.MotionEvent
import com.netease.huajia.annotation.ui.AnnotationView

interface AnnotationTouchHandler {
    fun onTouchDown(annotationView: AnnotationView, event: MotionEvent)
    fun onTouchUp(annotationView: AnnotationView, event: MotionEvent)
    fun onTouchMove(annotationView: AnnotationView, event: MotionEvent)
}
