/*
 * Defines a lazily built 24 by 24 outlined vector icon: the getter returns the file-private cached
 * ImageVector when present, otherwise builds one black stroked path, stores it and returns it. The
 * path draws two open arcs with cubic curves plus two vertical strokes on x = 12.
 */
package icons

import androidx.compose.material.icons.Icons
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.PathFillType
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.graphics.vector.path
import androidx.compose.ui.unit.dp

/**
 * Being top-level and private, this cache belongs to this file only and is not shared with the one
 * in LoadingIcon.
 */
private var cachedIcon: ImageVector? = null

@Suppress("UnusedReceiverParameter")
public val Icons.Outlined.LoadFailed: ImageVector
    get() {
        cachedIcon?.let { return it }
        val icon = ImageVector.Builder(
            name = "Outlined.Loading",
            defaultWidth = 24.dp,
            defaultHeight = 24.dp,
            viewportWidth = 24f,
            viewportHeight = 24f,
            autoMirror = false
        ).apply {
            // fill is null and fillAlpha zero, so only the 2-unit stroke shows.
            path(
                fill = null,
                fillAlpha = 0f,
                stroke = SolidColor(Color.Black),
                strokeAlpha = 1f,
                strokeLineWidth = 2f,
                strokeLineMiter = 4f,
                pathFillType = PathFillType.NonZero,
            ) {
                moveTo(4.436786f, 8.69357f)
                curveTo(3.11591f, 11.714329f, 3.691495f, 15.364414f, 6.162833f, 17.835752f)
                curveTo(8.635586f, 20.30851f, 12.287792f, 20.88338f, 15.308553f, 19.56109f)
                moveTo(19.548685f, 15.328673f)
                curveTo(20.879461f, 12.305084f, 20.306f, 8.645807f, 17.82971f, 6.1695185f)
                curveTo(15.355543f, 3.695352f, 11.699801f, 3.1211812f, 8.677626f, 4.447714f)
                // A gap is left between y = 13 and y = 14, so the two vertical strokes stay
                // separate.
                moveTo(12.0f, 8.0f)
                lineTo(12.0f, 13.0f)
                moveTo(12.0f, 14.0f)
                lineTo(12.0f, 16.0f)
            }
        }.build()
        cachedIcon = icon
        return icon
    }
