/*
 * Holds one immutable snapshot of the character card detail screen's state. detail, albums and
 * cardVersion are derived from the payload in the class body. copy() therefore recomputes them,
 * but equals and hashCode ignore them.
 */
package album

import character.card.ui.CardTab
import com.netease.huajia.character_card.model.CharacterCardColorParam
import com.netease.huajia.character_card.model.CharacterCardDetailPayload
import com.netease.huajia.character_card_base.model.CharacterCardAlbum
import com.netease.huajia.character_card_base.model.CharacterCardDetail
import app.loadable.LoadState

data class CharacterCardDetailUIState(
    val characterCardId: String = "",
    val loadableState: LoadState = LoadState.LOADING,
    val loadableErrMsg: String = "",
    val isSwipeRefreshing: Boolean = false,
    val characterCardDetailPayload: CharacterCardDetailPayload? = null,
    val colorParams: List<CharacterCardColorParam>? = null,
    val isDeleted: Boolean = false,
    val showLoadingDialog: Boolean = false,
    val showCreateAlbumDialog: Boolean = false,
    val showAlbumTypePickerDialog: Boolean = false, // 显示画集类型选择
    val showDeleteDialog: Boolean = false,
    val emptyLayoutTip: String? = null,
    val statusBarHeight: Int = 0,
    val selectedTab: CardTab = CardTab.PROFILE,

) {
    /** 角色卡正文 */
    val detail: CharacterCardDetail? = characterCardDetailPayload?.detail
    /** 画集 */
    val albums: List<CharacterCardAlbum>? = characterCardDetailPayload?.albums
    /**
     * cardVersion is read from the payload's albumCountMax and is null while no payload is loaded.
     */
    val cardVersion: Int? = characterCardDetailPayload?.albumCountMax
}
