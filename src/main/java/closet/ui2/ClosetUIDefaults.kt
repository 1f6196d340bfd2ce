/*
 * Shared spacing values, a rounded shape and placeholder media for the closet UI, visible only
 * inside this module.
 */
package closet.ui2

import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.netease.huajia.media_manager.model.Media

internal object ClosetUIDefaults {
    val spacing2: Dp = 2.dp
    val spacing16: Dp = 16.dp
    val roundedShape8: RoundedCornerShape = RoundedCornerShape(8.dp)
    val spacing13 = 13.dp
    /**
     * Four Media entries with empty url and id.
     */
    val placeholderMedia = List(4) { Media(url = "", id = "") }
}
