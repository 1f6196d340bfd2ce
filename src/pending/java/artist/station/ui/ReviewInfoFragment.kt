/*
 * Fills a StatsBinding once, from the review info of the activity-scoped ArtistStationViewModel.
 * By default it shows the user's own review, three scores and the written content, in rowFirst. If
 * either an employer or an artist review exists, it switches to rowSecond and shows that review,
 * preferring the employer's. Content that is missing is replaced by the noReviewContent string,
 * and that text is disabled.
 */
package artist.station.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import app.res.StringRes
import app.ui.base.BaseFragment
import app.ui.binding.StatsBinding
import home.ui.BottomSheetScope
import home.ui.PageSwitcherAdapter

class ReviewInfoFragment : BaseFragment(), PageSwitcherAdapter.PageVisibilityListener {

    private val viewModel by activityViewModels<ArtistStationViewModel>()
    private lateinit var viewBinding: StatsBinding

    override fun onSelectedChanged(on: Boolean) {

    }

    /**
     * A refresh is delegated to BottomSheetScope with this fragment.
     */
    override fun onPageRefresh() {
        BottomSheetScope.refresh(this)
    }

    /**
     * Called after onCreateView, so the lateinit binding is ready.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        initView()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        viewBinding = StatsBinding.inflate(inflater, container, false)

        return viewBinding.root
    }

    private fun initView() {
        // Null when the detail is missing, in which case every text below is set to null and
        // rowFirst still shows.
        val reviewInfo = viewModel.projectDetail.value?.data?.order?.reviewInfo
        viewBinding.labelTwo.text = reviewInfo?.tipTitle
        viewBinding.labelOne.text = reviewInfo?.tipDetail
        val scores = reviewInfo?.mineReview?.scores
        // Scores fill value/title pairs in order: index 0 goes to the second and third fields,
        // index 1 to the fourth and fifth, and index 2 to the sixth and seventh.
        viewBinding.valueSecond.text = scores?.get(0)?.value
        viewBinding.valueThird.text = scores?.get(0)?.title
        viewBinding.valueFourth.text = scores?.get(1)?.value
        viewBinding.valueFifth.text = scores?.get(1)?.title
        viewBinding.valueSixth.text = scores?.get(2)?.value
        viewBinding.valueSeventh.text = scores?.get(2)?.title

        val content = reviewInfo?.mineReview?.content
        viewBinding.labelThree.text = content
        // A null or empty text is replaced by the placeholder string.
        if (content.isNullOrEmpty()) {
            viewBinding.labelThree.text = getString(StringRes.noReviewContent)
        }
        // Enabled only for real content; an empty review shows the placeholder in the disabled
        // state.
        viewBinding.labelThree.isEnabled = !content.isNullOrEmpty()
        viewBinding.rowFirst.visibility = View.VISIBLE
        viewBinding.rowSecond.visibility = View.GONE

        if (reviewInfo != null && (reviewInfo.employerReview != null || reviewInfo.artistReview != null)) {
            viewBinding.rowFirst.visibility = View.GONE
            viewBinding.rowSecond.visibility = View.VISIBLE

            // The employer's scores win; when the employer review or its scores are null, the
            // artist's are used.
            val employerOrArtistScores = reviewInfo.employerReview?.scores
                ?: reviewInfo.artistReview?.scores

            if (employerOrArtistScores != null) {
                viewBinding.valueEighth.text = employerOrArtistScores[0].value
                viewBinding.valueNinth.text = employerOrArtistScores[0].title
                viewBinding.valueTenth.text = employerOrArtistScores[1].value
                viewBinding.valueEleventh.text = employerOrArtistScores[1].title
                viewBinding.valueTwelfth.text = employerOrArtistScores[2].value
                viewBinding.valueThirteenth.text = employerOrArtistScores[2].title

                val employerContent = reviewInfo.employerReview?.content
                val artistContent = reviewInfo.artistReview?.content
                // A null employer content falls back to the artist's content.
                viewBinding.valueFirst.text = employerContent ?: artistContent
                // The placeholder appears only when both contents are null or empty.
                if (employerContent.isNullOrEmpty() && artistContent.isNullOrEmpty()) {
                    viewBinding.valueFirst.text = getString(StringRes.noReviewContent)
                }
                viewBinding.valueFirst.isEnabled =
                    !(employerContent.isNullOrEmpty() && artistContent.isNullOrEmpty())
            }
        }
    }
}
