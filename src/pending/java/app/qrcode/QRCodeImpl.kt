/*
 * Android implementation that draws a QR code with OpenCV. The string is encoded into a Mat,
 * scaled to the target pixel size, copied into a Bitmap and kept in Compose state. A rounded,
 * bordered box reserves the space, and the image appears once the bitmap has been produced.
 */
package app.qrcode

import android.graphics.Bitmap
import androidx.compose.foundation.Image
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import app.ext2.awaitMain
import app.theme.AppTheme
import compose.toPxSize
import org.opencv.android.OpenCVLoader
import org.opencv.android.Utils
import org.opencv.core.Mat
import org.opencv.core.Size
import org.opencv.imgproc.Imgproc
import org.opencv.objdetect.QRCodeEncoder

@Composable
actual fun QRCodeImpl(data: String, size: Dp) {
    val px = size.toPxSize()
    var bitmap by remember { mutableStateOf<Bitmap?>(null) }
    // The effect restarts only when data changes. If only size changes, the code is not encoded
    // again, and the bitmap keeps the px captured when the effect last launched.
    LaunchedEffect(data) {
        awaitMain {
            // Encode the data and scale the QR matrix to the target pixel size
            val mat = Mat()
            QRCodeEncoder.create().encode(
                data,
                mat,
            )
            val scaled = Mat()
            // Nearest-neighbour scaling keeps module edges sharp, because each matrix cell becomes
            // a block of identical pixels instead of blended grey. For example, a 21-cell matrix
            // resized to 210 px gives each cell a 10×10 block.
            Imgproc.resize(mat, scaled, Size(px, px), 0.0, 0.0, Imgproc.INTER_NEAREST)
            val bmap = Bitmap.createBitmap(scaled.d(), scaled.q(), Bitmap.Config.ARGB_8888)
            Utils.matToBitmap(scaled, bmap)
            // Both Mats hold native memory. They are freed only after matToBitmap has copied the
            // pixels into the bitmap.
            mat.release()
            scaled.release()
            // Writing to this state triggers recomposition, which draws the image.
            bitmap = bmap
        }
    }
    Box(
        modifier =
            Modifier
                .size(size)
                .clip(RoundedCornerShape(2.dp))
                .border(width = 0.5.dp, color = AppTheme.colors.border, shape = RoundedCornerShape(2.dp)),
        contentAlignment = Alignment.Center,
    ) {
        // Until the first encode finishes, only the empty bordered box is shown at full size.
        if (bitmap != null) {
            Image(
                bitmap = bitmap!!.asImageBitmap(),
                contentDescription = "",
                modifier =
                    Modifier
                        .fillMaxSize(),
            )
        }
    }
}

actual fun isOpenCvAvailableImpl(): Boolean = OpenCVLoader.a()
