package ui.bubble

import android.graphics.Region
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Outline
import androidx.compose.ui.graphics.asAndroidPath
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

/** The tooltip bubble drawn with the default arrow sizes. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class TooltipDefaultsTest {

    @Test
    fun defaultArrowIsANarrowTipBelowTheBody() {
        // 120 x 40 at one pixel per dp: the body is 32 high and the tip is 20 from the right edge.
        val shape = BubbleShape(
            ArrowDirection.TOP_R2L,
            4.dp,
            TooltipDefaults.triangleBaseLen,
            TooltipDefaults.triangleHeight,
            TooltipDefaults.triangleOffset,
        )
        val path = (shape.createOutline(Size(120f, 40f), LayoutDirection.Ltr, Density(1f)) as Outline.Generic).path
        val region = Region().apply { setPath(path.asAndroidPath(), Region(0, 0, 120, 40)) }
        assertTrue(region.contains(100, 38))
        assertFalse(region.contains(60, 34))
    }
}
