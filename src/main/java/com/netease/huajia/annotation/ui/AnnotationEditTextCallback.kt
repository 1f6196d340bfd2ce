/*
 * Applies the result of the text-edit route to the annotation view. A result without editTextId
 * adds a new label. A result with an id deletes the current text when the text is empty, and
 * otherwise updates that label. Every non-null result ends by selecting its colour in the colour
 * list, if that list's adapter is an AnnotationColorAdapter.
 */
package com.netease.huajia.annotation.ui

import app.route.AnnotationRouter
import app.device.dpToPx
import app.codec.BinaryCodec
import annotation.AnnotationColorAdapter
import annotation.AnnotationTextLabel

class AnnotationEditTextCallback(private val activity: AnnotationActivity) : AnnotationRouter.AnnotationEditTextRoute() {
    override fun onResult(result: AnnotationRouter.AnnotationEditTextResult?) {
        // A null result changes nothing, not even the selected colour.
        if (result == null) return
        val editTextId = result.editTextId
        if(editTextId==null){
            // The label may be as wide as the view minus 64 dp. For example, if 64 dp converts to
            // 192 px, a 1080 px wide view allows 888 px.
            activity.binding.annotationView.addAnnotationText(
                AnnotationTextLabel(
                    context = activity,
                    maxWidth = activity.binding.annotationView.width - 64.dpToPx(activity),
                    id = BinaryCodec.randomHexString(16),
                    text = result.text,
                    textColor = result.textColor,
                    textSize = 26f
                ),
                addToUndoStack = true
            )
            activity.selectTextTool()
            activity.binding.annotationView.invalidate()
        }else{
            // Empty text deletes the current text rather than looking up editTextId, and it resets
            // the tools instead of reselecting the text tool.
            if(result.text.isEmpty()){
                activity.binding.annotationView.deleteCurrentText()
                activity.resetTools()
            }else{
                activity.binding.annotationView.updateText(
                    textId = editTextId,
                    text = result.text,
                    textColor = result.textColor
                )
                activity.selectTextTool()
                activity.binding.annotationView.invalidate()
            }
        }
        (activity.binding.listView.adapter as? AnnotationColorAdapter)?.selectColor(result.textColor)
    }
}
