/*
 * Pages one ranking's artworks using the rank info from launch arguments and exposes a display
 * label. `applyLaunchArgs` must run before the pager creates a source, because `baseRankInfo` is
 * lateinit. The label starts as the rank type name. After each loaded page it becomes the
 * response's date name and the rank type name joined by a narrow no-break space.
 */
package app.albetro

import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.paging.Pager
import androidx.paging.PagingData
import androidx.paging.cachedIn
import app.artworks.upload.ArtworkItem
import app.paging.PagingConfigs
import com.netease.huajia.route.HomeArtworkRouter
import kotlinx.coroutines.flow.Flow

class RankArtworkViewModel : ViewModel() {

    private lateinit var baseRankInfo: HomeArtworkRouter.BaseRankInfo

    /**
     * The source factory runs on every refresh or invalidation, reading whatever `baseRankInfo` is
     * current at that time.
     */
    val pagingData: Flow<PagingData<ArtworkItem>> = Pager(
        config = PagingConfigs.createConfig(itemsOnScreen = 10),
        pagingSourceFactory = {
            HomeArtworksSource(
                tabId = baseRankInfo.tabId,
                rankData = baseRankInfo.rankDate,
                rankType = baseRankInfo.rankType,
                emptyMap()
            ) {
                setLabel(it.dateShowName + "\u202F" + baseRankInfo.rankType.showName)
            }
        }
    ).flow.cachedIn(viewModelScope)

    private val label = mutableStateOf("")
    private fun setLabel(value: String) {
        label.value = value
    }

    fun getLabel(): String {
        return label.value
    }

    fun applyLaunchArgs(launchArgs: HomeArtworkRouter.ArtworkRankLaunchArgs) {
        baseRankInfo = launchArgs.baseRankInfo
        setLabel(launchArgs.baseRankInfo.rankType.showName)
    }

}
