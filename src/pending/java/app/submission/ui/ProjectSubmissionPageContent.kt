package app.submission.ui

import android.annotation.SuppressLint
import android.text.TextUtils
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.relocation.BringIntoViewRequester
import androidx.compose.foundation.relocation.bringIntoViewRequester
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.onFocusEvent
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import java.text.SimpleDateFormat
import kotlinx.coroutines.launch
import app.common.showToast
import app.common.toCentsOrNull
import app.common.toPriceText
import app.order.status.isDemanderPriced
import app.order.file.PayType
import app.text2.AppCountTextFieldString
import app.text2.appTextField
import app.theme.AppTheme
import app.ui.spacer.AppDivider
import app.ui.spacer.AppSpacer
import app.ui.ext.paddingHorizontal
import compose.withAlpha
import app.image.ImageSource
import app.layout.AppLoadable
import app.price.PriceFormatter
import app.submission.R
import app.resource.R as ResR
import project.submission.ProjectSubmissionViewModel
import form.BaseNameValueRow
import form.FormPriceInputRow
import form.FormSwitchRow
import form.FormImageAdderGrid

@Composable
private fun renderActualSalary(viewModel: ProjectSubmissionViewModel = viewModel()) {
    val vm = viewModel
    // Only shown when prices are editable and the seller pays
    if (vm.getExpectSalaryEditable() && vm.getPayType() == PayType.SELLER_PAY) {
        val scope = rememberCoroutineScope()
        val modifier = Modifier.background(MaterialTheme.colors.surface)
        val title = stringResource(R.string.solvenor_actual_salary)
        // While the calculation runs the row shows the placeholder text instead of the cached
        // value. This is why onValueChange must reject edits during that time.
        val actualPriceText = if (vm.getActualSalaryCalculating().value) {
            "计算中···"
        } else {
            vm.getActualPriceCache().value
        }
        FormPriceInputRow(
            title = title,
            value = actualPriceText,
            maxLines = 1,
            modifier = modifier,
            placeholder = stringResource(R.string.solvenor_actual_salary_hint),
            onValueChange = { newValue ->
                if (vm.getActualSalaryCalculating().value) return@FormPriceInputRow
                if (newValue != vm.getActualPriceCache().value) {
                    vm.getActualPriceCache().value = newValue
                    vm.onActualSalaryInputChanged(newValue.toCentsOrNull())
                }
            },
        )
    }
}

@Composable
private fun renderAnonymousSwitch(
    viewModel: ProjectSubmissionViewModel = viewModel()
) {
    val vm = viewModel
    if (vm.isEditMode()) {
        val context = LocalContext.current
        val maxCount = vm.getMaxBudget()
        val count = vm.getMinBudget()
        // Remaining anonymous submissions for today, if both numbers are known
        val remainingCount = if (count != null && maxCount != null) {
            (maxCount - count).coerceAtLeast(0)
        } else {
            null
        }
        val modifier = Modifier.background(MaterialTheme.colors.surface)
        val checked = vm.getAgreementAccepted()
        val countText = if (remainingCount != null) {
            "今日剩余次数$remainingCount"
        } else {
            ""
        }
        FormSwitchRow(
            checked = checked,
            onCheckedChange = { enabled ->
                if (enabled && remainingCount != null && remainingCount == 0) {
                    context.showToast(content = "今日匿名应征次数已达上限")
                } else {
                    vm.setAgreementAccepted(enabled)
                }
            },
            title = "匿名应征",
            modifier = modifier,
            subtitle = countText,
            subtitleColor = MaterialTheme.colors.onSurface.withAlpha(AppTheme.alphas.secondary),
            showDescription = true,
            description = "匿名应征后，您的应征信息将仅对需求方可见",
        )
    }
}

@Composable
@SuppressLint("SimpleDateFormat")
private fun renderArtworkSecrecySelector(viewModel: ProjectSubmissionViewModel = viewModel()) {
    val vm = viewModel
    val startDate = vm.getStartDate().value
    val title = stringResource(R.string.solvenor_artwork_secrecy)
    // No date gives a null value, so the row shows no date text. SimpleDateFormat uses the
    // device's default locale and time zone.
    val dateText: String? = startDate?.let { SimpleDateFormat("yyyy-MM-dd").format(it) }
    BaseNameValueRow(
        title = title,
        value = dateText,
        onClick = {
            vm.getShowSecrecyDatePicker().value = true
            vm.getLoading().value = true
        },
    )
}

@OptIn(ExperimentalFoundationApi::class)
@Composable
private fun renderDescriptionInputField(viewModel: ProjectSubmissionViewModel = viewModel()) {
    val vm = viewModel
    val scope = rememberCoroutineScope()
    val bringIntoViewRequester = remember { BringIntoViewRequester() }
    Column(
        modifier = Modifier
            .background(MaterialTheme.colors.surface)
            .padding(start = 0.dp, top = 16.dp, end = 0.dp, bottom = 12.dp),
    ) {
        // maxLength comes from the view model, and a null description is shown as empty text.
        AppCountTextFieldString(
            value = vm.getDescription().value ?: "",
            onValueChange = { vm.getDescription().value = it },
            modifier = Modifier
                .bringIntoViewRequester(bringIntoViewRequester)
                .onFocusEvent {
                    if (it.isFocused) {
                        // Keep the focused field visible above the keyboard
                        scope.launch { bringIntoViewRequester.bringIntoView() }
                    }
                },
            label = stringResource(R.string.solvenor_description_hint),
            maxLength = vm.getDescriptionCount(),
            contentPadding = PaddingValues(horizontal = SpacingTokens.padding),
        )
    }
}

@Composable
private fun renderExpectedBudgetInput(viewModel: ProjectSubmissionViewModel = viewModel()) {
    val vm = viewModel
    if (vm.getExpectSalaryEditable()) {
        val scope = rememberCoroutineScope()
        val modifier = Modifier.background(MaterialTheme.colors.surface)
        // Pay types other than buyer pay and seller pay get an empty title.
        val title = when (vm.getPayType()) {
            PayType.BUYER_PAY -> stringResource(R.string.solvenor_expected_budget)
            PayType.SELLER_PAY -> stringResource(R.string.solvenor_expected_salary)
            else -> ""
        }
        val valueText = if (vm.getExpectSalaryCalculating().value) {
            "计算中···"
        } else {
            vm.getExpectSalaryText().value
        }
        val placeholder = stringResource(R.string.solvenor_expected_budget_hint)
        // The seller-pay tip from the commission is shown only under seller pay, and it becomes
        // empty when the commission or its tip is null.
        val tip = if (vm.getPayType() == PayType.SELLER_PAY) {
            vm.getCommission()?.sellerPayTip ?: ""
        } else {
            ""
        }
        FormPriceInputRow(
            title = title,
            value = valueText,
            maxLines = 1,
            modifier = modifier,
            tip = tip,
            placeholder = placeholder,
            onValueChange = {
                if (vm.getExpectSalaryCalculating().value) return@FormPriceInputRow
                if (it != vm.getExpectSalaryText().value) {
                    vm.getExpectSalaryText().value = it
                    vm.onExpectSalaryInputChanged(it.toCentsOrNull())
                }
            },
        )
    }
}

@Composable
private fun renderFinishDaysInput(viewModel: ProjectSubmissionViewModel = viewModel()) {
    val vm = viewModel
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .background(MaterialTheme.colors.surface)
            .padding(horizontal = 12.dp, vertical = 16.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text(
                text = stringResource(R.string.solvenor_finish_days),
                color = MaterialTheme.colors.onSurface,
                style = AppTheme.typography.title.copy(color = MaterialTheme.colors.onSurface),
            )
            Text(
                text = stringResource(R.string.solvenor_finish_days_unit),
                modifier = Modifier.padding(start = 0.dp, top = 0.dp, end = 8.dp, bottom = 0.dp),
                color = MaterialTheme.colors.onSurface.copy(alpha = AppTheme.alphas.tertiary),
                style = AppTheme.typography.body,
            )
        }
        // A null value is shown as an empty field, so the hint label appears instead.
        val value = vm.getLoadError().value ?: ""
        val baseTextStyle = MaterialTheme.typography.body1.copy(color = MaterialTheme.colors.onSurface)
        val textStyle = baseTextStyle.copy(textAlign = TextAlign.End)
        val contentPadding = PaddingValues(0.dp)
        val label = stringResource(R.string.solvenor_finish_days_hint)
        val labelStyle = MaterialTheme.typography.body1
            .copy(color = MaterialTheme.colors.onSurface.copy(alpha = AppTheme.alphas.tertiary))
            .copy(textAlign = TextAlign.End)
        appTextField(
            value = value,
            onValueChange = { vm.getLoadError().value = it },
            label = label,
            // Accept the new input only when it consists of digits
            filter = { original, input ->
                if (TextUtils.isDigitsOnly(input)) {
                    input
                } else {
                    original
                }
            },
            textStyle = textStyle,
            labelStyle = labelStyle,
            contentPadding = contentPadding,
            singleLine = true,
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
        )
    }
}

@Composable
@SuppressLint("SimpleDateFormat")
private fun renderPrivilegeFormItem(viewModel: ProjectSubmissionViewModel = viewModel()) {
    val vm = viewModel
    val commission = vm.getCommission()
    if (commission != null) {
        val invitation = commission.invitation
        val isDemanderPriced = invitation != null && isDemanderPriced(invitation.invitationPriceType)
        // This is the other side of the demander-priced split in the basic info block. The
        // privilege row shows only when that block did not already list it, so the name never
        // appears twice.
        if (!isDemanderPriced) {
            val privilegeName = vm.getPrivilegeCouponName()
            if (!privilegeName.isNullOrBlank()) {
                BaseNameValueRow(
                    title = stringResource(R.string.solvenor_privilege),
                    value = privilegeName,
                    showArrow = false,
                    valueStyle = MaterialTheme.typography.body1.copy(color = MaterialTheme.colors.onSurface),
                    onClick = {},
                )
            }
        }
    }
}

@Composable
@SuppressLint("SimpleDateFormat")
private fun renderProjectBasicInfo(viewModel: ProjectSubmissionViewModel = viewModel()) {
    val vm = viewModel
    val commission = vm.getCommission()
    if (commission != null) {
        val context = LocalContext.current
        Column(
            Modifier
                .fillMaxWidth()
                .background(MaterialTheme.colors.surface)
        ) {
            Column(Modifier.padding(horizontal = SpacingTokens.padding, vertical = 16.dp)) {
                Text(
                    text = commission.name,
                    color = MaterialTheme.colors.onSurface,
                    style = AppTheme.typography.title,
                )
                Row(
                    modifier = Modifier.padding(start = 0.dp, top = 12.dp, end = 0.dp, bottom = 0.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Text(
                        text = PriceFormatter.formatPriceRange(commission.minPrice, commission.maxPrice, false, true),
                        color = AppTheme.colors.text.price,
                        style = AppTheme.typography.emphasis,
                    )
                    Text(
                        text = SimpleDateFormat("yyyy-MM-dd").format(commission.deadlineTsMillis),
                        modifier = Modifier.padding(start = 6.dp, top = 0.dp, end = 0.dp, bottom = 0.dp),
                        color = MaterialTheme.colors.onSurface.copy(alpha = AppTheme.alphas.secondary),
                        style = AppTheme.typography.caption,
                    )
                    Text(
                        text = stringResource(R.string.solvenor_deadline_suffix),
                        modifier = Modifier.padding(start = 2.dp, top = 0.dp, end = 0.dp, bottom = 0.dp),
                        color = MaterialTheme.colors.onSurface.copy(alpha = AppTheme.alphas.secondary),
                        style = AppTheme.typography.footnote,
                    )
                }
            }
            val invitation = commission.invitation
            val demanderPriced = invitation != null && isDemanderPriced(invitation.invitationPriceType)
            // The !! holds because demanderPriced is true only when invitation is non-null. The
            // row appears only when the invitation carries a price or a non-blank message,
            // otherwise a divider takes its place.
            if (demanderPriced && (invitation!!.price != null || !invitation.message.isNullOrBlank())) {
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 12.dp, vertical = 0.dp)
                        .background(MaterialTheme.colors.primary.withAlpha(0.04f), RoundedCornerShape(4.dp))
                        .padding(horizontal = 4.dp, vertical = 8.dp),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Icon(
                        painter = painterResource(ResR.drawable.ic_invitation),
                        contentDescription = null,
                        tint = MaterialTheme.colors.primary,
                    )
                    if (!invitation.message.isNullOrBlank()) {
                        Text(
                            text = invitation.message!!,
                            modifier = Modifier
                                .padding(start = 2.dp, top = 0.dp, end = 0.dp, bottom = 0.dp)
                                .weight(1f),
                            color = MaterialTheme.colors.onSurface,
                            style = AppTheme.typography.bodySmall,
                        )
                    }
                    invitation.price?.let { price ->
                        Text(
                            text = price.toPriceText(),
                            modifier = Modifier.padding(start = 2.dp, top = 0.dp, end = 0.dp, bottom = 0.dp),
                            color = MaterialTheme.colors.primary,
                            style = AppTheme.typography.emphasis,
                        )
                    }
                }
            } else {
                AppDivider()
            }
            val privilegeName = vm.getPrivilegeCouponName()
            val invitedPrice = vm.getInvitedPrice()
            val defaultColor = MaterialTheme.colors.onSurface
            val priceColor = AppTheme.colors.text.price
            // The list is rebuilt only when category, delivery stages, privilege name or invited
            // price change. demanderPriced, context and the colors are read once per key set, so a
            // change in them alone leaves the old list in place.
            val displayItems by remember(
                commission.category,
                commission.deliveryStages,
                privilegeName,
                invitedPrice,
            ) {
                mutableStateOf(
                    listOfNotNull(
                        if (demanderPriced && invitedPrice != null) {
                            BasicInfoItem(
                                context.getString(R.string.solvenor_invited_price),
                                invitedPrice.toPriceText(),
                                priceColor,
                            )
                        } else {
                            null
                        },
                        if (demanderPriced && !privilegeName.isNullOrBlank()) {
                            BasicInfoItem(
                                context.getString(R.string.solvenor_privilege),
                                privilegeName,
                                defaultColor,
                            )
                        } else {
                            null
                        },
                        BasicInfoItem(
                            context.getString(R.string.solvenor_category),
                            commission.category,
                            defaultColor,
                        ),
                        BasicInfoItem(
                            context.getString(R.string.solvenor_delivery_stages),
                            commission.deliveryStages.joinToString("-") { it.name },
                            defaultColor,
                        ),
                    )
                )
            }
            // The list always holds the category and stages entries, so it is never empty here.
            if (displayItems.isNotEmpty()) {
                Column(
                    modifier = Modifier.paddingHorizontal(12),
                    verticalArrangement = Arrangement.spacedBy(12.dp),
                ) {
                    displayItems.forEach { item ->
                        Row(
                            horizontalArrangement = Arrangement.spacedBy(8.dp),
                            verticalAlignment = Alignment.CenterVertically,
                        ) {
                            Text(
                                text = item.label,
                                color = MaterialTheme.colors.onSurface,
                                style = AppTheme.typography.body,
                            )
                            // A long value scrolls sideways inside its weighted space, so it stays
                            // on one line without pushing the label away.
                            Text(
                                text = item.value,
                                modifier = Modifier
                                    .weight(1f)
                                    .horizontalScroll(rememberScrollState()),
                                color = item.color,
                                textAlign = TextAlign.End,
                                maxLines = 1,
                                style = AppTheme.typography.body,
                            )
                        }
                    }
                }
            }
        }
    }
}

@Composable
private fun renderWorkImagesSelector(
    viewModel: ProjectSubmissionViewModel = viewModel(),
) {
    val vm = viewModel
    val scope = rememberCoroutineScope()
    // Each artwork is shown by its file URL. The grid accepts at most 3 items, and the hint uses
    // the same limit.
    val items = vm.getArtworks().value.map { ImageSource.ImageUrlSource(it.fileUrl) }
    FormImageAdderGrid(
        items = items,
        modifier = Modifier
            .fillMaxWidth()
            .background(MaterialTheme.colors.surface),
        maxCount = 3,
        title = stringResource(R.string.solvenor_work_images),
        editable = true,
        hint = if (vm.isPendingRefresh()) {
            stringResource(R.string.solvenor_work_images_limit, 3)
        } else {
            ""
        },
        typeName = AnnotatedString("图片"),
        onItemClick = {
            vm.getLoading().value = true
            scope.launch { vm.pickArtworks() }
        },
        onAddClick = {
            vm.getLoading().value = true
            scope.launch { vm.pickImages() }
        },
        onRemove = { index ->
            val newList = vm.getArtworks().value.toMutableList()
            newList.removeAt(index)
            vm.getArtworks().value = newList
        },
    )
}

@Composable
fun renderProjectSubmissionPage(
    modifier: Modifier = Modifier,
    viewModel: ProjectSubmissionViewModel = viewModel(),
) {
    val vm = viewModel
    // The form renders only in the loaded state. Retrying runs initialize on the view model again.
    AppLoadable(
        loadState = vm.getLoadState(),
        errorMessage = vm.getLoadErrorMessage().value,
        onRetry = { vm.initialize() },
    ) {
        // The order below is the order on screen. Sections whose conditions fail render nothing,
        // and the spacers stay in place either way.
        Column(
            modifier = modifier
                .fillMaxWidth()
                .verticalScroll(rememberScrollState()),
        ) {
            renderProjectBasicInfo()
            AppSpacer()
            renderPrivilegeFormItem()
            renderExpectedBudgetInput()
            renderActualSalary()
            renderArtworkSecrecySelector()
            renderFinishDaysInput()
            renderAnonymousSwitch()
            AppSpacer()
            renderDescriptionInputField()
            AppSpacer()
            renderWorkImagesSelector()
        }
    }
}
