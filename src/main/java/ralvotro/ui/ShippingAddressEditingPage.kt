/*
 * A Compose screen for adding or editing a shipping address, with every field read from and
 * written straight back into the view model's form state. The top bar title depends on whether the
 * view model already has an address. The save button is enabled only once loadState is LOADED. The
 * body is wrapped in a loadable container that runs loadShippingAreas and writes its state changes
 * back to viewModel.loadState, so the form only appears after the areas load.
 */
package ralvotro.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import appbar.AppCommonTopAppBar
import app.button2.AppButtonLarge
import app.interaction.clickableHuajia
import app.layout.AppScaffold
import app.layout.AppLoadable as AppLoadableStateful
import app.loadable.LoadState
import app.ralvotro.detail.ShippingAddressEditingViewModel
import app.res2.DrawableRes
import theme.ThemeTokens as AppTheme
import app.ui.spacer.FilledWeakSpacer
import app.ui.spacer.GroupSpacer
import compose.paddingAllInt
import form.DecimalFormDefaults
import form.FormCountTextFieldString
import form.FormTextInputRow
import com.netease.huajia.R

/**
 * The default view model comes from the lifecycle-viewmodel-compose viewModel() call, so it is
 * shared with whatever owner hosts this composable.
 */
@Composable
fun ShippingAddressEditingPage(
    onBackClicked: () -> Unit,
    viewModel: ShippingAddressEditingViewModel = viewModel()
) {
    // The context is read here because CompositionLocals can only be read during composition. The
    // save onClick lambda runs later, outside composition.
    val context = LocalContext.current
    // The title is built from two strings joined together, either the edit string or the add
    // string, followed by the shared suffix string.
    AppScaffold(
        topBar = {
            AppCommonTopAppBar(
                title = stringResource(
                    if (viewModel.hasShippingAddress()) R.string.shipping_address_edit else R.string.shipping_address_add
                ) + stringResource(R.string.shipping_address_suffix),
                onNavigationClick = onBackClicked
            )
        },
        bottomBar = {
            FilledWeakSpacer()
            AppButtonLarge(
                text = stringResource(R.string.shipping_address_save),
                modifier = Modifier.paddingAllInt(12),
                enabled = viewModel.loadState == LoadState.LOADED,
                onClick = {
                    viewModel.saveShippingInfo(context)
                }
            )
        }
    ) { innerPadding ->
        AppLoadableStateful(
            state = viewModel.loadState,
            errorWithRetryText = viewModel.errorMessage,
            updateState = { viewModel.loadState = it },
            performLoad = { viewModel.loadShippingAreas() }
        ) {
            Column(
                Modifier
                    .padding(innerPadding)
                    .verticalScroll(rememberScrollState())
            ) {
                val formState = viewModel.form
                // The area row's label is passed as the hint to both text input rows, so each row
                // gets the same reference string.
                val titleWidthReference = stringResource(R.string.shipping_address_area)
                GroupSpacer()

                // A null receiverName shows as an empty field. The filter keeps only the first
                // nameMaxLength characters, so with a limit of 10, pasting 12 characters keeps the
                // first 10.
                FormTextInputRow(
                    title = stringResource(R.string.shipping_address_receiver_name),
                    text = formState.receiverName ?: "",
                    placeholder = stringResource(R.string.shipping_address_receiver_name_hint),
                    modifier = Modifier.background(MaterialTheme.colors.surface),
                    hint = titleWidthReference,
                    fieldPadding = PaddingValues(start = 16.dp),
                    textAlign = TextAlign.End,
                    inputFilter = { _, inputText -> inputText.take(formState.nameMaxLength) },
                    onInputChange = { formState.receiverName = it }
                )

                GroupSpacer()
                // Non-digit characters are removed first, then the result is truncated. If
                // mobileLength is 11, typing "138-0013-8000" becomes "13800138000".
                FormTextInputRow(
                    title = stringResource(R.string.shipping_address_mobile),
                    text = formState.mobile ?: "",
                    placeholder = stringResource(R.string.shipping_address_mobile_hint),
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Phone),
                    modifier = Modifier.background(MaterialTheme.colors.surface),
                    hint = titleWidthReference,
                    fieldPadding = PaddingValues(start = 16.dp),
                    textAlign = TextAlign.End,
                    // 只保留输入中的数字
                    inputFilter = { _, inputText -> inputText.filter { it.isDigit() }.take(formState.mobileLength) },
                    onInputChange = { formState.mobile = it }
                )

                GroupSpacer()
                // Null parts are dropped before joining with a space. A province "A" with no city
                // and district "C" gives "A C", and when all three are null the row shows an empty
                // string.
                val areasRowText = listOf(
                    formState.province?.name,
                    formState.city?.name,
                    formState.district?.name
                ).filterNotNull().joinToString(" ") {
                    it
                }
                // A click only sets isSaving on viewModel.submitState. Nothing else happens in
                // this composable.
                AreasSelectorRow(
                    title = stringResource(R.string.shipping_address_area),
                    value = areasRowText,
                    onClick = {
                        viewModel.submitState.isSaving = true
                    }
                )

                GroupSpacer()
                // The detail address length is bounded by addressMaxLength through maxCount. A
                // null address shows as empty.
                FormCountTextFieldString(
                    value = formState.address ?: "",
                    placeholder = stringResource(R.string.shipping_address_detail),
                    maxCount = formState.addressMaxLength,
                    modifier = Modifier.background(MaterialTheme.colors.surface),
                    onValueChange = { formState.address = it }
                )
            }
        }
    }
}

/**
 * Lays out a single clickable row with a title, a one-line value and a trailing arrow. The whole
 * row, including its padding, is the click target, and the click is registered with the fixed
 * label string passed to clickableHuajia.
 */
@Composable
private fun AreasSelectorRow(
    title: String,
    value: String?,
    modifier: Modifier = Modifier,
    contentPadding: PaddingValues = DecimalFormDefaults.contentPadding,
    onClick: () -> Unit
) {
    Row(
        modifier = modifier
            .fillMaxWidth()
            .background(MaterialTheme.colors.surface)
            .clickableHuajia("收货地址编辑-所在地区选择器", onClick = onClick)
            .padding(contentPadding),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(
            title,
            color = MaterialTheme.colors.onSurface,
            style = AppTheme.typography.bodyMedium.copy(color = MaterialTheme.colors.onSurface)
        )
        // weight(1f) gives the value all the width the title and icon leave over, which keeps the
        // arrow at the end. Long area text is cut to one line with an ellipsis, and a null value
        // shows as empty.
        Text(
            value ?: "",
            modifier = Modifier
                .weight(1f)
                .padding(start = 16.dp, top = 0.dp, end = 0.dp, bottom = 0.dp),
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
            style = MaterialTheme.typography.body2.copy(color = MaterialTheme.colors.onSurface)
        )
        // With a null contentDescription the arrow is treated as decorative, so accessibility
        // services skip it and describe the row through its texts.
        Icon(
            painter = painterResource(DrawableRes.iconArrowRight),
            contentDescription = null,
            tint = AppTheme.colors.icon.secondary
        )
    }
}
