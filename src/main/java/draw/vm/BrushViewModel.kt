/*
 * Holds brush-picker state: selection and reset signal events, a lateinit brush type that must be
 * assigned before it is read, and an optional brush resource.
 */
package draw.vm

import androidx.lifecycle.ViewModel
import com.netease.huajia.draw.ui.BrushPickerSheet
import com.netease.huajia.draw_base.model.BrushRes
import ui.util.SingleLiveEvent

class BrushViewModel : ViewModel() {

    val selectionEvents = SingleLiveEvent<Unit?>()
    val resetEvents = SingleLiveEvent<Unit?>()

    lateinit var brushType: BrushPickerSheet.BrushType
    var brushRes: BrushRes? = null
}
