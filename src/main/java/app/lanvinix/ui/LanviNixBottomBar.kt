/*
 * Renders the publish flow's bottom bar, choosing its layout from the view model's current step,
 * and moves between steps only by assigning viewModel.currentStep.value. The basic-info step shows
 * one next button gated on budget validation. The description step offers back and next, where
 * next needs two validations and then goes to the invitation or confirm step depending on the
 * publish source. The confirm and invitation steps share one layout: divider, agreement block, a
 * price summary, and back and publish buttons, with publish handing off to submitProject.
 */
package app.lanvinix.ui

import app.publish.invitation.LanviNixViewModel
import app.publish.invitation.isInvitation
import app.publish.invitation.PublishStep
import app.common.formatCurrency
import androidx.compose.ui.layout.positionInParent
import app.ui.divider.ListDivider
import app.order.status.isDemanderPriced
import app.theme.AppTheme
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import compose.withAlpha
import app.button2.AppButtonLarge
import app.button2.AppButtonMedium
import app.button2.AppSecondaryButtonLarge
import app.button2.AppSecondaryButtonMedium
import app.lanvinix.res.AppString as StringResources

/** 
 * 发布页面底部按钮栏
 * 根据不同的发布步骤显示不同的按钮
 */
@OptIn(ExperimentalLayoutApi::class)
@Composable
fun LanviNixBottomBar(viewModel: LanviNixViewModel = viewModel()) {
    val coroutineScope = rememberCoroutineScope()
    // Captured here because the publish click lambda needs a Context and, not being composable,
    // cannot read LocalContext itself.
    val context = LocalContext.current
    // Read once per composition; the when branches and the publish label choice below all use this
    // one value.
    val currentStep = viewModel.currentStep.value
    
    when (currentStep) {
        PublishStep.STEP_BASIC_INFO -> {
            // 基本信息页面底部按钮
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(MaterialTheme.colorScheme.surface)
                    .padding(LanviNixSpacing.horizontalSpacing)
            ) {
                AppButtonLarge(
                    text = stringResource(StringResources.basicInfoNextStep),
                    modifier = Modifier.fillMaxWidth(),
                    onClick = {
                        // 验证预算设置
                        if (viewModel.validateBudget()) {
                            // Reached only when validateBudget returns true; on false the step
                            // stays unchanged.
                            viewModel.currentStep.value = PublishStep.STEP_DEMAND_DESCRIPTION
                        }
                    }
                )
            }
        }
        PublishStep.STEP_DEMAND_DESCRIPTION -> {
            // 需求描述页面底部按钮
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(MaterialTheme.colorScheme.surface)
                    .padding(LanviNixSpacing.horizontalSpacing)
            ) {
                AppSecondaryButtonLarge(
                    text = stringResource(StringResources.demandDescriptionPreviousStep),
                    modifier = Modifier.weight(1f),
                    onClick = {
                        viewModel.currentStep.value = PublishStep.STEP_BASIC_INFO
                    }
                )
                // With both buttons weighted 1f, they split the width left after this 12dp gap
                // equally.
                Spacer(Modifier.height(1.dp).width(12.dp))
                AppButtonLarge(
                    text = stringResource(StringResources.demandDescriptionNextStep),
                    modifier = Modifier.weight(1f),
                    onClick = {
                        // 验证需求描述和交付内容
                        if (viewModel.validateBasicInfo() && viewModel.validateDeliveryStages()) {
                            // Because && short-circuits, validateDeliveryStages is not called when
                            // validateBasicInfo fails; on success an invitation source goes to
                            // STEP_INVITATION, any other source to STEP_CONFIRM_PUBLISH.
                            viewModel.currentStep.value = if(viewModel.publishSource.isInvitation()) PublishStep.STEP_INVITATION else PublishStep.STEP_CONFIRM_PUBLISH
                        }
                    }
                )
            }
        }
        // Both final steps share this layout; among the publish labels only invitationPublish
        // depends on which of the two is current.
        PublishStep.STEP_CONFIRM_PUBLISH, PublishStep.STEP_INVITATION -> {
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(MaterialTheme.colorScheme.surface)
            ) {
                ListDivider()
                LanviNixAgreementBlock()
                // 确认发布页面底部按钮
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(
                            start = LanviNixSpacing.horizontalSpacing,
                            top = 6.dp,
                            end = LanviNixSpacing.horizontalSpacing,
                            bottom = 8.dp
                        ),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // Weighted so the price summary takes whatever width the buttons on the right
                    // leave over, letting the buttons keep their natural width.
                    Row(
                        modifier = Modifier.weight(1f),
                        verticalAlignment = Alignment.Bottom
                    ) {
                        //需求方定价
                        if (viewModel.budgetState.priceType().isDemanderPriced()) {
                            FlowRow {
                                // 报价换行时调整标签底部间距
                                var selectorPaddingDp by remember {
                                    // Bottom padding for the label, set by the quote text's
                                    // position callback below; it starts at 0 until the first
                                    // layout reports.
                                    mutableIntStateOf(0)
                                }
                                Text(
                                    "您的报价",
                                    modifier = Modifier
                                        .align(Alignment.Bottom)
                                        .padding(start = 0.dp, top = 0.dp, end = 4.dp, bottom = selectorPaddingDp.dp),
                                    color = MaterialTheme.colorScheme.onSurface.withAlpha(AppTheme.alphas.medium),
                                    style = MaterialTheme.typography.bodyMedium
                                )
                                // A null quote price shows as an empty string while the label
                                // stays visible.
                                Text(
                                    (viewModel.budgetState.quotePrice()?.formatCurrency() ?: ""),
                                    modifier = Modifier
                                        .align(Alignment.Bottom)
                                        .onGloballyPositioned {
                                            // A y of 0 means the quote sits on the label's line,
                                            // so the label gets 2dp bottom padding; once FlowRow
                                            // wraps the quote to a new line (y above 0) the
                                            // padding returns to 0. Writing the state here
                                            // triggers another layout pass, after which the value
                                            // settles.
                                            selectorPaddingDp = if (it.positionInParent().y == 0f)
                                                2
                                            else
                                                0
                                        },
                                    color = AppTheme.colors.text.primary,
                                    style = AppTheme.typography.body
                                )
                            }
                        } else {
                            //艺术家定价

                            val text =
                                viewModel.budgetState.priceDescription() ?: ""
                            // Artist pricing shows the budget's price description instead, or an
                            // empty string when it is null.
                            Text(
                                text,
                                color = AppTheme.colors.text.primary,
                                style = AppTheme.typography.body
                            )
                        }

                    }
                    Row(
                        horizontalArrangement = Arrangement.spacedBy(8.dp),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // Goes back to the description step from either final step.
                        AppSecondaryButtonMedium(
                            text = stringResource(StringResources.confirmPreviousStep),
                            onClick = {
                                viewModel.currentStep.value = PublishStep.STEP_DEMAND_DESCRIPTION
                            }
                        )
                        val priceConfirmed = viewModel.budgetState.isPriceConfirmed()
                        val demanderPriced = viewModel.budgetState.priceType().isDemanderPriced()
                        // Label priority: confirmed demander pricing first, then prefilling, then
                        // invitation, then the plain confirm label. For example, an invitation
                        // step while prefilling shows prefillPublish.
                        AppButtonMedium(
                            text = stringResource(
                                if (priceConfirmed && demanderPriced)
                                    StringResources.demanderPricedPublish
                                else if (viewModel.isPrefilling())
                                    StringResources.prefillPublish
                                else if (currentStep == PublishStep.STEP_INVITATION)
                                    StringResources.invitationPublish
                                else
                                    StringResources.confirmPublish
                            ),
                            onClick = {
                                viewModel.submitProject(context)
                            }
                        )
                    }
                }
            }
        }
    }
}
