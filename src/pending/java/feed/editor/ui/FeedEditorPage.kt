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
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.unit.dp
import app.config2.UserPermissions
import app.dialog.basicAlertDialog
import app.feed3.FeedEditorViewModel
import app.image.bigGridCardForLocalFile
import app.repository2.LoginManager
import app.theme.AppTheme
import app.watermark4.WatermarkConfig
import com.netease.huajia.draw_base.model.DrawDraft
import commonres.CommonStrings
import feed.textinput.feedTextInputWithCounter
import resids.DrawableIds
import resids.StringIds
import uikit.customClickable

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
    val state = viewModel.state

    Column(
        modifier = modifier.fillMaxWidth()
            .background(MaterialTheme.colors.background),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        FeedEditorTopBar(
            mode = state.mode,
            onBackClicked = onBackClicked,
            isPublishing = state.isPublishing,
            onSubmit = viewModel::onSubmit
        )

        Column(
            modifier = Modifier.fillMaxWidth().verticalScroll(rememberScrollState()),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            if (state.drawDraft.hasSelection()) {
                val coverUrl = state.drawDraft.title()
                DrawDraftCoverArea(
                    coverUrl = coverUrl,
                    onCoverClicked = onDrawDraftCoverClicked,
                    onClose = viewModel::onDrawDraftRemoved
                )
            } else {
                FeedEditorImagePicker(
                    images = state.selectedImages,
                    pageType = state.pageType,
                    onImageClicked = onImageClicked,
                    onAddImageClicked = onAddImageClicked,
                    onRemoveClicked = viewModel::onImageRemoved,
                    onImagesMoved = viewModel::onImagesMoved
                )
            }

            feedTextInputWithCounter(
                state = state.textInputState,
                placeholder = if (state.hasCaption()) {
                    stringResource(
                        StringIds.textHintWithCount,
                        1
                    )
                } else {
                    stringResource(StringIds.textHint)
                }
            )

            if (state.topics.isNotEmpty()) {
                Spacer(modifier = Modifier.height(12.dp))
                FeedEditorTopicBar(
                    topics = state.topics,
                    onTopicClicked = viewModel::onTopicInserted
                )
            }
            Spacer(modifier = Modifier.height(12.dp))
            FeedEditorQuickActions(
                onTopicsClicked = viewModel::onTopicQuickAction,
                onFriendsClicked = onFriendQuickActionClicked
            )
            Spacer(modifier = Modifier.height(24.dp))

            FeedEditorOptionsSection(
                group = state.selectedGroup,
                characterCards = state.characterCards,
                selectedOrder = state.linkedOrder,
                relatedProduct = state.linkedProduct,
                showRelatedProductSelector = !state.drawDraft.hasSelection() && !state.hasDrawDraftProcess(),
                showOrderSelector = !state.drawDraft.hasSelection() && !state.hasDrawDraftProcess() && LoginManager.isLoggedIn(),
                onGroupClicked = {
                    state.textInputState.clearFocus()
                    onGroupClicked()
                },
                onClickOrder = {
                    state.textInputState.clearFocus()
                    state.isLoadingTopics = true
                },
                onAssociationClicked = {
                    state.textInputState.clearFocus()
                    onAssociationClicked()
                },
                onClickSeller = onSellerClicked,
                onRemoveOrder = { state.isSyncing = true },
                onCharacterCardRemoved = { card -> state.characterCards.remove(card) },
                onRelatedProductClicked = {
                    state.textInputState.clearFocus()
                    state.isLoadingSettingCards = true
                },
                onRemoveRelatedProduct = { viewModel.clearRelatedProduct() }
            )
        }
    }

    CommissionInfoDialog(
        visible = state.isLoadingTopics,
        pendingOrder = state.pendingLinkedOrder ?: state.linkedOrder,
        remoteChannels = state.purchaseChannels,
        onDismissRequest = {
            state.isLoadingTopics = false
            state.pendingLinkedOrder = null
        },
        onEdited = { order ->
            viewModel.setLinkedOrder(order)
            state.pendingLinkedOrder = null
        },
        onImportFromOrder = onImportFromOrderClicked
    )

    if (state.isEditing) {
        val title = AnnotatedString(stringResource(StringIds.leaveDialogTitle))
        basicAlertDialog(
            title = title,
            confirmText = stringResource(StringIds.leaveDialogConfirm),
            cancelText = stringResource(CommonStrings.cancel),
            onDismissRequest = {
                state.isEditing = false
            },
            onConfirm = {
                state.isEditing = false
                onConfirmLeave()
            },
            onCancel = {
                state.isEditing = false
            }
        )
    }
    if (state.isSyncing) {
        val title = AnnotatedString(stringResource(StringIds.removeOrderDialogTitle))
        basicAlertDialog(
            title = title,
            confirmText = stringResource(StringIds.removeOrderDialogConfirm),
            cancelText = stringResource(CommonStrings.cancel),
            onDismissRequest = {
                state.isSyncing = false
            },
            onConfirm = {
                state.isSyncing = false
                viewModel.clearLinkedOrder()
            },
            onCancel = {
                state.isSyncing = false
            }
        )
    }

    FeedEditorDrawDraftSelector(
        isDrawDraftItemVisible = state.hasSelectedWatermark(),
        isDrawDraftVisible = UserPermissions.addWatermark.store() == true,
        isDrawDraftChecked = WatermarkConfig.watermarkSetting.store() ?: false,
        onDismiss = {
            state.isLoadingGroups = false
        },
        onSelected = { draft, checked ->
            // Nothing is selected when the selector returns no draft
            if (draft != null) {
                onDrawDraftSelected(draft, checked)
            }
        }
    )

    FeedRelatedProductPicker(
        visible = state.isLoadingSettingCards,
        linkedProduct = state.linkedProduct,
        onConfirm = {
            viewModel.setRelatedProduct(it)
            state.isLoadingSettingCards = false
        },
        onDismissRequest = {
            state.isLoadingSettingCards = false
        }
    )
}

@Composable
private fun DrawDraftCoverArea(
    coverUrl: String,
    onCoverClicked: () -> Unit,
    onClose: () -> Unit,
    modifier: Modifier = Modifier
) {
    Box(
        modifier = modifier
            .padding(start = 12.dp, end = 0.dp, top = 16.dp, bottom = 16.dp),
        contentAlignment = Alignment.TopStart
    ) {
        bigGridCardForLocalFile(
            filePath = coverUrl,
            modifier = Modifier
                .customClickable("", onClick = onCoverClicked)
                .size(CoverWidth, CoverHeight)
                .border(0.5.dp, AppTheme.colors.border.primary, RoundedCornerShape(4.dp)),
            cornerRadius = 4.dp
        )
        Icon(
            painter = painterResource(DrawableIds.iconClose),
            contentDescription = null,
            modifier = Modifier.size(16.dp)
                .align(Alignment.TopEnd)
                .offset(8.dp, (-8).dp)
                .customClickable("", onClick = onClose),
            tint = Color.Gray
        )
    }
}
