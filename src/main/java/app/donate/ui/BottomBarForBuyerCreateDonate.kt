/*
 * Renders the buyer's bottom action bar for creating a donation, with a preview toggle and a
 * create button side by side. Skins collected from SkinRepository feed a derived state holding the
 * skin currently worn, which the preview button passes to the view model's preview state once the
 * form validates. The create button only raises the view model's creating flag.
 */
package app.donate.ui

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.button2.AppButtonDefaults
import app.button2.AppButtonLarge
import app.button2.AppSecondaryButtonLarge
import common.CommonStrings
import resources.StringRes
import app.elbetro.SkinRepository
import app.theme.AppTheme
import app.ui.spacer.FilledWeakSpacer
import com.netease.huajia.order_donate.model.PrepareDonatePayloads
import donate.viewmodel.CreateDonateViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

@Composable
fun BottomBarForBuyerCreateDonate(
    viewModel: CreateDonateViewModel,
    previewing: Boolean,
) {
    // Starts from an empty list, so no skin counts as worn until the repository emits.
    val skins = SkinRepository.skins.collectAsState(listOf())
    // Recomputes only when the collected list changes; if several skins are marked WEARING, the
    // first one in list order wins.
    val wearingSkin = remember { derivedStateOf { findWearingSkin(skins) } }
    val scope = rememberCoroutineScope()
    val context = LocalContext.current
    Column(
        modifier = Modifier,
    ) {
        FilledWeakSpacer()
        Row(
            modifier = Modifier
                .background(AppTheme.colors.surface)
                .padding(horizontal = 16.dp, vertical = 12.dp),
            horizontalArrangement = Arrangement.spacedBy(11.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            AppSecondaryButtonLarge(
                text = stringResource(if (previewing) CommonStrings.exitPreview else CommonStrings.preview),
                modifier = Modifier.weight(1f),
                contentPadding = AppButtonDefaults.contentPadding,
                onClick = remember(
                    viewModel,
                    previewing,
                    scope,
                    context
                ) { { onBuyClick(previewing, viewModel, scope, context, wearingSkin) } },
            )
            AppButtonLarge(
                text = stringResource(StringRes.createDonate),
                modifier = Modifier.weight(1f),
                contentPadding = AppButtonDefaults.contentPadding,
                onClick = remember(viewModel) { { showPanel(viewModel) } },
            )
        }
    }
}

/**
 * Returns null when the list is empty or no entry has WEARING status.
 */
private fun findWearingSkin(skins: State<List<PrepareDonatePayloads.IMSkinInfo>>): PrepareDonatePayloads.IMSkinInfo? {
    return skins.value.find { it.wearStatus == PrepareDonatePayloads.WearStatus.WEARING }
}

private fun onBuyClick(
    previewing: Boolean,
    viewModel: CreateDonateViewModel,
    scope: CoroutineScope,
    context: Context,
    wearingSkin: State<PrepareDonatePayloads.IMSkinInfo?>,
) {
    // While previewing, a click just leaves the preview; otherwise it opens one.
    if (previewing) {
        viewModel.skinPreviewState.hidePreview()
    } else {
        scope.launch {
            // Validation can suspend, so it runs in the composition's scope; a failed check opens
            // no preview.
            if (!viewModel.validateForm(context)) return@launch
            // A null id is passed on when no skin is worn.
            viewModel.skinPreviewState.showPreviewPage(wearingSkin.value?.skinInfo?.id, context)
        }
    }
}

private fun showPanel(viewModel: CreateDonateViewModel) {
    // Only flips the flag; whatever observes creating decides what to show.
    viewModel.creating.value = true
}
