/*
 * Supplies the host activity's view model store, so view models made with it are shared with the
 * activity.
 */
package app.editor.instantcamera

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStore

class FragmentViewModelStoreSupplier(private val fragment: Fragment) : () -> ViewModelStore {
    override fun invoke(): ViewModelStore = fragment.requireActivity().viewModelStore
}
