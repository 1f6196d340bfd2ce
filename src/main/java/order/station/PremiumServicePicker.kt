/*
 * Tracks the chosen premium service and whether its picker is shown.
 */
package order.station

import androidx.compose.runtime.mutableStateOf
import com.netease.huajia.products.model.PremiumService

class PremiumServicePicker {

    private val visibleState = mutableStateOf(false)

    val selectedService = mutableStateOf<PremiumService?>(null)

    private fun setVisible(visible: Boolean) {
        visibleState.value = visible
    }

    fun getIsVisible(): Boolean {
        return visibleState.value
    }

    /**
     * A null click returns before anything changes, so the prior selection and visibility remain;
     * hide keeps the selection.
     */
    fun select(clickedPremiumService: PremiumService?) {
        selectedService.value = clickedPremiumService ?: return
        setVisible(true)
    }

    fun hide() {
        setVisible(false)
    }
}
