package app.text2

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.ui.unit.dp

/** Defaults of the app's text fields (AppTextField). */
object CommissionDefaults {
    fun textPadding(): PaddingValues = PaddingValues(horizontal = 12.dp, vertical = 12.dp)

    fun truncation(): TruncationStrategy = TruncationStrategy.UnicodeCodePoint
}
