/*
 * Checks how OppoPushService turns a pushed DataMessage into an app launch. Before each test, the
 * launcher activity is registered with Robolectric's package manager under a MAIN/LAUNCHER filter.
 * The service is then built and processMessage is called directly with a JSON payload. A payload
 * with nim set to 1 must start an intent with the MAIN action and its fields copied into extras;
 * one with nim 0 must start nothing.
 */
package com.netease.nimlib.mixpush.oppo

import android.app.Application
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import androidx.test.core.app.ApplicationProvider
import com.heytap.msp.push.mode.DataMessage
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class OppoPushServiceTest {
    private val app = ApplicationProvider.getApplicationContext<Application>()

    @Before
    fun registerLauncher() {
        val launcher = ComponentName(app, "com.netease.huajia.ui.splash.SplashActivity")
        // Robolectric's package manager knows only the activities added here, so without this no
        // launcher activity can be resolved.
        shadowOf(app.packageManager).addActivityIfNotPresent(launcher)
        shadowOf(app.packageManager).addIntentFilterForActivity(
            launcher,
            IntentFilter(Intent.ACTION_MAIN).apply { addCategory(Intent.CATEGORY_LAUNCHER) },
        )
    }

    @Test
    fun tappingAnImNotificationOpensTheAppWithItsExtras() {
        val service = Robolectric.buildService(OppoPushService::class.java).create().get()

        // sessionType is sent as the string 0, but only sessionId and nim are checked on the
        // started intent.
        service.processMessage(app, DataMessage("""{"nim":"1","sessionId":"u42","sessionType":"0"}"""))

        val started = shadowOf(app).nextStartedActivity
        assertNotNull(started)
        assertEquals(Intent.ACTION_MAIN, started.action)
        assertEquals("u42", started.getStringExtra("sessionId"))
        assertEquals("1", started.getStringExtra("nim"))
    }

    @Test
    fun aMessageFromAnotherSenderOpensNothing() {
        val service = Robolectric.buildService(OppoPushService::class.java).create().get()

        service.processMessage(app, DataMessage("""{"nim":"0","sessionId":"u42"}"""))

        // An empty queue shows the payload was dropped before any launch intent was built.
        assertNull(shadowOf(app).nextStartedActivity)
    }
}
