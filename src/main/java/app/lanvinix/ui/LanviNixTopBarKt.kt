/*
 * Builds the LanviNix screen's top app bar: a back navigation icon, a title picked from the view
 * model's publishSource, and a "pick history" action that is shown only while canSubmit() returns
 * true. The caller passes both click callbacks. The view model is shared by the bar and its action
 * content.
 */
package app.lanvinix.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import app.interaction.clickableHuajia
import app.order.status.ProjectType
import app.publish.invitation.LanviNixViewModel
import app.res2.DrawableRes
import app.theme.AppTheme
import appbar.AppCommonTopAppBar
import appbar.NavigationIcon
import compose.withAlpha
import app.lanvinix.res.AppString as StringResources
import androidx.compose.ui.graphics.Color

/**
 * The default viewModel() returns the instance held by the nearest ViewModelStoreOwner, so the bar
 * reads the same state as other composables in that scope.
 */
@Composable
fun LanviNixTopBar(
    onPickHistoryClicked: () -> Unit,
    onBackClicked: () -> Unit,
    viewModel: LanviNixViewModel = viewModel(),
) {
    // Because this when is used as an expression, it must cover every ProjectType value, so a new
    // type needs its own title string here.
    val titleRes = when (viewModel.publishSource) {
        ProjectType.NORMAL -> StringResources.lanviNixTitleNormal
        ProjectType.PRICE_LIST -> StringResources.lanviNixTitlePriceList
        ProjectType.TARGETED -> StringResources.lanviNixTitleTargeted
    }
    AppCommonTopAppBar(
        title = stringResource(titleRes),
        navigationIcon = NavigationIcon.BACK,
        onNavigationClick = onBackClicked,
        actions = {
            TopBarTitleContent(
                viewModel = viewModel,
                onPickHistoryClicked = onPickHistoryClicked,
            )
        },
    )
}

@Composable
private fun TopBarTitleContent(
    viewModel: LanviNixViewModel,
    onPickHistoryClicked: () -> Unit,
) {
    // When canSubmit() is false, nothing is emitted and the bar's actions slot stays empty.
    if (viewModel.canSubmit()) {
        // 右侧“历史”入口，点击后回调 onPickHistoryClicked
        Row(
            modifier = Modifier
                .padding(start = 0.dp, top = 0.dp, end = 8.dp, bottom = 0.dp)
                .clickableHuajia("") {
                    // The end padding comes before the click modifier, so it lies outside the
                    // clickable area. The vertical padding comes after it and lies inside, which
                    // enlarges the touch target.
                    onPickHistoryClicked()
                }
                .padding(horizontal = 0.dp, vertical = 8.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(4.dp),
        ) {
            // The neighbouring Text labels the icon, and Color.Unspecified draws the drawable in
            // its own colours.
            Icon(
                painter = painterResource(DrawableRes.icPickHistory),
                contentDescription = null,
                tint = Color.Unspecified,
            )
            Text(
                text = stringResource(id = StringResources.lanviNixPickHistory),
                color = MaterialTheme.colors.onSurface.withAlpha(AppTheme.textAlphaOnBackground.secondary),
                style = AppTheme.text.actionLabel,
            )
        }
    }
}
