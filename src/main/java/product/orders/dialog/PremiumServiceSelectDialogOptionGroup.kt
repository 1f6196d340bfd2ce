/*
 * Models a named group of premium service options, single or multi select, where each option keeps
 * its selection in Compose state.
 */
package product.orders.dialog

import androidx.compose.runtime.mutableStateOf

data class PremiumServiceSelectDialogOptionGroup(
    val id: String,
    val name: String,
    val isMultiSelect: Boolean,
    val options: List<Option>,
) {
    data class Option(
        val id: String,
        val name: String,
        val value: String,
        val initSelect: Boolean,
    ) {
        /**
         * Seeded once from initSelect; as a body property it is left out of equals, hashCode and
         * copy, so a copy starts again from initSelect.
         */
        private val selectedState = mutableStateOf(initSelect)
        var isSelected: Boolean
            get() = selectedState.value
            set(value) {
                selectedState.value = value
            }
    }
}
