/*
 * Groups Compose mutable states that a screen reads and writes: a commission flag, starting false,
 * with its inform data, a bubble skin and a notice text, all starting null.
 */
package user_detail.vm

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import com.netease.huajia.route.ChatRouter
import com.netease.huajia.user_detail.model.UserDetailCommissionOpenInform

class DetailOverlayState {

    val commissionVisible: MutableState<Boolean> = mutableStateOf(false)
    val commissionInform: MutableState<UserDetailCommissionOpenInform?> = mutableStateOf(null)

    val bubbleSkin: MutableState<ChatRouter.IMBubbleSkinData?> = mutableStateOf(null)

    val noticeText: MutableState<String?> = mutableStateOf(null)
}
