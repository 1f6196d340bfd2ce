package album

import com.netease.huajia.character_card.ui.album.CharacterCardAlbumDetailActivity

/**
 * Written from its callers (`CharacterCardDetailViewModel.sendRefreshEvent`, the detail activity's event block): the
 * detail screen's one-shot events, and the album detail's open event (`sendOpenAlbumEvent`).
 */
sealed class CharacterCardDetailEvent {
    object Refresh : CharacterCardDetailEvent()
    data class OpenAlbum(val args: CharacterCardAlbumDetailActivity.AlbumDetailArgs) : CharacterCardDetailEvent()
}
