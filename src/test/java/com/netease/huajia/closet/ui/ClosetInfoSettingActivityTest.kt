/*
 * Robolectric tests for a closet's info settings screen. There are two ways in: openFromDetail
 * goes through the owner's detail menu, so the result can travel back to the detail, and open()
 * builds the intent straight from the route contract with fixed arguments. setUp logs in user "7"
 * and seeds their closet "s1" with an old description and is_total_price_shown false. Saves go to
 * /napp/showcase/showcase/edit, and the tests check what was sent, what the store kept, the toast
 * shown and the screen's result. A cover picked through the photo picker is uploaded before the
 * save, and a refused save leaves the screen open without a result.
 */
package com.netease.huajia.closet.ui

import android.app.Activity
import android.content.Intent
import androidx.test.core.app.ApplicationProvider
import app.nav.PhotoPickerImageInfo
import app.nav.PhotoPickerResult
import app.repository2.LoginManager
import app.route.ClosetRouter
import com.netease.huajia.core.model.user.Session
import com.netease.huajia.core.model.user.User
import com.netease.huajia.testing.Screen
import java.io.File
import java.util.Base64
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
import org.robolectric.shadows.ShadowToast
import stubserver.StubServer
import stubserver.routes.ClosetRoutes
import stubserver.routes.ProfileRoutes
import stubserver.routes.UploadRoutes

/** A closet's info settings, opened from the owner's closet detail's menu 展柜信息设置, against the stand-in's closets. */
@RunWith(RobolectricTestRunner::class)
class ClosetInfoSettingActivityTest {

    /**
     * One contract is used both to build intents in open() and to parse the screen's result.
     */
    private val contract = object : ClosetRouter.ClosetInfoSettingActivityBase() {}

    @Before
    fun setUp() {
        StubServer.start()
        StubServer.store.insert(ProfileRoutes.USERS, mapOf("id" to "7", "sid" to "sid-7", "name" to "画师七", "avatar" to ""))
        LoginManager.setSession(Session("csrf", "sid-7", User("7", "画师七", null, "", false), null))
        StubServer.store.insert(
            ClosetRoutes.CLOSETS,
            mapOf("id" to "s1", "uid" to "7", "sort" to 1, "name" to "手办柜", "description" to "旧简介", "is_total_price_shown" to false),
        )
    }

    @After
    fun tearDown() {
        // The opened list is emptied only by removeAt in the first test, so any controller still
        // in it is destroyed here.
        opened.forEach { it.pause().stop().destroy() }
        LoginManager.setSession(null)
    }

    /**
     * A property initializer, so it is set up when the test instance is created, before setUp or
     * tearDown use it.
     */
    private val opened = mutableListOf<ActivityController<out Activity>>()

    /** The owner's closet "s1" opened, its menu's 展柜信息设置 started: the detail, the request and the settings screen. */
    private fun openFromDetail(): Triple<ClosetDetailActivity, Intent, ClosetInfoSettingActivity> {
        val context = ApplicationProvider.getApplicationContext<android.content.Context>()
        val intent = object : ClosetRouter.ClosetDetailActivityBase() {}.createIntent(context, ClosetRouter.ClosetDetailArgs("s1"))
        // Added to opened, so the detail is index 0.
        val detail = Robolectric.buildActivity(ClosetDetailActivity::class.java, intent).also { opened += it }.setup().get()
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("手办柜") })
        Screen.click("更多")
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("展柜信息设置") })
        Screen.click("展柜信息设置")
        // The settings screen is started for a result.
        Screen.idleUntil { shadowOf(detail).peekNextStartedActivityForResult() != null }
        val started = checkNotNull(shadowOf(detail).nextStartedActivityForResult) { "the menu opened nothing" }
        assertEquals(ClosetInfoSettingActivity::class.java.name, started.intent.component!!.className)
        // Added to opened after the detail, so it is index 1.
        val settings = Robolectric.buildActivity(ClosetInfoSettingActivity::class.java, started.intent).also { opened += it }.setup().get()
        // The settings screen has loaded when the 显示展柜总价 switch shows.
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("显示展柜总价") })
        return Triple(detail, started.intent, settings)
    }

    private fun open(closetId: String = "s1"): ActivityController<ClosetInfoSettingActivity> {
        // The fixed arguments: the name "手办柜", showPrice false, showGoodsPrice true, and the
        // description "旧简介".
        val args = ClosetRouter.ClosetInfoSettingArgs(closetId, "手办柜", null, showPrice = false, showGoodsPrice = true, description = "旧简介")
        val intent = contract.createIntent(ApplicationProvider.getApplicationContext(), args)
        // The contract's intent must target the settings activity.
        assertEquals(ClosetInfoSettingActivity::class.java.name, intent.component!!.className)
        // Not added to opened here; each caller adds or destroys the controller itself.
        val controller = Robolectric.buildActivity(ClosetInfoSettingActivity::class.java, intent).setup()
        // The name from the arguments and the total-price switch show once the screen is ready.
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("手办柜") && Screen.shows("显示展柜总价") })
        return controller
    }

    @Test
    fun theOwnersEditIsKeptAndTheDetailReloadsIt() {
        val (detail, request, activity) = openFromDetail()
        // Only the name is changed.
        Screen.type("名称", "徽章柜")
        Screen.idleUntil()
        Screen.click("完成")

        assertTrue(Screen.dump(), Screen.idleUntil { activity.isFinishing })
        // The request is read only after the screen has finished.
        val sent = StubServer.awaitRequest("/napp/showcase/showcase/edit").json
        // Every field goes with the save, as the form holds it.
        assertEquals(listOf("s1", "徽章柜", "旧简介", true, false), listOf("showcase_id", "name", "description", "is_item_price_shown", "is_total_price_shown").map { sent[it] })
        val kept = StubServer.store.find(ClosetRoutes.CLOSETS, "s1")!!
        assertEquals("徽章柜", kept["name"])
        // The store kept the item-price setting that was sent.
        assertEquals(true, kept["is_item_price_shown"])
        assertEquals("展柜信息修改成功", ShadowToast.getTextOfLatestToast())
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        // A successful save parses to true through the route's base class.
        assertEquals(true, contract.parseResult(shadowOf(activity).resultCode, shadowOf(activity).resultIntent)?.value)
        // The settings controller (index 1) is destroyed and removed first, so the detail is on
        // top when it gets the result.
        opened.removeAt(1).pause().stop().destroy()
        shadowOf(detail).receiveResult(request, Activity.RESULT_OK, shadowOf(activity).resultIntent)
        // The detail reloaded and shows the new name in place of the old one.
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("徽章柜") && !Screen.shows("手办柜") })
    }

    @Test
    fun aPickedCoverIsUploadedAsAPictureAndSavedWithTheInfo() {
        // Opened through the contract, and added to opened, so tearDown destroys it.
        val settings = open().also { opened += it }.get()
        // The change-cover button beside 展柜封面 is an icon over an empty label.
        Screen.click("")
        // The cover button starts the photo picker for a result.
        assertTrue(Screen.idleUntil { shadowOf(settings).peekNextStartedActivityForResult() != null })
        val picker = shadowOf(settings).nextStartedActivityForResult.intent
        // The picker is checked by its class name only; it is never built.
        assertEquals("com.netease.huajia.media_manager_picker.ui.PhotoPickerActivity", picker.component?.className)
        // The picker hands back the picture as cropped.
        val png = File(settings.cacheDir, "closet-cover.png")
            .apply { writeBytes(Base64.getDecoder().decode("iVBORw0KGgoAAAANSUhEUgAAAAIAAAABCAIAAAB7QOjdAAAAD0lEQVR4nGM4kWJklHICAAmZAr3AzgZ/AAAAAElFTkSuQmCC")) }
        // The picker's result is handed back under the extra "_result": a PhotoPickerResult
        // holding one picture, the PNG written above.
        shadowOf(settings).receiveResult(picker, Activity.RESULT_OK, Intent().putExtra("_result", PhotoPickerResult(listOf(PhotoPickerImageInfo(png.path, png.name, true, false)))))

        // The file service is asked for a picture's upload.
        assertEquals("1", StubServer.awaitRequest("/napp/common/fp/upload/token").param("is_img"))
        // The upload has finished once StubServer's store holds an upload row.
        assertTrue(Screen.dump(), Screen.idleUntil { StubServer.store.select(UploadRoutes.UPLOADS) { true }.isNotEmpty() })
        Screen.idleUntil(300)
        Screen.click("完成")
        assertTrue(Screen.dump(), Screen.idleUntil { settings.isFinishing })
        // The cover is compared as text, so it only has to contain the uploads path.
        val cover = StubServer.awaitRequest("/napp/showcase/showcase/edit").json["cover_image"].toString()
        // The saved cover is the uploaded picture, not the local file.
        assertTrue(cover, cover.contains("https://img.example/uploads/"))
    }

    @Test
    fun aRefusedSaveShowsTheServersMessageAndStaysWithoutAResult() {
        // A blank name is refused.
        val ownScreen = open()
        val own = ownScreen.get()
        // A name made only of spaces is treated as blank.
        Screen.type("名称", "  ")
        Screen.idleUntil()
        Screen.click("完成")
        // The blank name is refused on the client side with a toast.
        assertTrue(Screen.dump(), Screen.idleUntil { ShadowToast.getTextOfLatestToast() == "请输入展柜名称" })
        assertFalse(own.isFinishing)
        // The store still holds the old name.
        assertEquals("手办柜", StubServer.store.find(ClosetRoutes.CLOSETS, "s1")!!["name"])

        // Another's closet can't be changed.
        StubServer.store.insert(ClosetRoutes.CLOSETS, mapOf("id" to "s9", "uid" to "10", "sort" to 1, "name" to "别人的柜子"))
        // The first screen is destroyed so that only the "s9" screen is shown when Screen looks up
        // 完成.
        ownScreen.pause().stop().destroy()
        val others = open("s9").get()
        Screen.click("完成")
        // StubServer refuses the save with its message.
        assertTrue(Screen.dump(), Screen.idleUntil { ShadowToast.getTextOfLatestToast() == "展柜不存在" })
        assertFalse(others.isFinishing)
        // A refused save sets no OK result.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(others).resultCode)
        // The other user's closet is unchanged in the store.
        assertEquals("别人的柜子", StubServer.store.find(ClosetRoutes.CLOSETS, "s9")!!["name"])
    }
}
