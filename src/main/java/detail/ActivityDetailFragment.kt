/*
 * Builds, in code and without a layout file, a vertical list of ImageViews inside a ScrollView.
 * The list is refilled from the activity-scoped ActivitiesViewModel's detail each time that detail
 * changes.
 */
package detail

import activities.ActivitiesViewModel
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import androidx.fragment.app.activityViewModels
import app.imageloader.ImageLoader
import app.ui.base.BaseFragment

/** The campaign page's first tab: the campaign's intro images (`app_intro_imgs`) one under another, as its detail gives them. */
class ActivityDetailFragment : BaseFragment() {
    private val viewModel: ActivitiesViewModel by activityViewModels()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val images = LinearLayout(inflater.context).apply { orientation = LinearLayout.VERTICAL }
        // Observing on viewLifecycleOwner stops updates once the view is destroyed. removeAllViews
        // runs first so that a new detail replaces the images instead of adding to them.
        viewModel.detailLiveData.observe(viewLifecycleOwner) { detail ->
            images.removeAllViews()
            detail.introImages.forEach { url ->
                val image = ImageView(inflater.context).apply { adjustViewBounds = true }
                images.addView(image, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
                ImageLoader.display(url, image)
            }
        }
        return ScrollView(inflater.context).apply { addView(images) }
    }
}
