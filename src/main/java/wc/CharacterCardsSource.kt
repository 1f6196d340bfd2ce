/*
 * Loads character cards for paging: each page is fetched from CharacterCardService for the scene
 * and optional user, unwrapped, reported through onPageLoaded, and turned into a page.
 */
package wc

import androidx.paging.PagingSource
import com.netease.huajia.character_card_base.model.CharacterCard
import com.netease.huajia.utilities_app.network.paging.EmptyAwarePageSource
import com.netease.huajia.utilities_app.network.paging.UniquePagingSource
import character.CharacterCardSource
import tc.CharacterCardService

class CharacterCardsSource(
    private val scene: CharacterCardSource?,
    private val userId: String? = null,
    private val onPageLoaded: (Int) -> Unit = {},
) : EmptyAwarePageSource<CharacterCard>() {

    companion object {
        const val PAGE_SIZE = EmptyAwarePageSource.DEFAULT_PAGE_SIZE
    }

    override suspend fun fetchPage(page: Int, pageSize: Int): PagingSource.LoadResult<Int, CharacterCard> {
        val result =
            UniquePagingSource.unwrapResult(CharacterCardService.fetchCharacterCards(scene, userId, page, pageSize))
        // Called after unwrapResult returns, with the requested page number.
        onPageLoaded(page)
        val payload = result.data
        // A null payload or character list becomes an empty list, so createPage always gets a
        // list.
        return createPage(payload?.characters.orEmpty(), page)
    }
}
