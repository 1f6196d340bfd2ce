/*
 * Gives fragments a ViewBinding whose lifetime matches their view. onCreateView inflates it
 * through the subclass's createBinding, and onDestroyView clears it.
 */
package ui.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewbinding.ViewBinding
import su.a_2

@a_2
abstract class BaseBindingFragment<VB : ViewBinding> : BaseFragment() {

    private var binding: VB? = null

    /**
     * 使用 ViewBinding 构建 View
     */
    abstract fun createBinding(
        inflater: LayoutInflater, parent: ViewGroup?, attachToRoot: Boolean
    ): VB

    protected fun getBinding(): VB {
        // Throws when called before onCreateView or after onDestroyView, while binding is null.
        return binding!!
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        // attachToRoot is false because the fragment manager attaches the returned root itself.
        binding = createBinding(getLayoutInflater(), container, false)
        return binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

}
