/*
 * Tests ClosetDetailViewModel against closets stored in StubServer. setUp registers user 7, signs
 * in as that user, and stores two closets with public_status 0: one owned by 7 and one owned by 9.
 * open() builds a view model, starts collecting its events into a shared list, applies the launch
 * args and blocks on initClosetDetail. Changes made through the view model complete
 * asynchronously, so each check polls with Screen.idleUntil on the stored row or on the ui state.
 */
package closet.vm

import androidx.lifecycle.viewModelScope
import androidx.test.core.app.ApplicationProvider
import app.loadable.LoadState
import app.repository2.LoginManager
import app.route.ClosetRouter
import com.netease.huajia.closet.model.ShowcasePublicStatus
import com.netease.huajia.core.model.user.Session
import com.netease.huajia.core.model.user.User
import com.netease.huajia.testing.Screen
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubserver.StubServer
import stubserver.routes.ClosetRoutes
import stubserver.routes.ProfileRoutes

/** The closet detail's data side (the screen is not in the build yet) against the stand-in's closets. */
@RunWith(RobolectricTestRunner::class)
class ClosetDetailViewModelTest {

    /**
     * Filled by the collector that open() starts in each view model's scope. Toasts are checked by
     * searching this list, so it holds events from every view model opened in the test.
     */
    private val events = mutableListOf<UiEvent2>()

    @Before
    fun setUp() {
        StubServer.start()
        StubServer.store.insert(ProfileRoutes.USERS, mapOf("id" to "7", "sid" to "sid-7", "name" to "画师七", "avatar" to ""))
        LoginManager.setSession(Session("csrf", "sid-7", User("7", "画师七", null, "", false), null))
        closet("c1", "7", "我的展柜", public = 0)
        closet("c9", "9", "别人的展柜", public = 0)
    }

    @After
    fun tearDown() {
        LoginManager.setSession(null)
    }

    /**
     * Stores one closet row with a fixed sort, a zero total price and a shown total. The public
     * argument is written as public_status, which setShowPublic(true) later turns from 0 to 1.
     */
    private fun closet(id: String, uid: String, name: String, public: Int) {
        StubServer.store.insert(
            ClosetRoutes.CLOSETS,
            mapOf("id" to id, "uid" to uid, "sort" to 1, "name" to name, "total_price" to 0, "is_total_price_shown" to true, "public_status" to public),
        )
    }

    private fun open(closetId: String): ClosetDetailViewModel {
        val viewModel = ClosetDetailViewModel()
        // Collection starts before initClosetDetail runs, so events from loading and from later
        // actions all land in events.
        viewModel.viewModelScope.launch { viewModel.events.collect { events.add(it) } }
        viewModel.applyLaunchArgs(ClosetRouter.ClosetDetailArgs(closetId))
        // runBlocking waits for initClosetDetail, so loadableState is settled when open() returns.
        runBlocking { viewModel.initClosetDetail() }
        return viewModel
    }

    @Test
    fun theOwnersClosetLoadsAndItsPublicAndPriceChangesAreKept() {
        val viewModel = open("c1")
        assertEquals(LoadState.LOADED, viewModel.uiState.loadableState.value)
        assertEquals("我的展柜", viewModel.uiState.closetDetail.value!!.name)
        assertNotNull(viewModel.goodsPaging)

        viewModel.setShowPublic(true, ApplicationProvider.getApplicationContext())
        // Each effect of setShowPublic is polled on its own: the stored public_status, then the
        // detail's publicStatus, then the loading dialog closing.
        assertTrue(Screen.idleUntil { StubServer.store.find(ClosetRoutes.CLOSETS, "c1")!!["public_status"] == 1 })
        assertTrue(Screen.idleUntil { viewModel.uiState.closetDetail.value!!.publicStatus == ShowcasePublicStatus.Public })
        assertTrue(Screen.idleUntil { !viewModel.uiState.showLoadingDialog.value })

        viewModel.changeTotalPriceShownStatus(false)
        assertTrue(Screen.idleUntil { !viewModel.uiState.closetDetail.value!!.showTotalPrice })
        assertEquals(false, StubServer.store.find(ClosetRoutes.CLOSETS, "c1")!!["is_total_price_shown"])
    }

    @Test
    fun refusalsShowTheServersMessageAndChangeNothing() {
        // Another user's private closet is refused: the page offers a retry with the server's message.
        val other = open("c9")
        assertEquals(LoadState.ERROR_CAN_BE_RETRIED, other.uiState.loadableState.value)
        assertEquals("展柜不存在", other.uiState.loadableErrMsg.value)
        assertNull(other.goodsPaging)

        // Signed out, a delete is refused and told with the app's login message; the closet stays.
        val mine = open("c1")
        // Clearing the session after open() means the closet is already loaded, but the delete is
        // sent signed out.
        LoginManager.setSession(null)
        mine.deleteCloset()
        assertTrue(Screen.idleUntil { events.contains(UiEvent2.SendToast("登录超时，请重新登录")) })
        assertFalse(mine.uiState.isClosetDeleted.value)
        assertNotNull(StubServer.store.find(ClosetRoutes.CLOSETS, "c1"))

        // Signing back in with the same session lets the same view model delete the closet, which
        // removes the stored row and closes the loading dialog.
        LoginManager.setSession(Session("csrf", "sid-7", User("7", "画师七", null, "", false), null))
        mine.deleteCloset()
        assertTrue(Screen.idleUntil { mine.uiState.isClosetDeleted.value })
        assertNull(StubServer.store.find(ClosetRoutes.CLOSETS, "c1"))
        assertFalse(mine.uiState.showLoadingDialog.value)
    }
}
