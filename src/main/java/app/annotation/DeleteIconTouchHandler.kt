/*
 * Deletes the view's current text when a touch is released, then invokes deleteClickCallback, so
 * the callback runs after the text is gone; down and move are ignored.
 */
package app.annotation

import android.view.MotionEvent
import com.netease.huajia.annotation.ui.AnnotationView

class DeleteIconTouchHandler(private val deleteClickCallback: () -> Unit) : AnnotationTouchHandler {
    override fun onTouchDown(annotationView: AnnotationView, event: MotionEvent) {
        // do nothing
    }

    override fun onTouchUp(annotationView: AnnotationView, event: MotionEvent) {
        annotationView.deleteCurrentText()
        deleteClickCallback()
    }

    override fun onTouchMove(annotationView: AnnotationView, event: MotionEvent) {
        // do nothing
    }
}
