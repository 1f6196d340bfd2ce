package tabbar

import androidx.lifecycle.ViewModel
import kotlinx.coroutines.flow.MutableSharedFlow
import routes.RouteLaunchArgs

/**
 * Shared by the home activity and its tabs: a tab emits a route request, and the home activity
 * launches it while resumed.
 */
class TabViewModel : ViewModel() {
    val routeRequests = MutableSharedFlow<RouteLaunchArgs>(extraBufferCapacity = 1)
}
