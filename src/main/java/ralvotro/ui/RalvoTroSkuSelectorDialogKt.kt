/*
 * Shows a bottom-sheet picker where the user chooses one option for each spec of a product, sees
 * the price and quantity of the matching sku, and confirms. When the sku argument changes, the
 * first effect sets the starting selection from that sku. It also builds the enabled combinations:
 * the cartesian product of all spec options, kept only where some sku has exactly that
 * combination. Each later change to the selection runs a second effect, which updates the
 * related-spec filters and the options still available for each spec, and reports the sku that
 * matches the selection through onSelected. The text and image option blocks write a new selection
 * map back into state, which starts that effect again.
 */
package ralvotro.ui

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.netease.huajia.physical_goods.model.maxCount
import com.netease.huajia.physical_goods.model.RalvoTroDetailPayload.RelatedSpecs
import com.netease.huajia.physical_goods.model.RalvoTroDetailPayload.Sku
import com.netease.huajia.physical_goods.model.RalvoTroDetailPayload.SpecsCombination
import com.netease.huajia.physical_goods.model.RalvoTroDetailPayload.Specs.DisplayType as SpecsDisplayType
import com.netease.huajia.physical_goods.model.RalvoTroDetailPayload.SpecsOptions
import com.netease.huajia.physical_goods.model.RalvoTroDetailPayload.Specs
import app.common.formatCurrencyValue
import app.common.showToast
import app.json2.PrintProductType
import app.image.bigGridCard as drawAvatar
import app.layout.GridLayout
import app.ui.divider.ListDivider as AppDivider
import app.tag.selectable.AppSelectableTag
import app.tag.selectable.TagSelectStatus
import app.button2.AppButtonLarge as appButton_large
import app.route.LandeFenArgs
import app.route.ImageViewerLauncher
import app.route.ImageViewerLauncher.ImageData
import app.interaction.clickableHuajia
import app.ralvotro.detail.RalvoTroDetailViewModel as RalvoTroDetailViewModel2
import com.netease.huajia.R
import app.theme.AppTheme
import form.IncrementDecrementBlock
import app.repository2.LoginManager
import app.dialog.BottomSheetDialog
import dialog.BottomSheetDialogScaffold
import app.dialog.dialogDefaultTopBar

/**
 * Horizontal padding shared by the header row, the spec titles and both option blocks, so they
 * line up.
 */
private val defaultSpacing = 12.dp

/**
 * Despite their names, specsList holds the skus and skuList holds the specs. The dialog draws
 * nothing when it is hidden or has no specs. Each selection that matches a sku, and each quantity
 * change after a sku is known, is passed to onSelected. Closing the sheet only calls
 * setShouldShowToFalse.
 */
@Composable
fun skuSelectorDialog(
    showDialog: Boolean,
    selectedQuantity: Int?,
    sku: Sku?,
    productType: PrintProductType?,
    specsList: List<Sku>?,
    skuList: List<Specs>?,
    onSelected: (Sku, Int?) -> Unit,
    setShouldShowToFalse: () -> Unit,
) {
    // Returning before any remember call means the dialog's state is dropped while it is hidden,
    // so it starts fresh from sku and selectedQuantity when shown again.
    if (!showDialog) {
        return
    }
    // No specs means nothing to pick, so the sheet is not shown at all.
    if (skuList == null) {
        return
    }

    // Maps each spec to the option the user has chosen for it. A spec that has no entry is still
    // unselected. It is always replaced with a new map, never mutated in place, so that the
    // LaunchedEffect keyed on it runs again.
    var selectedSpecsOptions by remember {
        mutableStateOf<Map<Specs, SpecsOptions>>(emptyMap())
    }

    // For each spec that a selected option points at through relatedSpecs, holds that related
    // entry. textOptionsBlock uses its optionIds to hide options of that spec.
    var relatedSpecsMap by remember { mutableStateOf<Map<Specs, RelatedSpecs>>(emptyMap()) }

    // Every option combination that some sku has. It stays empty until the first effect runs and
    // sets it.
    var enabledSpecsCombinations by remember {
        mutableStateOf<List<List<SpecsCombination>>>(emptyList())
    }

    // For each spec, the options that can still be chosen without leaving the set of enabled
    // combinations, given what is selected for the other specs.
    var availableOptions by remember {
        mutableStateOf<Map<Specs, List<SpecsOptions>>>(emptyMap())
    }

    // Starts as the sku passed in and is replaced whenever the selection matches another sku. The
    // header image, price and max count read from it.
    val selectedSku = remember {
        mutableStateOf<Sku?>(sku)
    }

    // Quantity from the increment/decrement control. It may be null until the user sets one.
    val selectedQuantityState = remember {
        mutableStateOf<Int?>(selectedQuantity)
    }

    // Keyed on sku, so it runs on first show and whenever the caller passes a different sku.
    LaunchedEffect(sku) {
        val initialSelected = mutableMapOf<Specs, SpecsOptions>()
        val enabledSpecsCombinationsInit = mutableListOf<List<SpecsCombination>>()
        // For each spec, finds the pair in the sku's combination that has the same specs id. It
        // then looks up the option object by specsOptionId, because the selection map holds option
        // objects and not ids.
        skuList.forEach { specs ->
            sku?.specsCombination?.forEach { option ->
                if (option.specsId == specs.id) {
                    // An option id that the spec does not contain is skipped, and that spec stays
                    // unselected.
                    specs.options.find { it.id == option.specsOptionId }?.let {
                        initialSelected[specs] = it
                    }
                }
            }
        }

        // Without a sku list there are no enabled combinations. buildAvailableOptions then gives
        // every spec an empty list, so image options become disabled while text options stay
        // enabled.
        specsList?.let {
            enabledSpecsCombinationsInit.clear()
            enabledSpecsCombinationsInit.addAll(
                filterCombinationsBySkus(
                    skuList,
                    specsList
                )
            )
        }

        // enabledSpecsCombinations is set before selectedSpecsOptions. The selection effect that
        // the new map triggers therefore sees the new combinations.
        enabledSpecsCombinations = enabledSpecsCombinationsInit
        selectedSpecsOptions = initialSelected
    }

    // Runs on every new selection map. It is also the main path by which a choice made in the
    // option blocks becomes a selected sku.
    LaunchedEffect(selectedSpecsOptions) {
        val relatedSpecs = mutableMapOf<Specs, RelatedSpecs>()

        // If two selected options point at the same related spec, the later one in map order
        // overwrites the earlier one.
        selectedSpecsOptions.forEach { (_, option) ->
            option.relatedSpecs?.let { related ->
                skuList.find { it.id == related.id }?.let { relatedSpecsItem ->
                    relatedSpecs[relatedSpecsItem] = related
                }
            }
        }
        relatedSpecsMap = relatedSpecs

        val options = mutableMapOf<Specs, List<SpecsOptions>>()

        // Example: the selection is {Color=Red} and the enabled combinations are [Red,S] and
        // [Blue,M]. Size gets [S]. Color gets both Red and Blue, because a spec's own current
        // choice is left out when its options are tested.
        options.putAll(
            buildAvailableOptions(
                selectedSpecsOptions = selectedSpecsOptions,
                specsList = skuList,
                allEnabledCombinations = enabledSpecsCombinations
            )
        )
        availableOptions = options

        // the sku whose combination equals the currently selected options
        val matchedSku = specsList?.find { sku ->
            sku.specsCombination.toSet() == selectedSpecsOptions.map {
                // Builds the selection as id pairs so it can be compared as a set with each sku's
                // combination, ignoring order. A partial selection matches only a sku that has
                // that same smaller set of pairs.
                SpecsCombination(
                    specsId = it.key.id,
                    specsOptionId = it.value.id
                )
            }.toSet()
        } ?: return@LaunchedEffect
        // When nothing matches, the effect returns early, so selectedSku and the caller keep the
        // last matched sku.
        selectedSku.value = matchedSku
        // Sends the current quantity along with the sku, so the caller always receives both
        // together.
        onSelected.invoke(matchedSku, selectedQuantityState.value)
    }

    // Sends the sku again with each new quantity. Nothing is sent before any sku is known.
    LaunchedEffect(selectedQuantityState.value) {
        selectedSku.value?.let { selectedSku ->
            onSelected.invoke(selectedSku, selectedQuantityState.value)
        }
    }

    // show is always true here, because visibility was already decided by the early return on
    // showDialog.
    BottomSheetDialog(
        show = true,
        onDismiss = setShouldShowToFalse,
        skipPartiallyExpanded = true,
    ) {
        BottomSheetDialogScaffold(
            topBar = {
                Column {
                    dialogDefaultTopBar(
                        title = "",
                        onClose = setShouldShowToFalse
                    )
                }
            },
            bottomBar = {
                val quantity = skuList.any { specs ->
                    selectedSpecsOptions[specs] == null
                }
                bottomBar(quantity)
            },
            content = {
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .weight(1f, fill = false)
                        .verticalScroll(rememberScrollState())
                ) {
                    // Header row: the sku image on the left, with price and quantity stacked to
                    // its right.
                    Row(
                        modifier = Modifier.padding(horizontal = defaultSpacing),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // With no sku selected, the image gets an empty URL.
                        drawAvatar(
                            url = selectedSku.value?.imageUrl.orEmpty(),
                            modifier = Modifier
                                .size(80.dp)
                                .border(0.5.dp, AppTheme.colors.onSurface.copy(alpha = 0.1f), RoundedCornerShape(4.dp)),
                            cornerRadius = 4.dp,
                        )
                        Column(
                            modifier = Modifier.padding(start = 12.dp),
                            verticalArrangement = Arrangement.spacedBy(8.dp)
                        ) {
                            // The currency sign and the amount are aligned by baseline, so the
                            // smaller sign sits on the same text line as the larger price.
                            Row(
                                modifier = Modifier.padding(start = 8.dp, top = 0.dp, end = 12.dp, bottom = 0.dp),
                                horizontalArrangement = Arrangement.spacedBy(2.dp),
                                verticalAlignment = Alignment.Bottom
                            ) {
                                Text(
                                    text = "¥",
                                    modifier = Modifier.alignByBaseline(),
                                    color = AppTheme.colors.primary,
                                    style = AppTheme.text.caption
                                )
                                // The price is shown only when a sku is selected.
                                // formatCurrencyValue is given the price in cents.
                                Text(
                                    text = selectedSku.value?.let { formatCurrencyValue(it.priceCents) } ?: "",
                                    modifier = Modifier.alignByBaseline(),
                                    color = AppTheme.colors.primary,
                                    style = AppTheme.text.h6
                                )
                            }

                            // 数量
                            val quantity = selectedQuantityState.value
                            // The upper limit of the counter follows the current sku, so it
                            // changes when the selection matches a different sku.
                            val maxCount = selectedSku.value.maxCount()
                            // Quantity cannot go below 1. Each change writes
                            // selectedQuantityState, which starts the quantity effect above.
                            IncrementDecrementBlock(
                                value = quantity,
                                minValue = 1,
                                maxValue = maxCount,
                                editable = true,
                                onCountChanged = { selectedQuantityState.value = it },
                            )
                        }
                    }

                    // 子规格
                    skuList.forEach { specs ->
                        Text(
                            text = stringResource(R.string.physical_sku_specs_title, specs.name),
                            modifier = Modifier.padding(defaultSpacing, 16.dp, defaultSpacing, 10.dp),
                            color = MaterialTheme.colors.onSurface,
                            style = AppTheme.text.subtitle1
                        )

                        // Each spec is drawn as tags or as an image grid, according to its
                        // displayType.
                        when (specs.displayType) {
                            SpecsDisplayType.TEXT -> {
                                // For the two phone-case types, no availability list is passed.
                                // Every option shown then stays enabled, and a click always sets
                                // that option, so the user can switch but never clear a choice.
                                textOptionsBlock(
                                    specs = specs,
                                    relatedSpecsMap = relatedSpecsMap,
                                    specsOptions = specs.options,
                                    specsOptionsMap = if (productType == PrintProductType.GLASS_PHONE_CASE || productType == PrintProductType.SILICONE_PHONE_CASE) null else availableOptions[specs],
                                    selectedSpecsOptions = selectedSpecsOptions[specs],
                                    onChecked = { checked, selectedResult ->
                                        val currentMap = mutableMapOf<Specs, SpecsOptions>()
                                        currentMap.putAll(selectedSpecsOptions)
                                        when (productType) {
                                            // Phone-case types ignore checked, so clicking the
                                            // selected tag sets it again instead of removing it.
                                            PrintProductType.GLASS_PHONE_CASE, PrintProductType.SILICONE_PHONE_CASE -> {
                                                currentMap[specs] = selectedResult
                                            }
                                            else -> {
                                                // For other types, clicking the selected tag gives
                                                // checked false and removes the spec from the map,
                                                // so the user can deselect.
                                                if (checked) {
                                                    currentMap[specs] = selectedResult
                                                } else {
                                                    currentMap.remove(specs)
                                                }
                                            }
                                        }
                                        selectedSpecsOptions = currentMap
                                    }
                                )
                            }
                            // Image specs always use availableOptions and can be deselected,
                            // whatever the product type.
                            SpecsDisplayType.IMAGE -> {
                                imageOptionsBlock(
                                    specsOptions = specs.options,
                                    specsOptionsMap = availableOptions[specs],
                                    selectedSpecsOptions = selectedSpecsOptions[specs],
                                    onChecked = { checked, selectedResult ->
                                        val currentMap = mutableMapOf<Specs, SpecsOptions>()
                                        currentMap.putAll(selectedSpecsOptions)
                                        if (checked) {
                                            currentMap[specs] = selectedResult
                                        } else {
                                            currentMap.remove(specs)
                                        }
                                        selectedSpecsOptions = currentMap
                                    }
                                )
                            }
                        }
                    }
                }
            }
        )
    }
}

/**
 * Lays out a spec's options as wrapping tags. Options that a related-spec entry does not list are
 * hidden, and those outside specsOptionsMap are shown disabled.
 */
@OptIn(ExperimentalLayoutApi::class)
@Composable
private fun textOptionsBlock(
    specs: Specs,
    relatedSpecsMap: Map<Specs, RelatedSpecs>,
    specsOptions: List<SpecsOptions>,
    specsOptionsMap: List<SpecsOptions>?,
    selectedSpecsOptions: SpecsOptions?,
    onChecked: (Boolean, SpecsOptions) -> Unit
) {
    FlowRow(
        modifier = Modifier.padding(start = defaultSpacing, end = defaultSpacing, bottom = 16.dp),
        horizontalArrangement = Arrangement.spacedBy(12.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp)
    ) {
        // Only a spec that appears as a key in relatedSpecsMap is narrowed, to the optionIds of
        // its entry. Every other spec shows all of its options.
        val filteredOptions = specsOptions.filter { option ->
            if (relatedSpecsMap.containsKey(specs)) {
                relatedSpecsMap.get(specs)!!.optionIds.contains(option.id)
            } else {
                true
            }
        }
        // Example: option X is in specsOptionsMap and is not the selected one, so it is
        // UNSELECTED. An option missing from a non-empty specsOptionsMap is DISABLED, even if it
        // is selected.
        filteredOptions.forEach { option ->
            val isSelected = option.id == selectedSpecsOptions?.id
            // without availability data every option stays enabled
            val isEnabled = specsOptionsMap.isNullOrEmpty() || specsOptionsMap.any { it.id == option.id }
            // Being enabled is checked first, so a selected option that is no longer available is
            // drawn as disabled.
            val optionStatus = if (isEnabled) {
                if (isSelected) {
                    TagSelectStatus.SELECTED
                } else {
                    TagSelectStatus.UNSELECTED
                }
            } else {
                TagSelectStatus.DISABLED
            }
            // The click sends the inverse of the current state. The caller decides whether that
            // means select, deselect or re-select.
            AppSelectableTag(
                name = option.name,
                tagSelectStatus = optionStatus,
                onClick = { onChecked(!isSelected, option) },
                padding = PaddingValues(8.dp),
                textSize = 12.sp
            )
        }
    }
}

/**
 * Lays out a spec's image options in a four-column grid. Each cell can be selected by tapping it,
 * and has a corner icon that opens all option images in a viewer.
 */
@Composable
private fun imageOptionsBlock(
    specsOptions: List<SpecsOptions>,
    specsOptionsMap: List<SpecsOptions>?,
    selectedSpecsOptions: SpecsOptions?,
    onChecked: (Boolean, SpecsOptions) -> Unit
) {
    val context = LocalContext.current
    GridLayout(
        modifier = Modifier.padding(start = defaultSpacing, end = defaultSpacing, bottom = 16.dp),
        columns = 4,
        itemCount = specsOptions.size,
        spacing = 12.dp,
    ) { index ->
        val option = specsOptions.getOrNull(index)
        // Guards against the grid asking for an index past the end of the list.
        if (option != null) {
            val isSelected = option.id == selectedSpecsOptions?.id
            // Unlike the text block, a null availability list disables every image option here.
            val isEnabled = specsOptionsMap?.any { it.id == option.id } ?: false
            val itemModifier = Modifier
                .clip(RoundedCornerShape(4.dp))
                .let {
                    // A selected option gets a primary-colour border, and the border is clipped to
                    // the same rounded shape.
                    if (isSelected) {
                        it.border(0.5.dp, MaterialTheme.colors.primary, RoundedCornerShape(4.dp))
                    } else {
                        it
                    }
                }
                .alpha(if (isEnabled) 1f else 0.5f)
                .let {
                    // A disabled cell is dimmed to half alpha and has no click handler, so it
                    // cannot be selected.
                    if (isEnabled) {
                        it.clickableHuajia(
                            "\u5b9e\u7269\u5b9a\u5236\u5546\u54c1\u8be6\u60c5\u9009\u62e9\u7a3f\u4ef6\u89c4\u683c\u70b9\u51fb",
                            onClick = { onImageOptionSelected(onChecked, isSelected, option) }
                        )
                    } else {
                        it
                    }
                }
            // A Box lets the preview icon overlay the top-end corner of the cell.
            Box(modifier = itemModifier) {
                Column(horizontalAlignment = Alignment.CenterHorizontally) {
                    drawAvatar(
                        url = option.imageUrl.orEmpty(),
                        modifier = Modifier.fillMaxWidth().aspectRatio(1f),
                        cornerRadius = 0.dp,
                    )
                    Text(
                        text = option.name,
                        modifier = Modifier.padding(4.dp, 4.dp, 4.dp, 8.dp),
                        color = MaterialTheme.colors.onSurface,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1,
                        style = AppTheme.text.caption
                    )
                }
                // The preview icon has its own click handler, so a disabled option can still be
                // viewed at full size.
                Icon(
                    painter = painterResource(R.drawable.physical_sku_view_large_image),
                    contentDescription = "",
                    modifier = Modifier
                        .align(Alignment.TopEnd)
                        .clickableHuajia(
                            "\u5b9e\u7269\u5b9a\u5236\u5546\u54c1\u8be6\u60c5\u89c4\u683c\u9009\u9879\u67e5\u770b\u5927\u56fe",
                            onClick = { onImageOptionPreview(specsOptions, context, option) }
                        )
                        .padding(start = 8.dp, top = 0.dp, end = 0.dp, bottom = 8.dp),
                    tint = Color.Unspecified
                )
            }
        }
    }
}


/**
 * Passes the inverse of the current state, the same way the text tags do.
 */
private fun onImageOptionSelected(onChecked: (Boolean, SpecsOptions) -> Unit, isSelected: Boolean, option: SpecsOptions){
    onChecked(!isSelected, option)
}


/**
 * Opens the viewer with the images of every option of this spec, starting at the tapped one.
 */
private fun onImageOptionPreview(specsOptions: List<SpecsOptions>, context: Context, option: SpecsOptions) {
    val imageDataList = specsOptions.map { ImageData(it.imageUrl) }
    // Matching is done by URL. Options that share a URL open at the first of them, and a URL that
    // is not found gives -1, which is clamped to 0 below.
    val initialIndex = imageDataList.indexOfFirst { it.url == option.imageUrl }
    ImageViewerLauncher.openImages(
        context = context,
        images = imageDataList,
        initialPosition = initialIndex.coerceAtLeast(0)
    )
}

/**
 * Works out, for each spec, which options keep the selection inside at least one enabled
 * combination.
 */
private fun buildAvailableOptions(
    selectedSpecsOptions: Map<Specs, SpecsOptions>,
    specsList: List<Specs>,
    allEnabledCombinations: List<List<SpecsCombination>>
): Map<Specs, List<SpecsOptions>> {
    // The selection as id pairs. The spec being tested is filtered out of it for each option test.
    val selectedCombination = selectedSpecsOptions.map { (sp, opt) ->
        SpecsCombination(specsId = sp.id, specsOptionId = opt.id)
    }

    // associateWith gives every spec a key, even when its list ends up empty.
    return specsList.associateWith { specs ->
        specs.options.filter { opt ->
            allEnabledCombinations.any { enabledCombination ->
                val expectedCombination = selectedCombination
                    .filterNot { it.specsId == specs.id }
                    .plus(SpecsCombination(specsId = specs.id, specsOptionId = opt.id))
                // containsAll treats a combination as a superset match. Specs that are not yet
                // selected do not restrict the result, so with an empty selection, every option
                // found in any enabled combination is available.
                enabledCombination.containsAll(expectedCombination)
            }
        }
    }
}

/**
 * Builds every possible pairing of one option from each spec, in spec order.
 */
private fun cartesianSpecsCombinations(
    specs: List<Specs>
): List<List<SpecsCombination>> {
    // Starting from one empty combination makes the first spec produce one combination per option.
    // An empty spec list gives a single empty combination.
    var result: List<List<SpecsCombination>> = listOf(emptyList())

    // Example: specs with 2 and 3 options give 2 then 6 combinations. A spec with no options makes
    // the result empty.
    specs.forEach { spec ->
        val nextResult = mutableListOf<List<SpecsCombination>>()
        result.forEach { prefix ->
            spec.options.forEach { opt ->
                val combination = prefix + SpecsCombination(specsId = spec.id, specsOptionId = opt.id)
                nextResult.add(combination)
            }
        }
        // Each spec multiplies the list, so its size is the product of all option counts.
        result = nextResult
    }

    return result
}

/**
 * Keeps only the generated combinations that some sku has exactly.
 */
private fun filterCombinationsBySkus(
    specsList: List<Specs>,
    skuList: List<Sku>
): List<List<SpecsCombination>> {
    val combinations = cartesianSpecsCombinations(specsList)

    // Sets are compared, so order does not matter. A sku whose combination includes a spec missing
    // from specsList never matches.
    return combinations.filter { combination ->
        skuList.any { sku ->
            sku.specsCombination.toSet() == combination.toSet()
        }
    }
}

/**
 * The quantity flag is true when at least one spec has no selected option. Quantity and sku are
 * read from the view model, not from the dialog's local state.
 */
@Composable
private fun bottomBar(quantity: Boolean, viewModel: RalvoTroDetailViewModel2 = viewModel()) {
    val context = LocalContext.current
    Column(modifier = Modifier.background(MaterialTheme.colors.surface)) {
        AppDivider()
        appButton_large(
            text = stringResource(R.string.confirm),
            modifier = Modifier.padding(12.dp),
            onClick = {
                if (LoginManager.isLoggedOut) {
                    return@appButton_large
                }
                if (quantity) {
                    // An incomplete selection stops the flow with a prompt before the view model
                    // is read.
                    context.showToast(context.getString(R.string.physical_sku_select_specs))
                    return@appButton_large
                }
                val quantity = viewModel.quantity.value
                if (quantity == null){
                    // A null quantity in the view model blocks confirmation.
                    context.showToast(context.getString(R.string.physical_sku_select_quantity))
                    return@appButton_large
                }
                val sku = viewModel.findSelectedSku()
                if (sku == null){
                    // If the view model finds no sku, the click does nothing and shows no message.
                    return@appButton_large
                }
                val selectedSkuId: String? = sku.id
                if (selectedSkuId == null) {
                    // A sku without an id cannot be routed, so the user is asked to select specs
                    // again.
                    context.showToast(context.getString(R.string.physical_sku_select_specs))
                    return@appButton_large
                }
                viewModel.routeEditor(
                    context, LandeFenArgs(
                        skuId = selectedSkuId,
                        counts = quantity
                    )
                )
            }
        )
    }
}
