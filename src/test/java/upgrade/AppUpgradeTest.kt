/*
 * Each test writes the android version entries into StubServer's app config, reloads
 * ConfigRepository, then hosts AppUpgrade in a bare ComponentActivity and reads the screen.
 */
package upgrade

import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import app.repository2.ConfigRepository
import app.theme.AppTheme
import com.netease.huajia.testing.Screen
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import stubserver.StubServer
import stubserver.routes.CommonRoutes
import upgrade.ui.AppUpgrade

/**
 * The upgrade screen that home shows: the server's version config (from the stand-in) against the
 * installed version (1.0.0) decides a forced prompt, an optional one (once per version) or none.
 */
@RunWith(RobolectricTestRunner::class)
class AppUpgradeTest {

    @Before
    fun setUp() {
        StubServer.start()
        // Clearing the stored prompt keeps a version dismissed in one test from silencing the
        // prompt in the next.
        UpgradePromptStore.lastPromptInfo = null
    }

    private fun serverVersion(latest: String?, requiredIfAtOrBelow: String?) {
        val android = StubServer.store.obj(CommonRoutes.APP_CONFIG, "config", "version", "android")
        android["latest"] = latest
        android["upgrade_required_if_le"] = requiredIfAtOrBelow
        android["upgrade_tip"] = "修复了一些问题"
        // fetchConfig has to run after the three writes, or the repository would still hold the
        // previous config.
        runBlocking { ConfigRepository.fetchConfig() }
    }

    /**
     * The returned lambda reads closed when it is called, so it reflects an onClose that fires
     * after this function has returned.
     */
    private fun showUpgrade(): () -> Boolean {
        var closed = false
        Robolectric.buildActivity(ComponentActivity::class.java).setup().get().setContent {
            AppTheme { AppUpgrade({ closed = true }) }
        }
        // This is a plain wait with no condition, giving the composition time to load and show the
        // prompt before the checks.
        Screen.idleUntil(2_000)
        return { closed }
    }

    @Test
    fun versionAtOrBelowTheRequiredOneGetsAForcedPrompt() {
        // The installed version is 1.0.0, which is at or below the required 1.0.0, so the prompt
        // is forced.
        serverVersion(latest = "1.2.0", requiredIfAtOrBelow = "1.0.0")
        showUpgrade()

        assertTrue(Screen.dump(), Screen.shows("发现新版本") && Screen.shows("修复了一些问题"))
        assertTrue(Screen.shows("立即更新"))
        assertFalse("a forced prompt can't be put off", Screen.shows("以后再说"))
    }

    @Test
    fun newerVersionGetsAnOptionalPromptOncePerVersion() {
        // 1.0.0 is above the required 0.9.9 but below the latest 1.2.0, so the prompt is optional.
        serverVersion(latest = "1.2.0", requiredIfAtOrBelow = "0.9.9")
        showUpgrade()

        assertTrue(Screen.dump(), Screen.shows("发现新版本"))
        Screen.click("以后再说")
        Screen.idleUntil(1_000)
        assertFalse(Screen.shows("发现新版本"))
        // Dismissing the prompt records the version it was shown for, and the second showUpgrade
        // below is checked against that.
        assertEquals("1.2.0", UpgradePromptStore.lastPromptInfo?.forVersion)

        // Prompted for 1.2.0 already: the next start stays silent.
        showUpgrade()
        assertFalse(Screen.dump(), Screen.shows("发现新版本"))
    }

    @Test
    fun installedLatestVersionShowsNothing() {
        // The latest version equals the installed 1.0.0 and is above 0.9.0, so neither kind of
        // prompt applies.
        serverVersion(latest = "1.0.0", requiredIfAtOrBelow = "0.9.0")
        showUpgrade()

        assertFalse(Screen.dump(), Screen.shows("发现新版本"))
    }
}
