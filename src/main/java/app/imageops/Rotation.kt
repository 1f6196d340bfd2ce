/*
 * Rotations; appendImageView writes repr after "/t/" and skips T_0.
 */
package app.imageops

enum class Rotation(val repr: String) {

    T_0("0"),
    T_90("90"),
    T_180("180"),
    T_270("270"),
}
