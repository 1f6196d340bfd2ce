/*
 * Renders the feed post editor screen from the view model's state: a fixed top bar, a scrolling
 * body, and several dialogs composed after the main column. Edits to the post go to viewModel
 * methods, while navigation and picking events go out through the caller's callbacks. Dialog
 * visibility comes from boolean flags on state. Body click handlers set these flags true and the
 * dialogs' own callbacks set them false, so a dialog appears or disappears on the recomposition
 * after its flag changes. A draw draft on the state swaps the image picker for a cover preview and
 * also hides the product and commission options.
 */
package feed.editor.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.unit.dp
import app.config2.UserPermissions
import app.dialog.basicAlertDialog
import app.feed3.FeedEditorViewModel
import app.image.BigGridCardForLocalFile
import app.interaction.clickableHuajia
import com.netease.huajia.R
import compose.withAlpha
import app.repository2.LoginManager
import app.theme.AppTheme
import app.watermark4.WatermarkConfig
import com.netease.huajia.draw_base.model.DrawDraft
import common.CommonStrings
import feed.textinput.FeedTextInputWithCounter

/**
 * Fixed size of the draw-draft cover card in DrawDraftCoverArea; the close icon's overhang is
 * measured from this card's top-right corner.
 */
private val CoverWidth = 171.5.dp
private val CoverHeight = 188.dp

@Composable
fun FeedEditorPage(
    viewModel: FeedEditorViewModel,
    onBackClicked: () -> Unit,
    onConfirmLeave: () -> Unit,
    onAddImageClicked: () -> Unit,
    onImageClicked: (Int) -> Unit,
    onDrawDraftCoverClicked: () -> Unit,
    onFriendQuickActionClicked: () -> Unit,
    onGroupClicked: () -> Unit,
    onImportFromOrderClicked: () -> Unit,
    onAssociationClicked: () -> Unit,
    onDrawDraftSelected: (DrawDraft, Boolean) -> Unit,
    onSellerClicked: (String) -> Unit,
    modifier: Modifier = Modifier
) {
    // State is read once per composition, and the lambdas below write flags straight onto this
    // object, so a dialog only opens or closes if those writes cause recomposition.
    val state = viewModel.state
    // Used to drop keyboard focus from the text input before the group, commission, association
    // and related-product flows start.
    val focusManager = LocalFocusManager.current

    Column(
        modifier = modifier.fillMaxWidth()
            .background(MaterialTheme.colors.background),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // Submit is disabled for as long as isPublishing is true, so a second tap cannot start
        // another publish.
        FeedEditorTopBar(
            mode = state.mode,
            submitEnabled = !state.isPublishing,
            onBackClicked = onBackClicked,
            onSubmitClicked = viewModel::onSubmit
        )

        // Only this inner column scrolls, which keeps the top bar above fixed in place.
        Column(
            modifier = Modifier.fillMaxWidth().verticalScroll(rememberScrollState()),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // Exactly one of the two branches is shown: the cover preview when a draft exists,
            // otherwise the image picker.
            if (state.drawDraft.hasDraft()) {
                // orEmpty satisfies the non-null coverUrl parameter when the draft has no cover
                // path.
                val coverUrl = state.drawDraft.coverImagePath.orEmpty()
                DrawDraftCoverArea(
                    coverUrl = coverUrl,
                    onCoverClicked = onDrawDraftCoverClicked,
                    onClose = viewModel::onDrawDraftRemoved
                )
            } else {
                FeedEditorImagePicker(
                    images = state.selectedImages,
                    maxCount = state.pageType,
                    onImageClicked = onImageClicked,
                    onAddImageClicked = onAddImageClicked,
                    onImageRemoved = viewModel::onImageRemoved,
                    onImagesMoved = viewModel::onImagesMoved
                )
            }

            // The hint string is chosen by hasCaption, and the formatted variant receives the
            // count argument 1.
            FeedTextInputWithCounter(
                state = state.textInputState,
                hint = if (state.hasCaption) {
                    stringResource(
                        R.string.feed_editor_text_hint_with_count,
                        1
                    )
                } else {
                    stringResource(R.string.feed_editor_text_hint)
                }
            )

            // The spacer sits inside the check so that no extra 12dp gap appears when there are no
            // topics.
            if (state.topics.isNotEmpty()) {
                Spacer(modifier = Modifier.height(12.dp))
                FeedEditorTopicBar(
                    topics = state.topics,
                    onTopicClicked = viewModel::onTopicInserted
                )
            }
            Spacer(modifier = Modifier.height(12.dp))
            FeedEditorQuickActions(
                onTopicClicked = viewModel::onTopicQuickAction,
                onFriendClicked = onFriendQuickActionClicked
            )
            Spacer(modifier = Modifier.height(24.dp))

            // Product and commission are hidden whenever a draft exists or isDrawDraftProcess is
            // set; commission additionally needs LoginManager.isLoggedIn. For example, a
            // logged-out user with no draft sees product but not commission. Clicking commission
            // sets isLoadingTopics, and removing it sets isSyncing; each of these flags opens a
            // dialog further down.
            FeedEditorOptionsSection(
                group = state.selectedGroup,
                linkedSettings = state.relatedSettingCards,
                order = state.linkedOrder,
                product = state.linkedProduct,
                showProduct = !state.drawDraft.hasDraft() && !state.isDrawDraftProcess,
                showCommission = !state.drawDraft.hasDraft() && !state.isDrawDraftProcess && LoginManager.isLoggedIn,
                onGroupClicked = {
                    focusManager.clearFocus()
                    onGroupClicked()
                },
                onCommissionClicked = {
                    focusManager.clearFocus()
                    state.isLoadingTopics = true
                },
                onAssociationClicked = {
                    focusManager.clearFocus()
                    onAssociationClicked()
                },
                onSellerClicked = onSellerClicked,
                onCommissionRemoved = { state.isSyncing = true },
                onCharacterCardRemoved = { card -> state.relatedSettingCards.remove(card) },
                onRelatedProductClicked = {
                    focusManager.clearFocus()
                    state.isLoadingSettingCards = true
                },
                onRelatedProductRemoved = { viewModel.clearRelatedProduct() }
            )
        }
    }

    // isLoadingTopics drives this dialog. It starts from pendingLinkedOrder when one is set,
    // otherwise from linkedOrder. Both closing and confirming clear pendingLinkedOrder, so the
    // next opening starts from the saved linkedOrder.
    CommissionInfoDialog(
        shouldShow = state.isLoadingTopics,
        initialOrder = state.pendingLinkedOrder ?: state.linkedOrder,
        purchaseChannelOptions = state.purchaseChannels,
        setShouldShowToFalse = {
            state.isLoadingTopics = false
            state.pendingLinkedOrder = null
        },
        onConfirmed = { order ->
            viewModel.setLinkedOrder(order)
            state.pendingLinkedOrder = null
        },
        onImportFromOrderClicked = onImportFromOrderClicked
    )

    // Leave confirmation: dismiss, cancel and confirm all reset isEditing, and only confirm calls
    // onConfirmLeave.
    if (state.isEditing) {
        val title = stringResource(R.string.feed_editor_leave_title)
        basicAlertDialog(
            title = title,
            positiveText = stringResource(R.string.feed_editor_leave_confirm),
            negativeText = stringResource(CommonStrings.cancel),
            onDismiss = {
                state.isEditing = false
            },
            onPositiveClicked = {
                state.isEditing = false
                onConfirmLeave()
            },
            onNegativeClicked = {
                state.isEditing = false
            }
        )
    }
    // Opened by onCommissionRemoved. The linked order is cleared only after the user confirms;
    // dismissing or cancelling just closes the dialog.
    if (state.isSyncing) {
        val title = stringResource(R.string.feed_editor_remove_order_title)
        basicAlertDialog(
            title = title,
            positiveText = stringResource(R.string.feed_editor_remove_order_confirm),
            negativeText = stringResource(CommonStrings.cancel),
            onDismiss = {
                state.isSyncing = false
            },
            onPositiveClicked = {
                state.isSyncing = false
                viewModel.clearLinkedOrder()
            },
            onNegativeClicked = {
                state.isSyncing = false
            }
        )
    }

    // isOriginal is true only when addWatermark.get() returns exactly true, so null and false both
    // give false. watermarkEnabled treats a null setting as false in the same way.
    DrawDraftSelectorDialog(
        show = state.isLoadingGroups,
        isOriginal = UserPermissions.addWatermark.get() == true,
        watermarkEnabled = WatermarkConfig.watermarkSetting.get() ?: false,
        setShouldShowToFalse = {
            state.isLoadingGroups = false
        },
        onConfirm = { draft, checked ->
            // Nothing is selected when the selector returns no draft
            if (draft != null) {
                // The draft and the checkbox state go to the caller unchanged. The dialog's own
                // callback is responsible for closing it through isLoadingGroups.
                onDrawDraftSelected(draft, checked)
            }
        }
    )

    // Opened by the related-product click. Confirming stores the product through the view model
    // before clearing isLoadingSettingCards, while dismissing only clears the flag.
    RelatedProductPicker(
        show = state.isLoadingSettingCards,
        existingProduct = state.linkedProduct,
        onConfirmed = {
            viewModel.setRelatedProduct(it)
            state.isLoadingSettingCards = false
        },
        onDismissed = {
            state.isLoadingSettingCards = false
        }
    )
}

/**
 * Shows the draft cover as a fixed-size card with a small close icon at its top-right corner.
 * Tapping the card and tapping the icon go to separate callbacks.
 */
@Composable
private fun DrawDraftCoverArea(
    coverUrl: String,
    onCoverClicked: () -> Unit,
    onClose: () -> Unit,
    modifier: Modifier = Modifier
) {
    // With end padding 0, the Box's right edge coincides with the card's right edge, which the
    // close icon's TopEnd alignment relies on.
    Box(
        modifier = modifier
            .padding(start = 12.dp, end = 0.dp, top = 16.dp, bottom = 16.dp),
        contentAlignment = Alignment.TopStart
    ) {
        BigGridCardForLocalFile(
            localImagePath = coverUrl,
            modifier = Modifier
                .clickableHuajia("", onClick = onCoverClicked)
                .size(CoverWidth, CoverHeight)
                .border(0.5.dp, MaterialTheme.colors.onSurface.withAlpha(0.12f), RoundedCornerShape(4.dp)),
            cornerRadius = 4.dp
        )
        // Aligned to the card's top-right, then shifted 8dp right and 8dp up so it overhangs the
        // corner. Because the offset comes before clickableHuajia, the tap area moves with the
        // icon.
        Icon(
            painter = painterResource(R.drawable.ic_close),
            contentDescription = null,
            modifier = Modifier.size(16.dp)
                .align(Alignment.TopEnd)
                .offset(8.dp, (-8).dp)
                .clickableHuajia("", onClick = onClose),
            tint = Color.Gray
        )
    }
}
