/*
 * Tests ModifyInfoActivity opened by the profile link through a CoreActivity host. config sets the
 * grade permission flag in the StubServer app config and reloads it. user seeds user 7 with an
 * intro, a rename count, a grade tag and the price list flag. The tests check the rows shown for a
 * loaded user and the name editor's result, row visibility under config and detail, and a refused
 * detail that opens no editor. They also check that an avatar handed back from the photo picker is
 * uploaded and stored. The session is global state, set in setUp and cleared in tearDown.
 */
package com.netease.huajia.user_detail.ui

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import app.nav.ActivityNavigator
import app.nav.PhotoPickerImageInfo
import app.nav.PhotoPickerResult
import app.repository2.ConfigRepository
import app.repository2.LoginManager
import com.netease.huajia.R
import com.netease.huajia.api.DeepLinkNavigator
import com.netease.huajia.core.model.user.Session
import com.netease.huajia.core.model.user.User
import com.netease.huajia.route.UserDetailRouter
import com.netease.huajia.testing.Screen
import coreui.CoreActivity
import java.io.File
import java.time.Duration
import java.util.Base64
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import stubserver.StubServer
import stubserver.routes.CommonRoutes
import stubserver.routes.ProfileRoutes

/** Editing one's profile, opened by the app's link `profile`, against the stand-in's user. */
@RunWith(RobolectricTestRunner::class)
class ModifyInfoActivityTest {

    @Before
    fun setUp() {
        StubServer.start()
        LoginManager.setSession(Session("csrf", "sid-7", User("7", "画师七", null, "", false), null))
    }

    @After
    fun tearDown() {
        LoginManager.setSession(null)
    }

    private fun config(gradeEditable: Boolean) {
        // The nested user_grade perm flag is written first and the config fetched after, so
        // ConfigRepository loads the new value; the reverse order would load the old one.
        StubServer.store.obj(CommonRoutes.APP_CONFIG, "config", "user_grade")["perm"] = gradeEditable
        runBlocking { ConfigRepository.fetchConfig() }
    }

    /**
     * rename_remaining 1 is what the name editor later shows as remaining, and price_list_count 2
     * shows as "共2种类型".
     */
    private fun user(priceList: Boolean) {
        StubServer.store.insert(
            ProfileRoutes.USERS, mapOf(
                "id" to "7", "sid" to "sid-7", "name" to "画师七", "avatar" to "", "intro" to "爱画猫的画师", "rename_remaining" to 1,
                "artist_grade_tag" to mapOf("title" to "银牌画师", "title_color" to "#FF8800", "icon" to ""),
                "price_list_count" to 2, "is_show_price_list_item" to priceList,
            )
        )
    }

    /** The link through the app's own router, then the page it starts. */
    private fun openFromLink(): Activity {
        val host = Robolectric.buildActivity(CoreActivity::class.java).setup().get()
        DeepLinkNavigator.openScheme(host, "huajia://profile")
        // The router only records the intent, so its target class is checked before it is built.
        val intent = checkNotNull(shadowOf(host).nextStartedActivity) { "the link started nothing" }
        assertEquals(ModifyInfoActivity::class.java.name, intent.component!!.className)
        return Robolectric.buildActivity(ModifyInfoActivity::class.java, intent).setup().get()
    }

    @Test
    fun profileShowsAndARenameReadsBack() {
        config(gradeEditable = true)
        user(priceList = true)
        val page = openFromLink()
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("画师七") })
        assertTrue(Screen.shows("爱画猫的画师"))
        assertTrue(Screen.shows("银牌画师"))
        assertTrue(Screen.shows("共2种类型"))
        // The intro row opens its editor with the loaded intro.
        Screen.click("简介")
        val intro = checkNotNull(shadowOf(page).nextStartedActivity)
        assertEquals("com.netease.huajia.user_detail.ui.IntroEditingActivity", intro.component!!.className)
        // The editor's args must carry the intro the page loaded.
        assertEquals("爱画猫的画师", ActivityNavigator.getArgs<UserDetailRouter.IntroEditingArgs>(intro)!!.intro)
        // The name row opens the name editor; its saved name comes back to the page.
        Screen.click("昵称")
        val nameIntent = checkNotNull(shadowOf(page).nextStartedActivity)
        val editor = Robolectric.buildActivity(NameEditingActivity::class.java, nameIntent).setup().get()
        assertTrue(Screen.idleUntil { Screen.shows("修改昵称") })
        Screen.type("画师七", "新名字")
        Screen.click("提交")
        // Submitting first brings up a confirmation showing the remaining renames, and "修改"
        // confirms it.
        assertTrue(Screen.idleUntil { Screen.shows("当前剩余改名次数：1") })
        Screen.click("修改")
        assertTrue(Screen.idleUntil { editor.isFinishing })
        // The page's name text is expected to change only after the editor's result is fed back.
        shadowOf(page).receiveResult(nameIntent, shadowOf(editor).resultCode, shadowOf(editor).resultIntent)
        assertTrue(Screen.dump(), Screen.idleUntil { page.findViewById<android.widget.TextView>(R.id.nameText)!!.text == "新名字" })
        // The store is checked as well, so the rename reached the StubServer and not only the
        // page.
        assertEquals("新名字", StubServer.store.find(ProfileRoutes.USERS, "7")!!["name"])
    }

    @Test
    fun rowsFollowTheDetailAndTheConfigAndARefusedDetailOpensNoEditor() {
        // Grades not editable and no price list entry: both rows hidden; the profile link row always is.
        config(gradeEditable = false)
        user(priceList = false)
        val page = openFromLink()
        assertTrue(Screen.idleUntil { Screen.shows("画师七") })
        for (row in listOf(R.id.footerLayout, R.id.tagLayout, R.id.statusLayout)) {
            assertEquals(View.GONE, page.findViewById<View>(row)!!.visibility)
        }
        // A signed-in user the server does not know: the refusal as a toast, and the intro editor
        // (which needs the loaded detail) does not open.
        StubServer.store.delete(ProfileRoutes.USERS, "7")
        val refused = openFromLink()
        assertTrue(Screen.idleUntil { ShadowToast.getTextOfLatestToast() == "用户不存在" })
        // A null nextStartedActivity after this click shows that no editor was started.
        refused.findViewById<View>(R.id.infoLayout)!!.performClick()
        assertNull(shadowOf(refused).nextStartedActivity)
    }

    @Test
    fun anAvatarChosenFromTheAlbumIsUploadedAndKept() {
        config(gradeEditable = true)
        user(priceList = false)
        val page = openFromLink()
        assertTrue(Screen.idleUntil { Screen.shows("画师七") })
        // The avatar row takes a tap half a second after the last one (its throttled click).
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        page.findViewById<View>(R.id.bottomLayout)!!.performClick()
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("从相册选择") })
        Screen.click("从相册选择")
        // The picker is started for a result after the menu tap, so the test waits until one is
        // recorded.
        assertTrue(Screen.idleUntil { shadowOf(page).peekNextStartedActivityForResult() != null })
        val picker = shadowOf(page).nextStartedActivityForResult.intent
        assertEquals("com.netease.huajia.media_manager_picker.ui.PhotoPickerActivity", picker.component?.className)

        // A PNG file is written under cacheDir so the picker result points at a file that exists.
        val png = File(page.cacheDir, "avatar.png")
            .apply { writeBytes(Base64.getDecoder().decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNkYPhfDwAChwGA60e6kgAAAABJRU5ErkJggg==")) }
        // The picker's result is delivered under "_result" as a PhotoPickerResult holding that one
        // image.
        shadowOf(page).receiveResult(picker, Activity.RESULT_OK, Intent().putExtra("_result", PhotoPickerResult(listOf(PhotoPickerImageInfo(png.path, png.name, true, false)))))

        // The failure message lists the latest toast and the request paths, to show where the
        // upload stopped.
        assertTrue("${ShadowToast.getTextOfLatestToast()} ${StubServer.requests.map { it.path }}", Screen.idleUntil { ShadowToast.getTextOfLatestToast() == "修改成功" })
        // The modify request's avatar must start with the prefix of the StubServer's upload
        // addresses, and the same value must be stored on user 7.
        val avatar = StubServer.awaitRequest("/v1/user/modify").param("avatar")
        assertTrue(avatar, avatar!!.startsWith("https://img.example/uploads/"))
        assertEquals(avatar, StubServer.store.find(ProfileRoutes.USERS, "7")!!["avatar"])
        // The page must also have set RESULT_OK after the avatar change.
        assertEquals(Activity.RESULT_OK, shadowOf(page).resultCode)
    }
}
