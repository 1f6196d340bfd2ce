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
import androidx.compose.material3.MaterialTheme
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
import app.appbar.AppCommonTopAppBar
import app.button2.appButtonLarge
import app.interaction.clickableHuajia
import app.layout.AppScaffold
import app.loadable.AppLoadableStateful
import app.loadable.LoadState
import app.ralvotro.detail.ShippingAddressEditingViewModel
import app.res2.R as CommonR
import app.text2.TruncationStrategy
import app.theme.AppTheme
import app.ui.spacer.FilledWeakSpacer
import app.ui.spacer.GroupSpacer
import compose.paddingAllInt
import form.DecimalFormDefaults
import form.FormCountTextFieldString
import form.FormTextInputRow
import ralvotro.R

@Composable
fun ShippingAddressEditingPage(
    onBackClicked: () -> Unit,
    viewModel: ShippingAddressEditingViewModel = viewModel()
) {
    val context = LocalContext.current
    AppScaffold(
        topBar = {
            AppCommonTopAppBar(
                title = stringResource(
                    if (viewModel.hasShippingAddress()) R.string.edit_address else R.string.add_address
                ) + stringResource(R.string.address_suffix),
                onBackClick = onBackClicked
            )
        },
        bottomBar = {
            FilledWeakSpacer()
            appButtonLarge(
                text = stringResource(R.string.save),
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
            errorMessage = viewModel.loadErrorMessage,
            onStateChanged = { viewModel.loadState = it },
            onLoad = { viewModel.loadShippingAreas() }
        ) {
            Column(
                Modifier
                    .padding(innerPadding)
                    .verticalScroll(rememberScrollState())
            ) {
                // Fields are read straight off formState on each recomposition, and every
                // onValueChange writes back into it, so the rows always show what the form holds,
                // not a local copy.
                val formState = viewModel.formState
                // Every title is measured against the area label so the three row titles line up
                // in one column even though this text is not shown here.
                val titleWidthReference = stringResource(R.string.area)
                GroupSpacer()

                FormTextInputRow(
                    title = stringResource(R.string.receiver_name),
                    value = formState.receiverName ?: "",
                    hint = stringResource(R.string.receiver_name_hint),
                    modifier = Modifier.background(MaterialTheme.colorScheme.surface),
                    titleWidthReference = titleWidthReference,
                    contentPadding = PaddingValues(start = 16.dp),
                    textAlign = TextAlign.End,
                    maxLength = formState.receiverNameMaxLength,
                    truncationStrategy = TruncationStrategy.Truncate,
                    onValueChange = { formState.receiverName = it }
                )

                GroupSpacer()
                FormTextInputRow(
                    title = stringResource(R.string.mobile),
                    value = formState.phone ?: "",
                    hint = stringResource(R.string.mobile_hint),
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Phone),
                    modifier = Modifier.background(MaterialTheme.colorScheme.surface),
                    titleWidthReference = titleWidthReference,
                    contentPadding = PaddingValues(start = 16.dp),
                    textAlign = TextAlign.End,
                    maxLength = formState.phoneMaxLength,
                    // 只保留输入中的数字
                    inputFilter = { _, inputText -> inputText.filter { it.isDigit() } },
                    onValueChange = { formState.phone = it }
                )

                GroupSpacer()
                // Area parts that are not yet chosen are dropped, so a half-filled pick such as
                // province and city shows as "A B" with no trailing space, and nothing chosen
                // gives an empty string.
                val areasRowText = listOf(
                    formState.province?.name,
                    formState.city?.name,
                    formState.district?.name
                ).filterNotNull().joinToString(" ") {
                    it
                }
                AreasSelectorRow(
                    title = stringResource(R.string.area),
                    value = areasRowText,
                    onClick = {
                        viewModel.areaPickerState.setVisible(true)
                    }
                )

                GroupSpacer()
                FormCountTextFieldString(
                    value = formState.detailAddress ?: "",
                    hint = stringResource(R.string.address),
                    maxLength = formState.detailAddressMaxLength,
                    modifier = Modifier.background(MaterialTheme.colorScheme.surface),
                    truncationStrategy = TruncationStrategy.Truncate,
                    onValueChange = { formState.detailAddress = it }
                )
            }
        }
    }
}

/**
 * A tappable row with the title on the left, the joined area text filling the middle, and an arrow
 * at the end.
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
            .background(MaterialTheme.colorScheme.surface)
            .clickableHuajia("收货地址编辑-所在地区选择器", onClick = onClick)
            .padding(contentPadding),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(
            title,
            color = MaterialTheme.colorScheme.onSurface,
            style = AppTheme.typography.bodyMedium.copy(color = MaterialTheme.colorScheme.onSurface)
        )
        // The weight lets the area text take all space between title and arrow, and one line with
        // ellipsis keeps long area names from growing the row.
        Text(
            value ?: "",
            modifier = Modifier
                .weight(1f)
                .padding(start = 16.dp, top = 0.dp, end = 0.dp, bottom = 0.dp),
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
            style = MaterialTheme.typography.bodyMedium.copy(color = MaterialTheme.colorScheme.onSurface)
        )
        Icon(
            painter = painterResource(CommonR.drawable.ic_arrow_right),
            contentDescription = null,
            tint = AppTheme.colors.icon.secondary
        )
    }
}
