/*
 * Holds shared form defaults: a regex for decimal input (2 places allows "12.3" and "12.", rejects
 * "1.234") and row padding.
 */
package form

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.ui.unit.dp

object DecimalFormDefaults {
    fun decimalPattern(decimalPlaces: Int): Regex {
        val secondPart = if (decimalPlaces > 0) "(\\.\\d{0,$decimalPlaces})?" else ""
        return Regex("^\\d*$secondPart$")
    }
    val contentPadding = PaddingValues(horizontal = 12.dp, vertical = 16.dp)
}
