/*
 * Shows a bottom sheet that lets the user pick a region from a list, with one row per region
 * showing its name and its code prefixed with "+". A tap on a row starts a coroutine that waits
 * 150 ms, passes the region code to the caller and then calls setShouldShowToFalse. The caller
 * owns visibility through shouldShow and its setter.
 */
package login.ui

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.unit.dp
import app.dialog.BottomSheetDialog
import com.netease.huajia.R
import app.theme.AppTheme
import app.button2.AppCloseIcon
import com.netease.huajia.login.model.Region
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import androidx.compose.material3.Text

@Composable
private fun RegionContent(region: Region, onRegionSelected: (String) -> Unit) {
    // The whole row is the click target, and it reports region.code rather than the name, so
    // callers receive only the code string.
    Row(
        modifier = Modifier
            .clickable(role = Role.Button) { onRegionSelected(region.code) },
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start
    ) {
        // Weight 1f lets the name take the free space, which pushes the code text to the end of
        // the row.
        Text(
            text = region.name,
            modifier = Modifier
                .padding(horizontal = 24.dp, vertical = 19.dp)
                .weight(1f),
            color = AppTheme.colors.onSurface,
            style = AppTheme.text.body1
        )
        // A region with code "86" renders as "+86".
        Text(
            text = "+" + region.code,
            modifier = Modifier.padding(end = 24.dp),
            color = AppTheme.colors.onSurface,
            style = AppTheme.text.caption
        )
    }
}

@Composable
fun RegionSelectDialog(
    shouldShow: Boolean,
    regionList: List<Region>,
    onRegionSelected: (String) -> Unit,
    setShouldShowToFalse: () -> Unit,
    onDismiss: () -> Unit = {},
) {
    // A dismiss raised by the sheet itself clears the caller's flag first and then calls the
    // optional onDismiss.
    BottomSheetDialog(
        show = shouldShow,
        onDismiss = {
            setShouldShowToFalse()
            onDismiss()
        }
    ) { Column {
        Column {
            Box(modifier = Modifier.fillMaxWidth()) {
                // The close icon only clears the flag and does not call onDismiss directly.
                AppCloseIcon(
                    onClick = {
                        setShouldShowToFalse()
                    }
                )
                Text(
                    text = stringResource(id = R.string.select_region),
                    modifier = Modifier
                        .align(Alignment.Center)
                        .padding(vertical = 16.dp),
                    color = AppTheme.colors.onSurface,
                    style = AppTheme.text.h6
                )
            }
        }
        // This scope is tied to the composition, so if the dialog leaves composition before the
        // 150 ms delay ends, the pending job is cancelled and neither callback runs.
        val coroutineScope = rememberCoroutineScope()
        val onRegionSelectedImpl: (String) -> Unit = { regionCode ->
            coroutineScope.launchRegionSelected(
                onRegionSelected = onRegionSelected,
                onDismiss = setShouldShowToFalse,
                regionCode = regionCode
            )
        }
        LazyColumn {
            items(regionList.size) { index ->
                RegionContent(regionList[index], onRegionSelected = onRegionSelectedImpl)
            }
        }
    } }
}

// Reports the chosen region after a short delay, then closes the dialog.
private fun CoroutineScope.launchRegionSelected(
    onRegionSelected: (String) -> Unit,
    onDismiss: () -> Unit,
    regionCode: String
) {
    this.launch {
        // Each tap launches its own job, so two taps within 150 ms report two region codes.
        delay(150)
        onRegionSelected(regionCode)
        onDismiss()
    }
}
