/*
 * Shows a creator's verification status in a Compose screen. onCreate switches the window to
 * edge-to-edge and composes authRoot, where AppLoadable asks the view model to fetch the status
 * and passes each result to onPayloadLoaded. That callback stores the payload in the view model
 * and either marks loading as LOADED or, when the status is null or UNAUTHENTICATED, opens the
 * creator auth selector and finishes. After loading, statusBody picks a review, success or failure
 * page by status, and the scaffold's confirm action either raises a freeze-reason dialog through
 * isDialogShown or routes to the selector.
 */
package com.netease.huajia.auth.ui

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.unit.dp
import androidx.core.view.WindowCompat
import app.alert.AlertActivity
import app.button2.AppButtonLarge as PrimaryButton
import res.ColorRes
import common.CommonStrings
import app.dialog.basicAlertDialog
import app.image.Avatar as ImageLoading
import app.layout.AppLoadable
import app.loadable.LoadState
import app.res2.DrawableRes
import app.route.AuthRouter
import app.nav.dispatchUri
import app.nav.getAppLinkHelper as appLinkHelper
import app.status2.CreatorType
import app.status2.VerificationStatus
import app.text2.UserName
import app.theme.AppTheme
import app.util2.InsetsUtils
import auth.res.AuthDrawables
import auth.viewmodel.CreatorAuthStatusViewModel
import auth.ui.AuthDimens
import auth.ui.AuthScaffold
import auth.widget.authContentBackgroundColor
import auth.widget.authContentShape
import com.netease.huajia.auth.model.AuthStatusPayload

class CreatorAuthStatusActivity : AlertActivity() {

    /**
     * Holds the load state, payload, error text and processing flag that composition reads;
     * because it comes from viewModels(), it outlives configuration changes, unlike the fields of
     * this activity.
     */
    private val viewModel by viewModels<CreatorAuthStatusViewModel>()

    /**
     * Compose state, so writes from onPrimaryAction and dismissDialog recompose authContent; as a
     * plain activity field it resets to false when the activity is recreated.
     */
    private var isDialogShown by mutableStateOf(false)

    @Composable
    private fun authRoot() {
        AppTheme { authContent() }
    }

    @Composable
    private fun authContent() {
        // The scaffold appears only once loadState allows it; in this class loadState becomes
        // LOADED only inside onPayloadLoaded, which performLoad hands to fetchStatus as its
        // callback.
        AppLoadable(
            state = viewModel.loadState,
            errorWithRetryText = viewModel.errorMessage.value,
            performLoad = { viewModel.fetchStatus(::onPayloadLoaded) },
        ) {
            authScaffoldContent()
        }

        // While processing is true this dialog shows messageText, and dismissing it finishes the
        // whole activity rather than just hiding the dialog.
        if (viewModel.processing.value) {
            basicAlertDialog(
                title = "",
                description = AnnotatedString(viewModel.messageText.value),
                onDismiss = ::finishFromCallback,
                positiveText = "",
            )
        }

        if (isDialogShown) {
            // Both the flag and a non-null freezeReason are needed; if the flag is true but the
            // reason is null, no dialog shows and the flag stays true until dismissDialog runs.
            viewModel.statusPayload.value?.freezeReason?.let { message ->
                basicAlertDialog(
                    title = "",
                    description = AnnotatedString(message),
                    onDismiss = ::dismissDialog,
                    positiveText = stringResource(CommonStrings.confirm),
                )
            }
        }
    }

    @Composable
    private fun authScaffoldContent() {
        // Null until a fetch succeeds, so every argument below is read null-safely.
        val payload = viewModel.statusPayload.value
        AuthScaffold(
            creatorType = payload?.creatorAuthType,
            verificationStatus = payload?.status,
            onClickBack = ::finishActivity,
            title = null,
            onClickHelp = payload?.authFailedDetailUrl?.takeIf { it.isNotBlank() }?.let { url ->
                { openHelpPage(url) }
            },
            onClickConfirm = { onPrimaryAction(payload) },
        ) { _ ->
            statusBody(payload)
        }
    }

    /**
     * Lays out avatar, user name and a type badge in an inner column, with the success icon below
     * it at the foot of the card.
     */
    @Composable
    private fun showSuccessPage(payload: AuthStatusPayload?, creatorType: CreatorType?) {
        Column(
            modifier =
                Modifier
                    .heightIn(min = AuthDimens.contentHeight)
                    .padding(horizontal = AuthDimens.paddingSmall)
                    .fillMaxSize()
                    .background(authContentBackgroundColor, authContentShape),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // weight(1f) gives this column all leftover height of the outer column, which pushes
            // the success icon to the bottom edge.
            Column(
                modifier = Modifier.weight(1f),
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                ImageLoading(payload?.avatar, size = (68.dp))

                UserName(
                    user = payload?.toBasicUser(),
                    color = MaterialTheme.colors.onSurface,
                    modifier = Modifier.padding(start = 0.dp, top = 6.dp, end = 0.dp, bottom = 0.dp),
                    style = AppTheme.text.subtitle1,
                )

                // Badge showing the verified creator type
                Row(
                    modifier =
                        Modifier
                            .padding(top = 24.dp)
                            .background(
                                MaterialTheme.colors.onBackground.copy(alpha = 0.1f),
                                RoundedCornerShape(20.dp),
                            )
                            .padding(horizontal = 12.dp, vertical = 6.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Icon(
                        painter = painterResource(AuthDrawables.creatorBadge),
                        contentDescription = "",
                        tint = Color.Unspecified,
                    )

                    Text(
                        text = creatorType?.typeName.orEmpty(),
                        modifier = Modifier.padding(start = 4.dp),
                        color = MaterialTheme.colors.onSurface.copy(alpha = AppTheme.textAlphaOnBackground.secondary),
                        style = AppTheme.text.caption,
                    )
                }
            }

            Icon(
                painter = painterResource(DrawableRes.authSucceeded),
                contentDescription = null,
                modifier = Modifier.padding(bottom = 16.dp),
                tint = Color.Unspecified,
            )
        }
    }

    /**
     * Shows the reviewing icon and title, the optional reason, and a button that opens the
     * submitted material when the creator type is known.
     */
    @Composable
    private fun showReviewPage(reason: String?, creatorType: CreatorType?) {
        Column(
            modifier =
                Modifier
                    .heightIn(min = AuthDimens.contentHeight)
                    .padding(horizontal = AuthDimens.paddingSmall)
                    .fillMaxSize()
                    .background(authContentBackgroundColor, authContentShape),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Icon(
                painter = painterResource(DrawableRes.authReviewing),
                contentDescription = null,
                tint = Color.Unspecified,
            )

            Text(
                text = "认证资料审核中",
                modifier = Modifier.padding(top = 16.dp),
                color = MaterialTheme.colors.onSurface.copy(alpha = AppTheme.textAlphaOnBackground.primary),
                style = AppTheme.text.subtitle1,
            )

            // The reason line is skipped entirely when statusDesc is null.
            reason?.let {
                Text(
                    text = it,
                    modifier = Modifier.padding(top = 12.dp).padding(horizontal = 40.dp),
                    color = MaterialTheme.colors.onSurface.copy(alpha = AppTheme.textAlphaOnBackground.primary),
                    style = AppTheme.text.body2,
                )
            }

            // openReviewDetail needs a non-null type, so without one the button is not shown at
            // all.
            if (creatorType != null) {
                PrimaryButton(
                    text = "查看认证资料",
                    modifier = Modifier.padding(top = 40.dp),
                    onClick = { openReviewDetail(creatorType) },
                )
            }
        }
    }

    /**
     * Draws the failure icon and a title line inside the same card styling as the other status
     * pages.
     */
    @Composable
    private fun showFailPage(reason: String?) {
        Column(
            modifier =
                Modifier
                    .heightIn(min = AuthDimens.contentHeight)
                    .padding(horizontal = AuthDimens.paddingSmall)
                    .fillMaxSize()
                    .background(authContentBackgroundColor, authContentShape),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Icon(
                painter = painterResource(DrawableRes.authFailed),
                contentDescription = null,
                tint = Color.Unspecified,
            )

            Text(
                text = "",
                modifier = Modifier.padding(top = 16.dp),
                color = MaterialTheme.colors.onSurface.copy(alpha = AppTheme.textAlphaOnBackground.primary),
                style = AppTheme.text.subtitle1,
            )
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Lets content draw behind the system bars; the insets call then makes those bars
        // transparent over the given background colour, and both run before setContent.
        WindowCompat.setDecorFitsSystemWindows(window, false)
        InsetsUtils.setTransparentSystemBars(window, getColor(ColorRes.systemBarBackground))
        setContent { authRoot() }
    }

    /**
     * A non-blank freezeReason blocks re-applying and shows the dialog; a null or "" reason counts
     * as blank, so both go straight to the selector.
     */
    private fun onPrimaryAction(payload: AuthStatusPayload?) {
        if (!payload?.freezeReason.isNullOrBlank()) {
            isDialogShown = true
        } else {
            AuthRouter.startCreatorAuthSelector(self())
        }
    }

    /**
     * Used as the processing dialog's dismiss handler, so closing that dialog leaves the screen.
     */
    private fun finishFromCallback() {
        finish()
    }

    /**
     * Only clears the flag; the activity stays open.
     */
    private fun dismissDialog() {
        isDialogShown = false
    }

    /**
     * Back action from the scaffold.
     */
    private fun finishActivity() {
        finish()
    }

    /**
     * The selector is started before finish so that one screen replaces this one.
     */
    private fun exitPage() {
        AuthRouter.startCreatorAuthSelector(self())
        finish()
    }

    private fun openReviewDetail(creatorType: CreatorType) {
        // isToEdit = false opens the submitted material for viewing, not editing.
        AuthRouter.startCreatorAuth(context = self(), authType = creatorType, isToEdit = false)
    }

    private fun openHelpPage(url: String) {
        // The URL is routed through the app link helper rather than a browser intent built here.
        appLinkHelper().dispatchUri(self(), url)
    }

    /**
     * The payload is stored before the status check, so it is set even when the screen exits.
     */
    private fun onPayloadLoaded(payload: AuthStatusPayload) {
        viewModel.statusPayload.value = payload
        val status = payload.status
        // Nothing submitted yet: leave for the selector instead of showing a status
        if (status != null && status != VerificationStatus.UNAUTHENTICATED) {
            viewModel.loadState.value = LoadState.LOADED
        } else {
            exitPage()
        }
    }

    @Composable
    private fun statusBody(payload: AuthStatusPayload?) {
        // Nothing is drawn before the first payload arrives.
        if (payload == null) return
        when (payload.status) {
            // These statuses already made onPayloadLoaded exit, so they render nothing; listing
            // them keeps the when exhaustive.
            null, VerificationStatus.UNAUTHENTICATED -> Unit
            VerificationStatus.SUBMITTED -> showReviewPage(payload.statusDesc, payload.creatorAuthType)
            VerificationStatus.SUCCEEDED -> showSuccessPage(payload, payload.creatorAuthType)
            VerificationStatus.FAILED -> showFailPage(payload.statusDesc)
        }
    }
}
