package app.transition

import coil.request.ImageResult

/**
 * A transition that modifies a [Drawable] in a [Target2].
 */
interface Transition {

    /**
     * Run this transition on the target.
     */
    fun transition()

    /** Creates a [Transition] for a [target] and [result]. */
    fun interface Factory {

        /** Create a new [Transition] for a [target] and [result] pair. */
        fun create(target: Target2, result: ImageResult): Transition

        // The default factory replaces the drawable without animating. The cross-fade factory also
        // falls back to it.
        companion object {

            /** The default [Factory] instance. */
            @JvmField
            val defaultFactory: Factory = DrawableReplaceTransition.Factory()
        }
    }
}
