/*
 * ASTC block sizes, which appendImageView writes after the "/bs/" segment.
 */
package app.imageops

enum class AstcBlockSize(val repr: String) {

    SIZE_4("4"),
    SIZE_5("5"),
    SIZE_6("6"),
}
