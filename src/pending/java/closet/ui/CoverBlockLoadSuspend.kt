package closet.ui

import closet.vm.ClosetGoodsEditViewModel

/**
 * Makes the view model's album pick callable as a suspending function.
 */
class CoverBlockLoadSuspend(
    private val viewModel: ClosetGoodsEditViewModel
) {
    suspend operator fun invoke() {
        viewModel.onPickGoodsFromAlbum()
    }
}
