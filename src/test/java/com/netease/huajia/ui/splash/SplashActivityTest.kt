package com.netease.huajia.ui.splash

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import app.config2.ConfigStorage
import com.netease.huajia.testing.Screen
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubserver.StubServer

/** The launcher as Android starts it: config from the server stand-in, EULA consent, then home. */
@RunWith(RobolectricTestRunner::class)
class SplashActivityTest {
    private val app: Application get() = ApplicationProvider.getApplicationContext()

    @Before
    fun setUp() {
        StubServer.start()
        // ConfigStorage is a process-wide object, so a consent given in an earlier test is undone here.
        ConfigStorage.setEulaAccepted(false)
    }

    @After
    fun tearDown() {
        ConfigStorage.setEulaAccepted(false)
    }

    private fun launch(): SplashActivity {
        val intent = checkNotNull(app.packageManager.getLaunchIntentForPackage(app.packageName))
        return Robolectric.buildActivity(SplashActivity::class.java, intent).setup().get()
    }

    private fun tap(text: String) {
        Screen.click(text)
        Screen.idleUntil(2_000)
    }

    @Test
    fun consentLeadsToHome() {
        val splash = launch()

        assertTrue(Screen.dump() + StubServer.requests.map { it.path } + ConfigStorage.hasAppConfig(), Screen.idleUntil { Screen.shows("用户协议与隐私政策") })
        val paths = StubServer.requests.map { it.path }
        assertTrue(paths.toString(), "/app/v1/config" in paths && "/napp/common/app_config" in paths)

        tap("同意")

        assertTrue(ConfigStorage.isEulaConsented())
        val started = checkNotNull(shadowOf(app).nextStartedActivity) { "home was not started" }
        assertEquals("com.netease.huajia.home.ui.MainActivity", started.component?.className)
        assertTrue(splash.isFinishing)
    }

    @Test
    fun declineFinishesWithoutHome() {
        val splash = launch()
        assertTrue(Screen.dump() + StubServer.requests.map { it.path } + ConfigStorage.hasAppConfig(), Screen.idleUntil { Screen.shows("用户协议与隐私政策") })

        tap("不同意")
        assertTrue(Screen.dump(), Screen.shows("不同意协议将无法使用本应用"))
        tap("确定")

        assertFalse(ConfigStorage.isEulaConsented())
        assertNull(shadowOf(app).nextStartedActivity)
        assertTrue(splash.isFinishing)
    }
}
