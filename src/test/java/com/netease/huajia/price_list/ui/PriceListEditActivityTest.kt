/*
 * Tests the price list editor as reached from the profile editor: the `profile` link opens the
 * profile editor, whose price list row starts the price list editor. user() seeds uid 7's profile
 * and, when given items, a price list row in StubServer. The tests then rename items, pick a skin,
 * edit a price range and save or leave. Saves are checked in StubServer's store row, which the
 * editor's save writes. Refusals are checked by toasts and by the absence of a save request, and
 * after a save the editor returns RESULT_OK and starts the list viewer.
 */
package com.netease.huajia.price_list.ui

import android.app.Activity
import android.content.Intent
import app.repository2.ConfigRepository
import app.repository2.LoginManager
import com.netease.huajia.R
import com.netease.huajia.api.DeepLinkNavigator
import com.netease.huajia.core.model.user.Session
import com.netease.huajia.core.model.user.User
import com.netease.huajia.testing.Screen
import com.netease.huajia.user_detail.ui.ModifyInfoActivity
import coreui.CoreActivity
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import java.util.concurrent.TimeUnit
import stubserver.StubServer
import stubserver.routes.PriceListRoutes
import stubserver.routes.ProfileRoutes

/** Editing one's price list, opened from the profile editor's price list row (the app's link `profile`), against the stand-in. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h1000dp")
class PriceListEditActivityTest {

    /**
     * Each controller a test builds; tearDown destroys all still in it.
     */
    private val opened = mutableListOf<ActivityController<out Activity>>()

    @Before
    fun setUp() {
        StubServer.start()
        runBlocking { ConfigRepository.fetchConfig() }
        // The session's id "sid-7" matches the profile row user() seeds, so the screens load as
        // uid 7.
        LoginManager.setSession(Session("csrf", "sid-7", User("7", "画师七", null, "", false), null))
    }

    @After
    fun tearDown() {
        opened.forEach { it.pause().stop().destroy() }
        LoginManager.setSession(null)
    }

    /**
     * Seeds uid 7's profile with price_list_count set to items.size. A price list row, with
     * skin_id 1, is added only for a non-empty list, so an empty list leaves no row at all.
     */
    private fun user(items: List<Map<String, Any?>>) {
        StubServer.store.insert(
            ProfileRoutes.USERS,
            mapOf("id" to "7", "sid" to "sid-7", "name" to "画师七", "avatar" to "", "price_list_count" to items.size, "is_show_price_list_item" to true),
        )
        if (items.isNotEmpty()) StubServer.store.insert(PriceListRoutes.PRICE_LISTS, mapOf("id" to "7", "skin_id" to 1, "items" to items))
    }

    /**
     * One price list item with one image URL derived from its id. min and max are stored so that
     * 30000 and 50000 show as "300-500", that is, divided by 100.
     */
    private fun item(id: String, title: String, min: Long, max: Long) = mapOf(
        "id" to id, "min_price" to min, "max_price" to max, "title" to title, "remark" to null,
        "images" to listOf(mapOf("file_url" to "https://img.example/$id.png")), "audit_status" to 1, "audit_reason" to null, "hide_status" to 0,
    )

    /** The profile editor from its link, a tap on its price list row, then the editor it starts. */
    private fun openEditor(): Activity {
        val host = Robolectric.buildActivity(CoreActivity::class.java).setup().also { opened += it }.get()
        // The router starts the profile editor, read back from the host's started intents.
        DeepLinkNavigator.openScheme(host, "huajia://profile")
        val profile = Robolectric.buildActivity(ModifyInfoActivity::class.java, shadowOf(host).nextStartedActivity).setup().also { opened += it }.get()
        // Waits for the profile to load, shown by the user's name.
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("画师七") })
        // The price list row (the binding names it priceListLayout).
        profile.findViewById<android.view.View>(R.id.tagLayout)!!.performClick()
        var intent: Intent? = null
        // nextStartedActivity takes the intent off the queue, so the first non-null one is kept in
        // intent while polling.
        assertTrue(Screen.idleUntil { shadowOf(profile).nextStartedActivity?.also { intent = it } != null })
        assertEquals(PriceListEditActivity::class.java.name, intent!!.component!!.className)
        // The price list editor, built from the intent the row tap started.
        return Robolectric.buildActivity(PriceListEditActivity::class.java, intent).setup().also { opened += it }.get()
    }

    @Test
    fun aRenamedItemIsSavedWithTheChosenSkinAndTheListOpens() {
        user(listOf(item("71", "半身立绘", 30000, 50000), item("72", "头像", 8800, 8800)))
        // A second skin, id "2", for the test to pick instead of the seeded skin 1.
        StubServer.store.insert(PriceListRoutes.SKINS, mapOf("id" to "2", "name" to "水彩"))
        val editor = openEditor()
        // 30000..50000 shows as 300-500.
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("半身立绘") && Screen.shows("头像") && Screen.shows("300-500") })
        // Picks skin 2; the saved row must carry skin_id 2.
        Screen.click("水彩")

        Screen.click("半身立绘")
        // Tapping an item opens its edit dialog, with its type field and 确定.
        assertTrue(Screen.idleUntil { Screen.shows("约稿类型") && Screen.shows("确定") })
        // Replaces the title 半身立绘 with 全身立绘 in the dialog.
        Screen.type("半身立绘", "全身立绘")
        Screen.click("确定")
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("全身立绘") })
        Screen.click("保存")

        // A successful save finishes the editor.
        assertTrue(Screen.dump(), Screen.idleUntil { editor.isFinishing })
        @Suppress("UNCHECKED_CAST")
        val row = StubServer.store.find(PriceListRoutes.PRICE_LISTS, "7")!!
        assertEquals(2, row["skin_id"])
        val kept = row["items"] as List<Map<String, Any?>>
        // Item order is kept, and only the renamed title changes.
        assertEquals(listOf("全身立绘", "头像"), kept.map { it["title"] })
        // The renamed item keeps its image.
        assertEquals("https://img.example/71.png", (kept[0]["images"] as List<Map<String, Any?>>)[0]["file_url"])
        // The profile editor gets the saved result; the saved list opens and reads back.
        assertEquals(Activity.RESULT_OK, shadowOf(editor).resultCode)
        val list = shadowOf(editor).nextStartedActivity
        assertEquals(PriceListViewActivity::class.java.name, list.component!!.className)
        // Removes the editor's controller, the last one added, and destroys it now, so tearDown
        // does not destroy it a second time.
        opened.removeAt(opened.lastIndex).pause().stop().destroy()
        Robolectric.buildActivity(PriceListViewActivity::class.java, list).setup().also { opened += it }
        // The viewer reads back the saved title and the unchanged 300-500 range.
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("全身立绘") && Screen.shows("300-500") })
    }

    @Test
    fun renamingOneOfTwoHiddenItemsLeavesTheOtherAsItWas() {
        // Adding the pair to the item's map replaces hide_status 0 with 1, so both items start
        // hidden.
        user(listOf(item("71", "半身立绘", 30000, 50000) + ("hide_status" to 1), item("72", "头像", 8800, 8800) + ("hide_status" to 1)))
        val editor = openEditor()
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("半身立绘") && Screen.shows("头像") })

        Screen.click("半身立绘")
        assertTrue(Screen.idleUntil { Screen.shows("约稿类型") && Screen.shows("确定") })
        Screen.type("半身立绘", "全身立绘")
        Screen.click("确定")
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("全身立绘") })
        Screen.click("保存")

        assertTrue(Screen.dump(), Screen.idleUntil { editor.isFinishing })
        @Suppress("UNCHECKED_CAST")
        val kept = StubServer.store.find(PriceListRoutes.PRICE_LISTS, "7")!!["items"] as List<Map<String, Any?>>
        // Both ids keep their order; only item 71's title changes.
        assertEquals(listOf("71" to "全身立绘", "72" to "头像"), kept.map { it["id"] to it["title"] })
        // Item 72 keeps its image, untouched by the rename.
        assertEquals("https://img.example/72.png", (kept[1]["images"] as List<Map<String, Any?>>)[0]["file_url"])
    }

    @Test
    fun anEmptyListOpensABlankItemWhoseMissingTitleIsNotSaved() {
        // No price list row exists, and the profile's count is 0.
        user(emptyList())
        val editor = openEditor()
        // The editor opens with one blank item, its title field showing a hint.
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("请输入标题") && Screen.shows("添加约稿类型") })

        // Saving with the blank item's title empty is refused with a toast.
        Screen.click("保存")
        assertTrue(Screen.idleUntil { ShadowToast.getTextOfLatestToast() == "请填写标题" })
        // The editor stays open, and no save request reaches StubServer.
        assertFalse(editor.isFinishing)
        assertTrue(StubServer.requests.none { it.path == "/napp/account/price_list/save" })
    }

    @Test
    fun aPriceRangeUpsideDownIsRefusedAndLeavingWithChangesAsksFirst() {
        // One item whose range shows as 300-500.
        user(listOf(item("71", "半身立绘", 30000, 50000)))
        val editor = openEditor()
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("300-500") })

        // Tapping the range opens the price dialog.
        Screen.click("300-500")
        assertTrue(Screen.idleUntil { Screen.shows("约稿价格") })
        // The lower bound becomes 600, above the max 500, so 完成 is refused with a toast.
        Screen.type("约稿价格", "600")
        Screen.click("完成")
        assertTrue(Screen.idleUntil { ShadowToast.getTextOfLatestToast() == "最低预算必须小于等于最高预算" })
        // 100 is at most 500, so the next 完成 is taken and the row reads 100-500.
        Screen.type("约稿价格", "100")
        // A second tap within the button's debounce is dropped, as a user's would be.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        Screen.click("完成")
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("100-500") })

        // Back with an unsaved change asks for confirmation before leaving.
        editor.onBackPressed()
        assertTrue(Screen.idleUntil { Screen.shows("确认要退出吗？") })
        // Confirming leaves without saving.
        Screen.click("确认")
        assertTrue(Screen.idleUntil { editor.isFinishing })
        // The edited range was never sent.
        assertTrue(StubServer.requests.none { it.path == "/napp/account/price_list/save" })
    }
}
