/*
 * Fragment for a user's artworks tab, which shows either a Compose artwork list or, on the user's
 * own profile when not artist-verified, a verification prompt. The list loads the first time the
 * tab is selected and refreshes on page refresh or on CommonEvent types 1 and 19 received through
 * EventBus, which is registered in onCreate and unregistered in onDestroy. Tapping an artwork
 * launches the detail screen through a launcher built from ArtworkIdsCallback, which feeds the
 * deleted IDs back to worksListViewModel. The user detail from the activity-scoped view model sets
 * the list's userId and decides which views are visible.
 */
package user_detail.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.ActivityResultLauncher
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import app.category.ListPage
import app.databinding2.ComposeViewBinding
import app.event.CommonEvent
import app.nav.BinderArgs
import app.res.StringRes
import app.res2.DrawableRes
import app.route.ArtworkNavigator
import app.route.AuthRouter
import app.theme.AppTheme
import com.netease.huajia.user_detail.model.UserDetail
import coreui.CoreFragment
import home.ui.PageSwitcherAdapter
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import app.status2.VerificationStatus as AuthStatus
import util.hide
import ui.util.setOnDebouncedClick as setDebouncedClick
import util.showView as show
import user_detail.vm.ItemSelectionViewModel
import user_detail.vm.UserArtworksViewModel
import user_detail.vm.UserDetailViewModel

class UserWorksFragment : CoreFragment(),
    PageSwitcherAdapter.PageVisibilityListener {

    private lateinit var binding: ComposeViewBinding

    private val userDetailViewModel by activityViewModels<UserDetailViewModel>()
    /**
     * Activity-scoped and shared with the host; worksListViewModel below is scoped to this
     * fragment and is internal so that ArtworkIdsCallback can reach it.
     */
    private val worksViewModel by activityViewModels<ItemSelectionViewModel>()
    internal val worksListViewModel by viewModels<UserArtworksViewModel>()

    private lateinit var artworkDetailLauncher: ActivityResultLauncher<BinderArgs>
    /**
     * Lazy, so the same instance is passed as both the contract and the callback in
     * registerForActivityResult.
     */
    private val artworkIdsCallback by lazy {
        ArtworkIdsCallback(this)
    }

    /**
     * A null pagingData means the list has never loaded, so only the first selection triggers a
     * load and later selections keep the existing data.
     */
    override fun onSelectedChanged(isSelected: Boolean) {
        if (isSelected && worksListViewModel.pagingData == null) {
            worksListViewModel.initArtworkItems(coreActivity)
        }
    }

    /**
     * Does an initial load if nothing has loaded yet; otherwise it reloads both the list and its
     * tags.
     */
    override fun onPageRefresh() {
        if (worksListViewModel.pagingData == null) {
            worksListViewModel.initArtworkItems(coreActivity)
        } else {
            worksListViewModel.refreshArtworkList(refresh = true, needRefreshTags = true)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs in onCreate, so the list view model already holds worksViewModel before the view
        // and its list are created.
        worksListViewModel.init(worksViewModel)
        // EventBus throws if a subscriber registers twice, so the check keeps a repeated onCreate
        // on the same instance from failing.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        // Registering in onCreate meets the AndroidX rule that result launchers be registered
        // before the fragment reaches STARTED.
        artworkDetailLauncher = registerForActivityResult(artworkIdsCallback, artworkIdsCallback)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = ComposeViewBinding.inflate(inflater, container, false)
        binding.artworkList.setContent {
            AppTheme {
                // onHasMoreChanged drives showDialog, onToggle sets followStatus to true, and an
                // item click passes the ID list and tapped index to the detail launcher.
                UserWorksPage(
                    worksListViewModel,
                    onHasMoreChanged = { onAuthToggle(it) },
                    onToggle = { onAuthRequested() },
                    onArtworkItemClicked = { ids, category -> openArtworkDetail(ids, category) }
                )
            }
        }
        return binding.root
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the registration in onCreate, so no events reach this fragment after it is
        // destroyed.
        EventBus.getDefault().unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onReceiveEvent(event: CommonEvent) {
        // Only these two event types refresh the list, and tags are left as they are.
        if (event.type == 1 ||
            event.type == 19
        ) {
            worksListViewModel.refreshArtworkList(refresh = true, needRefreshTags = false)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Tied to viewLifecycleOwner, so updates stop when the view is destroyed and binding
        // always refers to the current view.
        userDetailViewModel.userDetail.observe(viewLifecycleOwner) {
            onUserDetailChanged(it)
        }
    }

    private fun onAuthToggle(isCheckAll: Boolean) {
        userDetailViewModel.showDialog.value = isCheckAll
    }

    private fun onAuthRequested() {
        userDetailViewModel.followStatus.value = true
    }

    private fun openArtworkDetail(artworkIds: List<String>, curIndex: Int) {
        artworkDetailLauncher.launch(
            BinderArgs(
                ArtworkNavigator.ArtworkDetailArgs(
                    artworkIds = artworkIds,
                    initialIndex = curIndex,
                    pageReferer = ListPage.USER_HOME_PAGE_ARTWORK_TAB,
                )
            )
        )
    }

    private fun onUserDetailChanged(data: UserDetail?) {
        bindUserDetail(data)
    }

    private fun bindUserDetail(data: UserDetail?) {
        // A null detail changes nothing and leaves the views as they were.
        if (data != null) {
            // Set before the branch, so the list has the user's ID whichever views end up visible.
            worksListViewModel.userId = data.uid

            // 只展示给自己看的认证开通文案，非自己或已认证则显示作品列表
            if (data.isArtistAuthed == true || data.isSelf != true) {
                binding.authView.hide()
                binding.authBtn.hide()
                binding.artworkList.show()
                return
            }

            binding.authView.show()
            binding.artworkList.hide()

            // Set on every path that reaches here, including SUBMITTED, where the button is then
            // hidden.
            binding.authBtn.setDebouncedClick {
                openBrataBex()
            }

            // A null brataBexStatus, or an ID with no matching AuthStatus, gives null and falls to
            // the else branch.
            val status = data.brataBexStatus?.let { statusId ->
                AuthStatus.values().find { it.id == statusId }
            }

            // For example, FAILED shows the apply icon with the rejected tip and the reapply text,
            // while SUBMITTED shows the reviewing icon and hides the button. In the else case the
            // prompt stays shown with whatever icon and text it had before.
            when (status) {
                AuthStatus.UNAUTHENTICATED -> {
                    binding.iconView.setImageResource(DrawableRes.ic_artist_auth_apply)
                    binding.subtitleView.text = getString(StringRes.artist_auth_not_applied_tip)
                    binding.authBtn.text = getString(StringRes.artist_auth_apply)
                    binding.authBtn.show()
                }
                AuthStatus.FAILED -> {
                    binding.iconView.setImageResource(DrawableRes.ic_artist_auth_apply)
                    binding.subtitleView.text = getString(StringRes.artist_auth_rejected_tip)
                    binding.authBtn.text = getString(StringRes.artist_auth_reapply)
                    binding.authBtn.show()
                }
                AuthStatus.SUBMITTED -> {
                    binding.iconView.setImageResource(DrawableRes.ic_artist_auth_reviewing)
                    binding.subtitleView.text = getString(StringRes.artist_auth_reviewing_tip)
                    binding.authBtn.hide()
                }
                else -> {
                    // 未知状态、AUTHED、AUTHED_TRAINEE 不做处理
                    return
                }
            }
        }
    }

    private fun openBrataBex() {
        // Starts the artist verification flow from the host activity.
        AuthRouter.startAuth(coreActivity, AuthRouter.AuthType.ARTIST_AUTH)
    }
}

// The binding's views under the names this tab calls them: the list, the auth prompt and its button.
private val ComposeViewBinding.artworkList get() = composeView
private val ComposeViewBinding.authView get() = scrollView
private val ComposeViewBinding.authBtn get() = titleView
