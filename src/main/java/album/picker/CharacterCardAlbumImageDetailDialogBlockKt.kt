/*
 * Shows the dialogs of an album detail screen, each driven by a flag or value on the view model's
 * dialogState or localUploadState, so a dialog is opened or closed by setting that field. The
 * album menu rows set those flags, and the theme colour row first loads the colour configs into
 * remembered local state. Adding images from other cards runs as a chain: the method menu, the
 * single-card picker, the card's detail stored as payload, and the album image picker, which hands
 * the chosen images to the view model. Local uploads use two alert dialogs that read and reset
 * localUploadState.
 */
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
import common.CommonStrings
import app.common.showToast
import app.dialog.MenuDialog
import app.dialog.MenuDialogMenuData
import app.dialog.basicAlertDialog
import app.dialog.showLoadingDialog
import app.dialog.TextInputDialog
import app.route.CharacterCardNavigator
import com.netease.huajia.R
import character.card.ui.CharacterCardPickerDialog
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
    val dialogState = viewModel.dialogState
    val context = LocalContext.current
    val scope = rememberCoroutineScope()

    // A loading dialog covers the screen while dialogState.isPickerOpen is true.
    showLoadingDialog(dialogState.isPickerOpen)
    // Null means the colour configs have not been fetched yet. The value is remembered only while
    // this block stays in composition.
    var characterCardColorParams: List<CharacterCardColorParam>? by remember { mutableStateOf(null) }
    val isPickerLoading = dialogState.isPickerLoading

    val album = viewModel.album
    // The cover row appears only when the album still has free image slots and is not a character
    // album. Its tap opens the add-image method menu, passing null.
    val canSetAlbumCover = viewModel.remainingImageSlots > 0 && !album.isCharacterAlbum()
    val hasAlbumDescription = !album?.description.isNullOrBlank()
    val menuData = listOfNotNull(
        if (canSetAlbumCover) {
            MenuDialogMenuData(
                title = stringResource(R.string.set_album_cover),
                onClicked = {
                    dialogState.showAddImageMethodDialog(null)
                }
            )
        } else {
            null
        },
        MenuDialogMenuData(
            title = stringResource(R.string.edit_album_name),
            onClicked = {
                dialogState.isImageSourceActive = true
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
            onClicked = {
                dialogState.isCardSubmitting = true
            }
        ),
        MenuDialogMenuData(
            title = stringResource(R.string.theme_color),
            onClicked = {
                // Theme colors are fetched once and then reused
                scope.launch {
                    // For example, if the first fetch returns null, the value stays null and the
                    // next tap fetches again. If the first fetch returns an empty list, that list
                    // is kept, no later tap fetches again, and the colour menu never opens.
                    if (characterCardColorParams == null) {
                        characterCardColorParams = viewModel.getThemeColorConfigs()
                    }
                    if (!characterCardColorParams.isNullOrEmpty()) {
                        dialogState.isCardsRefreshing = true
                    }
                }
            }
        ),
        MenuDialogMenuData(
            title = stringResource(R.string.album_options),
            onClicked = {
                dialogState.isCardCountVisible = true
            }
        ),
    )
    // The main album menu is visible while isPickerLoading is true. Through MenuDialogContent, any
    // row tap clears that flag before the row's own action runs.
    MenuDialogContent(
        dismiss = {
            dialogState.isPickerLoading = false
        },
        isShow = isPickerLoading,
        options = menuData,
    )

    val currentAlbumColorId = album?.colorId
    val colorParams = characterCardColorParams
    // The colour menu is composed only once a non-empty config list exists. A config with no name
    // gets an empty title, and one with no colour gets no icon.
    if (!colorParams.isNullOrEmpty()) {
        val colorParamsPicker = colorParams.map { param ->
            MenuDialogMenuData(
                title = param.name ?: "",
                icon = param.color?.let {
                    {
                        // The ring marks the config whose id equals the album's colorId. While the
                        // album is null, no row is marked.
                        ThemeColorIcon(
                            color = it,
                            isSelected = param.id == currentAlbumColorId
                        )
                    }
                },
                onClicked = {
                    viewModel.updateAlbumThemeColor(param.id)
                }
            )
        }

        MenuDialogContent(
            dismiss = {
                dialogState.isCardsRefreshing = false
            },
            isShow = dialogState.isCardsRefreshing,
            title = stringResource(R.string.theme_color),
            options = colorParamsPicker,
        )
    }

    // Picking a method first calls hideAddImageMethodDialog. The third row, which opens the card
    // picker, is left out for character albums.
    MenuDialogContent(
        dismiss = {
            dialogState.hideAddImageMethodDialog()
        },
        isShow = dialogState.addImageMethodState.shouldShow,
        options = listOfNotNull(
            MenuDialogMenuData(
                title = stringResource(R.string.add_from_local_album),
                onClicked = onAddImageFromLocalAlbumClicked
            ),
            MenuDialogMenuData(
                title = stringResource(R.string.add_from_my_artwork),
                onClicked = onAddImageFromMyArtworkClicked
            ),
            if (album.isCharacterAlbum()) null else MenuDialogMenuData(
                title = stringResource(R.string.add_images),
                onClicked = {
                    dialogState.isCardSelectionActive = true
                }
            )
        ),
    )

    if (dialogState.isCardSelectionActive) {
        // The paging items are collected only inside this branch, so cards are loaded only while
        // the picker is open.
        val characterCards = dialogState.characterCardsForPicker.collectAsLazyPagingItems()
        // With maxCount 1, only the first selected card is used, and an empty selection returns
        // without doing anything. Confirming does not close this picker, because it stays open
        // until an add succeeds or it is dismissed.
        CharacterCardPickerDialog(
            shouldShow = true,
            setShouldShowToFalse = {
                dialogState.isCardSelectionActive = false
            },
            characterCards = characterCards,
            scene = CharacterCardNavigator.CharacterCardScene.CHARACTER_ALBUM_DETAIL,
            selectedCharacterCards = emptyList(),
            maxCount = 1,
            dialogTitle = stringResource(R.string.add_images),
            dialogBody = stringResource(R.string.add_card_hint),
            isDismissable = isEnabled,
            onDismiss = {
                dialogState.isCardSelectionActive = false
            },
            confirmButtonText = stringResource(CommonStrings.confirm),
            onConfirmClicked = { selectedCards ->
                val selectedCard = selectedCards.firstOrNull()
                    ?: return@CharacterCardPickerDialog
                scope.launch {
                    // If the detail call returns null, payload stays unset, so the image picker
                    // does not open.
                    viewModel.getCharacterCardDetail(selectedCard.id)?.let { detail ->
                        dialogState.payload = detail
                    }
                }
            }
        )
    }

    // Setting payload to a card's detail opens the image picker, and clearing it closes the
    // picker. Albums with no valid reference images are dropped, and missing albums become an
    // empty list.
    dialogState.payload?.let { payload ->
        val sourceAlbums = payload.albums
            ?.filter { album ->
                !album.validReferenceImages.isNullOrEmpty()
            }
            ?: emptyList()

        // maxAddableImages is passed as index and isEnabled as multipleSelection. The picker's
        // second confirm argument is forwarded as watermarkSelected.
        AlbumImagePickerDialog(
            shouldShow = true,
            setShouldShowToFalse = {
                dialogState.payload = null
            },
            albumsWithImages = sourceAlbums,
            selectedImages = emptyList(),
            index = viewModel.maxAddableImages,
            multipleSelection = isEnabled,
            onConfirmClicked = { selectedImages, hasReachedMax ->
                scope.launch {
                    val added = viewModel.addImagesFromOtherAlbum(
                        images = selectedImages,
                        watermarkSelected = hasReachedMax,
                    )
                    // On failure nothing is closed, so both pickers stay up for another try. On
                    // success both are closed, a toast is shown and the card detail is reloaded.
                    if (added) {
                        dialogState.payload = null
                        dialogState.isCardSelectionActive = false
                        context.showToast(context.getString(R.string.added_to_album))
                        viewModel.loadCharacterCardDetail()
                    }
                }
            }
        )
    }

    val localUploadState = viewModel.localUploadState
    // The progress dialog ignores dismiss requests, so it can only be closed by its button. That
    // button is enabled only while isUploading is true, and tapping it resets the upload state.
    if (localUploadState.isSubmitting) {
        basicAlertDialog(
            title = stringResource(R.string.uploading_progress, localUploadState.progressCounter),
            onDismiss = {},
            positiveText = stringResource(R.string.dismiss_hint),
            positiveButtonEnabled = localUploadState.isUploading,
            onPositiveClicked = {
                localUploadState.reset()
            }
        )
    }

    // This dialog shows how many images are selected. Confirming starts uploadLocalImages with the
    // current context, and cancelling resets the upload state.
    if (localUploadState.isProgressVisible) {
        basicAlertDialog(
            title = stringResource(
                R.string.selected_count,
                localUploadState.selectedImages.size
            ),
            onDismiss = {},
            positiveText = stringResource(R.string.select_hint),
            onPositiveClicked = {
                viewModel.uploadLocalImages(context)
            },
            negativeText = stringResource(R.string.dismiss_hint),
            onNegativeClicked = {
                localUploadState.reset()
            },
        )
    }

    // The name is edited as a single line capped at 25 characters, starting from the current name,
    // or empty while the album is null.
    TextInputDialog(
        shouldShow = dialogState.isImageSourceActive,
        title = stringResource(R.string.edit_album_name),
        initialText = album?.name ?: "",
        maxLength = 25,
        maxLines = 1,
        setShouldShowToFalse = {
            dialogState.isImageSourceActive = false
        },
        positiveCallback = {
            viewModel.updateAlbumName(it)
        }
    )

    // The description is capped at 2000 characters, and this dialog passes allowEmpty = true,
    // which the name dialog does not.
    TextInputDialog(
        shouldShow = dialogState.isCardSubmitting,
        title = stringResource(R.string.album_description_title),
        initialText = album?.description ?: "",
        keyboardOptions = KeyboardOptions.Default,
        keyboardActions = KeyboardActions.Default,
        maxLength = 2000,
        allowEmpty = true,
        setShouldShowToFalse = {
            dialogState.isCardSubmitting = false
        },
        positiveCallback = {
            viewModel.updateAlbumDescription(it)
        },
    )

    // Delete calls deleteAlbum and then clears the flag. Cancel has no handler here.
    if (dialogState.isCardCountVisible) {
        basicAlertDialog(
            title = stringResource(R.string.delete_album_title),
            description = AnnotatedString(stringResource(R.string.delete_album_message)),
            onDismiss = {
                dialogState.isCardCountVisible = false
            },
            positiveText = stringResource(CommonStrings.delete),
            onPositiveClicked = {
                viewModel.deleteAlbum()
                dialogState.isCardCountVisible = false
            },
            negativeText = stringResource(CommonStrings.cancel)
        )
    }
}

/** The app's [MenuDialog] as this block calls it: a tap on a row closes the menu, then does what the row does. */
@Composable
private fun MenuDialogContent(dismiss: () -> Unit, isShow: Boolean, options: List<MenuDialogMenuData>, title: String = "") {
    // Each option is copied with a wrapped onClicked that calls dismiss before the option's own
    // handler. Because of this order, a handler that opens another dialog, such as the cover row,
    // runs after this menu's flag is already cleared.
    MenuDialog(isShow, dismiss, options.map { option -> option.copy(onClicked = { dismiss(); option.onClicked() }) }, title)
}

@Composable
private fun ThemeColorIcon(color: Color, isSelected: Boolean) {
    // The canvas is 16dp square, with 10dp padding after it to separate the icon from the row
    // title.
    Canvas(
        modifier = Modifier.padding(end = 10.dp).size(16.dp)
    ) {
        drawCircle(
            color = color,
            radius = 5.dp.toPx(),
        )
        if (isSelected)
            // The ring is centred on a 7.25dp radius with a 1.5dp stroke. It therefore spans 6.5dp
            // to 8dp, which leaves a 1.5dp gap outside the 5dp dot and ends exactly at the canvas
            // edge, half of 16dp.
            drawCircle(
                color = color,
                radius = 7.25.dp.toPx(),
                style = Stroke(
                    width = 1.5.dp.toPx()
                )
            )
    }
}
