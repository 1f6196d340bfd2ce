/*
 * Holds one SearchBarState inside a ViewModel so it outlives configuration changes.
 */
package lanroza

import androidx.lifecycle.ViewModel
import home.ui.SearchBarState

internal class EventHolderViewModel : ViewModel() {
    val events = SearchBarState()
}
