package com.netease.huajia.home_mine

import app.repository2.ConfigRepository
import app.repository2.LoginManager
import app.route.MineRouter
import com.netease.huajia.core.model.user.Session
import com.netease.huajia.core.model.user.User
import com.netease.huajia.testing.Screen
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubserver.StubServer
import stubserver.routes.MineRoutes

/** The MINE tab as the home shell opens it: the signed-in user's account from the stand-in on screen. */
@RunWith(RobolectricTestRunner::class)
class MineFragmentTest {

    @Before
    fun setUp() {
        StubServer.start()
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
                "store_stat" to mapOf("bought_count" to 27, "bought_hint_status" to 1),
            ),
        )
        LoginManager.setSession(Session("csrf", "sid-7", User("7", "画师七", null, "", false), null))
        // The start (splash) has the app config before home opens.
        runBlocking { ConfigRepository.fetchConfig() }
    }

    @After
    fun tearDown() {
        LoginManager.setSession(null)
    }

    @Test
    fun showsTheAccountTheStandInHolds() {
        Screen.showFragment(MineRouter.createFragment())

        // The fragment asks for the account one second after its view is made.
        assertTrue(Screen.dump() + StubServer.requests, Screen.idleUntil(20_000) { Screen.shows("画师七") })
        assertTrue(Screen.texts().toString(), Screen.texts().contains("27"))
        assertTrue(StubServer.requests.any { it.path == "/napp/account/home_my" })
    }
}
