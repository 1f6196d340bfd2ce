/*
 * Compose-observable state for a user's community screen: the selected content type (null until
 * set), the available community tabs, and a loading-dialog flag.
 */
package user_detail.vm

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import app.content.ContentType
import com.netease.huajia.user_detail.model.UserDetail

data class UserCommunityUIState(
    val currentCommunityMessageType: MutableState<ContentType?> = mutableStateOf(null),
    val communityTabList: MutableState<List<UserDetail.CommunityTab>> = mutableStateOf(emptyList()),
    val showLoadingDialog: MutableState<Boolean> = mutableStateOf(false),
)
