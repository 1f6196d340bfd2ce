/*
 * Aspect-ratio options; appendImageView writes repr after "/r/", omitting DEFAULT.
 */
package app.imageops

enum class AspectRatioMode(val repr: String) {

    FORCED("force"),
    DEFAULT("default"),
}
