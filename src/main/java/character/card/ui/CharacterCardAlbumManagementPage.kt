/*
 * Renders a character card's album management screen: a tinted header, a top bar, and a loadable,
 * pull-to-refresh column with the card's cover and name above its album list. All displayed state
 * is read from the AlbumManagementViewModel's pageState. The first load goes through
 * loadAlbumAndParam and pull-to-refresh goes through refreshPage(context). Back, sort, album taps
 * and add-image requests are passed up to the caller's callbacks, while the top-bar add button and
 * the empty-layout button set actionFlags.albumPickerVisible on the view model. Selecting a media
 * item goes through handleMediaSelected, which either raises a delete-confirm dialog for a failed
 * conversion (whose callback refreshes the page in this composition's coroutine scope) or opens
 * the image viewer at that image.
 */
package character.card.ui

import album.AlbumItemBuilder
import album.AlbumManagementViewModel
import android.content.Context
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import app.button2.AppIconButton
import app.layout.EmptyLayout
import androidx.compose.ui.res.stringResource
import character.CharacterCardType
import compose.withAlpha
import com.netease.huajia.character_card.model.CharacterCardColorParam
import com.netease.huajia.character_card.ui.album.AlbumImageBaseOperationState
import app.repository2.LoginManager
import com.netease.huajia.character_card_base.model.CharacterCardAlbum
import com.netease.huajia.media_manager.model.Media
import app.image.AsyncImage
import app.route.ImageViewerLauncher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import app.layout.AppLoadable
import app.layout.SwipeRefreshLayout
import app.theme.AppTheme
import app.theme.isSystemInDarkMode
import theme.ThemeTokens
import topbar.AppTopBar
import com.netease.huajia.R
import kotlin.math.roundToInt

/**
 * Shared by the empty layout and the LazyColumn, so both keep the same 12dp inset on every side.
 */
private val contentPadding = PaddingValues(12.dp)
private val unitScale = 1f

@Composable
fun CharacterCardAlbumManagementPage(
    onBackClicked: () -> Unit,
    sortClicked: () -> Unit,
    onAlbumClicked: (CharacterCardAlbum) -> Unit,
    onAddImageToAlbumClicked: (album: CharacterCardAlbum, type: CharacterCardType) -> Unit,
    viewModel: AlbumManagementViewModel,
) {
    // The scope is bound to this composition, so a refresh launched from the convert-failed dialog
    // is cancelled if the page leaves composition.
    val scope = rememberCoroutineScope()
    val context = LocalContext.current
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(MaterialTheme.colorScheme.background)
    ) {
        // Header tint that fades out towards the bottom
        val headerColor = if (!isSystemInDarkMode()) {
            // In light mode the tint is primary at 10% alpha; dark mode uses the card background
            // token at full strength.
            MaterialTheme.colorScheme.primary.withAlpha(0.1f)
        } else {
            ThemeTokens.colors.background.card
        }
        // Box children draw in order, so this 400dp gradient sits under the header image and the
        // content column.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(400.dp)
                .background(Brush.verticalGradient(0f to headerColor, 1f to Color.Transparent))
        )
        // FillWidth scales the drawable to the screen width and keeps its aspect ratio, so its
        // height follows the artwork rather than the 400dp tint.
        Image(
            painter = painterResource(R.drawable.bg_album_management_header),
            contentDescription = null,
            modifier = Modifier.fillMaxWidth(),
            contentScale = ContentScale.FillWidth,
        )
        // Only the content is pushed below the status bar; the tint and header image above still
        // draw behind it.
        Column(modifier = Modifier.statusBarsPadding()) {
            TopBar(
                onBackClicked = onBackClicked,
                sortClicked = sortClicked,
                onAddClicked = { showSortSheet(viewModel) },
            )
            // Content shows only once loadState allows it; on error the errorMessage is the retry
            // text, and retry calls loadAlbumAndParam again.
            AppLoadable(
                state = viewModel.pageState.loadState,
                errorWithRetryText = viewModel.pageState.errorMessage.value,
                performLoad = { viewModel.loadAlbumAndParam() },
            ) {
                // The spinner follows pageState.refreshing; the pull gesture calls refreshPage
                // with the context captured above.
                SwipeRefreshLayout(
                    viewModel.pageState.refreshing.value,
                    { viewModel.refreshPage(context) },
                    Modifier.fillMaxSize(),
                ) {
                    Column(horizontalAlignment = Alignment.CenterHorizontally) {
                        val detail = viewModel.pageState.detail
                        // Cover and name are left out until detail has loaded, so the album list
                        // can appear without the header block.
                        if (detail != null) {
                            BasicInfo(
                                characterCardName = detail.name,
                                cover = detail.cover,
                            )
                        }
                        // Only the first color parameter is used; an empty list yields null, which
                        // is passed unchanged to every album item.
                        val param = viewModel.pageState.colorParams.value.firstOrNull()
                        val albums = viewModel.pageState.albums
                        CharacterCardAlbumList(
                            param = param,
                            albums = albums,
                            onSortClicked = { openAlbumSortSheet(viewModel) },
                            onAlbumClicked = onAlbumClicked,
                            onAddImageToAlbumClicked = onAddImageToAlbumClicked,
                            onMediaSelected = { media, album ->
                                handleMediaSelected(viewModel, context, scope, media, album)
                            },
                        )
                    }
                }
            }
        }
    }
}

/**
 * Opens the album type picker, the first step of creating an album. openAlbumSortSheet behaves the same way.
 */
private fun showSortSheet(viewModel: AlbumManagementViewModel) {
    // Writing true while the picker is already visible leaves the state unchanged, so repeated
    // taps do nothing extra.
    viewModel.actionFlags.albumPickerVisible.value = true
}

@Composable
private fun TopBar(onBackClicked: () -> Unit, sortClicked: () -> Unit, onAddClicked: () -> Unit) {
    // The title slot holds the back button and title artwork; sort and add go in the actions slot,
    // each button with 8dp padding.
    AppTopBar(
        title = {
            Row(
                modifier = Modifier.padding(horizontal = 4.dp, vertical = 0.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                AppIconButton(
                    icon = R.drawable.ic_back,
                    padding = PaddingValues(8.dp),
                    color = MaterialTheme.colorScheme.onBackground,
                    onClick = onBackClicked
                )
                // An Unspecified tint draws the drawable in its own colors instead of recoloring
                // it.
                Icon(
                    painter = painterResource(R.drawable.ic_album_management_title),
                    contentDescription = null,
                    tint = Color.Unspecified
                )
            }
        },
        actions = {
            AppIconButton(
                icon = R.drawable.ic_sort,
                padding = PaddingValues(8.dp),
                onClick = sortClicked
            )
            AppIconButton(
                icon = R.drawable.ic_add,
                padding = PaddingValues(8.dp),
                onClick = onAddClicked
            )
        },
        backgroundColor = Color.Unspecified,
        startPadding = 0.dp,
        endPadding = 0.dp,
    )
}

/**
 * Reached from the empty layout's button through the list's onSortClicked.
 */
private fun openAlbumSortSheet(viewModel: AlbumManagementViewModel) {
    viewModel.actionFlags.albumPickerVisible.value = true
}

private fun handleMediaSelected(
    viewModel: AlbumManagementViewModel,
    context: Context,
    scope: CoroutineScope,
    media: Media?,
    album: CharacterCardAlbum
) {
    // The list callback type allows a null media; such a selection is ignored.
    if (media == null) return
    // Comparing with true treats a null convertFailed the same as false, so that media goes on to
    // the viewer path.
    if (media.convertFailed == true) {
        // No viewer opens here; the dialog data goes to albumSelector, a null referenceImagesRaw
        // is passed as an empty list, and the trailing lambda refreshes the page.
        viewModel.albumSelector.dialogData = (
            AlbumImageBaseOperationState.DataToShowConvertFailedDeleteConfirmDialog(album.id, album.referenceImagesRaw ?: listOf(), media) {
                launchAlbumTask(scope, viewModel, context)
            }
        )
        return
    }
    // The viewer list is built from the cover plus the albums' images; the last argument tells the
    // builder whether the logged-in account matches the card owner's uid, which is null while
    // detail is missing.
    val list = AlbumItemBuilder.buildItems(
        context,
        viewModel.pageState.detail?.cover,
        viewModel.pageState.albums,
        LoginManager.matchesAccount(uid = viewModel.pageState.detail?.user?.uid),
    )
    // The index must come from the same cover and album list as the viewer list, or the viewer
    // would open at the wrong image.
    val index = AlbumItemBuilder.indexOfImage(
        media,
        viewModel.pageState.detail?.cover,
        viewModel.pageState.albums,
    )
    // A result of -1 means the media was not found among those images, so nothing opens.
    if (index == -1) return
    ImageViewerLauncher.openImages(
        context = context,
        images = list,
        initialPosition = index,
    )
}

private fun launchAlbumTask(scope: CoroutineScope, viewModel: AlbumManagementViewModel, context: Context) {
    // refreshPage runs inside the scope's coroutine and stops if the scope is cancelled.
    scope.launch {
        viewModel.refreshPage(context)
    }
}

@Composable
private fun ColumnScope.BasicInfo(
    characterCardName: String,
    cover: Media,
) {
    Column(
        modifier = Modifier
            .align(Alignment.CenterHorizontally)
            .padding(bottom = 16.dp),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // The frame covers the full 98dp; with 2dp padding the photo is a 94dp circle inside it.
        val coverSize = 98.dp
        // The shadow comes before clip so it draws outside the circle; the 0.4dp border at 4%
        // primary then outlines the clipped edge.
        Box(
            modifier = Modifier
                .size(coverSize)
                .shadow(
                    elevation = 10.dp,
                    shape = CircleShape,
                    ambientColor = MaterialTheme.colorScheme.primary.withAlpha(0.2f),
                    spotColor = MaterialTheme.colorScheme.primary,
                )
                .clip(CircleShape)
                .border(0.4.dp, MaterialTheme.colorScheme.primary.withAlpha(0.04f), CircleShape)
        ) {
            AsyncImage(
                media = cover,
                modifier = Modifier
                    .fillMaxSize()
                    .padding(2.dp)
                    .clip(CircleShape),
                cornerRadius = 0.dp,
            )
            // Drawn after the AsyncImage, so the frame overlays the cover photo.
            Image(
                painter = painterResource(R.drawable.bg_album_cover_frame),
                contentDescription = null,
                modifier = Modifier.fillMaxSize(),
            )
        }
        Text(
            text = characterCardName,
            modifier = Modifier.padding(top = 12.dp),
            color = MaterialTheme.colorScheme.onBackground,
            textAlign = TextAlign.Center,
            style = ThemeTokens.typography.title,
        )
    }
}

@Composable
private fun CharacterCardAlbumList(
    param: CharacterCardColorParam?,
    albums: List<CharacterCardAlbum>,
    onSortClicked: () -> Unit,
    onAlbumClicked: (CharacterCardAlbum) -> Unit,
    onAddImageToAlbumClicked: (album: CharacterCardAlbum, type: CharacterCardType) -> Unit,
    onMediaSelected: (Media?, CharacterCardAlbum) -> Unit,
) {
    // With no albums, the empty layout is shown instead of the list. Its action reuses
    // onSortClicked.
    if (albums.isEmpty()) {
        EmptyLayout(
            title = stringResource(R.string.album_management_empty),
            modifier = Modifier.padding(contentPadding),
            buttonText = stringResource(R.string.album_create),
            onButtonClick = onSortClicked,
        )
    } else {
        val context = LocalContext.current
        LazyColumn(
            contentPadding = contentPadding,
            verticalArrangement = Arrangement.spacedBy(20.dp),
        ) {
            // Keying by album id keeps each item's state with its album when the list is
            // reordered, and Compose rejects duplicate keys. The constant contentType marks every
            // row as the same type, so item compositions can be reused. Each row is fixed
            // collapsed, and a null type from the type picker is dropped without calling
            // onAddImageToAlbumClicked.
            items(
                albums,
                key = { album -> album.id },
                contentType = { 1 }
            ) { album ->
                CharacterCardAlbumItemLayout(
                    characterCardAlbum = album,
                    param = param,
                    expanded = false,
                    onTypeSelected = { type -> if (type != null) onAddImageToAlbumClicked(album, type) },
                    onMediaSelected = { media: Media -> onMediaSelected(media, album) },
                    onAlbumClick = { onAlbumClicked(album) },
                )
            }
        }
    }
}
