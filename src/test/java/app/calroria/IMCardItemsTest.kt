/*
 * Renders the chat card composables inside a real activity under Robolectric and checks the text
 * on screen. show builds and sets up a CoreActivity, then installs a ComposeView holding the given
 * content. Each test waits until a known text appears before asserting anything.
 */
package app.calroria

import androidx.compose.ui.platform.ComposeView
import com.netease.huajia.media_manager.model.Media
import com.netease.huajia.testing.Screen
import coreui.CoreActivity
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** The chat's folder card and system notification card, as a message shows them. */
@RunWith(RobolectricTestRunner::class)
class IMCardItemsTest {

    private fun show(content: @androidx.compose.runtime.Composable () -> Unit) {
        val activity = Robolectric.buildActivity(CoreActivity::class.java).setup().get()
        activity.setContentView(ComposeView(activity).apply { setContent(content) })
    }

    @Test
    fun folderWithoutOwnerNameShowsNoNullText() {
        show {
            IMCollectionFolderItem(width = 76f, columns = 3, folderName = "头像收藏", folderDesc = null, productCountText = "2", minPrice = null, maxPrice = null, covers = emptyList())
        }
        assertTrue(Screen.idleUntil { Screen.shows("头像收藏") })
        // With folderDesc and both prices null, no text on screen may read null, which is what a
        // null put into a string template would produce.
        assertFalse(Screen.shows("null"))
    }

    @Test
    fun notificationWithAWideImageShowsItsText() {
        show {
            // The image is 1440 by 720, twice as wide as it is tall; the test only requires the
            // title to still render alongside it.
            IMNotificationItem("活动通知", "内容", Media(url = "https://example.com/a.png", imageWidth = 1440, imageHeight = 720), null, null)
        }
        assertTrue(Screen.idleUntil { Screen.shows("活动通知") })
    }
}
