/*
 * Clears the text and icon dirty marks when a touch starts and sets them again when it ends,
 * updating the current text transform from the event both times; move events change nothing.
 */
package app.annotation

import android.view.MotionEvent
import com.netease.huajia.annotation.ui.AnnotationView

class DefaultTouchHandler : AnnotationTouchHandler {
    override fun onTouchDown(annotationView: AnnotationView, event: MotionEvent) {
        annotationView.clearTextDirty()
        annotationView.clearIconDirty()
        annotationView.updateCurrentTextTransform(event)
    }

    override fun onTouchUp(annotationView: AnnotationView, event: MotionEvent) {
        annotationView.markTextDirty()
        annotationView.markIconDirty()
        annotationView.updateCurrentTextTransform(event)
    }

    override fun onTouchMove(annotationView: AnnotationView, event: MotionEvent) {
        // do nothing here.
    }
}
