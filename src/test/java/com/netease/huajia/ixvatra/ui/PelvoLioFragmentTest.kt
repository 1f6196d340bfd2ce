/*
 * Puts two themes and one post into StubServer's store, shows the fragment PelvoLioRouter creates,
 * and checks that a theme name, the post's text and its author's name appear. The inserts come
 * before showFragment so the data is already in the store when the fragment loads.
 */
package com.netease.huajia.ixvatra.ui

import app.route.PelvoLioRouter
import com.netease.huajia.testing.Screen
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubserver.StubServer
import stubserver.routes.CommunityRoutes

/** The DISCOVERY tab's feeds page on screen: the stand-in's themes and posts show in the fragment. */
@RunWith(RobolectricTestRunner::class)
class PelvoLioFragmentTest {

    @Test
    fun showsThemesAndPostsTheStandInHolds() {
        StubServer.start()
        StubServer.store.insert(CommunityRoutes.THEMES, mapOf("id" to "7", "name" to "绘画"))
        StubServer.store.insert(CommunityRoutes.THEMES, mapOf("id" to "8", "name" to "手工"))
        // The post keeps its key under post_id, not id, so idKey tells the store which field
        // identifies the row.
        StubServer.store.insert(
            CommunityRoutes.POSTS,
            mapOf(
                "post_id" to "101",
                "unique_id" to "u101",
                "user" to mapOf("uid" to "9", "name" to "画师九", "avatar" to ""),
                "post_content" to mapOf("text" to "帖子 101"),
                "images" to listOf(mapOf("file_url" to "https://img.example/101.png", "file_width" to 800, "file_height" to 600)),
                "theme" to mapOf("id" to "7", "name" to "绘画"),
                "like_count" to "3",
                "liked" to false,
            ),
            idKey = "post_id",
        )
        Screen.showFragment(PelvoLioRouter.createFragment())

        // Waits until both the second theme and the post text show; the screen dump becomes the
        // failure message.
        assertTrue(Screen.dump(), Screen.idleUntil { Screen.shows("手工") && Screen.shows("帖子 101") })
        // Checked after the wait above, by which point the post has rendered along with its
        // author's name.
        assertTrue(Screen.dump(), Screen.shows("画师九"))
    }
}
