/*
 * Seeds one account row, then calls loadAccountDetail inside runBlocking, so accountPayload is
 * settled when the call returns. Signed in, the payload reflects the row's account, store stats
 * and wx_bind. Signed out, no account-home request is made and the payload stays null.
 */
package app.router

import app.repository2.LoginManager
import com.netease.huajia.core.model.user.Session
import com.netease.huajia.core.model.user.User
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubserver.StubServer
import stubserver.routes.MineRoutes

/** The MINE tab's account data: what the stand-in holds for the signed-in user reaches the page's state. */
@RunWith(RobolectricTestRunner::class)
class HomeMineViewModelTest {

    @Before
    fun setUp() {
        StubServer.start()
        // The row's id matches the sid of the session set in the signed-in test.
        StubServer.store.insert(
            MineRoutes.ACCOUNTS,
            mapOf(
                "id" to "sid-7",
                "account" to mapOf(
                    "uid" to "7",
                    "artist_auth_status" to 3,
                    "realname_auth_status" to 0,
                    "name" to "画师七",
                    "avatar" to "",
                    "goods_count" to 4,
                ),
                "store_stat" to mapOf("bought_count" to 2, "bought_hint_status" to 1),
                "wx_bind" to true,
            ),
        )
    }

    @After
    fun tearDown() {
        LoginManager.setSession(null)
    }

    @Test
    fun signedInUserGetsTheAccountTheStandInHolds() {
        LoginManager.setSession(Session("csrf", "sid-7", User("7", "画师七", null, "", false), null))
        val viewModel = HomeMineViewModel()

        // runBlocking waits for the suspend call to finish, so the checks need no idle wait.
        runBlocking { viewModel.loadAccountDetail() }

        val payload = viewModel.accountPayload.value
        assertEquals("画师七", payload?.account?.name)
        // goods_count 4 is compared as 4L because the field is a Long, and assertEquals compares
        // boxed values by type as well.
        assertEquals(4L, payload?.account?.goodsCount)
        assertEquals(2, payload?.storeOrderInfo?.boughtCount)
        // wx_bind arrives as isWechatBind.
        assertEquals(true, payload?.isWechatBind)
    }

    @Test
    fun signedOutAsksNothing() {
        val viewModel = HomeMineViewModel()

        runBlocking { viewModel.loadAccountDetail() }

        assertNull(viewModel.accountPayload.value)
        // Checked by path: the account-home request never reached the server.
        assertTrue(StubServer.requests.none { it.path == "/napp/account/home_my" })
    }
}
