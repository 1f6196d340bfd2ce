/*
 * When a touch is released, passes the view's current AnnotationTextLabel to the supplied
 * callback; down and move are ignored.
 */
package app.annotation

import android.view.MotionEvent
import com.netease.huajia.annotation.ui.AnnotationView
import annotation.AnnotationTextLabel

class OneMoreIconTouchHandler(private val oneMoreIconClickCallback: (AnnotationTextLabel) -> Unit) :
    AnnotationTouchHandler {
    override fun onTouchDown(annotationView: AnnotationView, event: MotionEvent) {
        // Do nothing here.
    }

    override fun onTouchUp(annotationView: AnnotationView, event: MotionEvent) {
        // With no current text, the release is dropped and the callback is not called.
        val currentAnnotationText = annotationView.currentAnnotationText ?: return
        oneMoreIconClickCallback(currentAnnotationText)
    }

    override fun onTouchMove(annotationView: AnnotationView, event: MotionEvent) {
        // Do nothing here.
    }
}
