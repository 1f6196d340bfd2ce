/*
 * Hands a Coil ImageResult's drawable to a Target2 without animation, calling onSuccess or onError
 * depending on the result type.
 */
package app.transition

import coil.request.ErrorResult
import coil.request.ImageResult
import coil.request.SuccessResult

/** A [Transition] that sets the [ImageResult.drawable] directly on the target. */
internal class DrawableReplaceTransition(
    private val target: Target2,
    private val result: ImageResult
) : Transition {

    override fun transition() {
        when (result) {
            is SuccessResult -> target.onSuccess(result.drawable)
            is ErrorResult -> target.onError(result.drawable)
        }
    }

    /**
     * The factory holds no state, so every instance equals every other and all share the class's
     * hash code.
     */
    class Factory : Transition.Factory {
        override fun create(target: Target2, result: ImageResult): Transition = DrawableReplaceTransition(target, result)

        override fun equals(other: Any?) = other is Factory

        override fun hashCode() = Factory::class.java.hashCode()
    }
}
