/*
 * Applies a tap on one image to the shared selection list, with index as the most images that may
 * be selected.
 */
package album.picker

import android.content.Context
import app.common.showToast
import com.netease.huajia.R
import com.netease.huajia.media_manager.model.Media
import androidx.compose.runtime.snapshots.SnapshotStateList

internal class ToggleMediaAction(
    private val index: Int,
    private val isSelected: Boolean,
    private val selected: SnapshotStateList<Media>,
    private val media: Media,
    private val context: Context,
) : () -> Unit {

    fun toggleSelection() {
        // A limit of one replaces the current selection instead of adding to it
        if (index == 1) {
            if (!isSelected) {
                selected.clear()
                selected.add(media)
            }
            // So at a limit of one, tapping the selected image keeps it selected.
            return
        }
        if (isSelected) {
            selected.remove(media)
            return
        }
        // With a limit of 3 and 3 selected, tapping an unselected image only shows a toast;
        // tapping a selected one drops the count to 2.
        if (selected.size == index) {
            context.showToast(context.getString(R.string.picker_dialog_max_count_hint), false)
            return
        }
        selected.add(media)
    }

    override fun invoke() {
        toggleSelection()
    }
}
