/*
 * Signs in a fixed session before each test and clears it afterwards. The test opens every
 * PageRoute as an app-scheme link from a CoreActivity and inspects the next activity Robolectric
 * recorded as started. A route fails if it starts nothing or if its target is not registered with
 * the package manager. A target class missing from the classpath is only reported.
 */
package app.deeplink

import android.content.pm.PackageManager
import android.net.Uri
import app.repository2.LoginManager
import com.netease.huajia.api.DeepLinkNavigator
import com.netease.huajia.core.model.user.Session
import com.netease.huajia.core.model.user.User
import coreui.CoreActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The app's own links (`huajia://<route>`) through its router, DeepLinkNavigator → EntryIntentResolver. */
@RunWith(RobolectricTestRunner::class)
class DeepLinkRoutesTest {

    @Before
    fun signIn() {
        LoginManager.setSession(Session("csrf", "sid-7", User("7", "画师七", null, "", false), null))
    }

    @After
    fun signOut() {
        LoginManager.setSession(null)
    }

    @Test
    fun everyRouteStartsItsScreenAndEachScreenInTheBuildIsRegistered() {
        val host = Robolectric.buildActivity(CoreActivity::class.java).setup()
        val json = """{"name":"专区","position":0,"original_urls":["https://img.example/1.png"]}"""
        // One query string carries every parameter a route might read, so each route gets the ids
        // it needs; params holds URL-encoded JSON.
        val query = "id=1&uid=1&post_id=1&comment_id=1&topic_id=1&project_id=1&demand_type=artist&commission_id=1" +
            "&apply_id=1&folder_id=1&punish_id=1&code=c1&to_accid=a1&params=" + Uri.encode(json)
        val faults = mutableListOf<String>()
        val notBuilt = mutableListOf<String>()
        for (route in PageRoute.entries) {
            // runCatching keeps a route that throws from ending the loop, so every route is tried
            // and all faults are collected.
            val started = runCatching {
                DeepLinkNavigator.openScheme(host.get(), "huajia://${route.id}?$query")
                shadowOf(host.get()).nextStartedActivity
            }
            val component = started.getOrNull()?.component
            when {
                // A missing component counts as a fault whether the cause was an exception or no
                // activity being started.
                component == null -> faults += "${route.id}: ${started.exceptionOrNull() ?: "started nothing"}"
                // A target class that cannot be loaded is only listed, while a class that loads
                // but is not registered fails the test.
                runCatching { Class.forName(component.className) }.isFailure -> notBuilt += "${route.id} -> ${component.className}"
                runCatching { host.get().packageManager.getActivityInfo(component, 0) }
                    .exceptionOrNull() is PackageManager.NameNotFoundException -> faults += "${route.id}: ${component.className} not registered"
            }
        }
        // The list of screens not in the build is printed for information only; it does not affect
        // the assertion.
        println("Routes whose screen is not in the build: $notBuilt")
        assertEquals(emptyList<String>(), faults)
        host.pause().stop().destroy()
    }
}
