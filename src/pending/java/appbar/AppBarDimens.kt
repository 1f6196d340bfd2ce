package appbar

import n1.j_2
import z.k1_2
import z.n1_2

internal object AppBarDimens {
    val paddingSmall: n1_2 = k1_2.g(j_2.j(4f), 0.0f, 2, null)
    private val paddingLarge: n1_2 = k1_2.g(j_2.j(14f), 0.0f, 2, null)
    private val gapSmall: Float = j_2.j(4f)
    private val gapMedium: Float = j_2.j(8f)
}
