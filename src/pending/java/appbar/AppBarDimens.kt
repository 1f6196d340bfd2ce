package appbar

import androidx.compose.ui.unit.Dp
import z.k1_2
import z.n1_2

internal object AppBarDimens {
    val paddingSmall: n1_2 = k1_2.g(Dp.j(4f), 0.0f, 2, null)
    private val paddingLarge: n1_2 = k1_2.g(Dp.j(14f), 0.0f, 2, null)
    private val gapSmall: Float = Dp.j(4f)
    private val gapMedium: Float = Dp.j(8f)
}
