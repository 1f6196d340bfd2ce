/*
 * Shows drawing drafts with an optional multi-select mode, keeping the selection in each
 * DrawDraft's selected flag. Outside select mode, tapping a draft's image opens it through
 * onItemClick. Inside select mode, the same tap toggles that draft and reports selected and total
 * counts through onSelectCountChangeCallback. Tapping the name or the more button both go to
 * onMoreClick. selectAll, deselectAll, replaceDrafts and setSelectMode change flags or contents in
 * bulk and then rebind every row.
 */
package app.colorpicker

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.binding.ItemDrawDraftBinding as ImageTextBinding
import coil.load
import com.netease.huajia.draw_base.model.DrawDraft
import com.netease.huajia.R.drawable as DrawableRes
import com.netease.huajia.R.layout as LayoutIds
import util.hide as hideView
import ui.util.setOnDebouncedClick
import util.showView

class DraftListAdapter(
    drawDraftList: List<DrawDraft>,
    private val onItemClick: (DrawDraft) -> Unit,
    private val onMoreClick: (DrawDraft) -> Unit,
    private val onSelectCountChangeCallback: (count: Int, totalCount: Int) -> Unit
) : RecyclerView.Adapter<DraftListAdapter.DraftViewHolder>() {
    private var selectMode = false
    /**
     * The list is copied so the caller's later list changes do not shift positions, but the
     * DrawDraft objects are shared, so flags set here are visible to the caller.
     */
    private val drafts = ArrayList<DrawDraft>().apply {
        addAll(drawDraftList)
    }

    @SuppressLint("NotifyDataSetChanged")
    fun setSelectMode(enable: Boolean) {
        selectMode = enable
        // Leaving select mode clears every flag, so re-entering starts with nothing checked; the
        // count callback is not invoked here.
        if (!enable) {
            drafts.forEach {
                it.selected = false
            }
        }
        notifyDataSetChanged()
    }

    /**
     * Reads the flags at call time and returns an empty list when nothing is selected.
     */
    fun getSelectedDrafts() = drafts.filter { it.selected }

    inner class DraftViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {

        private val binding = ImageTextBinding.bind(itemView)

        fun bind(drawDraft: DrawDraft) {

            binding.name.text = drawDraft.name
            binding.image.load(
                drawDraft.resolvePath(itemView.context)
            )
            // * 选择草稿
            binding.image.setOnDebouncedClick(0L) {
                // Goes through onCheckBoxClick, which either opens the draft or toggles it,
                // depending on selectMode.
                onCheckBoxClick(drawDraft)
            }
            binding.name.setOnDebouncedClick {
                // Name taps reach the same onMoreClick callback as the more button, not
                // onItemClick.
                onDraftClick(drawDraft)
            }
            // * 更多设置
            binding.more.setOnDebouncedClick {
                onMoreClick(drawDraft)
            }

            // Visibility and icon are both set on every bind because holders are reused across
            // drafts.
            if (selectMode) {
                binding.checkBox.showView()
            } else {
                binding.checkBox.hideView()
            }

            if (drawDraft.selected) {
                binding.checkBox.setImageResource(DrawableRes.check_box_checked)
            } else {
                binding.checkBox.setImageResource(DrawableRes.check_box_unchecked)
            }

        }

        private fun onDraftClick(drawDraft: DrawDraft) {
            onMoreClick(drawDraft)
        }

        private fun onMoreClick(draft: DrawDraft) {
            // Without call parentheses the name resolves to the outer constructor property, so
            // this invokes the callback instead of calling this method again.
            onMoreClick.invoke(draft)
        }

        private fun onCheckBoxClick(draft: DrawDraft) {
            if (!selectMode) {
                onItemClick.invoke(draft)
            } else {
                // The icon is updated in place for a single toggle, so no notify call is made.
                draft.selected = !draft.selected
                if (draft.selected) {
                    binding.checkBox.setImageResource(DrawableRes.check_box_checked)
                } else {
                    binding.checkBox.setImageResource(DrawableRes.check_box_unchecked)
                }
                // Counts across all drafts, e.g. two of five checked reports (2, 5).
                onSelectCountChangeCallback.invoke(drafts.count { it.selected }, drafts.size)
            }
        }

    }

    override fun onBindViewHolder(holder: DraftViewHolder, position: Int) {
        holder.bind(drafts[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DraftViewHolder {
        val view = LayoutInflater
            .from(parent.context)
            .inflate(LayoutIds.item_draw_draft, parent, false)
        return DraftViewHolder(view)
    }

    @SuppressLint("NotifyDataSetChanged")
    fun selectAll() {
        drafts.forEach {
            it.selected = true
        }
        // Reports (n, n) without counting, since every flag was just set.
        onSelectCountChangeCallback(drafts.size, drafts.size)
        notifyDataSetChanged()
    }

    @SuppressLint("NotifyDataSetChanged")
    fun deselectAll() {
        drafts.forEach {
            it.selected = false
        }
        onSelectCountChangeCallback(0, drafts.size)
        notifyDataSetChanged()
    }

    @SuppressLint("NotifyDataSetChanged")
    fun replaceDrafts(drawDraftList: List<DrawDraft>) {
        drafts.clear()
        drafts.addAll(drawDraftList)
        // Flags already set on the incoming drafts are counted; selectMode is left unchanged.
        onSelectCountChangeCallback(drafts.count { it.selected }, drafts.size)
        notifyDataSetChanged()
    }

    override fun getItemCount() = drafts.size
}
