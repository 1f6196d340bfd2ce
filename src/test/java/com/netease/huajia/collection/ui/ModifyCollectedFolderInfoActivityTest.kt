/*
 * Robolectric tests of the folder info editor, reached from the folder page's management sheet.
 * setUp seeds folder 41 owned by uid 9 and signs in as uid 9, so the viewer is the creator and the
 * sheet offers the edit entry. openFromFolderPage opens the folder page, taps through to the
 * editor and returns the folder controller, the intent the tap started and the editor controller.
 * Tests edit fields, save, and check the JSON sent to the folder edit route, the store and the
 * editor's result. Each controller it opens is added to opened, and tearDown destroys them all.
 */
package com.netease.huajia.collection.ui

import android.app.Activity
import android.content.Intent
import androidx.test.core.app.ApplicationProvider
import app.repository2.LoginManager
import app.route.CollectionNav
import com.netease.huajia.core.model.user.Session
import com.netease.huajia.core.model.user.User
import com.netease.huajia.testing.Screen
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
import stubserver.routes.CollectedFolderRoutes
import stubserver.routes.MineRoutes

/** A collected folder's info page, opened from its creator's folder page (管理 → 编辑收藏夹信息), against the stand-in's folder. */
@RunWith(RobolectricTestRunner::class)
class ModifyCollectedFolderInfoActivityTest {

    @Before
    fun setUp() {
        StubServer.start()
        // goods_count is "0", so the folder page needs no goods rows to finish loading.
        StubServer.store.insert(
            CollectedFolderRoutes.FOLDERS,
            mapOf(
                "id" to "41", "name" to "头像收藏", "description" to "只收Q版头像", "public_status" to 1, "goods_count" to "0",
                "cover_images" to emptyList<Any>(), "user" to mapOf("uid" to "9", "name" to "画师九", "avatar" to ""),
            ),
        )
        // The account row maps sid-9 to uid 9, the same uid as the folder's user, so the server
        // and the page both treat the viewer as the creator.
        StubServer.store.insert(MineRoutes.ACCOUNTS, mapOf("id" to "sid-9", "account" to mapOf("uid" to "9")))
        LoginManager.setSession(Session("csrf", "sid-9", User("9", "画师九", null, "", false), null))
    }

    /** The pages a test opened: closed when it ends, else the info page's loading dialog may keep asking frames. */
    private val opened = mutableListOf<ActivityController<*>>()

    @After
    fun tearDown() {
        // Pausing, stopping and destroying each opened page stops its frames before the session is
        // cleared.
        opened.forEach { it.pause().stop().destroy() }
        LoginManager.setSession(null)
    }

    /** Opens the folder's page, taps its management sheet's edit entry and opens the info page that tap starts. */
    private fun openFromFolderPage(): Triple<ActivityController<CollectedFolderDetailActivity>, Intent, ActivityController<ModifyCollectedFolderInfoActivity>> {
        // The intent is built by the same CollectionNav call the app uses, for folder id "41".
        val intent = CollectionNav.buildCollectedFolderDetailIntent(ApplicationProvider.getApplicationContext(), "41")
        // The controller is added to opened at once, so tearDown closes it even when a later
        // assertion fails.
        val folder = Robolectric.buildActivity(CollectedFolderDetailActivity::class.java, intent).setup().also { opened += it }
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("只收Q版头像") })
        Screen.click("管理")
        assertTrue(Screen.idleUntil { Screen.shows("编辑收藏夹信息") })
        Screen.click("编辑收藏夹信息")
        // The edit entry starts the editor asynchronously, so the test waits for the start to be
        // recorded.
        assertTrue(Screen.idleUntil { shadowOf(folder.get()).peekNextStartedActivity() != null })
        val started = shadowOf(folder.get()).nextStartedActivity
        val page = Robolectric.buildActivity(ModifyCollectedFolderInfoActivity::class.java, started).setup().also { opened += it }
        // Both the name and the description must show, proving the editor has loaded the folder's
        // current values.
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("头像收藏") && Screen.shows("只收Q版头像") })
        return Triple(folder, started, page)
    }

    @Test
    fun theCreatorRenamesTheFolderAndItsPageShowsTheNewName() {
        val (folder, started, page) = openFromFolderPage()

        // Screen.type replaces the text of the field that shows 头像收藏.
        Screen.type("头像收藏", "Q版头像收藏")
        Screen.click("保存")

        val sent = StubServer.awaitRequest("/napp/store/folder/edit").json
        // The body carries all three fields, so the unchanged description is sent along with the
        // new name.
        assertEquals(mapOf("folder_id" to "41", "name" to "Q版头像收藏", "description" to "只收Q版头像"), sent)
        // The store row holds the new name once the edit route has run.
        assertEquals("Q版头像收藏", StubServer.store.find(CollectedFolderRoutes.FOLDERS, "41")!!["name"])
        assertTrue(Screen.idleUntil { page.get().isFinishing })
        assertEquals("收藏夹信息修改成功", ShadowToast.getTextOfLatestToast())
        val result = shadowOf(page.get())
        // The editor leaves RESULT_OK as its result for the page that started it.
        assertEquals(Activity.RESULT_OK, result.resultCode)

        // The folder page takes the page's result and reloads the folder.
        shadowOf(folder.get()).receiveResult(started, result.resultCode, result.resultIntent)
        // The new name showing on the folder page proves that the reload ran after the result was
        // delivered.
        assertTrue(Screen.idleUntil { Screen.shows("Q版头像收藏") })
    }

    @Test
    fun aFolderDeletedMeanwhileIsRefusedAndThePageStays() {
        val (_, _, page) = openFromFolderPage()
        // The row is deleted after the editor has loaded, so only the save request finds the
        // folder missing.
        StubServer.store.delete(CollectedFolderRoutes.FOLDERS, "41")

        Screen.click("保存")

        assertTrue(Screen.idleUntil { ShadowToast.getTextOfLatestToast() == "收藏夹不存在" })
        // On the refused save the editor shows the error toast and does not finish.
        assertFalse(page.get().isFinishing)
    }

    @Test
    fun aDescriptionLongerThanItsCapIsCutBeforeItIsSent() {
        val (folder, _, page) = openFromFolderPage()
        // The folder page behind shows the same description: closed, so the typing reaches the info page's field.
        opened.remove(folder)
        folder.pause().stop().destroy()

        // 201 characters are typed into the description field, one more than the cap.
        Screen.type("只收Q版头像", "长".repeat(201))
        Screen.click("保存")

        // Only 200 characters arrive in the request: the 201st is cut before sending, not refused
        // by the server.
        assertEquals("长".repeat(200), StubServer.awaitRequest("/napp/store/folder/edit").json["description"])
        assertTrue(Screen.idleUntil { page.get().isFinishing })
    }
}
