/*
 * Holds a composable lambda that applies scaffold inner padding to the settings page, so it can be
 * passed wherever content taking PaddingValues is expected.
 */
package app.invite.ui

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

object ProjectInvitationSettingsComposables {

    val innerPaddingLambda = @Composable { innerPadding: PaddingValues ->
        ProjectInvitationSettingsPage(modifier = Modifier.padding(innerPadding))
    }

}
