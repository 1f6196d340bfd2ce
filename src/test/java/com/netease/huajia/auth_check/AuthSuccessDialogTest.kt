/*
 * Renders AuthSuccessDialog inside AppTheme on a Robolectric ComponentActivity, with a Compose
 * state as its first argument controlling whether it shows. The test waits for the user's name to
 * appear, then sets that state to false and checks the name is gone.
 */
package com.netease.huajia.auth_check

import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.runtime.mutableStateOf
import app.status2.CreatorType
import app.theme.AppTheme
import com.netease.huajia.testing.Screen
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** The auth success dialog that home shows after a creator auth passed: the user, until it is closed. */
@RunWith(RobolectricTestRunner::class)
class AuthSuccessDialogTest {

    @Test
    fun showsTheAuthenticatedUserUntilClosed() {
        // Passed to the dialog and kept here, so writing it later recomposes the dialog away
        // without rebuilding the activity.
        val shown = mutableStateOf(true)
        Robolectric.buildActivity(ComponentActivity::class.java).setup().get().setContent {
            AppTheme {
                AuthSuccessDialog(
                    shown,
                    CheckAuthStatusPayloads.User("画师七", "https://localhost:18443/avatars/7.png"),
                    CreatorType.ARTIST,
                    null,
                    null,
                )
            }
        }
        // Polls for up to 3 seconds and prints the screen dump as the failure message if the name
        // never appears.
        assertTrue(Screen.dump(), Screen.idleUntil(3_000) { Screen.shows("画师七") })

        shown.value = false
        // No condition is given, so this only lets recomposition settle before the name is
        // checked.
        Screen.idleUntil(1_000)
        assertFalse(Screen.dump(), Screen.shows("画师七"))
    }
}
