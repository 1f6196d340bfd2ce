/*
 * Shows a small popup for choosing ADD or SUBTRACT as the overlay mode. The constructor sets the
 * content view, marks the current mode and attaches debounced click handlers. A click updates both
 * selection flags, reports the chosen mode through the callback and then closes the popup. Nothing
 * appears until showAtAnchor is called; it measures the content first so its height is known, then
 * places the popup above the anchor.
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
import app.binding.ThreeRowBinding
import app.device.dpToPx
import app.draw.action.SelectOperation
import ui.util.screenHeight
import ui.util.screenWidth
import ui.util.setOnDebouncedClick

class OverlayModePopup(
    context: Context,
    overlayMode: SelectOperation,
    onOverlayModeSelectCallback: (SelectOperation) -> Unit
) : PopupWindow() {
    private val binding = ThreeRowBinding.inflate(LayoutInflater.from(context))


    init {
        contentView = binding.root
        width = ViewGroup.LayoutParams.WRAP_CONTENT
        height = ViewGroup.LayoutParams.WRAP_CONTENT
        isOutsideTouchable = true
        isFocusable = true
        // A non-null background lets outside touches dismiss the popup.
        setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // Marks the current mode as selected before any click; each handler resets both rows
        // before invoking the callback and dismissing.
        when (overlayMode) {
            SelectOperation.ADD -> binding.add.isSelected = true
            SelectOperation.SUBTRACT -> binding.subtract.isSelected = true
        }
        binding.add.setOnDebouncedClick {
            selectAdd(onOverlayModeSelectCallback)
        }

        binding.subtract.setOnDebouncedClick {
            selectSubtract(onOverlayModeSelectCallback)
        }
    }

    /**
     * The flags change before the callback runs, so the rows already show the new mode when the
     * caller is told, even though the popup closes right after.
     */
    private fun selectAdd(callback: (SelectOperation) -> Unit) {
        binding.add.isSelected = true
        binding.subtract.isSelected = false
        callback.invoke(SelectOperation.ADD)
        dismiss()
    }

    private fun selectSubtract(callback: (SelectOperation) -> Unit) {
        binding.add.isSelected = false
        binding.subtract.isSelected = true
        callback.invoke(SelectOperation.SUBTRACT)
        dismiss()
    }

    fun showAtAnchor(anchor: View) {
        // The content is measured before the window exists, with the screen size as an upper
        // bound, so that measuredHeight has a value; the y below subtracts it.
        val context = anchor.context

        // 测量
        contentView.measure(
            View.MeasureSpec.makeMeasureSpec(context.screenWidth, View.MeasureSpec.AT_MOST),
            View.MeasureSpec.makeMeasureSpec(context.screenHeight, View.MeasureSpec.AT_MOST)
        )

        val location = IntArray(2)
        anchor.getLocationOnScreen(location)

        // Offsets the popup 57 dp right of the anchor's left edge; y puts its bottom at the
        // anchor's top.
        val x = location[0] + 57.dpToPx(context)
        // Example: an anchor at screen (100, 800), content 150 px tall and a density where 57 dp
        // is 171 px give a popup at (271, 650).
        val y = location[1] - contentView.measuredHeight

        // TOP or START gravity makes x and y offsets from the screen's top-start corner instead of
        // centering the popup.
        showAtLocation(anchor, Gravity.TOP or Gravity.START, x, y)
    }
}
