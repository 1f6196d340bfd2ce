/*
 * Lays out the creator application form as one lazy column driven by the caller's state. Media
 * lists and tips are read as given, and the introduction writes straight into its MutableState.
 * The links block gets the caller's snapshot list. Each media row reports taps and deletes by its
 * index in its own list, so the caller opens or removes the matching entry. Add and delete buttons
 * appear only while editing is enabled, and the text field turns read-only otherwise.
 */
package auth.ui

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.image.AppAsyncImage
import app.image.ImageSource
import app.media2.MediaManagement as MediaSelection
import app.text2.AppTextField
import app.theme.AppTheme

/**
 * The creator application's form: the works to be verified and the evidences (each one's image, opened by a tap,
 * removed by its delete, one more added by the section's add), the introduction and the homepage links (the links block,
 * with no cap on their number: the form's payload names none), each with the server's tips. Read-only unless [isEditEnable].
 */
@Composable
fun NormalAuthContent(
    modifier: Modifier,
    lazyListState: LazyListState,
    artworks: List<MediaSelection>,
    artworkTips: String?,
    evidences: List<MediaSelection>,
    evidenceTips: String?,
    intro: MutableState<String>,
    homepage: List<String>?,
    myHomepage: SnapshotStateList<String>,
    homepageTips: String?,
    incomeExamples: Int,
    tagCounts: Int,
    tagSelected: Int,
    onShowSubmit: () -> Unit,
    onAuthedArtworkClick: (Int) -> Unit,
    onDeleteAuthedArtworkClick: (Int) -> Unit,
    onArtworkItemContent: @Composable BoxScope.(Int) -> Unit,
    onArtworkItemClick: () -> Unit,
    onDeleteAuthedEvidencesClicked: (Int) -> Unit,
    onEvidenceItemClick: (Int) -> Unit,
    isEditEnable: Boolean,
    artworkLinks: String?,
    evidenceLinks: String?,
) {
    LazyColumn(modifier = modifier, state = lazyListState) {
        item { Section("认证作品", artworkTips) }
        // Callbacks get the row's position in artworks, so the caller's list and this index must
        // keep the same order when an entry is removed.
        itemsIndexed(artworks) { index, artwork ->
            MediaRow(artwork, isEditEnable, { onAuthedArtworkClick(index) }, { onDeleteAuthedArtworkClick(index) }) {
                // The badge slot is drawn over the thumbnail inside its clickable box, letting the
                // caller mark each work by its index.
                onArtworkItemContent(index)
            }
        }
        // Tapping it calls onShowSubmit.
        if (isEditEnable) item { TextButton(onClick = onShowSubmit) { Text("添加认证作品") } }
        item { Section("证明材料", evidenceTips) }
        // Evidence rows pass an empty badge, so only works carry the caller's overlay.
        itemsIndexed(evidences) { index, evidence ->
            MediaRow(evidence, isEditEnable, { onEvidenceItemClick(index) }, { onDeleteAuthedEvidencesClicked(index) }) {}
        }
        // Tapping it calls onArtworkItemClick.
        if (isEditEnable) item { TextButton(onClick = onArtworkItemClick) { Text("添加证明材料") } }
        item { Section("自我介绍", null) }
        item {
            // Each keystroke writes intro.value, so the caller's state holds the text and drives
            // the field; readOnly keeps it unchanged while editing is off.
            AppTextField(
                value = intro.value,
                onValueChange = { intro.value = it },
                modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp),
                label = "介绍自己的创作经历",
                readOnly = !isEditEnable,
            )
        }
        item {
            Box(modifier = Modifier.padding(horizontal = 16.dp)) {
                // The block receives myHomepage, the caller's snapshot list, and the same edit
                // flag as the rest of the form.
                HomepageLinksBlock(links = myHomepage, tip = homepageTips, maxCount = Int.MAX_VALUE, editable = isEditEnable)
            }
        }
    }
}

@Composable
private fun Section(title: String, tips: String?) {
    Text(title, modifier = Modifier.padding(start = 16.dp, top = 16.dp), style = AppTheme.text.subtitle1)
    // Null or blank tips are left out, so a section may be just its title.
    if (!tips.isNullOrBlank()) Text(tips, modifier = Modifier.padding(horizontal = 16.dp), style = AppTheme.text.caption)
}

@Composable
private fun MediaRow(
    item: MediaSelection,
    editable: Boolean,
    onClick: () -> Unit,
    onDelete: () -> Unit,
    badge: @Composable BoxScope.() -> Unit,
) {
    Row(modifier = Modifier.padding(horizontal = 16.dp, vertical = 4.dp)) {
        Box(modifier = Modifier.size(72.dp).clickable(onClick = onClick)) {
            // The thumbnail url comes from the selection's media, which may be null when the
            // selection holds no media.
            AppAsyncImage(source = ImageSource.StaticThumbnailUrl(item.media?.url), modifier = Modifier.size(72.dp))
            badge()
        }
        // Delete is offered only in edit mode; the image stays tappable either way.
        if (editable) TextButton(onClick = onDelete) { Text("删除") }
    }
}
