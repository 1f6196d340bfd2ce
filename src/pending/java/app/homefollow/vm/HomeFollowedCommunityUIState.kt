package app.homefollow.vm

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import app.content.ContentType
import app.loadable.LoadState
import com.netease.huajia.home_follow.model.CommunityTabContent

/**
 * Every field is Compose state, so copying this class shares the same holders rather than new
 * ones.
 */
data class HomeFollowedCommunityUIState(
    val currentCommunityMessageType: MutableState<ContentType?> = mutableStateOf(null),
    val communityTabList: MutableState<List<CommunityTabContent>> = mutableStateOf(emptyList()),
    val initLoadableState: MutableState<LoadState> = mutableStateOf(
        LoadState.LOADING
    ),
    val initLoadableErrorMsg: MutableState<String> = mutableStateOf(""),
    val recentCount: MutableState<Int?> = mutableStateOf(null),
    val showRecentCountTip: MutableState<Boolean> = mutableStateOf(false),
    val showLoadingDialog: MutableState<Boolean> = mutableStateOf(false),
    val showModeTipsDialog: MutableState<Boolean> = mutableStateOf(false)
)
