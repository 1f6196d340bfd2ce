package home.artist.ui

import com.netease.huajia.testing.Screen
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubserver.StubServer
import stubserver.routes.ArtistRoutes

/** The ARTISTS tab's third page (INVITED_SCHEDULE): the stand-in's invited artists of the all-artists scene. */
@RunWith(RobolectricTestRunner::class)
class HomeCalleDorArtistsFragmentTest {

    @Test
    fun pageShowsTheInvitedArtistsOfAllArtists() {
        StubServer.start()
        for ((id, scene) in listOf("21" to "all_artist", "22" to "followed_artist", "23" to "all_artist")) {
            StubServer.store.insert(
                ArtistRoutes.INVITED,
                mapOf("uid" to id, "name" to "画师$id", "avatar" to "", "scenes" to listOf(scene), "can_invite" to (id == "21")),
                idKey = "uid",
            )
        }

        Screen.showFragment(HomeCalleDorArtistsFragment())

        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("画师21") && Screen.shows("画师23") && Screen.shows("可邀请") })
        assertFalse(Screen.dump(), Screen.shows("画师22"))
    }
}
