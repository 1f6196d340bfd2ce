/*
 * Shows a popup for picking the region shape: lasso, rectangle or ellipse. Construction marks the
 * row for the current shape and attaches debounced click handlers that report the chosen shape and
 * close the popup. showAtAnchor measures the content so its height is known, then shows the popup
 * directly above the anchor with the left edges aligned.
 */
package app.colorpicker

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import app.binding.FourRowBinding
import app.draw.action.SelectShape
import ui.util.screenHeight
import ui.util.screenWidth
import ui.util.setOnDebouncedClick

class RegionShapePopup(
    context: Context,
    regionShape: SelectShape,
    onShapeSelectCallback: (SelectShape) -> Unit
) : PopupWindow() {
    private val binding = FourRowBinding.inflate(LayoutInflater.from(context))

    init {
        contentView = binding.root
        width = ViewGroup.LayoutParams.WRAP_CONTENT
        height = ViewGroup.LayoutParams.WRAP_CONTENT
        isOutsideTouchable = true
        isFocusable = true
        // Together with isOutsideTouchable and isFocusable above, this lets an outside tap or the
        // back key dismiss the popup without adding any visible frame.
        setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // Preselects the current shape; ELLIPSE maps to the row named circle.
        when (regionShape) {
            SelectShape.LASSO -> binding.lasso.isSelected = true
            SelectShape.RECTANGLE -> binding.rectangle.isSelected = true
            SelectShape.ELLIPSE -> binding.circle.isSelected = true
        }
        binding.lasso.setOnDebouncedClick {
            selectLasso(onShapeSelectCallback)
        }

        binding.rectangle.setOnDebouncedClick {
            selectRectangle(onShapeSelectCallback)
        }

        binding.circle.setOnDebouncedClick {
            selectEllipse(onShapeSelectCallback)
        }
    }

    /**
     * Each handler marks exactly one of the three rows selected, then reports the shape and
     * dismisses.
     */
    private fun selectLasso(callback: (SelectShape) -> Unit) {
        binding.lasso.isSelected = true
        binding.rectangle.isSelected = false
        binding.circle.isSelected = false
        callback.invoke(SelectShape.LASSO)
        dismiss()
    }


    private fun selectRectangle(callback: (SelectShape) -> Unit) {
        binding.lasso.isSelected = false
        binding.rectangle.isSelected = true
        binding.circle.isSelected = false
        callback.invoke(SelectShape.RECTANGLE)
        dismiss()
    }

    private fun selectEllipse(callback: (SelectShape) -> Unit) {
        binding.lasso.isSelected = false
        binding.rectangle.isSelected = false
        binding.circle.isSelected = true
        callback.invoke(SelectShape.ELLIPSE)
        dismiss()
    }


    fun showAtAnchor(anchor: View) {
        // The content is measured before it is shown, capped at the screen size, because the y
        // below needs measuredHeight.
        val context = anchor.context

        // 测量
        contentView.measure(
            View.MeasureSpec.makeMeasureSpec(context.screenWidth, View.MeasureSpec.AT_MOST),
            View.MeasureSpec.makeMeasureSpec(context.screenHeight, View.MeasureSpec.AT_MOST)
        )

        val location = IntArray(2)
        anchor.getLocationOnScreen(location)

        // Unlike the overlay popup, the left edge lines up with the anchor with no extra offset.
        val x = location[0]
        // Example: an anchor whose top-left is at (40, 900) with content 300 px tall gives x = 40
        // and y = 600, so the popup's bottom meets the anchor's top.
        val y = location[1] - contentView.measuredHeight

        // With TOP or START gravity, x and y count from the screen's top-start corner rather than
        // centering the popup.
        showAtLocation(anchor, Gravity.TOP or Gravity.START, x, y)
    }
}
