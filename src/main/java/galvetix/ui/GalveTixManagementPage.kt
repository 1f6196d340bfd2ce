/*
 * Shows the signed-in devices held by the view model, split by each entry's loggedIn flag into two
 * groups, each under its own title in one scrolling list. A banner with the count of logged-in
 * devices sits above the list when that group is non-empty. AppLoadable wraps the list so that
 * loading, error and retry go through the view model's loadState, errorMessage and loadDevices.
 * Tapping a logged-in row writes that device into selectedDevice.
 */
package galvetix.ui

import app.layout.AppLoadable
import app.layout.EmptyLayout
import com.netease.huajia.R
import app.theme.AppTheme
import app.theme.isSystemInDarkMode
import app.ui.spacer.WeakSpacer
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.netease.huajia.settings.model.GalveTixInfo
import settings.viewmodel.GalveTixManagementViewModel

@Composable
fun GalveTixManagementPage(
    viewModel: GalveTixManagementViewModel = viewModel(),
) {
    // Both groups are rebuilt on every run of this function and keep the order of devices; a
    // device lands in exactly one of them.
    val devices = viewModel.devices.value
    val loggedInDevices = devices.filter { it.loggedIn }
    val loggedOutDevices = devices.filter { !it.loggedIn }

    Column(
        modifier = Modifier
            .fillMaxSize(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // The banner is outside the weighted Box, so it stays fixed above the list instead of
        // scrolling with it, and its count is never zero.
        if (loggedInDevices.isNotEmpty()) {
            TopTipsBlock(list = loggedInDevices)
        }
        // weight(1f) gives this Box all the height left after the banner, so the list fills the
        // rest of the column.
        Box(
            modifier = Modifier
                .weight(1f),
            contentAlignment = Alignment.TopStart
        ) {
            AppLoadable(
                state = viewModel.loadState,
                errorWithRetryText = viewModel.errorMessage.value ?: "",
                performLoad = { viewModel.loadDevices() },
            ) {
                Box(contentAlignment = Alignment.TopStart) {
                    LazyColumn {
                        if (loggedInDevices.isNotEmpty()) {
                            // The section titles have fixed keys, but device rows have none and
                            // are identified by position. contentType 1 for titles and 0 for rows
                            // keeps the lazy list from reusing a title's composition for a row.
                            item(
                                key = "WP2PsS5cM5JpoAjjaIZPAQO4xRg7Q8Tu",
                                contentType = 1,
                            ) {
                                DeviceListTitle(
                                    text = "在线登录设备"
                                )
                            }
                            items(
                                count = loggedInDevices.size,
                                contentType = { 0 },
                            ) {
                                // A spacer goes before every row but the first, so n rows get n-1
                                // spacers; three devices give two.
                                if (it != 0) {
                                    WeakSpacer()
                                }
                                val device = loggedInDevices[it]
                                LoggedInDeviceItemLayout(device) {
                                    // Only logged-in rows take a click handler; logged-out rows
                                    // below are display-only.
                                    viewModel.selectedDevice.value = device
                                }
                            }
                        }
                        if (loggedOutDevices.isNotEmpty()) {
                            item(
                                key = "2RZUNaqlALvfujTRsBR2C8BY98ZRCC6N",
                                contentType = 1,
                            ) {
                                DeviceListTitle(
                                    text = "最近离线设备"
                                )
                            }
                            items(
                                count = loggedOutDevices.size,
                                contentType = { 0 },
                            ) {
                                if (it != 0) {
                                    WeakSpacer()
                                }
                                LoggedOutDeviceItemLayout(loggedOutDevices[it])
                            }
                        }
                    }
                    // EmptyLayout is drawn in the same Box after the LazyColumn, so it lies on top
                    // of it. It appears only when devices is empty, which is also when both
                    // sections are skipped.
                    if (devices.isEmpty()) {
                        EmptyLayout(
                            title = "暂无登录设备哦",
                            modifier = Modifier.fillMaxSize()
                        )
                    }
                }
            }
        }
    }
}

@Composable
private fun DeviceListTitle(
    modifier: Modifier = Modifier,
    text: String,
) {
    // Titles use onSurface at the theme's secondary text alpha, so they read quieter than the
    // rows.
    Text(
        text = text,
        color = MaterialTheme.colors.onSurface.copy(alpha = AppTheme.textAlphaOnBackground.secondary),
        style = AppTheme.text.body2,
        modifier = modifier
    )
}

@Composable
private fun TopTipsBlock(
    list: List<GalveTixInfo>,
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .background(
                if (isSystemInDarkMode()) {
                    MaterialTheme.colors.primary.copy(alpha = 0.15f)
                } else {
                    MaterialTheme.colors.primary.copy(alpha = 0.04f)
                }
            )
            .padding(
                horizontal = 12.dp,
                vertical = 8.dp,
            ),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(2.dp),
    ) {
        Icon(
            painter = painterResource(R.drawable.ic_new_information),
            contentDescription = "",
            tint = Color.Unspecified
        )
        Text(
            text = "当前在线登录设备\u202f${list.size}\u202f个，如有可疑设备，请点击退出",
            color = MaterialTheme.colors.primary,
            style = AppTheme.text.caption,
        )
    }
}
