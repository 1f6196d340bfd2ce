package album.picker

import album.CharacterCardAlbumDetailViewModel
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.paging.compose.collectAsLazyPagingItems
import app.common.CommonStrings
import app.common.showToast
import app.dialog.MenuDialogContent
import app.dialog.MenuDialogMenuData
import app.dialog.basicAlertDialog
import app.dialog.showLoadingDialog
import app.dialog.textInputDialog
import app.route.CharacterCardNavigator
import character.card.R
import character.card.ui.characterCardPickerDialog
import com.netease.huajia.character_card.model.CharacterCardColorParam
import com.netease.huajia.character_card_base.model.isCharacterAlbum
import kotlinx.coroutines.launch

@Composable
fun CharacterCardAlbumImageDetailDialogBlock(
    onAddImageFromLocalAlbumClicked: () -> Unit,
    onAddImageFromMyArtworkClicked: () -> Unit,
    isEnabled: Boolean,
    viewModel: CharacterCardAlbumDetailViewModel = viewModel()
) {
    val dialogState = viewModel.getDialogState()
    val context = LocalContext.current
    val scope = rememberCoroutineScope()

    showLoadingDialog(dialogState.isPickerOpen())
    var characterCardColorParams: List<CharacterCardColorParam>? by remember { mutableStateOf(null) }
    val isPickerLoading = dialogState.isPickerLoading()

    val album = viewModel.getAlbum()
    // Setting a cover needs a free image slot and is never offered for a character album; with no
    // slots the menu starts at the name entry.
    val canSetAlbumCover = viewModel.getRemainingImageSlots() > 0 && !album.isCharacterAlbum()
    // A null album counts as having no description, so the menu shows the add wording rather than
    // the edit wording.
    val hasAlbumDescription = !album?.description.isNullOrBlank()
    val menuData = listOfNotNull(
        if (canSetAlbumCover) {
            MenuDialogMenuData(
                title = stringResource(R.string.set_album_cover),
                onClick = {
                    dialogState.showAddImageMethodDialog(null)
                }
            )
        } else {
            null
        },
        MenuDialogMenuData(
            title = stringResource(R.string.edit_album_name),
            onClick = {
                dialogState.setImageSourceActive(true)
            }
        ),
        MenuDialogMenuData(
            title = stringResource(
                if (hasAlbumDescription) {
                    R.string.edit_album_description
                } else {
                    R.string.add_album_description
                }
            ),
            onClick = {
                dialogState.setCardSubmitting(true)
            }
        ),
        MenuDialogMenuData(
            title = stringResource(R.string.theme_color),
            onClick = {
                // Theme colors are fetched once and then reused
                scope.launch {
                    if (characterCardColorParams == null) {
                        characterCardColorParams = viewModel.getThemeColorConfigs()
                    }
                    // The color menu opens only when at least one color exists; an empty list
                    // keeps it closed even though the fetch succeeded.
                    if (!characterCardColorParams.isNullOrEmpty()) {
                        dialogState.setCardsRefreshing(true)
                    }
                }
            }
        ),
        MenuDialogMenuData(
            title = stringResource(R.string.album_options),
            onClick = {
                dialogState.setCardCountVisible(true)
            }
        ),
    )
    MenuDialogContent(
        onDismiss = {
            dialogState.setPickerLoading(false)
        },
        isOpen = isPickerLoading,
        item = menuData,
        isEnabled = isEnabled,
    )

    val currentAlbumColorId = album?.colorId
    val colorParams = characterCardColorParams
    // The color picker is composed only after colors have loaded; before that its open flag has
    // nothing to show.
    if (!colorParams.isNullOrEmpty()) {
        val colorParamsPicker = colorParams.map { param ->
            MenuDialogMenuData(
                title = param.name ?: "",
                icon = param.color?.let {
                    {
                        ThemeColorIcon(
                            color = it,
                            isSelected = param.albumColorId == currentAlbumColorId
                        )
                    }
                },
                onClick = {
                    viewModel.updateAlbumThemeColor(param.albumColorId)
                }
            )
        }

        MenuDialogContent(
            onDismiss = {
                dialogState.setCardsRefreshing(false)
            },
            isOpen = dialogState.isCardsRefreshing(),
            title = stringResource(R.string.theme_color),
            item = colorParamsPicker,
            isEnabled = isEnabled
        )
    }

    MenuDialogContent(
        onDismiss = {
            dialogState.hideAddImageMethodDialog()
        },
        isOpen = dialogState.getAddImageMethodState().isOpen(),
        item = listOfNotNull(
            MenuDialogMenuData(
                title = stringResource(R.string.add_from_local_album),
                onClick = onAddImageFromLocalAlbumClicked
            ),
            MenuDialogMenuData(
                title = stringResource(R.string.add_from_my_artwork),
                onClick = onAddImageFromMyArtworkClicked
            ),
            if (album.isCharacterAlbum()) null else MenuDialogMenuData(
                title = stringResource(R.string.add_images),
                onClick = {
                    dialogState.setCardSelectionActive(true)
                }
            )
        ),
        isEnabled = isEnabled
    )

    // The picker and its paged card flow are composed only while card selection is active, so
    // paging is collected just for that span.
    if (dialogState.isCardSelectionActive()) {
        val characterCards = dialogState.getCharacterCardsForPicker().collectAsLazyPagingItems()
        characterCardPickerDialog(
            isOpen = true,
            onDismiss = {
                dialogState.setCardSelectionActive(false)
            },
            cards = characterCards,
            scene = CharacterCardNavigator.CharacterCardScene.CHARACTER_ALBUM_DETAIL,
            item = emptyList(),
            maxSelectableCount = 1,
            title = stringResource(R.string.add_images),
            hint = stringResource(R.string.add_card_hint),
            isEnabled = isEnabled,
            confirmText = stringResource(CommonStrings.confirm),
            onClick = { selectedCards ->
                val selectedCard = selectedCards.firstOrNull()
                    ?: return@characterCardPickerDialog
                scope.launch {
                    // A null detail sets no payload, so the image picker does not open and the
                    // card picker stays up.
                    viewModel.getCharacterCardDetail(selectedCard.id)?.let { detail ->
                        dialogState.setPayload(detail)
                    }
                }
            }
        )
    }

    // A non-null payload is what opens the image picker; clearing it closes the picker.
    dialogState.getPayload()?.let { payload ->
        val sourceAlbums = payload.albums
            ?.filter { album ->
                !album.validReferenceImages.isNullOrEmpty()
            }
            ?: emptyList()

        AlbumImagePickerDialog(
            isOpen = true,
            onDismiss = {
                dialogState.setPayload(null)
            },
            albums = sourceAlbums,
            item = emptyList(),
            maxSelectedCount = viewModel.getMaxAddableImages(),
            isEnabled = isEnabled,
            onClick = { selectedImages, hasReachedMax ->
                scope.launch {
                    val added = viewModel.addImagesFromOtherAlbum(
                        images = selectedImages,
                        hasReachedMax = hasReachedMax,
                    )
                    // Both dialogs close and the detail reloads only when images were added; on
                    // failure the picker stays open with its selection.
                    if (added) {
                        dialogState.setPayload(null)
                        dialogState.setCardSelectionActive(false)
                        context.showToast(context.getString(R.string.added_to_album))
                        viewModel.loadCharacterCardDetail()
                    }
                }
            }
        )
    }

    val localUploadState = viewModel.getLocalUploadState()
    if (localUploadState.isSubmitting) {
        // The dismiss button is enabled only while the upload is in progress.
        basicAlertDialog(
            title = stringResource(R.string.uploading_progress, localUploadState.getProgressPercent()),
            primaryActionButtonText = stringResource(R.string.dismiss_hint),
            primaryActionButtonEnable = localUploadState.isUploading,
            onClickPrimaryActionButton = {
                localUploadState.reset()
            }
        )
    }

    // This confirm step shows how many local images were picked before uploading; dismiss resets
    // the upload state.
    if (localUploadState.isProgressVisible) {
        basicAlertDialog(
            title = stringResource(
                R.string.selected_count,
                localUploadState.getSelectedImages().size
            ),
            primaryActionButtonText = stringResource(R.string.select_hint),
            onClickPrimaryActionButton = {
                viewModel.uploadLocalImages(context)
            },
            secondaryActionButtonText = stringResource(R.string.dismiss_hint),
            onClickSecondaryActionButton = {
                localUploadState.reset()
            },
        )
    }

    // Album names are limited to one line of 25 characters; a null album starts from empty text.
    textInputDialog(
        isOpen = dialogState.isImageSourceActive(),
        title = stringResource(R.string.edit_album_name),
        value = album?.name ?: "",
        maxLength = 25,
        maxLine = 1,
        hasClearButton = true,
        secondaryActionButtonIsEnabled = isEnabled,
        onDismiss = {
            dialogState.setImageSourceActive(false)
        },
        onClick = {
            viewModel.updateAlbumName(it)
        }
    )

    // The description allows up to 2000 characters across several lines.
    textInputDialog(
        isOpen = dialogState.isCardSubmitting(),
        title = stringResource(R.string.album_description_title),
        value = album?.description ?: "",
        textFieldOptions = KeyboardOptions.Default,
        formContent = KeyboardActions.Default,
        maxLength = 2000,
        hasClearButton = true,
        primaryActionButton = true,
        secondaryActionButtonIsEnabled = isEnabled,
        onDismiss = {
            dialogState.setCardSubmitting(false)
        },
        onClick = {
            viewModel.updateAlbumDescription(it)
        },
        singleLine = false
    )

    if (dialogState.isCardCountVisible()) {
        basicAlertDialog(
            title = stringResource(R.string.delete_album_title),
            content = AnnotatedString(stringResource(R.string.delete_album_message)),
            onDismiss = {
                dialogState.setCardCountVisible(false)
            },
            primaryActionButtonText = stringResource(CommonStrings.delete),
            onClickPrimaryActionButton = {
                viewModel.deleteAlbum()
                dialogState.setCardCountVisible(false)
            },
            secondaryActionButtonText = stringResource(CommonStrings.cancel)
        )
    }
}

@Composable
private fun ThemeColorIcon(color: Color, isSelected: Boolean) {
    // The 16dp canvas leaves room for the selection ring: 7.25dp radius plus half of the 1.5dp
    // stroke is 8dp, exactly half the size.
    Canvas(
        modifier = Modifier.padding(end = 10.dp).size(16.dp)
    ) {
        // The filled dot, 5dp in radius, is drawn for every color.
        drawCircle(
            color = color,
            radius = 5.dp.toPx(),
        )
        if (isSelected)
            drawCircle(
                color = color,
                radius = 7.25.dp.toPx(),
                style = Stroke(
                    width = 1.5.dp.toPx()
                )
            )
    }
}
