package closet.ui

import androidx.compose.runtime.State
import closet.vm.ClosetGoodsEditViewModel
import app.closet.ClosetGoodsCoverForEdit

/**
 * Suspending callable that passes onPreviewCover the fixed index and the cover list that items
 * holds when invoked.
 */
class CoverBlockUpdateSuspend(
    private val viewModel: ClosetGoodsEditViewModel,
    private val index: Int,
    private val items: State<List<ClosetGoodsCoverForEdit>>
) {
    suspend operator fun invoke() {
        viewModel.onPreviewCover(items.value, index)
    }
}
