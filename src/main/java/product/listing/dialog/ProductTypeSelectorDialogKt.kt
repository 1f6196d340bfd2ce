/*
 * Shows a bottom sheet that lists product types, lets the user pick one and passes the picked item
 * to a confirm callback. ProductTypeSelectorDialog wraps BottomSheetDialog, and DialogContent
 * keeps the current pick in remembered state. DialogContent draws each entry through
 * ProductTypeSelectorItem and adds an optional tips row below them with BottomTips. Tapping an
 * entry both selects it and clears its "new" badge through hideNewTag. Close requests go to
 * setShouldShowToFalse, while onDismiss is handed to the sheet as its onClosed handler.
 */
package product.listing.dialog

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import app.alert.AlertActivity
import androidx.compose.ui.res.stringResource
import app.button2.AppButtonLarge as appButtonLarge
import app.dialog.BottomSheetDialog
import dialog.BottomSheetDialogScaffold as bottomSheetDialogScaffold
import app.dialog.dialogDefaultTopBar
import app.interaction.clickableHuajia
import app.listing.ImageResources
import app.res2.DrawableRes
import app.theme.AppTheme
import app.ui.spacer.FilledWeakSpacer
import com.netease.huajia.products.model.ProductParamConfig
import com.netease.huajia.products.model.ProductType
import com.netease.huajia.products.model.ProductTypeSelectorItemInfo
import app.nav.getAppLinkHelper
import app.nav.dispatchUri
import common.CommonStrings

/**
 * Sheet dismissal and the top bar's close button both call setShouldShowToFalse, so the caller
 * owning show decides when the sheet goes away; onDismiss defaults to a no-op.
 */
@Composable
fun ProductTypeSelectorDialog(
    show: Boolean,
    selectorItems: List<ProductTypeSelectorItemInfo>,
    showNewTagMap: Map<ProductType, Boolean>,
    hideNewTag: (type: ProductType) -> Unit,
    tips: ProductParamConfig.IntroTips?,
    setShouldShowToFalse: () -> Unit,
    onDismiss: () -> Unit = {},
    onConfirmClicked: (info: ProductTypeSelectorItemInfo?) -> Unit,
) = BottomSheetDialog(
    show = show,
    onDismiss = setShouldShowToFalse,
    onClosed = onDismiss,
    skipPartiallyExpanded = true,
    content = { DialogContent(selectorItems, showNewTagMap, hideNewTag, tips, setShouldShowToFalse, onConfirmClicked) },
)


@Composable
private fun DialogContent(
    selectorItems: List<ProductTypeSelectorItemInfo>,
    showNewTagMap: Map<ProductType, Boolean>,
    hideNewTag: (type: ProductType) -> Unit,
    tips: ProductParamConfig.IntroTips?,
    setShouldShowToFalse: () -> Unit,
    onConfirmClicked: (info: ProductTypeSelectorItemInfo?) -> Unit,
) {
    // The pick starts as null and lives only while DialogContent stays in composition, so
    // reopening after it leaves composition starts with nothing selected.
    var selectedItem by remember {
        mutableStateOf<ProductTypeSelectorItemInfo?>(null)
    }

    bottomSheetDialogScaffold(
        topBar = {
            dialogDefaultTopBar(
                title = "",
                onClose = setShouldShowToFalse,
            )
        },
        bottomBar = {
            FilledWeakSpacer()
            appButtonLarge(
                text = stringResource(CommonStrings.confirm),
                enabled = true,
                modifier = Modifier.padding(
                    horizontal = 12.dp, vertical = 16.dp,
                ),
            ) {
                // The button is always enabled, so this can pass null when nothing was tapped;
                // confirming does not close the sheet here, which is left to the caller.
                onConfirmClicked(selectedItem)
            }
        },
    ) {
        // weight(1f, fill = false) lets the list take no more than the height left by the top and
        // bottom bars without forcing it to fill that space, and verticalScroll handles longer
        // lists.
        Column(
            modifier = Modifier
                .verticalScroll(rememberScrollState())
                .weight(1f, fill = false)
                .padding(start = 16.dp, top = 6.dp, end = 16.dp, bottom = 12.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
            horizontalAlignment = Alignment.Start,
        ) {
            // An entry is highlighted when it equals selectedItem, and a type missing from
            // showNewTagMap gets no badge.
            selectorItems.forEach {
                ProductTypeSelectorItem(
                    it.type,
                    it.title,
                    it.descriptions,
                    it == selectedItem,
                    showNewTagMap[it.type] ?: false,
                ) {
                    // hideNewTag runs on every tap, including a repeat tap on the entry already
                    // selected, and before the selection changes.
                    hideNewTag(it.type)
                    selectedItem = it
                }
            }

            BottomTips(tips)
        }
    }
}


/**
 * Maps a ProductType onto the shared select item: only TwentyFourHours gets the leading label
 * icon, and each listed type gets its own end image. A ProductType.Value hits the early return and
 * draws nothing at all.
 */
@Composable
fun ProductTypeSelectorItem(
    type: ProductType,
    title: String,
    descriptions: List<String>?,
    selected: Boolean,
    showNew: Boolean = false,
    onClicked: () -> Unit,
) {
    ProductAreaScopeOrTypesSelectItem(
        selected = selected,
        title = title,
        icon = if (type == ProductType.TwentyFourHours) {
            DrawableRes.twentyFourHoursLabel
        } else {
            null
        },
        descriptions = descriptions,
        showIcon = true,
        endIcon = when (type) {
            ProductType.General -> ImageResources.general
            ProductType.SevenDays -> ImageResources.sevenDays
            ProductType.Roll -> ImageResources.roll
            ProductType.TwentyFourHours -> ImageResources.twentyFourHours
            ProductType.Finished -> ImageResources.finished
            ProductType.Auction -> ImageResources.auction
            // value types have no selectable item
            is ProductType.Value -> return
        },
        showBadge = showNew,
        onClicked = onClicked,
    )
}

@Composable
private fun BottomTips(tips: ProductParamConfig.IntroTips?) {
    // No row is drawn without tips.
    if (tips == null) return
    // The row is also skipped when the current context is not an AlertActivity, because the link
    // dispatch below needs that activity.
    val activity = LocalContext.current as? AlertActivity ?: return
    // Background and border share one gradient, fading from 10% primary to transparent. Clipping
    // before the background keeps the fill inside the 8dp rounded corners.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(8.dp))
            .background(
                Brush.horizontalGradient(
                    0f to MaterialTheme.colors.primary.copy(alpha = 0.1f),
                    1f to Color.Transparent,
                ),
            )
            .border(
                1.dp,
                Brush.horizontalGradient(
                    0f to MaterialTheme.colors.primary.copy(alpha = 0.1f),
                    1f to Color.Transparent,
                ),
                RoundedCornerShape(8.dp),
            )
            .clickableHuajia("") {
                // The tap opens tips.url through the app-link helper, with the captured activity.
                getAppLinkHelper().dispatchUri(activity, tips.url)
            }
            .padding(horizontal = 8.dp, vertical = 10.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Color.Unspecified keeps the drawable's own colors instead of tinting it.
        Icon(
            painterResource(DrawableRes.tipsIcon),
            "",
            tint = Color.Unspecified
        )
        // weight(1f) gives the title all space between the two icons, which pushes the trailing
        // icon to the end. A long title is cut to one line with an ellipsis.
        Text(
            tips.title,
            modifier = Modifier
                .weight(1f)
                .padding(horizontal = 2.dp, vertical = 0.dp),
            color = MaterialTheme.colors.primary,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
            style = AppTheme.text.caption,
        )
        Icon(
            painterResource(DrawableRes.tipsTrailingIcon),
            "",
            tint = Color.Unspecified
        )
    }
}
