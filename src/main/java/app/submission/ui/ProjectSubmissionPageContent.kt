/*
 * Builds the Compose form for applying to a commission: a loadable wrapper runs the view model's
 * commission load, then a vertically scrolling column stacks private section composables in a
 * fixed order. Each section gets its ProjectSubmissionViewModel from its own default viewModel()
 * argument and shares no other state, so that view model is the only place where state lives.
 * Sections read state holders such as applyMessage, estimatedDays, artworks and the two salary
 * texts, and write user input straight back into them. The two price rows each ignore input while
 * their own calculating flag is set, and report edits to the view model as cents. The image and
 * secrecy rows set the loading flag before handing work off.
 */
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
import app.common.formatCurrency as toPriceText
import app.order.status.isDemanderPriced
import app.order.file.PayType
import app.text2.AppTextField as AppCountTextFieldString
import app.text2.AppTextField
import app.theme.AppTheme
import app.ui.divider.ListDivider as AppDivider
import app.ui.spacer.GroupSpacer as AppSpacer
import compose.withAlpha
import app.image.AppImageAdder
import app.layout.AppLoadable
import app.price.PriceFormatter
import com.netease.huajia.R
import com.netease.huajia.R as ResR
import project.submission.ProjectSubmissionViewModel
import app.composable.custom.NameValueRow
import form.FormPriceInputRow
import form.FormSwitchRow

/**
 * Emits nothing unless prices are editable and the pay type is SELLER_PAY. The field shows
 * expectSalaryText, and edits are reported through onActualSalaryInputChanged. While
 * expectSalaryCalculating is true, a fixed placeholder text replaces the value and every keystroke
 * is dropped, so typing can't overwrite a result that is still pending.
 */
@Composable
private fun renderActualSalary(viewModel: ProjectSubmissionViewModel = viewModel()) {
    val vm = viewModel
    // Only shown when prices are editable and the seller pays
    if (vm.isPriceEditable() && vm.getPayType() == PayType.SELLER_PAY) {
        val scope = rememberCoroutineScope()
        val modifier = Modifier.background(MaterialTheme.colors.surface)
        val title = stringResource(R.string.solvenor_actual_salary)
        // Example: calculating true shows the placeholder whatever expectSalaryText holds; once it
        // turns false, the stored text such as "12.50" is shown again.
        val actualPriceText = if (vm.expectSalaryCalculating.value) {
            "计算中···"
        } else {
            vm.expectSalaryText.value
        }
        FormPriceInputRow(
            title = title,
            priceText = actualPriceText,
            allowDecimalNums = 2,
            modifier = modifier,
            placeholder = stringResource(R.string.solvenor_actual_salary_hint),
            onInputChange = { newValue ->
                if (vm.expectSalaryCalculating.value) return@FormPriceInputRow
                if (newValue != vm.expectSalaryText.value) {
                    // The text is stored before the view model call. The inequality check above
                    // means that a callback carrying the text already stored starts no second
                    // calculation. The cents value passed on is whatever toCentsOrNull returns,
                    // which may be null.
                    vm.expectSalaryText.value = newValue
                    vm.onActualSalaryInputChanged(newValue.toCentsOrNull())
                }
            },
        )
    }
}

/**
 * Shown only when canNegotiate is true. The remaining count is getMaxBudget minus getMinBudget,
 * clamped at zero. For example, 5 and 3 give 2, and 2 and 4 give 0. If either value is null, the
 * count is null, the subtitle is empty and the switch is never blocked. getNegotiable drives the
 * checked state, so the switch only moves when setNegotiable changes it.
 */
@Composable
private fun renderAnonymousSwitch(
    viewModel: ProjectSubmissionViewModel = viewModel()
) {
    val vm = viewModel
    if (vm.canNegotiate()) {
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
        val checked = vm.getNegotiable()
        val countText = if (remainingCount != null) {
            "今日剩余次数$remainingCount"
        } else {
            ""
        }
        FormSwitchRow(
            checked = checked,
            onSwitchChange = { enabled ->
                if (enabled && remainingCount != null && remainingCount == 0) {
                    context.showToast(msg = "今日匿名应征次数已达上限")
                } else {
                    vm.setNegotiable(enabled)
                }
            },
            title = "匿名应征",
            modifier = modifier,
            subtitle = countText,
            subtitleColor = MaterialTheme.colors.onSurface.withAlpha(AppTheme.textAlphaOnBackground.secondary),
            showTip = true,
            tip = "匿名应征后，您的应征信息将仅对需求方可见",
        )
    }
}

/**
 * Shows startDate formatted as yyyy-MM-dd, or a null value when no date is set. SimpleDateFormat
 * is built without an explicit locale, which is why the lint check is suppressed. A click only
 * sets expectSalaryEditable and loading to true; this composable does nothing else in response.
 */
@Composable
@SuppressLint("SimpleDateFormat")
private fun renderArtworkSecrecySelector(viewModel: ProjectSubmissionViewModel = viewModel()) {
    val vm = viewModel
    val startDate = vm.startDate.value
    val title = stringResource(R.string.solvenor_artwork_secrecy)
    val dateText: String? = startDate?.let { SimpleDateFormat("yyyy-MM-dd").format(it) }
    NameValueRow(
        label = title,
        value = dateText,
        onClick = {
            vm.expectSalaryEditable.value = true
            vm.loading.value = true
        },
    )
}

/**
 * A text field bound to applyMessage, with null shown as empty. getDescriptionCount supplies its
 * maximum length. The BringIntoViewRequester is remembered so the same instance stays attached
 * across recompositions. When the field gains focus, a coroutine asks it to bring the field into
 * view within the page's vertical scroll. The opt-in is needed because these relocation APIs are
 * experimental.
 */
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
        AppCountTextFieldString(
            value = vm.applyMessage.value ?: "",
            onValueChange = { vm.applyMessage.value = it },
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

/**
 * Shown only when prices are editable. The title depends on the pay type: BUYER_PAY uses the
 * budget string, SELLER_PAY uses the salary string, and any other type gets an empty title. The
 * field displays actualSalaryText and reports edits through onExpectSalaryInputChanged, using the
 * same drop-while-calculating and changed-only guards as the actual-salary row.
 */
@Composable
private fun renderExpectedBudgetInput(viewModel: ProjectSubmissionViewModel = viewModel()) {
    val vm = viewModel
    if (vm.isPriceEditable()) {
        val scope = rememberCoroutineScope()
        val modifier = Modifier.background(MaterialTheme.colors.surface)
        val title = when (vm.getPayType()) {
            PayType.BUYER_PAY -> stringResource(R.string.solvenor_expected_budget)
            PayType.SELLER_PAY -> stringResource(R.string.solvenor_expected_salary)
            else -> ""
        }
        val valueText = if (vm.actualSalaryCalculating.value) {
            "计算中···"
        } else {
            vm.actualSalaryText.value
        }
        val placeholder = stringResource(R.string.solvenor_expected_budget_hint)
        // The tip is the commission's applyPriceText, and only for SELLER_PAY. It falls back to
        // empty when there is no commission or no text.
        val tip = if (vm.getPayType() == PayType.SELLER_PAY) {
            vm.getCommission()?.applyPriceText ?: ""
        } else {
            ""
        }
        FormPriceInputRow(
            title = title,
            priceText = valueText,
            allowDecimalNums = 2,
            modifier = modifier,
            tips = tip,
            placeholder = placeholder,
            onInputChange = {
                if (vm.actualSalaryCalculating.value) return@FormPriceInputRow
                if (it != vm.actualSalaryText.value) {
                    vm.actualSalaryText.value = it
                    vm.onExpectSalaryInputChanged(it.toCentsOrNull())
                }
            },
        )
    }
}

/**
 * The title and unit labels sit on the left, and a right-aligned, single-line, numeric-keyboard
 * field on the right is bound to estimatedDays, with null shown as empty.
 */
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
                style = AppTheme.text.subtitle1.copy(color = MaterialTheme.colors.onSurface),
            )
            Text(
                text = stringResource(R.string.solvenor_finish_days_unit),
                modifier = Modifier.padding(start = 0.dp, top = 0.dp, end = 8.dp, bottom = 0.dp),
                color = MaterialTheme.colors.onSurface.copy(alpha = AppTheme.textAlphaOnBackground.tertiary),
                style = AppTheme.text.body2,
            )
        }
        val value = vm.estimatedDays.value ?: ""
        val baseTextStyle = MaterialTheme.typography.body1.copy(color = MaterialTheme.colors.onSurface)
        val textStyle = baseTextStyle.copy(textAlign = TextAlign.End)
        val contentPadding = PaddingValues(0.dp)
        val label = stringResource(R.string.solvenor_finish_days_hint)
        val labelStyle = MaterialTheme.typography.body1
            .copy(color = MaterialTheme.colors.onSurface.copy(alpha = AppTheme.textAlphaOnBackground.tertiary))
            .copy(textAlign = TextAlign.End)
        AppTextField(
            value = value,
            onValueChange = { vm.estimatedDays.value = it },
            label = label,
            // Accept the new input only when it consists of digits
            inputFilter = { original, input ->
                if (TextUtils.isDigitsOnly(input)) {
                    input
                } else {
                    original
                }
            },
            valueTextStyle = textStyle,
            labelTextStyle = labelStyle,
            contentPadding = contentPadding,
            singleLine = true,
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
        )
    }
}

/**
 * Lists the privilege coupon name as a non-clickable row. It appears only when a commission is
 * loaded, the invitation is not demander-priced (including when there is no invitation), and the
 * name is not blank. In the demander-priced case, renderProjectBasicInfo lists the coupon instead,
 * so these two conditions never show the name twice.
 */
@Composable
@SuppressLint("SimpleDateFormat")
private fun renderPrivilegeFormItem(viewModel: ProjectSubmissionViewModel = viewModel()) {
    val vm = viewModel
    val commission = vm.getCommission()
    if (commission != null) {
        val invitation = commission.invitation
        val isDemanderPriced = invitation != null && invitation.invitationPriceType.isDemanderPriced
        if (!isDemanderPriced) {
            val privilegeName = vm.getPrivilegeCouponName()
            if (!privilegeName.isNullOrBlank()) {
                NameValueRow(
                    label = stringResource(R.string.solvenor_privilege),
                    value = privilegeName,
                    clickable = false,
                    onClick = {},
                )
            }
        }
    }
}

/**
 * Emits nothing until getCommission returns a commission. The header shows the name, a price range
 * from the budget cents and the deadline date. Below it comes either an invitation banner or a
 * divider, and then a list of title/value rows built from the commission, the invitation price and
 * the privilege coupon.
 */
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
                    style = AppTheme.text.subtitle1,
                )
                Row(
                    modifier = Modifier.padding(start = 0.dp, top = 12.dp, end = 0.dp, bottom = 0.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Text(
                        text = PriceFormatter.formatPriceRange(commission.minBudgetCents, commission.maxBudgetCents, false, true),
                        color = AppTheme.colors.primary,
                        style = AppTheme.text.subtitle2,
                    )
                    Text(
                        text = SimpleDateFormat("yyyy-MM-dd").format(commission.deadlineTsMillis),
                        modifier = Modifier.padding(start = 6.dp, top = 0.dp, end = 0.dp, bottom = 0.dp),
                        color = MaterialTheme.colors.onSurface.copy(alpha = AppTheme.textAlphaOnBackground.secondary),
                        style = AppTheme.text.caption,
                    )
                    Text(
                        text = stringResource(R.string.solvenor_deadline_suffix),
                        modifier = Modifier.padding(start = 2.dp, top = 0.dp, end = 0.dp, bottom = 0.dp),
                        color = MaterialTheme.colors.onSurface.copy(alpha = AppTheme.textAlphaOnBackground.secondary),
                        style = AppTheme.text.caption,
                    )
                }
            }
            val invitation = commission.invitation
            // This is false when there is no invitation, so every demander-priced branch below can
            // assume an invitation exists.
            val demanderPriced = invitation != null && invitation.invitationPriceType.isDemanderPriced
            // demanderPriced is true only with a non-null invitation, so the !! here cannot throw.
            // The banner needs a paid price, a non-blank description, or both; otherwise the
            // divider is drawn instead.
            if (demanderPriced && (invitation!!.paidPriceCents != null || !invitation.paidPriceDescription.isNullOrBlank())) {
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
                    // The description takes weight 1f, which pushes the price to the right edge.
                    // Without a description, SpaceBetween places the icon and the price at
                    // opposite ends.
                    if (!invitation.paidPriceDescription.isNullOrBlank()) {
                        Text(
                            text = invitation.paidPriceDescription!!,
                            modifier = Modifier
                                .padding(start = 2.dp, top = 0.dp, end = 0.dp, bottom = 0.dp)
                                .weight(1f),
                            color = MaterialTheme.colors.onSurface,
                            style = AppTheme.text.body2,
                        )
                    }
                    invitation.paidPriceCents?.let { price ->
                        Text(
                            text = price.toPriceText(),
                            modifier = Modifier.padding(start = 2.dp, top = 0.dp, end = 0.dp, bottom = 0.dp),
                            color = MaterialTheme.colors.primary,
                            style = AppTheme.text.subtitle2,
                        )
                    }
                }
            } else {
                AppDivider()
            }
            val privilegeName = vm.getPrivilegeCouponName()
            val invitedPrice = commission.invitation?.paidPriceCents
            val defaultColor = MaterialTheme.colors.onSurface
            val priceColor = AppTheme.colors.primary
            // The list is rebuilt only when one of these four keys changes. demanderPriced, the
            // colors and the context-resolved titles are read at build time and are not keys
            // themselves.
            val displayItems by remember(
                commission.artworkAuthorizationScopeDescription,
                commission.deliveryStages,
                privilegeName,
                invitedPrice,
            ) {
                // listOfNotNull drops the two conditional entries. The invited price and the
                // privilege rows appear only for demander-priced invitations, while category and
                // delivery stages are always present. That gives between two and four rows. Stage
                // names are joined with "-", so stages named A, B and C become "A-B-C".
                mutableStateOf(
                    listOfNotNull(
                        if (demanderPriced && invitedPrice != null) {
                            ExtrasInfoItem(
                                context.getString(R.string.solvenor_invited_price),
                                invitedPrice.toPriceText(),
                                priceColor,
                            )
                        } else {
                            null
                        },
                        if (demanderPriced && !privilegeName.isNullOrBlank()) {
                            ExtrasInfoItem(
                                context.getString(R.string.solvenor_privilege),
                                privilegeName,
                                defaultColor,
                            )
                        } else {
                            null
                        },
                        ExtrasInfoItem(
                            context.getString(R.string.solvenor_category),
                            commission.artworkAuthorizationScopeDescription,
                            defaultColor,
                        ),
                        ExtrasInfoItem(
                            context.getString(R.string.solvenor_delivery_stages),
                            commission.deliveryStages.joinToString("-") { it.name },
                            defaultColor,
                        ),
                    )
                )
            }
            if (displayItems.isNotEmpty()) {
                Column(
                    modifier = Modifier.padding(horizontal = 12.dp),
                    verticalArrangement = Arrangement.spacedBy(12.dp),
                ) {
                    displayItems.forEach { item ->
                        Row(
                            horizontalArrangement = Arrangement.spacedBy(8.dp),
                            verticalAlignment = Alignment.CenterVertically,
                        ) {
                            Text(
                                text = item.title,
                                color = MaterialTheme.colors.onSurface,
                                style = AppTheme.text.body2,
                            )
                            // The value takes the remaining width and is right-aligned on one
                            // line. A value too long to fit scrolls horizontally instead of
                            // wrapping, with each row keeping its own scroll state.
                            Text(
                                text = item.value,
                                modifier = Modifier
                                    .weight(1f)
                                    .horizontalScroll(rememberScrollState()),
                                color = item.color,
                                textAlign = TextAlign.End,
                                maxLines = 1,
                                style = AppTheme.text.body2,
                            )
                        }
                    }
                }
            }
        }
    }
}

/**
 * Shows the file URLs of vm.artworks with a cap of three images. The limit note is appended to the
 * title only when prices are editable. Tapping an image and adding one both set loading to true
 * and then launch different pick jobs. These run in this composable's remembered scope, which is
 * cancelled when the composable leaves the composition.
 */
@Composable
private fun renderWorkImagesSelector(
    viewModel: ProjectSubmissionViewModel = viewModel(),
) {
    val vm = viewModel
    val scope = rememberCoroutineScope()
    val items = vm.artworks.value.map { it.fileUrl }
    AppImageAdder(
        values = items,
        modifier = Modifier
            .fillMaxWidth()
            .background(MaterialTheme.colors.surface),
        maxCount = 3,
        title = AnnotatedString(stringResource(R.string.solvenor_work_images) + if (vm.isPriceEditable()) {
            stringResource(R.string.solvenor_work_images_limit, 3)
        } else {
            ""
        }),
        onImageClick = {
            vm.loading.value = true
            scope.launch { WorkImagesPickJob(vm)() }
        },
        onAdd = {
            vm.loading.value = true
            scope.launch { WorkImagesPickAltJob(vm)() }
        },
        onDelete = { index ->
            val newList = vm.artworks.value.toMutableList()
            newList.removeAt(index)
            vm.artworks.value = newList
        },
    )
}

/**
 * Public entry point for the page. AppLoadable receives loadState, the load error text and a
 * performLoad lambda that calls loadCommission; the form body is its content. The sections below
 * are called without arguments, so each one resolves the view model through its own viewModel()
 * default rather than the parameter passed here.
 */
@Composable
fun renderProjectSubmissionPage(
    modifier: Modifier = Modifier,
    viewModel: ProjectSubmissionViewModel = viewModel(),
) {
    val vm = viewModel
    AppLoadable(
        state = vm.loadState,
        errorWithRetryText = vm.loadError.value,
        performLoad = { vm.loadCommission() },
    ) {
        Column(
            modifier = modifier
                .fillMaxWidth()
                .verticalScroll(rememberScrollState()),
        ) {
            // The order here is the on-screen order from top to bottom. The AppSpacer calls split
            // the page into four groups: project info, the pricing and terms rows, the
            // description, and the images.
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
