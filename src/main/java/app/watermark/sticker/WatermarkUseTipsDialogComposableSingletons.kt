/*
 * Provides the body of the watermark tips dialog: a tips image followed by one row for each of the
 * corner, border and full-screen watermark types, each with its drawable, title and description.
 */
package app.watermark.sticker

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import resources.DrawableRes

internal object WatermarkUseTipsDialogComposableSingletons {
    /**
     * The ColumnScope receiver means it must be called inside a Column; the first row gets 24dp of
     * top padding and the next two get 16dp.
     */
    val tipsDialogContent: @Composable ColumnScope.() -> Unit = {
        Image(painterResource(DrawableRes.watermarkTips), "")
        WatermarkTypeItem(
            DrawableRes.watermarkCorner,
            "角落水印",
            "位于图像角落的半透明图案",
            Modifier.padding(top = 24.dp)
        )
        WatermarkTypeItem(
            DrawableRes.watermarkBorder,
            "边框水印",
            "位于图像边缘的半透明图案",
            Modifier.padding(top = 16.dp)
        )
        WatermarkTypeItem(
            DrawableRes.watermarkFullScreen,
            "全屏水印",
            "覆盖整个图像的半透明图案",
            Modifier.padding(top = 16.dp)
        )
    }
}
