package picker

import app.imageops.ImageFormat

/** The photo picker's media filters with the image formats each takes (written from its caller, the chat view model). */
enum class MediaFilter(val formats: List<ImageFormat>) {
    IMAGE(listOf(ImageFormat.JPEG, ImageFormat.PNG, ImageFormat.GIF)),
}
