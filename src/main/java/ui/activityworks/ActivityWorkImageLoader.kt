/*
 * Loads an image into a card's work view at a width rounded up to a multiple of 160 px. The height
 * comes from AspectRatioCalculator and the URL from ImageUrlBuilder for the activities scene. If
 * the view already has a settled layout, the load happens at once. Otherwise a one-shot layout
 * listener waits until the view has real dimensions and then loads it.
 */
package ui.activityworks

import android.view.View
import app.image.AspectRatioCalculator
import app.image2.ImageUrlBuilder
import app.image2.LoadingScene
import app.imageloader.ImageLoader
import app.ui.binding.CardItemBinding

fun CardItemBinding.loadImage(url: String) {
    // isLaidOut alone is not enough, because a pending layout request can still change the width.
    // Both checks must pass before the current size is trusted. Example rounding: width 500 gives
    // (659 / 160) * 160 = 640, width 320 stays 320, and width 0 gives 0.
    if (work.isLaidOut && !work.isLayoutRequested) {
        // round the width up to a multiple of 160 px
        val targetWidth =
            ((work.width + 159) / 160) * 160
        val expectedHeight = AspectRatioCalculator.calculateExpectedHeight(
            work.width,
            work.height,
            targetWidth,
            1.0f,
            1.0f,
            1.0f
        )
        val imageUrl = ImageUrlBuilder.buildUrlWithQuality(
            url,
            targetWidth,
            expectedHeight,
            LoadingScene.ACTIVITIES
        )
        ImageLoader.display(imageUrl, work)
        // Returning here keeps the layout listener from being added as well, which would load the
        // image a second time.
        return
    }

    work.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
        override fun onLayoutChange(
            v: View,
            left: Int, top: Int, right: Int, bottom: Int,
            oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int
        ) {
            // The listener removes itself first, so only the first layout change after binding
            // triggers a load, and later relayouts do not request the image again.
            v.removeOnLayoutChangeListener(this)

            val targetWidth =
                ((work.width + 159) / 160) * 160
            val expectedHeight = AspectRatioCalculator.calculateExpectedHeight(
                work.width,
                work.height,
                targetWidth,
                1.0f,
                1.0f,
                1.0f
            )
            val imageUrl = ImageUrlBuilder.buildUrlWithQuality(
                url,
                targetWidth,
                expectedHeight,
                LoadingScene.ACTIVITIES
            )
            ImageLoader.display(imageUrl, work)
        }
    })
}
