package app.image

/**
 * Per-image loading options for [AppAsyncImage]: whether the bitmap may be a hardware bitmap
 * (which can't be read back or drawn into in software).
 */
class ImageLoadOptions(val allowHardware: Boolean)
