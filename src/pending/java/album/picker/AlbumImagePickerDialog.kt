package album.picker

import C.A_2
import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope
import C.a0_2
import androidx.compose.foundation.lazy.grid.LazyGridScope
import androidx.compose.foundation.lazy.grid.GridItemSpan
import C.g0_2
import C.i_2
import androidx.compose.material.MaterialTheme
import V.e4_2
import android.content.Context
import androidx.compose.foundation.layout.SizeKt
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.platform.AndroidCompositionLocals_androidKt
import androidx.compose.ui.text.TextStyle
import app.dialog.BottomSheetDialogKt
import c0.E_2
import c0.L2_2
import androidx.compose.runtime.MutableState
import c0.s2_2
import androidx.compose.runtime.Composer
import c0.y1_2
import cardres.CardStrings
import clickable.LabeledClickableKt
import com.netease.huajia.character_card_base.model.CharacterCardAlbum
import com.netease.huajia.media_manager.model.Media
import components.ButtonsKt
import components.CloseButtonKt
import controls.CheckBoxKt
import divider.DividersKt
import imageres.CommonDrawables
import k0.m_2
import mediapicker.MediaPickerManager
import modifiers.ModifierExtKt
import androidx.compose.ui.unit.Dp
import placeholder.EmptyViewKt
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import textres.CommonStrings
import theme.AppTextStyles
import app.theme.AppTheme
import z.B_2
import z.C1_2
import z.L_2
import androidx.compose.foundation.layout.ColumnScope
import z.k1_2
import z.k_2
import z.v_2
import z.x1_2

fun AlbumImagePickerDialog(
    shouldShow: Boolean,
    setShouldShowToFalse: () -> Unit,
    albumsWithImages: List<CharacterCardAlbum>,
    selectedImages: List<Media>,
    index: Int,
    multipleSelection: Boolean,
    onConfirmClicked: (List<Media>, Boolean) -> Unit,
    composer: Composer,
    changed: Int,
    defaults: Int,
) {
    var dirty = changed
    var multiple = multipleSelection
    val dialogComposer = composer.k(-2114358886)
    // Compose change-tracking bits for each parameter
    if ((changed and 6) == 0) {
        dirty = (if (dialogComposer.c(shouldShow)) 4 else 2) or changed
    }
    if ((changed and 0x30) == 0) {
        dirty = dirty or (if (dialogComposer.J(setShouldShowToFalse)) 32 else 16)
    }
    if ((changed and 0x180) == 0) {
        dirty = dirty or (if (dialogComposer.J(albumsWithImages)) 256 else 128)
    }
    if ((changed and 0xc00) == 0) {
        dirty = dirty or (if (dialogComposer.J(selectedImages)) 2048 else 1024)
    }
    if ((changed and 0x6000) == 0) {
        dirty = dirty or (if (dialogComposer.e(index)) 16384 else 8192)
    }
    val multipleDefaulted = defaults and 0x20
    if (multipleDefaulted != 0) {
        dirty = dirty or 0x30000
    } else if ((0x30000 and changed) == 0) {
        dirty = dirty or (if (dialogComposer.c(multiple)) 131072 else 65536)
    }
    val dialogDirty = if ((0x180000 and changed) == 0) dirty or (if (dialogComposer.J(onConfirmClicked)) 1048576 else 524288) else dirty
    // Body runs only if some tracked parameter may have changed or recomposition is forced by the
    // low bit. Otherwise the whole dialog is skipped and its previous output kept.
    if (dialogComposer.r((0x92493 and dialogDirty) != 599186, dialogDirty and 1)) {
        // The default for multipleSelection is applied only here, inside the executing branch. A
        // caller that sets the 0x20 defaults bit always gets false, whatever value it passed.
        if (multipleDefaulted != 0) {
            multiple = false
        }
        if (E_2.m()) {
            E_2.q(-2114358886, dialogDirty, -1,
                "com.netease.huajia.character_card.ui.album.AlbumImagePickerDialog (AlbumImagePickerDialog.kt:85)")
        }
        // Only the masked dirty bits for the first three parameters and the flag passed sixth are
        // forwarded. The sheet content is a remembered lambda, so it is not rebuilt when the other
        // inputs change.
        BottomSheetDialogKt.BottomSheetDialog(shouldShow, setShouldShowToFalse, null, null, false, multiple, false, false, false, null, 0.0f, 0L, null,
            m_2.e(-1709721663, true, { sheetScope: ColumnScope, contentComposer: Composer, contentChanged: Int ->
                BottomSheetContent(selectedImages, setShouldShowToFalse, onConfirmClicked, albumsWithImages, index, sheetScope, contentComposer, contentChanged)
            }, dialogComposer, 54),
            dialogComposer, dialogDirty and 0x7007e, 3072, 8156)
        if (E_2.m()) {
            E_2.p()
        }
    } else {
        dialogComposer.P()
    }
    // The restart scope exists only while this call is being recomposed. A null result means
    // nothing was read that could trigger a later restart.
    val restartScope = dialogComposer.n()
    if (restartScope != null) {
        // Captures the resolved flag, which is false when defaulted, so a restart reproduces the
        // same value rather than re-reading a changed local.
        val restartMultiple = multiple
        restartScope.a { restartComposer: Composer, flags: Int ->
            restartAlbumImagePickerDialog(shouldShow, setShouldShowToFalse, albumsWithImages, selectedImages, index, restartMultiple, onConfirmClicked, changed, defaults, restartComposer, flags)
        }
    }
}

private fun restartAlbumImagePickerDialog(
    shouldShow: Boolean,
    setShouldShowToFalse: () -> Unit,
    albumsWithImages: List<CharacterCardAlbum>,
    selectedImages: List<Media>,
    index: Int,
    multipleSelection: Boolean,
    onConfirmClicked: (List<Media>, Boolean) -> Unit,
    changed: Int,
    defaults: Int,
    composer: Composer,
    flags: Int,
) {
    // Setting bit 1 of changed forces the restarted call to recompose instead of skipping on
    // unchanged inputs.
    AlbumImagePickerDialog(shouldShow, setShouldShowToFalse, albumsWithImages, selectedImages, index, multipleSelection, onConfirmClicked, composer, y1_2.a(changed or 1), defaults)
}

private fun DialogBottomBar(
    bottomSheetScope: ColumnScope,
    selectedImages: List<Media>,
    onConfirmClicked: (List<Media>, Boolean) -> Unit,
    onSelectionChanged: (List<Media>) -> Unit,
    composer: Composer,
    changed: Int,
) {
    var dirty = changed
    val barComposer = composer.k(1118501796)
    if ((changed and 0x30) == 0) {
        dirty = (if (barComposer.J(selectedImages)) 32 else 16) or changed
    }
    if ((changed and 0x180) == 0) {
        dirty = dirty or (if (barComposer.J(onConfirmClicked)) 256 else 128)
    }
    if ((changed and 0xc00) == 0) {
        dirty = dirty or (if (barComposer.J(onSelectionChanged)) 2048 else 1024)
    }
    // Skipped when none of selectedImages, onConfirmClicked or onSelectionChanged is reported as
    // changed.
    if (barComposer.r((dirty and 0x491) != 1168, dirty and 1)) {
        if (E_2.m()) {
            E_2.q(1118501796, dirty, -1,
                "com.netease.huajia.character_card.ui.album.DialogBottomBar (AlbumImagePickerDialog.kt:156)")
        }
        // The checkbox state is created once and stored in the composition. It starts unchecked
        // and keeps its value across recompositions until the bar leaves the composition.
        var stateSlot = barComposer.H()
        val composerCompanion = Composer.a
        if (stateSlot == composerCompanion.a()) {
            stateSlot = s2_2.k(false, null, 2, null)
            barComposer.w(stateSlot)
        }
        val confirmChecked = stateSlot as MutableState<Boolean>
        DividersKt.HorizontalDivider(false, false, 0.0f, barComposer, 0, 7)
        val modifierCompanion = Modifier.a_6
        val edge = 6f
        val rowModifier = k1_2.q(modifierCompanion, Dp.j(edge), Dp.j(edge), Dp.j(12f), Dp.j(edge))
        val arrangement = k_2.a
        val horizontalArrangement = arrangement.m()
        val alignment = Alignment.a
        val rowPolicy = x1_2.b(horizontalArrangement, alignment.l(), barComposer, 0)
        val rowKeyHash = c0.n_2.b(barComposer, 0).hashCode()
        val rowLocals = barComposer.u()
        val rowMaterialized = s0.k_2.e(barComposer, rowModifier)
        val node = ComposeUiNode.i1
        val rowFactory = node.b()
        if (barComposer.m() == null) {
            c0.n_2.d()
        }
        barComposer.N()
        if (barComposer.i()) {
            barComposer.a(rowFactory)
        } else {
            barComposer.v()
        }
        val rowUpdater = L2_2.c(barComposer)
        L2_2.i(rowUpdater, rowPolicy, node.d())
        L2_2.i(rowUpdater, rowLocals, node.f())
        L2_2.e(rowUpdater, rowKeyHash, node.c())
        L2_2.g(rowUpdater, node.a())
        L2_2.i(rowUpdater, rowMaterialized, node.e())
        // Left part: preview text and checkbox, filling the remaining width
        val leftModifier = z.A1_2.a(C1_2.a, modifierCompanion, 1.0f, false, 2, null)
        val verticalAlignment = alignment.i()
        val leftPolicy = x1_2.b(arrangement.m(), verticalAlignment, barComposer, 48)
        val leftKeyHash = c0.n_2.b(barComposer, 0).hashCode()
        val leftLocals = barComposer.u()
        val leftMaterialized = s0.k_2.e(barComposer, leftModifier)
        val leftFactory = node.b()
        if (barComposer.m() == null) {
            c0.n_2.d()
        }
        barComposer.N()
        if (barComposer.i()) {
            barComposer.a(leftFactory)
        } else {
            barComposer.v()
        }
        val leftUpdater = L2_2.c(barComposer)
        L2_2.i(leftUpdater, leftPolicy, node.d())
        L2_2.i(leftUpdater, leftLocals, node.f())
        L2_2.e(leftUpdater, leftKeyHash, node.c())
        L2_2.g(leftUpdater, node.a())
        L2_2.i(leftUpdater, leftMaterialized, node.e())
        val previewText = W0.e_2.b(CommonStrings.preview, barComposer, 0)
        val previewLabel = W0.e_2.b(CommonStrings.preview, barComposer, 0)
        // The preview callback is rebuilt when the selection instance changes, so it never
        // previews a stale list.
        val previewChanged = ((dirty and 0x1c00) == 2048) or barComposer.J(selectedImages)
        var onPreview = barComposer.H()
        if (previewChanged || onPreview == composerCompanion.a()) {
            onPreview = { invokeSelectionChanged(onSelectionChanged, selectedImages) }
            barComposer.w(onPreview)
        }
        val previewModifier = ModifierExtKt.touchPadding(
            LabeledClickableKt.labeledClickable(modifierCompanion, previewLabel, false, null, null, null, null, 0L, onPreview as () -> Unit, barComposer, 6, 126), 6)
        val theme = AppTheme.INSTANCE
        val material = MaterialTheme.a
        val materialFlags = MaterialTheme.b
        val previewStyle: TextStyle = material.c(barComposer, materialFlags).b()
        e4_2.j(previewText, previewModifier, material.a(barComposer, materialFlags).i(), 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, previewStyle, barComposer,
            0, 0, 65528)
        val gap = Dp.j(8f)
        val zero = 0f
        DividersKt.VerticalDivider(k1_2.o(modifierCompanion, gap, Dp.j(zero)), 0L, barComposer, 0, 2)
        val checked = isConfirmChecked(confirmChecked)
        var onToggle = barComposer.H()
        // Built only once because it captures nothing but the state holder, whose identity never
        // changes after creation.
        if (onToggle == composerCompanion.a()) {
            onToggle = { toggleConfirmChecked(confirmChecked) }
            barComposer.w(onToggle)
        }
        CheckBoxKt.CheckBox(checked, false, onToggle as () -> Unit, barComposer, 384, 2)
        barComposer.y()
        // The count shown comes from the list handed to the bar, which is the editable selection,
        // so it follows each toggle.
        val confirmText = W0.e_2.c(CardStrings.confirm_count, arrayOf<Any>(selectedImages.size), barComposer, 0)
        val confirmModifier = k1_2.q(modifierCompanion, Dp.j(4f), Dp.j(zero), Dp.j(zero), Dp.j(zero))
        // With no images selected the confirm button is disabled, so onConfirmClicked is never
        // called with an empty list from here.
        val enabled = selectedImages.isNotEmpty()
        // Bits 0x380 hold the tracking state of onConfirmClicked, and 256 means "changed".
        val confirmCallbackChanged = (dirty and 0x380) == 256
        val confirmChanged = barComposer.J(selectedImages) or confirmCallbackChanged
        var onConfirm = barComposer.H()
        if (confirmChanged || onConfirm == composerCompanion.a()) {
            // The checkbox value is read when the button is pressed, not when the lambda is built.
            // The flag passed along is therefore always current.
            onConfirm = { confirmSelection(onConfirmClicked, selectedImages, confirmChecked) }
            barComposer.w(onConfirm)
        }
        ButtonsKt.PrimaryButton(confirmText, confirmModifier, enabled, false, null, null, onConfirm as () -> Unit, barComposer, 0, 56)
        barComposer.y()
        if (E_2.m()) {
            E_2.p()
        }
    } else {
        barComposer.P()
    }
    // Restarting the bar reuses the original changed value with bit 1 set, as in the dialog's
    // restart.
    val restartScope = barComposer.n()
    if (restartScope != null) {
        restartScope.a { restartComposer: Composer, flags: Int ->
            restartDialogBottomBar(bottomSheetScope, selectedImages, onConfirmClicked, onSelectionChanged, changed, restartComposer, flags)
        }
    }
}

private fun isConfirmChecked(confirmChecked: MutableState<Boolean>): Boolean {
    return confirmChecked.value
}

private fun setConfirmChecked(confirmChecked: MutableState<Boolean>, checked: Boolean) {
    confirmChecked.value = checked
}

private fun invokeSelectionChanged(onSelectionChanged: (List<Media>) -> Unit, selectedImages: List<Media>) {
    onSelectionChanged(selectedImages)
}

private fun toggleConfirmChecked(confirmChecked: MutableState<Boolean>) {
    setConfirmChecked(confirmChecked, !isConfirmChecked(confirmChecked))
}

/**
 * The Boolean passed to onConfirmClicked is the bottom-bar checkbox state at the moment of the
 * click.
 */
private fun confirmSelection(onConfirmClicked: (List<Media>, Boolean) -> Unit, selectedImages: List<Media>, confirmChecked: MutableState<Boolean>) {
    onConfirmClicked(selectedImages, isConfirmChecked(confirmChecked))
}

private fun restartDialogBottomBar(
    bottomSheetScope: ColumnScope,
    selectedImages: List<Media>,
    onConfirmClicked: (List<Media>, Boolean) -> Unit,
    onSelectionChanged: (List<Media>) -> Unit,
    changed: Int,
    composer: Composer,
    flags: Int,
) {
    DialogBottomBar(bottomSheetScope, selectedImages, onConfirmClicked, onSelectionChanged, composer, y1_2.a(changed or 1))
}

private fun BottomSheetContent(
    selectedImages: List<Media>,
    setShouldShowToFalse: () -> Unit,
    onConfirmClicked: (List<Media>, Boolean) -> Unit,
    albumsWithImages: List<CharacterCardAlbum>,
    index: Int,
    sheetScope: ColumnScope,
    composer: Composer,
    changed: Int,
) {
    // Skipped when the sheet scope is unchanged and recomposition is not forced.
    if (composer.r((changed and 0x11) != 16, changed and 1)) {
        if (E_2.m()) {
            E_2.q(-1709721663, changed, -1,
                "com.netease.huajia.character_card.ui.album.AlbumImagePickerDialog.<anonymous> (AlbumImagePickerDialog.kt:91)")
        }
        val context: Context = composer.C(AndroidCompositionLocals_androidKt.d())
        // The selection is edited on a state copy of the incoming images
        val imagesChanged = composer.X(selectedImages)
        var remembered = composer.H()
        // The copy is rebuilt whenever a different selectedImages instance arrives. Any toggles
        // made in the sheet are then discarded in favour of the new list.
        if (imagesChanged || remembered == Composer.a.a()) {
            val newSelection = s2_2.f<Media>()
            remembered = newSelection
            newSelection.addAll(selectedImages)
            composer.w(remembered)
        }
        val selection = remembered as androidx.compose.runtime.snapshots.SnapshotStateList<Media>
        // All three slots share the same selection object, so toggles in the grid appear in the
        // bottom bar's count and preview.
        BottomSheetDialogKt.BottomSheetDialogScaffold(SizeKt.f(Modifier.a_6, 0.0f, 1, null), false,
            m_2.e(451819062, true, { scaffoldScope: ColumnScope, slotComposer: Composer, slotChanged: Int ->
                dialogTitleBar(setShouldShowToFalse, scaffoldScope, slotComposer, slotChanged)
            }, composer, 54),
            m_2.e(-115092971, true, { scaffoldScope: ColumnScope, slotComposer: Composer, slotChanged: Int ->
                bottomBarSlot(selection, onConfirmClicked, context, scaffoldScope, slotComposer, slotChanged)
            }, composer, 54),
            m_2.e(-682005004, true, { scaffoldScope: ColumnScope, slotComposer: Composer, slotChanged: Int ->
                albumListSlot(selection, albumsWithImages, index, scaffoldScope, slotComposer, slotChanged)
            }, composer, 54), composer,
            28038, 2)
        if (E_2.m()) {
            E_2.p()
        }
    } else {
        composer.P()
    }
}

private fun dialogTitleBar(setShouldShowToFalse: () -> Unit, scaffoldScope: ColumnScope, composer: Composer, changed: Int) {
    if (composer.r((changed and 0x11) != 16, changed and 1)) {
        if (E_2.m()) {
            E_2.q(451819062, changed, -1,
                "com.netease.huajia.character_card.ui.album.AlbumImagePickerDialog.<anonymous>.<anonymous> (AlbumImagePickerDialog.kt:100)")
        }
        val modifierCompanion = Modifier.a_6
        val fullWidth = SizeKt.h(modifierCompanion, 0.0f, 1, null)
        val horizontal = 4f
        val paddingStart = Dp.j(horizontal)
        val vertical = 8f
        val barModifier = k1_2.q(fullWidth, paddingStart, Dp.j(vertical), Dp.j(horizontal), Dp.j(0f))
        val alignment = Alignment.a
        val boxPolicy = v_2.i(alignment.o(), false)
        val keyHash = c0.n_2.b(composer, 0).hashCode()
        val locals = composer.u()
        val materialized = s0.k_2.e(composer, barModifier)
        val node = ComposeUiNode.i1
        val factory = node.b()
        if (composer.m() == null) {
            c0.n_2.d()
        }
        composer.N()
        if (composer.i()) {
            composer.a(factory)
        } else {
            composer.v()
        }
        val updater = L2_2.c(composer)
        L2_2.i(updater, boxPolicy, node.d())
        L2_2.i(updater, locals, node.f())
        L2_2.e(updater, keyHash, node.c())
        L2_2.g(updater, node.a())
        L2_2.i(updater, materialized, node.e())
        val boxScope: androidx.compose.foundation.layout.BoxScope = B_2.a
        val closeChanged = composer.X(setShouldShowToFalse)
        var onClose = composer.H()
        // Rebuilt only when a different close callback is passed, so the button never calls an
        // outdated one.
        if (closeChanged || onClose == Composer.a.a()) {
            onClose = { closeDialog(setShouldShowToFalse) }
            composer.w(onClose)
        }
        CloseButtonKt.CloseButton(null, null, onClose as () -> Unit, composer, 0, 3)
        val title = W0.e_2.b(CardStrings.select_images, composer, 0)
        // The 52 horizontal padding on the title leaves room for the close button at the start,
        // while the text stays centred across the full width.
        val titleModifier = boxScope.b(k1_2.o(SizeKt.h(modifierCompanion, 0.0f, 1, null), Dp.j(52f), Dp.j(vertical)),
            alignment.h())
        val textAlign = m1.j_2.b.a()
        val color = MaterialTheme.a.a(composer, MaterialTheme.b).i()
        val theme = AppTheme.INSTANCE
        val titleStyle: TextStyle = AppTextStyles.INSTANCE.styles(composer, 6).title
        e4_2.j(title, titleModifier, color, 0L, null, null, null, 0L, null, m1.j_2.h(textAlign), 0L, 0, false, 0, 0, null, titleStyle, composer, 0, 0,
            65016)
        composer.y()
        if (E_2.m()) {
            E_2.p()
        }
    } else {
        composer.P()
    }
}

private fun closeDialog(setShouldShowToFalse: () -> Unit) {
    setShouldShowToFalse()
}

private fun bottomBarSlot(
    selection: androidx.compose.runtime.snapshots.SnapshotStateList<Media>,
    onConfirmClicked: (List<Media>, Boolean) -> Unit,
    context: Context,
    scaffoldScope: ColumnScope,
    composer: Composer,
    changed: Int,
) {
    var dirty = changed
    // Only the scaffold scope is tracked here. selection, onConfirmClicked and context are
    // captured by the enclosing remembered lambda.
    if ((dirty and 6) == 0) {
        dirty = dirty or (if (composer.X(scaffoldScope)) 4 else 2)
    }
    if (composer.r((dirty and 0x13) != 18, dirty and 1)) {
        if (E_2.m()) {
            E_2.q(-115092971, dirty, -1,
                "com.netease.huajia.character_card.ui.album.AlbumImagePickerDialog.<anonymous>.<anonymous> (AlbumImagePickerDialog.kt:121)")
        }
        val contextChanged = composer.J(context)
        var onPreview = composer.H()
        // The preview callback depends only on context, because the images to show are supplied
        // when it is invoked.
        if (contextChanged || onPreview == Composer.a.a()) {
            onPreview = { images: List<Media> -> previewImages(context, images) }
            composer.w(onPreview)
        }
        // Passes on only the scope's tracking bits. The remaining parameters of the bar compute
        // their own change state.
        DialogBottomBar(scaffoldScope, selection, onConfirmClicked, onPreview as (List<Media>) -> Unit, composer, dirty and 0xe)
        if (E_2.m()) {
            E_2.p()
        }
    } else {
        composer.P()
    }
}

private fun previewImages(context: Context, images: List<Media>) {
    // Nothing is opened for an empty list. This keeps the preview from starting with no item at
    // position 0.
    if (images.isEmpty()) {
        return
    }
    val manager = MediaPickerManager.INSTANCE
    // Each image is previewed by its uri plus the detail source when present. A missing detail
    // gives a null source rather than failing.
    val items = images.map { media ->
        MediaPickerManager.PreviewMedia(media.uri, null, null, null, null, media.detail?.source, null,
            null, false, false, null, null, null, 8158, null)
    }
    // Preview always opens on the first selected image.
    MediaPickerManager.preview(manager, context, items, 0, false, null, null, false, 120, null)
}

private fun albumListSlot(
    selection: androidx.compose.runtime.snapshots.SnapshotStateList<Media>,
    albums: List<CharacterCardAlbum>,
    index: Int,
    scaffoldScope: ColumnScope,
    composer: Composer,
    changed: Int,
) {
    var dirty = changed
    if ((changed and 6) == 0) {
        dirty = (if (composer.X(scaffoldScope)) 4 else 2) or changed
    }
    if (composer.r((dirty and 0x13) != 18, dirty and 1)) {
        if (E_2.m()) {
            E_2.q(-682005004, dirty, -1,
                "com.netease.huajia.character_card.ui.album.AlbumImagePickerDialog.<anonymous>.<anonymous> (AlbumImagePickerDialog.kt:141)")
        }
        // Gives the list weight 1 inside the scaffold, so it takes the space left between the
        // title and the bottom bar.
        AlbumList(selection, albums, index, L_2.a(scaffoldScope, Modifier.a_6, 1.0f, false, 2, null), composer, 0, 0)
        if (E_2.m()) {
            E_2.p()
        }
    } else {
        composer.P()
    }
}

private fun AlbumList(
    selection: androidx.compose.runtime.snapshots.SnapshotStateList<Media>,
    albums: List<CharacterCardAlbum>,
    index: Int,
    modifier: Modifier?,
    composer: Composer,
    changed: Int,
    defaults: Int,
) {
    var dirty = changed
    val listComposer = composer.k(1474483147)
    if ((changed and 6) == 0) {
        dirty = (if (listComposer.X(selection)) 4 else 2) or changed
    }
    if ((changed and 0x30) == 0) {
        dirty = dirty or (if (listComposer.J(albums)) 32 else 16)
    }
    if ((changed and 0x180) == 0) {
        dirty = dirty or (if (listComposer.e(index)) 256 else 128)
    }
    val modifierDefaulted = defaults and 8
    var actualModifier: Modifier?
    if (modifierDefaulted != 0) {
        dirty = dirty or 0xc00
        actualModifier = modifier
    } else if ((changed and 0xc00) == 0) {
        actualModifier = modifier
        dirty = dirty or (if (listComposer.X(modifier)) 2048 else 1024)
    } else {
        actualModifier = modifier
    }
    // Skipped only when selection, albums, index and modifier are all unchanged and recomposition
    // is not forced.
    if (listComposer.r((dirty and 0x493) != 1170, dirty and 1)) {
        if (modifierDefaulted != 0) {
            actualModifier = Modifier.a_6
        }
        if (E_2.m()) {
            E_2.q(1474483147, dirty, -1,
                "com.netease.huajia.character_card.ui.album.AlbumList (AlbumImagePickerDialog.kt:211)")
        }
        val context: Context = listComposer.C(AndroidCompositionLocals_androidKt.d())
        val boxPolicy = v_2.i(Alignment.a.o(), false)
        val keyHash = c0.n_2.b(listComposer, 0).hashCode()
        val locals = listComposer.u()
        val materialized = s0.k_2.e(listComposer, actualModifier)
        val node = ComposeUiNode.i1
        val factory = node.b()
        if (listComposer.m() == null) {
            c0.n_2.d()
        }
        listComposer.N()
        if (listComposer.i()) {
            listComposer.a(factory)
        } else {
            listComposer.v()
        }
        val updater = L2_2.c(listComposer)
        L2_2.i(updater, boxPolicy, node.d())
        L2_2.i(updater, locals, node.f())
        L2_2.e(updater, keyHash, node.c())
        L2_2.g(updater, node.a())
        L2_2.i(updater, materialized, node.e())
        val boxScope = B_2.a
        val spacing = Dp.j(24f)
        val modifierCompanion = Modifier.a_6
        val gridModifier = SizeKt.h(modifierCompanion, 0.0f, 1, null)
        // Three fixed columns. Headers and spacers span all three, while images take one cell
        // each.
        val columns = C.b_2.a_2(3)
        val contentPadding = k1_2.e(Dp.j(12f))
        val arrangement = k_2.a
        val horizontalSpacing = arrangement.u(spacing)
        val verticalSpacing = arrangement.u(spacing)
        // The grid content is rebuilt when index, selection, albums or context change. It captures
        // all four.
        val contentChanged = ((dirty and 0x380) == 256) or (((dirty and 0xe) == 4) or listComposer.J(albums)) or listComposer.J(context)
        var content = listComposer.H()
        if (contentChanged || content == Composer.a.a()) {
            content = { gridScope: LazyGridScope -> albumGridContent(albums, selection, index, context, gridScope) }
            listComposer.w(content)
        }
        i_2.c(columns, gridModifier, null, contentPadding, false, verticalSpacing, horizontalSpacing, null, false, null, content as (LazyGridScope) -> Unit, listComposer, 1772592, 0, 916)
        // The empty view is drawn in the same box after the grid, so it overlays the empty grid.
        // The different group keys keep the two branches' slots separate.
        if (albums.isEmpty()) {
            listComposer.Y(683489203)
            EmptyViewKt.EmptyView(W0.e_2.b(CardStrings.empty_album, listComposer, 0), SizeKt.f(modifierCompanion, 0.0f, 1, null), null,
                W0.c_2.c(CommonDrawables.empty_state, listComposer, 0), null, null, null, false, null, null, listComposer,
                (Painter.h shl 9) or 0x30, 1012)
        } else {
            listComposer.Y(672445949)
        }
        listComposer.S()
        listComposer.y()
        if (E_2.m()) {
            E_2.p()
        }
    } else {
        listComposer.P()
    }
    val restartScope = listComposer.n()
    if (restartScope != null) {
        val restartModifier = actualModifier
        restartScope.a { restartComposer: Composer, flags: Int ->
            restartAlbumList(selection, albums, index, restartModifier, changed, defaults, restartComposer, flags)
        }
    }
}

private fun restartAlbumList(
    selection: androidx.compose.runtime.snapshots.SnapshotStateList<Media>,
    albums: List<CharacterCardAlbum>,
    index: Int,
    modifier: Modifier?,
    changed: Int,
    defaults: Int,
    composer: Composer,
    flags: Int,
) {
    AlbumList(selection, albums, index, modifier, composer, y1_2.a(changed or 1), defaults)
}

private fun albumGridContent(
    albums: List<CharacterCardAlbum>,
    selection: androidx.compose.runtime.snapshots.SnapshotStateList<Media>,
    index: Int,
    context: Context,
    gridScope: LazyGridScope,
) {
    for (album in albums) {
        // Each album starts with one header item spanning the full row, ahead of its images.
        a0_2.a(gridScope, null, { itemScope: LazyGridItemSpanScope -> albumHeaderSpan(itemScope) }, 1,
            m_2.c(1420887830, true, { itemScope: A_2, itemComposer: Composer, itemChanged: Int -> albumHeader(album, itemScope, itemComposer, itemChanged) }),
            1, null)
        // An album with null images contributes only its header and, when present, its spacer.
        val images: List<Media> = album.images ?: emptyList()
        val contentType = { media: Media -> mediaContentType(media) }
        // Positions are turned into content types through the mapper. Items therefore keep only
        // the per-position image list captured for this album.
        gridScope.g(images.size, null, null, IndexedMediaKeyMapper(contentType, images),
            m_2.c(-1117249557, true, AlbumMediaItemRenderer(images, selection, index, context)))
        // A spacer follows every album, including the last, but only when there are at least two
        // albums.
        if (albums.size > 1) {
            a0_2.a(gridScope, null, null, 3, AlbumSeparators.INSTANCE.albumSpacer, 3, null)
        }
    }
}

// Album headers span the full row of the grid
private fun albumHeaderSpan(itemScope: LazyGridItemSpanScope): GridItemSpan {
    // The span is the grid's full line width, so a header never shares a row with images.
    return GridItemSpan.a(g0_2.a(itemScope.a()))
}

private fun albumHeader(album: CharacterCardAlbum, itemScope: A_2, composer: Composer, changed: Int) {
    if (composer.r((changed and 0x11) != 16, changed and 1)) {
        if (E_2.m()) {
            E_2.q(1420887830, changed, -1,
                "com.netease.huajia.character_card.ui.album.AlbumList.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous> (AlbumImagePickerDialog.kt:232)")
        }
        val name = album.name
        val theme = AppTheme.INSTANCE
        val headerStyle: TextStyle = AppTextStyles.INSTANCE.styles(composer, 6).subtitle
        e4_2.j(name, null, MaterialTheme.a.a(composer, MaterialTheme.b).i(), 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null,
            headerStyle, composer, 0, 0, 65530)
        if (E_2.m()) {
            E_2.p()
        }
    } else {
        composer.P()
    }
}

/**
 * Every image reports the same content type, so item layouts can be reused between any two images.
 */
private fun mediaContentType(media: Media): Any {
    return 2
}
