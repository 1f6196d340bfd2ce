/*
 * Shows an image card that takes its data from the activity-scoped `ArtistStationViewModel`. It
 * fills the texts from the project's tip fields, and can reveal a pay button depending on payment,
 * comment and order status.
 */
package artist.station.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import app.ui.base.BaseFragment
import app.ui.binding.ImageCardBinding
import artwork.project.OrderStatusMapping
import home.ui.PageSwitcherAdapter
import ui.util.applyAlpha
import ui.util.setClickListener
import ui.util.show

class ArtistStationFragment2 : BaseFragment(), PageSwitcherAdapter.PageVisibilityListener {
    /**
     * `activityViewModels` shares one instance with the host activity and its other fragments.
     */
    private val viewModel: ArtistStationViewModel by activityViewModels()
    private lateinit var viewBinding: ImageCardBinding

    private fun initView() {
        // Binding runs once, with no observer, so nothing is shown if the project detail has not
        // loaded yet.
        viewModel.projectDetail.value?.data?.project?.apply {
            viewBinding.subtitleText.text = tipTitle
            viewBinding.titleText.text = tipDetail
            if (viewModel.paid && projectType != null && viewModel.comment != null) {
                val status = viewModel.projectDetail.value?.data?.order?.status
                // The pay button appears only when the order status, which may be null, maps to
                // display index 7.
                if (OrderStatusMapping.toDisplayIndex(status) == 7) {
                    viewBinding.pay.show()
                    viewBinding.pay.applyAlpha()
                    viewBinding.pay.setClickListener {}
                }
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        viewBinding = ImageCardBinding.inflate(inflater, container, false)
        return viewBinding.root
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // This runs after `onCreateView`, so the lateinit `viewBinding` is already set here.
        initView()
    }

    /**
     * Page selection does nothing, and a refresh uses only the base behaviour.
     */
    override fun onSelectedChanged(on: Boolean) {}
    override fun onPageRefresh() { super.onPageRefresh() }
}
