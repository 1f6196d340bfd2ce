/*
 * Checks that PublishButton with visible false and showDefault true exposes no click action in its
 * Compose semantics. The button is hosted in a ComposeView that is set as the activity's content
 * and given up to a second to compose. Every node under the unmerged root is then gathered and
 * searched for an OnClick action.
 */
package home.ui

import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.getOrNull
import com.netease.huajia.testing.Screen
import coreui.CoreActivity
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController

@RunWith(RobolectricTestRunner::class)
class PublishButtonTest {

    private var host: ActivityController<CoreActivity>? = null

    @After
    fun tearDown() {
        host?.pause()?.stop()?.destroy()
    }

    @Test
    fun aHiddenDefaultButtonOffersNothingToTap() {
        val activity = Robolectric.buildActivity(CoreActivity::class.java).setup().also { host = it }.get()
        val view = ComposeView(activity).apply {
            setContent { PublishButton(visible = false, showDefault = true, onClick = {}) }
        }
        activity.setContentView(view)
        Screen.idleUntil(1_000)

        val nodes = nodesOf((view.getChildAt(0) as ViewRootForTest).semanticsOwner.unmergedRootSemanticsNode)
        assertTrue(nodes.none { it.config.getOrNull(SemanticsActions.OnClick) != null })
    }

    /**
     * Depth-first, each parent before its children, so every node in the tree is checked.
     */
    private fun nodesOf(node: SemanticsNode): List<SemanticsNode> = listOf(node) + node.children.flatMap { nodesOf(it) }
}
