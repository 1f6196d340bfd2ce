/*
 * Shows the artists who applied to one employer project and lets the employer accept one of them,
 * either as a standalone page or embedded in another screen. A single parcelable config, written
 * by newInstance and read lazily, drives the layout choice, the view model's project data and the
 * tracking values. The list binding takes the view model plus callbacks for preview, chat,
 * selection and profile. Choosing an artist goes through a confirm dialog and then an observed
 * accept request, whose outcome is reported by toast or dialog and broadcast on the EventBus.
 * EventBus events and the view model's empty flag trigger list refreshes and visibility changes.
 */
package com.netease.huajia.project_station_detail.employer.ui

import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import app.ui.base.BaseFragment
import app.category.OtherCategory
import com.netease.huajia.core.model.artwork.Artwork
import com.netease.huajia.model.ArtistTagInfo
import com.netease.huajia.model.EmployerStationProject
import com.netease.huajia.project_station_detail.employer.model.EmployerStationArtist
import com.netease.huajia.route.ChatRouter
import com.netease.huajia.route.UserDetailRouter
import app.common.showToast
import app.ui.binding.AppliedArtistBinding
import app.share.ArtistConfirmDialog
import app.share.TextConfirmDialog
import app.event.CommonEvent
import app.util2.InsetsUtils
import kotlinx.coroutines.launch
import kotlinx.parcelize.Parcelize
import app.route.ArtworkNavigator
import app.network.StatusCode2 as StatusCode
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import app.license.AccountType as ProjectType
import workflow.model.AccountType as BusinessPublishType
import resource.ResourceStatus
import app.tracking.EventTracker
import app.employer.ui.AppliedArtistSelectorViewModel
import util.hide as gone
import util.hide
import ui.util.setOnDebouncedClick as setOnClick
import extensions.setVisible
import util.showView as show

class EmployerAppliedArtistSelectorFragment : BaseFragment() {

    private lateinit var binding: AppliedArtistBinding
    private val viewModel by viewModels<AppliedArtistSelectorViewModel>()
    /**
     * Lazy, so the arguments bundle is read only on first use, in onViewCreated or an event
     * handler, and then reused for the fragment's lifetime.
     */
    private val config: FragmentConfigArg by lazy { readFragmentConfig() }

    private fun readFragmentConfig(): FragmentConfigArg {
        // The !! throws if the fragment was not built through newInstance, because no other path
        // stores this key.
        return arguments?.getParcelable<FragmentConfigArg>(FRAGMENT_CONFIG_ARG)!!
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = AppliedArtistBinding.inflate(inflater, container, false)
        return binding.root
    }

    /**
     * Delivered on the main thread, so refreshing the view model here needs no thread switch.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onReceiveEvent(event: CommonEvent) {
        // Type 4 always reloads the list, while type 13 reloads only on the standalone page; other
        // types are ignored.
        when(event.type) {
            4 -> {
                viewModel.refreshList()
            }

            13 -> {
                if (config.asIndependentPage) {
                    viewModel.refreshList()
                }
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // This must run before the list binding below, so the view model knows which project and
        // tag list to load.
        viewModel.setProjectData(projectId = config.projectInfo.id, tagInfoList = config.artistTagInfoList)

        binding.run {
            // The standalone page shows its own back control and title and hides both arrows; the
            // embedded layout does the reverse.
            artists.setVisible(visible = config.asIndependentPage)
            title.setVisible(visible = config.asIndependentPage)
            arrows.setVisible(visible = !config.asIndependentPage)
            endArrows.setVisible(visible = !config.asIndependentPage)
        }

        if (config.asIndependentPage) {
            // Insets padding is added only when this fragment fills the window; embedded, the host
            // screen handles it.
            InsetsUtils.padViewFromInsets(binding.root)
        }

        // The back button is the binding's artists view (the view of id back); its back field is the root.
        binding.artists.setOnClick {
            requireActivity().onBackPressed()
        }

        // Each method reference is passed in the order the binding's bind parameters expect, so
        // reordering them would swap the actions.
        binding.artistsSingle.bind(
            viewModel,
            this::openArtworkPreview,
            this::openChat,
            this::showArtistDialog,
            this::onArtistDeselected,
            this::openUserDetail,
            this::onArtistLongPress
        )

        scope.launch {
            // True hides the artist list; false shows it again.
            viewModel.emptyFlag.collect {
                if (it) {
                    binding.artistsSingle.hide()
                    // NoneView (kept out, see README) had no state 13 and hid itself for it.
                    binding.noneIcon.gone()
                } else {
                    binding.noneIcon.gone()
                    binding.artistsSingle.show()
                }
            }
        }
    }

    private fun openArtworkPreview(projectId: String, artworks: List<Artwork>, position: Int) {
        // Only the ids are passed on, and position indexes this id list, so it must match the
        // artworks order.
        val artworkIds = artworks.map { it.id }
        ArtworkNavigator.openDetailForIds(requireActivity(), artworkIds, position, OtherCategory())
    }

    private fun openChat(artistInfo: EmployerStationArtist) {
        ChatRouter.openChatWithExtras(requireContext(), artistInfo.detail.accid)
    }

    private fun showArtistDialog(artistInfo: EmployerStationArtist) {
        // The tracking event is logged before the dialog opens, so it counts taps even when the
        // employer then cancels.
        EventTracker.logChooseClick(
            requireActivity(),
            artistInfo.priceCny,
            artistInfo.expectDays,
            config.projectType,
            config.businessPublishType,
            "selectArtist_page"
        )
        ArtistConfirmDialog(
            requireActivity(),
            artistInfo,
        ) {
            // Runs only on confirmation, and it sends the artist's uid rather than the chat accid
            // used by openChat.
            observeArtist(artistInfo.detail.uid)
        }.show()
    }

    private fun observeArtist(artistId: String) {
        val artistSelectProcess = viewModel.acceptArtist(artistId)
        // Observing with viewLifecycleOwner drops the observer when the view is destroyed, so a
        // late result cannot touch a dead binding.
        artistSelectProcess.observe(viewLifecycleOwner) {
            when (it.status) {
                ResourceStatus.LOADING -> {
                    // Blocks the screen while the accept request is in flight, so it cannot be
                    // submitted twice.
                    showLoadingBlocked()
                }

                ResourceStatus.SUCCESS -> {
                    dismissLoading()
                    showToast(requireContext(), it.data.orEmpty())
                    // 独立接单页面接单成功后需要更新订单列表
                    if (config.asIndependentPage) {
                        viewModel.refreshList()
                    }
                    // Broadcasts that an artist was accepted to other EventBus subscribers,
                    // whether this page is standalone or embedded.
                    EventBus.getDefault().post(CommonEvent(36))
                }

                ResourceStatus.ERROR -> {
                    dismissLoading()
                    // This status code gets a dialog that uses the server message, or the built-in
                    // text if the message is null; any other error gets a brief toast.
                    if (it.code == StatusCode.SERVER_ERROR_MISC.id) {
                        TextConfirmDialog(
                            requireActivity(),
                            it.message ?: "个人约稿只能选定一个画师，如需与多位画师合作，请发布商业约稿"
                        ).show()
                    } else {
                        showToast(requireContext(), it.message.orEmpty())
                    }

                }
            }
        }
    }

    private fun onArtistDeselected(artistInfo: EmployerStationArtist) {

    }

    private fun onArtistLongPress(artistInfo: EmployerStationArtist) {

    }

    private fun openUserDetail(userID: String) {
        UserDetailRouter.openUserDetail(
            requireActivity(),
            UserDetailRouter.FromPage.OTHER,
            userID,
            UserDetailRouter.ChildPage.WORK
        )
    }

    @Parcelize
    private data class FragmentConfigArg(
        val projectType: ProjectType?,
        val businessPublishType: BusinessPublishType?,
        val projectInfo: EmployerStationProject,
        val artistTagInfoList: List<ArtistTagInfo>,
        val asIndependentPage: Boolean,
    ): Parcelable
    companion object {
        private const val FRAGMENT_CONFIG_ARG = "fragment_config"

        fun newInstance(
            projectType: ProjectType?,
            businessPublishType: BusinessPublishType?,
            projectInfo: EmployerStationProject,
            artistTagInfoList: List<ArtistTagInfo>,
            asIndependentPage: Boolean
        ): EmployerAppliedArtistSelectorFragment {
            val frag = EmployerAppliedArtistSelectorFragment()
            val bundle = Bundle()
            // The key here must match the one readFragmentConfig uses to read the config back.
            bundle.putParcelable(
                FRAGMENT_CONFIG_ARG,
                FragmentConfigArg(
                    projectType = projectType,
                    businessPublishType = businessPublishType,
                    projectInfo = projectInfo,
                    artistTagInfoList = artistTagInfoList,
                    asIndependentPage = asIndependentPage,
                )
            )
            frag.arguments = bundle
            return frag
        }
    }

    override val isEventBusEnabled: Boolean = true
}
