/*
 * Pages character cards, picking the data source from the scene in projectEditType. The Pager
 * factory reads projectEditType each time it builds a paging source, so the scene must be set
 * before the first load or a refresh. Refresh requests go out through refreshTrigger, and
 * isPagingEnabled is backed by Compose state.
 */
package album

import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.paging.Pager
import androidx.paging.cachedIn
import character.CharacterCardSource
import com.netease.huajia.character_card_base.model.CharacterCard
import kotlinx.coroutines.flow.MutableSharedFlow
import app.paging.PagingConfigs
import app.route.CharacterCardNavigator
import wc.CharacterCardsSource

class CharacterCardListViewModel : ViewModel() {

    private val pagingEnabled = mutableStateOf(true)
    var isPagingEnabled: Boolean
        get() = pagingEnabled.value
        set(value) {
            pagingEnabled.value = value
        }
    var projectEditType: CharacterCardNavigator.CharacterCardScene? = null

    // 刷新命令的发射
    val refreshTrigger = MutableSharedFlow<Boolean>()

    /**
     * cachedIn keeps loaded pages shared across collectors for the lifetime of viewModelScope.
     */
    val pagingFlow = Pager<Int, CharacterCard>(PagingConfigs.createConfig(GRID_SPAN)) {
        // For example, NORMAL_PROJECT_EDIT and TARGETED_PROJECT_EDIT both map to PROJECT_PUBLISH,
        // and a null scene passes a null source.
        val src = when (projectEditType) {
            CharacterCardNavigator.CharacterCardScene.NORMAL_PROJECT_EDIT,
            CharacterCardNavigator.CharacterCardScene.TARGETED_PROJECT_EDIT -> CharacterCardSource.PROJECT_PUBLISH
            CharacterCardNavigator.CharacterCardScene.CHARACTER_ALBUM_DETAIL -> CharacterCardSource.OTHERS_CHARACTER_CARD
            CharacterCardNavigator.CharacterCardScene.COMMUNITY_POST_EDIT -> CharacterCardSource.COMMUNITY_POST
            null -> null
        }
        CharacterCardsSource(src)
    }.flow.cachedIn(viewModelScope)

    suspend fun emitRefresh() {
        // With no replay or buffer, emit waits for current subscribers and the value is dropped if
        // none are collecting.
        refreshTrigger.emit(true)
    }

    companion object {
        const val GRID_SPAN = 8
    }
}
