/*
 * Keeps the selected home tab index as Compose int state, starting at 0, and the badge count and
 * visibility as LiveData, starting at 0 and false.
 */
package home.ui

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.mutableIntStateOf
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

internal class HomeTabViewModel : ViewModel() {
    val selectedTab: MutableIntState = mutableIntStateOf(0)
    val badgeCount: MutableLiveData<Int> = MutableLiveData(0)
    val showBadge: MutableLiveData<Boolean> = MutableLiveData(false)
}
