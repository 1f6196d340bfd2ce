/*
 * Starts image-status polling in a state bound to the activity's lifecycleScope, with the polling
 * block composed on screen. It then pauses and resumes the activity and expects the polling job to
 * be active again within two seconds.
 */
package media.download

import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.lifecycle.lifecycleScope
import com.netease.huajia.testing.Screen
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ImageTransformPollingBlockTest {

    @Test
    fun pollingPausedWithTheScreenGoesOnWhenItResumes() {
        val controller = Robolectric.buildActivity(ComponentActivity::class.java).setup()
        val state = ImageTransformPollingState(controller.get().lifecycleScope, null)
        controller.get().setContent { ImageTransformPollingBlock(state) }
        Screen.idleUntil(500)
        state.asyncPollingToUpdateImagesStatus(emptyList())

        controller.pause()
        Screen.idleUntil(500)
        controller.resume()

        assertTrue(Screen.idleUntil(2_000) { state.pollingJob?.isActive == true })
        // Destroying the activity cancels its lifecycleScope, which also ends the polling job
        // started in it.
        controller.pause().stop().destroy()
    }
}
