package app.imagecore

/**
 * How an image is fitted into a target box by the app's own (on-device) scaling, one per
 * [app.image2.FitMode].
 */
enum class NativeFit {
    FIT,
    FILL,
    FILL_AND_CROP,
}
