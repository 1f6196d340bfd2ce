/*
 * Renders a bottom-sheet picker that walks the user down a province → city → district hierarchy
 * taken from `areasOptionConfig` and reports the chosen path back as a one-branch `AreasPayload`.
 * `AreasSelectDialog` only wraps the sheet; `AreasSelectDialogContent` holds the three selections
 * plus the active tab, derives the visible city and district lists from the option tree by code,
 * and swaps one `LazyColumn` between levels. Picking an item clears deeper selections if it
 * differs and advances the tab. A keyed effect then scrolls to the current selection. Items marked
 * as not deliverable show a toast through `checkCanDeliver` and change nothing.
 */
package ralvotro.ui

import android.content.Context
import app.button2.AppButtonLarge
import app.common.showToast
import app.dialog.BottomSheetDialog
import dialog.BottomSheetDialogScaffold
import app.dialog.dialogDefaultTopBar
import app.interaction.clickableHuajia
import app.res2.DrawableRes
import app.ui.spacer.FilledWeakSpacer
import common.CommonStrings
import app.theme.AppTheme
import com.netease.huajia.physical_goods.model.AreasPayload
import com.netease.huajia.R
import compose.paddingAllInt
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import compose.withAlpha
import ralvibex.body

/**
 * 地区选择弹窗：
 * 1) 顶部 tabs：省/市/区（上一级未选则禁用）
 * 2) 中间根据当前激活 tab 展示列表；选择后聚焦下一个层级
 * 3) 底部确定：构建多级树并回传
 *
 * 约束：
 * - `canDeliver=false` 只提示、不可选
 */
@Composable
fun AreasSelectDialog(
    show: Boolean,
    setShouldShowToFalse: () -> Unit,
    areasOptionConfig: AreasPayload,
    initialPayload: AreasPayload?,
    onConfirmAreaSelected: (AreasPayload) -> Unit,
) {
    // Closing the sheet from outside and the close button in the top bar both call the same
    // `setShouldShowToFalse`, so the caller owns visibility.
    BottomSheetDialog(
        show = show,
        onDismiss = setShouldShowToFalse,
    ) {
        AreasSelectDialogContent(
            payload = areasOptionConfig,
            initialPayload = initialPayload,
            onClose = setShouldShowToFalse,
            onConfirm = onConfirmAreaSelected,
        )
    }
}

/**
 * All selection state lives in this composable's `remember` slots, so it survives recomposition
 * but starts again from `initialPayload` whenever the content leaves and re-enters composition.
 */
@Composable
private fun AreasSelectDialogContent(
    onClose: () -> Unit,
    payload: AreasPayload,
    initialPayload: AreasPayload?,
    onConfirm: (AreasPayload) -> Unit,
    modifier: Modifier = Modifier,
) {
    // 当前激活的 tab
    var activeTab by remember { mutableStateOf(AreaLevel.PROVINCE) }

    // 选中 path（上级变化时 reset 后续层级）
    var selectedProvince by remember {
        // `initialPayload` is read as a single path: only the first province, its first city and
        // that city's first district seed the selection; any other branches are ignored.
        mutableStateOf<AreasPayload.Province?>(initialPayload?.provinces?.firstOrNull())
    }
    var selectedCity by remember {
        mutableStateOf<AreasPayload.City?>(initialPayload?.provinces?.firstOrNull()?.cities?.firstOrNull())
    }
    var selectedDistrict by remember {
        mutableStateOf<AreasPayload.District?>(
            initialPayload?.provinces?.firstOrNull()?.cities?.firstOrNull()?.districts?.firstOrNull(),
        )
    }

    // The `remember` here has no key, so the province list is fixed at first composition even if a
    // different `payload` is passed later.
    val provinces by remember { mutableStateOf(payload.provinces) }
    // Cities are looked up by code in the option tree, not taken from `selectedProvince`, because
    // the initial selection comes from `initialPayload` and may carry a different or empty child
    // list. If no province matches, for example when none is selected, the list is empty.
    val cities by remember(provinces, selectedProvince) {
        mutableStateOf(provinces.firstOrNull { it.code == selectedProvince?.code }?.cities ?: emptyList())
    }
    // Same code lookup one level down; it recomputes when `cities` or `selectedCity` changes, so
    // resetting the city to null also empties this list.
    val districts by remember(cities, selectedCity) {
        mutableStateOf(cities.firstOrNull { it.code == selectedCity?.code }?.districts ?: emptyList())
    }

    // A single list state is shared by all three levels, which is why the effect below repositions
    // it whenever the tab changes.
    val listState = rememberLazyListState()

    BottomSheetDialogScaffold(
        modifier = modifier,
        topBar = {
            Column {
                dialogDefaultTopBar(
                    title = stringResource(R.string.shipping_address_select_area),
                    onClose = onClose,
                )

                // tabs
                Row(
                    modifier = Modifier
                        .paddingAllInt(4)
                        .horizontalScroll(rememberScrollState()),
                ) {
                    AreaTypeTab(
                        name = selectedProvince?.name,
                        placeholder = stringResource(R.string.shipping_address_province),
                        selected = activeTab == AreaLevel.PROVINCE,
                        enabled = true,
                        onClick = { activeTab = AreaLevel.PROVINCE },
                    )
                    // The city tab stays disabled until a province is chosen; the district tab
                    // likewise waits for a city. This keeps `activeTab` from pointing at an empty
                    // derived list through a tab click.
                    AreaTypeTab(
                        name = selectedCity?.name,
                        placeholder = stringResource(R.string.shipping_address_city),
                        selected = activeTab == AreaLevel.CITY,
                        enabled = selectedProvince != null,
                        onClick = { activeTab = AreaLevel.CITY },
                    )
                    AreaTypeTab(
                        name = selectedDistrict?.name,
                        placeholder = stringResource(R.string.shipping_address_district),
                        selected = activeTab == AreaLevel.DISTRICT,
                        enabled = selectedCity != null,
                        onClick = { activeTab = AreaLevel.DISTRICT },
                    )
                }
            }
        },
        bottomBar = {
            FilledWeakSpacer()
            val text = stringResource(CommonStrings.confirm)
            val enabled = selectedProvince != null && selectedCity != null && selectedDistrict != null
            AppButtonLarge(
                text = text,
                modifier = Modifier.paddingAllInt(12),
                enabled = enabled,
                onClick = {
                    val province = selectedProvince?.copy(
                        cities = listOfNotNull(
                            selectedCity?.copy(
                                districts = listOfNotNull(selectedDistrict?.copy()),
                            ),
                        ),
                    )
                    onConfirm(
                        AreasPayload(
                            provinces = listOfNotNull(province),
                        ),
                    )
                },
            )
        },
        content = {
            FilledWeakSpacer()
            val context = LocalContext.current
            LazyColumn(
                modifier = Modifier.weight(1f),
                state = listState,
            ) {
                // The row count follows the active level; items are built by index into the
                // matching list, so size and list must come from the same branch.
                val size = when (activeTab) {
                    AreaLevel.PROVINCE -> provinces.size
                    AreaLevel.CITY -> cities.size
                    AreaLevel.DISTRICT -> districts.size
                }
                items(size) { index ->
                    val name: String
                    val selected: Boolean
                    val onClick: () -> Unit
                    when (activeTab) {
                        AreaLevel.PROVINCE -> {
                            val item = provinces[index]
                            name = item.name
                            selected = item.code == selectedProvince?.code
                            onClick = click@{
                                // An undeliverable item stops here before any state changes, so
                                // neither the selection nor the tab moves.
                                if (!checkCanDeliver(context, item.canDeliver)) return@click

                                // Re-tapping the already-selected province keeps the existing city
                                // and district; only a different code clears them, so a stale city
                                // can never sit under a new province.
                                if (selectedProvince?.code != item.code) {
                                    selectedProvince = item
                                    selectedCity = null
                                    selectedDistrict = null
                                }
                                // The tab advances even when the same province is tapped again,
                                // which lets the user step forward without changing anything.
                                activeTab = AreaLevel.CITY
                            }
                        }

                        AreaLevel.CITY -> {
                            val item = cities[index]
                            name = item.name
                            selected = item.code == selectedCity?.code
                            onClick = click@{
                                if (!checkCanDeliver(context, item.canDeliver)) return@click

                                // Same rule one level down: a new city clears only the district.
                                if (selectedCity?.code != item.code) {
                                    selectedCity = item
                                    selectedDistrict = null
                                }
                                activeTab = AreaLevel.DISTRICT
                            }
                        }

                        AreaLevel.DISTRICT -> {
                            val item = districts[index]
                            name = item.name
                            selected = item.code == selectedDistrict?.code
                            onClick = click@{
                                if (!checkCanDeliver(context, item.canDeliver)) return@click

                                // The district is the last level, so the user stays on this tab;
                                // confirming is left to the bottom button.
                                selectedDistrict = item
                                activeTab = AreaLevel.DISTRICT
                            }
                        }
                    }

                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .clickableHuajia(
                                label = "地区选择弹窗-选择地区",
                                onClick = onClick,
                            )
                            .padding(horizontal = 12.dp, vertical = 14.dp),
                        verticalAlignment = Alignment.CenterVertically,
                        horizontalArrangement = Arrangement.Start,
                    ) {
                        Text(
                            modifier = Modifier.weight(1f),
                            text = name,
                            color = AppTheme.colors.onSurface,
                            style = AppTheme.text.body,
                        )
                        // The checkmark is hidden with alpha 0 rather than removed, so it keeps
                        // its width and rows do not shift when the selection changes.
                        Icon(
                            modifier = Modifier.alpha(if (selected) 1f else 0f),
                            painter = painterResource(DrawableRes.ic_checked),
                            contentDescription = null,
                            tint = Color.Unspecified,
                        )
                    }
                }
            }

            // 切到某个层级后，滚动到 active item；找不到则回到顶部
            LaunchedEffect(key1 = activeTab) {
                val scrolled = when (activeTab) {
                    AreaLevel.PROVINCE -> listState.scrollToTargetItem(provinces.map { it.code }, selectedProvince?.code)
                    AreaLevel.CITY -> listState.scrollToTargetItem(cities.map { it.code }, selectedCity?.code)
                    AreaLevel.DISTRICT -> listState.scrollToTargetItem(districts.map { it.code }, selectedDistrict?.code)
                }
                // Falling back to index 0 matters because the shared list state would otherwise
                // keep the scroll offset of the previous level's list.
                if (!scrolled) listState.scrollToItem(0)
            }
        },
    )
}

@Composable
private fun AreaTypeTab(
    name: String?,
    placeholder: String,
    selected: Boolean,
    enabled: Boolean,
    onClick: () -> Unit,
) {
    // A selected name replaces the level's placeholder in the tab label.
    val text = when {
        name != null -> name
        else -> placeholder
    }
    Text(
        modifier = Modifier
            .clickableHuajia(
                label = "地区选择弹窗-省市区切换",
                enabled = enabled,
                onClick = onClick,
            )
            .paddingAllInt(8),
        text = text,
        color = when {
            selected -> AppTheme.colors.primary
            name != null -> AppTheme.colors.onSurface
            else -> AppTheme.colors.onSurface.withAlpha(AppTheme.textAlphaOnBackground.placeholder)
        },
        style = if (selected || name != null) AppTheme.text.body else AppTheme.text.caption,
    )
}

/**
 * Returns whether the item may be selected. On false it also shows the not-deliverable toast, so
 * callers only need to return early.
 */
private fun checkCanDeliver(context: Context, canDeliver: Boolean): Boolean {
    if (!canDeliver) {
        context.showToast(
            context.getString(R.string.shipping_address_area_not_deliverable),
        )
        return false
    }
    return true
}

/**
 * Returns false when `targetCode` is null or absent from `areaCodes`, and leaves the scroll
 * unchanged so the caller can decide the fallback. With duplicate codes, the first match wins.
 */
private suspend fun LazyListState.scrollToTargetItem(areaCodes: List<String>, targetCode: String?): Boolean {
    val index = areaCodes.indexOf(targetCode)

    if (index == -1)
        return false

    // `scrollToItem` jumps without animation and suspends, which is why this runs inside the
    // `LaunchedEffect` coroutine.
    scrollToItem(index)
    return true
}
