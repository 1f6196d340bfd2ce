/*
 * Renders a GiftDetailShownState: the detail dialog while detailState is set, the success alert
 * while acceptedState is set, and a loading dialog tied to loadingState. Each button callback
 * writes back into that same state object, so clearing a value removes its dialog on the next
 * recomposition. Accepting runs in a coroutine scope bound to this composition.
 */
package app.gift.dialog

import android.app.Activity
import android.content.Context
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.AnnotatedString
import com.netease.huajia.R
import app.dialog.basicAlertDialog as BasicAlertDialog
import app.dialog.showLoadingDialog
import app.nav.dispatchUri
import app.nav.getAppLinkHelper
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

@Composable
internal fun GiftDetailDialogBlock(state: GiftDetailShownState) {
    val context = LocalContext.current
    // Coroutines started here are cancelled when the block leaves composition.
    val scope = rememberCoroutineScope()

    state.detailState.value?.let { dialogData ->
        giftDetailDialog(
            giftDetail = dialogData.detail,
            onReceiveButtonClicked = { launchAcceptGift(scope, state, context, dialogData) },
            onDismiss = { dismissDetailDialog(state) },
            isForViewing = dialogData.isAutoAccepted,
            toast = dialogData.autoAcceptContent,
            viewGift = dialogData.goCheckUrl?.let { checkUrl ->
                { openDetailUrl(context, checkUrl, state) }
            },
        )
    }

    state.acceptedState.value?.let { acceptedData ->
        BasicAlertDialog(
            title = stringResource(R.string.art_gift_success_title),
            description = AnnotatedString(acceptedData.content.orEmpty()),
            onDismiss = { dismissAcceptedDialog(state) },
            positiveText = acceptedData.positiveButtonText
                ?: stringResource(R.string.common_ok),
            onPositiveClicked = { openAcceptedGiftUrl(context, acceptedData, state) },
            showCloseButton = true,
        )
    }

    showLoadingDialog(boolean = state.loadingState.value)
}

private fun launchAcceptGift(
    scope: CoroutineScope,
    state: GiftDetailShownState,
    context: Context,
    data: GiftDetailDialogData,
) {
    scope.launch {
        state.acceptGift(
            context = context,
            giftId = data.detail.id,
            onAccepted = { data.onAccepted() },
        )
    }
}

private fun dismissDetailDialog(state: GiftDetailShownState) {
    state.detailState.value = null
}

private fun openDetailUrl(context: Context, route: String, state: GiftDetailShownState) {
    // Requires an Activity context; this plain cast throws otherwise, unlike the as? cast in
    // viewGiftDetail.
    getAppLinkHelper().dispatchUri(context as Activity, route)
    state.detailState.value = null
}

private fun dismissAcceptedDialog(state: GiftDetailShownState) {
    state.acceptedState.value = null
}

private fun openAcceptedGiftUrl(
    context: Context,
    data: GiftAcceptedDialogData,
    state: GiftDetailShownState,
) {
    getAppLinkHelper().dispatchUri(context as Activity, data.routeUrl)
    // The alert is cleared after navigating, so it does not reappear on return.
    state.acceptedState.value = null
}
