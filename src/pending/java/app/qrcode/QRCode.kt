/*
 * Declares a platform-specific QR code composable and an OpenCV availability check, plus public
 * wrappers that pass straight through to them.
 */
package app.qrcode

import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.Dp

@Composable
expect fun QRCodeImpl(
    data: String,
    size: Dp,
)

expect fun isOpenCvAvailableImpl(): Boolean

@Composable
fun QRCode(
    data: String,
    size: Dp,
) {
    QRCodeImpl(
        data = data,
        size = size,
    )
}

fun isOpenCvAvailable(): Boolean = isOpenCvAvailableImpl()
