/*
 * Holds three independent Compose boolean states, all starting false; readers of each one
 * recompose when it is written.
 */
package app.peltadex.viewmodel

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

class ChatFlagState {
    val firstFlag: MutableState<Boolean> = mutableStateOf<Boolean>(false)
    val secondFlag: MutableState<Boolean> = mutableStateOf<Boolean>(false)
    val thirdFlag: MutableState<Boolean> = mutableStateOf<Boolean>(false)
}
