/*
 * Helpers shared by the closet import tests. order() seeds a finished order into StubServer's
 * store, and open() builds an activity and adds its controller to a list the caller owns and tears
 * down. openSelector seeds user "7"'s empty closet "c1", opens its detail, clicks the add tile,
 * which is found by its shape because it has no text, and goes through the import dialog to
 * OrderSelectorActivity. It returns the detail, the intent started for a result, and the selector
 * built from that intent, so the caller can hand a result back to the detail.
 */
package com.netease.huajia.closet.ui

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import app.route.ClosetRouter
import com.netease.huajia.testing.Screen
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import stubserver.StubServer
import stubserver.routes.ClosetRoutes
import stubserver.routes.ProductOrderRoutes

/** The closet import's way in, shared by the selector's and the multiple import's tests: the user's orders and closet "c1". */
internal object ClosetImportFlow {
    /**
     * Every order is finished, with the same price and pay time. buyer defaults to the logged-in
     * user "7". With image = false, has_image is false and last_image_work is null, so the order
     * has no work picture to import.
     */
    fun order(id: String, name: String, buyer: String = "7", image: Boolean = true) = StubServer.store.insert(
        ProductOrderRoutes.ORDERS,
        mapOf(
            "id" to id, "stage" to "finish_v2", "status" to 2, "detail_status_desc" to "已完成", "result_price" to 12345L, "pay_time" to 1_700_000_000L,
            "goods" to mapOf("id" to "g-$id", "name" to name, "category" to "1", "category_desc" to "约稿", "cover_image" to mapOf("file_url" to "https://img.example/g-$id.png")),
            "buyer" to mapOf("uid" to buyer, "name" to "用户$buyer", "avatar" to ""),
            "artist" to mapOf("uid" to "9", "name" to "画师九", "avatar" to ""),
            "has_image" to image,
            "last_image_work" to if (image) mapOf("id" to "f-$id", "file_url" to "https://img.example/$id.png", "file_type" to "png") else null,
        ),
    )

    /** The owner's empty closet's detail: its add tile, 订单导入 (the import dialog's default) and 下一步 start the selector (with the request). */
    fun <T : Activity> open(opened: MutableList<ActivityController<out Activity>>, type: Class<T>, intent: Intent): T =
        Robolectric.buildActivity(type, intent).also { opened.add(it) }.setup().get()

    /**
     * The caller must have started StubServer and logged in user "7", who owns the closet seeded
     * here.
     */
    fun openSelector(context: Context, opened: MutableList<ActivityController<out Activity>>): Triple<ClosetDetailActivity, Intent, OrderSelectorActivity> {
        // total_count 0 keeps the closet empty, so its detail shows the add tile.
        StubServer.store.insert(
            ClosetRoutes.CLOSETS,
            mapOf("id" to "c1", "uid" to "7", "sort" to 1, "name" to "手办柜", "total_price" to 0, "total_count" to 0, "public_status" to 0),
        )
        val detail = open(
            opened, ClosetDetailActivity::class.java,
            object : ClosetRouter.ClosetDetailActivityBase() {}.createIntent(context, ClosetRouter.ClosetDetailArgs("c1")),
        )
        // The click happens inside the wait's condition, so the wait retries clickAddTile until
        // the tile exists and the click has been made.
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("手办柜") && clickAddTile() })
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("订单导入") })
        // 下一步 is clicked without choosing anything, which relies on 订单导入 being the dialog's
        // default; it is the last match on screen.
        Screen.clickLast("下一步")
        Screen.idleUntil { shadowOf(detail).peekNextStartedActivityForResult() != null }
        // The selector is started for a result, so the detail can later receive the chosen orders.
        val started = checkNotNull(shadowOf(detail).nextStartedActivityForResult) { "the import opened nothing" }
        // The import must lead to the order selector.
        assertEquals(OrderSelectorActivity::class.java.name, started.intent.component!!.className)
        // The selector is built from the same intent that is returned, so the caller can pass that
        // intent to receiveResult.
        return Triple(detail, started.intent, open(opened, OrderSelectorActivity::class.java, started.intent))
    }

    /** The empty closet's add tile: a card-shaped touch area with no text. */
    private fun clickAddTile(): Boolean {
        // All Compose roots in every window are searched, because the tile can sit in any of them.
        val tile = Screen.windows().flatMap { viewsOf(it) }.filterIsInstance<ViewRootForTest>()
            .flatMap { nodesOf(it.semanticsOwner.unmergedRootSemanticsNode) }
            .firstOrNull { node ->
                val size = node.boundsInRoot
                // The width > 0 check avoids a division by zero. Only a clickable node whose
                // height / width lies between 1.35 and 1.5 counts as the card, for example 100
                // wide by 140 tall gives 1.4. It must also hold no Text node anywhere in its
                // subtree.
                node.config.getOrNull(SemanticsActions.OnClick) != null && size.width > 0f &&
                    size.height / size.width in 1.35f..1.5f && nodesOf(node).none { it.config.getOrNull(SemanticsProperties.Text) != null }
            } ?: return false
        // The node's click action is invoked directly instead of sending a touch.
        tile.config[SemanticsActions.OnClick].action?.invoke()
        // true ends the wait in openSelector.
        return true
    }

    /**
     * Depth-first, each view before its children.
     */
    private fun viewsOf(view: View): List<View> =
        listOf(view) + ((view as? ViewGroup)?.let { group -> (0 until group.childCount).flatMap { viewsOf(group.getChildAt(it)) } } ?: emptyList())

    /**
     * Pre-order walk of the unmerged semantics tree.
     */
    private fun nodesOf(node: SemanticsNode): List<SemanticsNode> = listOf(node) + node.children.flatMap { nodesOf(it) }
}
