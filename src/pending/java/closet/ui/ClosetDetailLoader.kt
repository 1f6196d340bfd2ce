/*
 * When load is called, emits the Init intent into the view model's intents flow.
 */
package closet.ui

import com.netease.huajia.closet.vm.ClosetDetailIntent
import closet.vm.ClosetDetailViewModel

class ClosetDetailLoader(
    private val viewModel: ClosetDetailViewModel,
) {
    suspend fun load() {
        viewModel.intents.emit(ClosetDetailIntent.Init)
    }
}
