/*
 * Shows a review form with three star ratings and a comment box, inside a pager of project tabs,
 * and submits it through the activity-scoped ArtistStationViewModel. The labels above the stars
 * come from asyncCommentConfig and depend on viewModel.paid. Each star change updates its score
 * text, enables submit only while all three ratings are nonzero, and records the value in
 * commentCache. Submitting may first show a confirmation dialog, then observes submitComment; on
 * success it refreshes project detail and posts a CommonEvent. onCreateView must inflate the
 * binding before onActivityCreated wires the views and starts observing.
 */
package artist.station.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import resource.Resource
import resource.ResourceStatus
import app.event.CommonEvent
import app.res.StringRes
import app.share.ConfirmDialog
import app.text3.CounterTextWatcher
import app.ui.base.BaseFragment
import app.ui.binding.ReviewFormBinding
import app.common.showToast
import com.netease.huajia.model.OrderReviewResp
import home.ui.PageSwitcherAdapter
import org.greenrobot.eventbus.EventBus
import ui.util.hideKeyboard
import ui.util.throttleClick

class ReviewFragment : BaseFragment(), PageSwitcherAdapter.PageVisibilityListener {

    /**
     * Held by the fragment instance rather than its view, so initView can restore typed text and
     * scores into a recreated view; every score starts at 5 and the text starts empty.
     */
    private val commentCache = CommentCache()
    /**
     * Scoped to the activity, so paid, projectDetail and projectDetailTrigger are the same
     * instances other fragments of that activity see.
     */
    private val viewModel by activityViewModels<ArtistStationViewModel>()
    /**
     * Assigned in onCreateView; any earlier access throws UninitializedPropertyAccessException.
     */
    private lateinit var viewBinding: ReviewFormBinding

    private fun observeState() {
        // Bound to viewLifecycleOwner, so the observer is removed when the view is destroyed.
        viewModel.asyncCommentConfig().observe(viewLifecycleOwner, this::bindReviewState)
    }

    /**
     * LOADING and ERROR leave the labels as they are.
     */
    private fun bindReviewState(resource: Resource<OrderReviewResp>) {
        when (resource.status) {
            ResourceStatus.LOADING -> {
            }
            ResourceStatus.SUCCESS -> {
                //bind reviews data
                val resp = resource.data
                val employed = viewModel.paid
                // paid selects artistDesc with the artist_score_desc strings as fallbacks,
                // otherwise employerDesc with the employer strings; each label falls back on its
                // own when resp, the description object or that field is null.
                if (employed) {
                    val scoreDesc = resp?.artistDesc
                    viewBinding.titleText.text = scoreDesc?.score1 ?: getString(StringRes.artist_score_desc_1)
                    viewBinding.subtitleText.text = scoreDesc?.score2 ?: getString(StringRes.artist_score_desc_2)
                    viewBinding.labelText.text = scoreDesc?.score3 ?: getString(StringRes.artist_score_desc_3)
                } else {
                    val scoreDesc = resp?.employerDesc
                    viewBinding.titleText.text = scoreDesc?.score1 ?: getString(StringRes.employer_score_desc_1)
                    viewBinding.subtitleText.text = scoreDesc?.score2 ?: getString(StringRes.employer_score_desc_2)
                    viewBinding.labelText.text = scoreDesc?.score3 ?: getString(StringRes.employer_score_desc_3)
                }

            }
            ResourceStatus.ERROR -> {
            }
        }
    }

    /**
     * Called by CounterTextWatcher on each edit; it only caches the text, and submission reads the
     * input view directly.
     */
    private fun onContentChanged(text: String) {
        commentCache.content = text
    }

    /**
     * secondStars drives this handler and score1, as wired in initView; with ratings 3, 0 and 4
     * the button stays disabled until the zero one changes.
     */
    private fun onScore1Changed(score: Int) {
        viewBinding.minText.text = "${score}分"
        // All three bars are read, not just the changed score, so the button reflects the combined
        // state.
        viewBinding.submitButton.isEnabled = viewBinding.secondStars.score != 0
                && viewBinding.firstStars.score != 0
                && viewBinding.thirdStars.score != 0
        commentCache.score1 = score
    }

    private fun onScore2Changed(score: Int) {
        viewBinding.countText.text = "${score}分"
        viewBinding.submitButton.isEnabled = viewBinding.secondStars.score != 0
                && viewBinding.firstStars.score != 0
                && viewBinding.thirdStars.score != 0
        commentCache.score2 = score
    }

    private fun onScore3Changed(score: Int) {
        viewBinding.maxText.text = "${score}分"
        viewBinding.submitButton.isEnabled = viewBinding.secondStars.score != 0
                && viewBinding.firstStars.score != 0
                && viewBinding.thirdStars.score != 0
        commentCache.score3 = score
    }

    private fun onSubmitClick() {
        // Null until project detail has loaded; then isLast == true is false and the dialog is
        // skipped.
        val visible = viewModel.projectDetail.value?.data?.order
        val employed = viewModel.paid
        // Confirmation is needed only when paid and the order is the last; ignoreAction and
        // submitAfterConfirm are passed as the dialog's two actions.
        if (employed && visible?.isLast == true) {
            ConfirmDialog(
                requireContext(),
                "确认提交评价吗？",
                "这是最后一份约稿，提交评价后项目将完结，后续不可以继续招募或邀请画师",
                "继续提交",
                "我再想想",
                { ignoreAction() }, { submitAfterConfirm() }
            ).show()
        } else {
            // Arguments go in the order secondStars, firstStars, thirdStars, matching how initView
            // maps them to score1, score2 and score3.
            submitReview(
                viewBinding.secondStars.score,
                viewBinding.firstStars.score,
                viewBinding.thirdStars.score,
                viewBinding.commentInput.text.toString()
            )
        }
    }

    private fun ignoreAction() {}
    private fun submitAfterConfirm() {
        submitReview(
            viewBinding.secondStars.score,
            viewBinding.firstStars.score,
            viewBinding.thirdStars.score,
            viewBinding.commentInput.text.toString()
        )
    }

    /**
     * Each call observes the LiveData returned by that call of submitComment.
     */
    private fun submitReview(s1: Int, s2: Int, s3: Int, content: String) {
        viewModel.submitComment(s1, s2, s3, content)
            .observe(viewLifecycleOwner, this::handleSubmitResult)
    }

    /**
     * Both end states dismiss the loading indicator and toast the resource message.
     */
    private fun handleSubmitResult(resource: Resource<*>) {
        when (resource.status) {
            ResourceStatus.LOADING -> showLoading()
            ResourceStatus.SUCCESS -> {
                dismissLoading()
                showToast(resource.message)
                // Refreshing project detail lets observers of projectDetail pick up the new order
                // state before other subscribers receive the event.
                viewModel.projectDetailTrigger.refresh()
                EventBus.getDefault().post(CommonEvent(13))
            }
            ResourceStatus.ERROR -> {
                dismissLoading()
                showToast(resource.message)
            }
        }
    }

    private fun initView() {
        // The watcher gets a limit of 100 and hintText, and reports the text to onContentChanged.
        viewBinding.commentInput.addTextChangedListener(
            CounterTextWatcher(
                100, viewBinding.hintText, this::onContentChanged
            )
        )
        viewBinding.secondStars.setOnStarsChanged { gradeValue ->
            onScore1Changed(gradeValue.toInt())
        }
        viewBinding.firstStars.setOnStarsChanged { gradeValue ->
            onScore2Changed(gradeValue.toInt())
        }
        viewBinding.thirdStars.setOnStarsChanged { gradeValue ->
            onScore3Changed(gradeValue.toInt())
        }
        viewBinding.submitButton.throttleClick { onSubmitClick() }

        //sync the view with the cache content
        viewBinding.commentInput.setText(commentCache.content)
        viewBinding.secondStars.setSached(commentCache.score1)
        viewBinding.firstStars.setSached(commentCache.score2)
        viewBinding.thirdStars.setSached(commentCache.score3)
    }

    /**
     * Called by ReviewPagerAdapter.onPageSelected; leaving the page hides the keyboard and drops
     * focus from the input.
     */
    override fun onSelectedChanged(on: Boolean) {
        if (!on) {
            hideKeyboard(viewBinding.commentInput)
            viewBinding.commentInput.clearFocus()
        }
    }

    /**
     * Runs after onCreateView, so the binding exists before initView and observeState use it.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        initView()
        observeState()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        viewBinding = ReviewFormBinding.inflate(inflater, container, false)
        return viewBinding.root
    }

    data class CommentCache(
        var content: String = "", var score1: Int = 5, var score2: Int = 5, var score3: Int = 5
    )

}
