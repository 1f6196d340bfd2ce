/*
 * Provides ready-made composable lambdas for an invitation section. They are an untinted
 * invitation icon, a private column of two sample invitation cards (one rejected, one accepted),
 * and a centred caption inviting the user to view all invitations. Callers pass the public lambdas
 * into composable slots.
 */
package app.projectdetail.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import com.netease.huajia.project_detail.model.ProjectInvitation
import app.theme.AppTheme
import app.res2.R
import compose.withAlpha
import invitation.InvitationStatus

object ProjectInvitationListComposables {
    val iconComposable: @Composable () -> Unit = {
        Icon(
            painterResource(R.drawable.ic_invitation),
            contentDescription = null,
            tint = Color.Unspecified
        )
    }

    private val invitationCardsComposable: @Composable () -> Unit = {
        Column(modifier = Modifier.background(MaterialTheme.colors.background)) {
            // Every callback on these sample cards is a no-op, so taps on a user, an action or the
            // card itself have no effect.
            ProjectInvitationList(
                invitation = ProjectInvitation.create(
                    status = InvitationStatus.REJECTED,
                    statusDescription = ""
                ),
                onBasicUserClick = {},
                onAction = {},
                onInvitationClick = {}
            )

            ProjectInvitationList(
                invitation = ProjectInvitation.create(
                    status = InvitationStatus.ACCEPTED,
                ),
                onBasicUserClick = {},
                onAction = {},
                onInvitationClick = {}
            )
        }
    }

    /**
     * The RowScope receiver lets this fill a Row slot, and full width plus centre alignment
     * centres the text across the row. The text colour is onBackground at the theme's medium
     * alpha.
     */
    val secondaryButtonComposable: @Composable RowScope.() -> Unit = {
        Text(
            stringResource(R.string.textOrderDetailInvitationsAll),
            modifier = Modifier.fillMaxWidth(),
            color = MaterialTheme.colors.onBackground.withAlpha(AppTheme.alpha.medium),
            textAlign = TextAlign.Center,
            style = AppTheme.text.body,
        )
    }
}
