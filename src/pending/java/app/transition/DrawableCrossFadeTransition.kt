/*
 * Cross-fades from the target's placeholder to the result drawable through CrossFadeDrawable. Its
 * Factory uses the fade only for successes not served from the memory cache and falls back to the
 * plain replace transition otherwise. Both classes reject non-positive durations.
 */
package app.transition

import decode.DataSource
import drawable.CrossFadeDrawable
import result.ErrorResult
import result.ImageResult
import result.SuccessResult

/**
 * A [Transition] that animates between the placeholder drawable and the result drawable.
 *
 * @see Factory
 */
internal class DrawableCrossFadeTransition(
    private val target: Target2,
    private val result: ImageResult,
    val durationMillis: Int,
    val preferExactIntrinsicSize: Boolean
) : Transition {

    /**
     * The check repeats here because this class can also be built without its Factory.
     */
    init {
        require(durationMillis > 0) { "durationMillis must be > 0." }
    }

    override fun transition() {
        // fadeStart is false only for a success whose isPlaceholderCached is set; errors and
        // uncached placeholders pass true.
        val drawable = CrossFadeDrawable(
            start = target.placeholder,
            end = result.drawable,
            scale = result.request.scale,
            durationMillis = durationMillis,
            fadeStart = result !is SuccessResult || !result.isPlaceholderCached,
            preferExactIntrinsicSize = preferExactIntrinsicSize
        )
        when (result) {
            is SuccessResult -> target.onSuccess(drawable)
            is ErrorResult -> target.onError(drawable)
        }
    }

    class Factory(
        private val durationMillis: Int = 100,
        private val preferExactIntrinsicSize: Boolean = false
    ) : Transition.Factory {

        init {
            require(durationMillis > 0) { "durationMillis must be > 0." }
        }

        override fun create(target: Target2, result: ImageResult): Transition {
            // Results other than success skip the fade and use the default replace transition.
            if (result !is SuccessResult) {
                return Transition.Factory.defaultFactory.create(target, result)
            }
            // Memory-cache hits also skip the fade.
            if (result.dataSource == DataSource.MEMORY_CACHE) {
                return Transition.Factory.defaultFactory.create(target, result)
            }
            return DrawableCrossFadeTransition(
                target = target,
                result = result,
                durationMillis = durationMillis,
                preferExactIntrinsicSize = preferExactIntrinsicSize
            )
        }

        override fun equals(other: Any?): Boolean {
            return this === other ||
                other is Factory &&
                durationMillis == other.durationMillis &&
                preferExactIntrinsicSize == other.preferExactIntrinsicSize
        }

        /**
         * Built from the same two fields that equals compares; the defaults give 100 * 31 + 1237 =
         * 4337.
         */
        override fun hashCode() = durationMillis * 31 + preferExactIntrinsicSize.hashCode()
    }
}
