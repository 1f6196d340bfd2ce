/*
 * JPEG subsampling choices, which appendImageView writes after the "/ss/" segment.
 */
package app.imageops

enum class JpegSubsampling(val repr: String) {

    SS_444("0"),
    SS_422("1"),
    SS_420("2"),
}
