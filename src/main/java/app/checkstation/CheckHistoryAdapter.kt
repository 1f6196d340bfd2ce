/*
 * Builds a two-level list of review history for a RecyclerView, with one header row per submission
 * step followed by that step's files. updateData turns a CheckHistoryResp into a flat list of
 * CheckHistoryInfo wrappers, and getItemViewType picks a header or file view holder from whichever
 * field is set. updateFile later patches download state and progress on a single stored file in
 * place and redraws only that row. Both inner view holders read the adapter's shared items list by
 * position, and tapping a file row or its close icon reports the file through the constructor
 * callback.
 */
package app.checkstation

import android.annotation.SuppressLint
import android.graphics.Color
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.ui.binding.ProgressCardBinding
import app.ui.binding.StatsTextBinding
import com.netease.huajia.model.CheckHistoryResp
import com.netease.huajia.model.HistoryFile
import com.netease.huajia.model.HistoryStep
import app.imageloader.ImageLoader
import ui.util.SizeFormatter
import ui.util.formatDate
import util.gone
import util.hide
import com.netease.huajia.utils.onClick
import util.visible

/**
 * The adapter owns the items list, and every bind looks its row up there by adapter position.
 */
class CheckHistoryAdapter(
    private val onItemClickListener : (HistoryFile) -> Unit
): RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    companion object

    private val items = ArrayList<CheckHistoryInfo>()

    fun updateData(data: CheckHistoryResp?) {
        data ?: return
        // Steps are ordered by uploadNum descending, so the newest submission comes first.
        val sortedSteps = data.history.sortedWith(HistoryStepDescComparator())
        // sortedWith is stable, so after the second sort, files with the same uploadNum stay in
        // ascending time order.
        val sortedFiles = data.works.sortedWith(HistoryFileTimeComparator()).sortedWith(HistoryFileStepComparator())
        items.clear()
        // Steps 1 and 2 give the rows [step 2, files of 2, step 1, files of 1]; a file whose
        // uploadNum matches no step gets no row.
        sortedSteps.forEach { step ->
            items.add(CheckHistoryInfo(step = step))
            items.addAll(sortedFiles.filter { it.uploadNum == step.uploadNum }.map { CheckHistoryInfo(file = it) })
        }
        // The whole list is replaced, so item-level change events can't be computed here.
        notifyDataSetChanged()
    }

    fun updateFile(historyFile: HistoryFile) {
        // The match uses HistoryFile's equality, and the state is copied onto the stored instance
        // rather than replacing it; if no row matches, nothing happens.
        val item = items.firstOrNull { it.file == historyFile } ?: return
        val index = items.indexOf(item)
        item.file?.downloadState = historyFile.downloadState
        item.file?.progress = historyFile.progress
        notifyItemChanged(index)
    }

    // 1: submission step header, 2: file row
    override fun getItemViewType(position: Int): Int {
        val info = items[position]
        // Each wrapper is built with only one field set, so a non-null step means a header.
        return if (info.step != null) 1 else 2
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == 1) {
            val stepViewBinding = StatsTextBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            StepViewHolder(stepViewBinding)
        } else {
            val fileViewBinding = ProgressCardBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            FileViewHolder(fileViewBinding)
        }
    }

    /**
     * Each holder re-reads items[position] itself instead of receiving the item.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is StepViewHolder) {
            holder.bind(position)
        } else if (holder is FileViewHolder) {
            holder.bind(position)
        }
    }

    /**
     * Row wrapper for the flat list; exactly one of step or file is expected to be non-null.
     */
    data class CheckHistoryInfo(
        val step : HistoryStep? = null,
        val file: HistoryFile? = null
    )

    inner class StepViewHolder(private val binding: StatsTextBinding) : RecyclerView.ViewHolder(binding.root) {

        @SuppressLint("SetTextI18n")
        fun bind(position: Int) {
            val item = items[position].step ?: return

            // Header title that numbers the submission by its uploadNum.
            binding.thirdText.text = "第${item.uploadNum}次提交"

            binding.secondText.text = formatDate(item.time, "yyyy/MM/dd HH:mm:ss")

            // Only status 3 picks the not-passed wording and the first colour; every other status
            // shows as passed.
            val pre = if (item.status == 3) {
                "审核不通过"
            } else {
                "审核通过"
            }
            // A full-width colon introduces a following reason, and a full stop ends the line when
            // the reason is empty or null.
            val suf = if (item.info?.isNotEmpty() == true) {
                "："
            } else {
                "。"
            }
            val mid = pre + suf
            val end = item.info ?: ""
            val color = if (item.status == 3) {
                Color.parseColor("#ED510B")
            } else {
                Color.parseColor("#5AC88C")
            }
            val span = SpannableStringBuilder(
                mid + end
            )
            // Only the verdict and its punctuation are coloured, and the reason keeps the default
            // text colour. For example, a four-character verdict plus "：" colours the range 0 to
            // 5.
            span.setSpan(
                ForegroundColorSpan(color),
                0, mid.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            binding.firstText.text = span
        }

    }

    inner class FileViewHolder(private val binding: ProgressCardBinding) : RecyclerView.ViewHolder(binding.root) {

        @SuppressLint("SetTextI18n")
        fun bind(position: Int) {
            // Rows without a file are left unbound.
            val item = items[position].file ?: return

            binding.titleText.text = item.fileName

            // A missing size counts as zero, which hides the subtitle and clears its text.
            val fileSize = item.fileSize ?: 0L

            binding.subtitleText.visibility = if (fileSize > 0) View.VISIBLE else View.GONE
            binding.subtitleText.text = if (fileSize > 0) SizeFormatter.formatSize(fileSize.toDouble()) else ""

            // Recycled holders may still show state from a previous file, so every status view is
            // reset before the current state is applied.
            binding.badgeImage.gone()

            binding.progressView.hide()

            binding.countText.hide()

            binding.closeIcon.gone()

            // A file with a local path never shows progress or the retry icon. Only state 3
            // affects it, briefly showing the badge.
            if (item.path != null) {
                if (item.downloadState == 3) {
                    binding.badgeImage.visible()
                    // Hide the "exists" mark again after two seconds, unless the row was rebound
                    // to another file meanwhile
                    binding.root.postDelayed({
                        // bindingAdapterPosition can be NO_POSITION, and getOrNull then yields
                        // null, so a detached row is left alone. The identity check compares
                        // against the exact instance bound here.
                        if (items.getOrNull(bindingAdapterPosition)?.file === item) hideExistView(binding)
                    }, 2000L)
                }
            } else {
                if (item.downloadState == 1) {
                    binding.progressView.visible()
                    binding.countText.visible()
                    binding.progressView.setProgress(item.progress)
                    // Progress is treated as a fraction, so 0.456 displays as "45%".
                    binding.countText.text = "${(item.progress * 100).toInt()}%"
                } else if (item.downloadState == 2) {
                    binding.closeIcon.visible()
                }
            }

            if (item.isImage) {
                binding.avatarImage.visible()
                binding.iconImage.hide()
                // When ImageLoader invokes the trailing lambda, showCoverImages hides the avatar
                // and shows the generic icon instead.
                ImageLoader.display(item.fileUrl, binding.avatarImage) {
                    showCoverImages(binding)
                }
            } else {
                binding.avatarImage.hide()
                binding.iconImage.visible()
            }

            // Listeners are reassigned on every bind so they capture the file currently shown, not
            // one from an earlier binding.
            binding.root.onClick {
                onExistViewClick(item)
            }

            binding.closeIcon.onClick {
                onRetryClick(item)
            }
        }

        private fun hideExistView(binding: ProgressCardBinding) {
            binding.badgeImage.gone()
        }

        private fun showCoverImages(binding: ProgressCardBinding) {
            binding.avatarImage.hide()
            binding.iconImage.visible()
        }

        private fun onExistViewClick(file: HistoryFile) {
            onItemClickListener.invoke(file)
        }

        private fun onRetryClick(file: HistoryFile) {
            onItemClickListener.invoke(file)
        }

    }

    /**
     * compareValues orders null times before any non-null time.
     */
    private class HistoryFileTimeComparator : Comparator<HistoryFile> {
        override fun compare(o1: HistoryFile, o2: HistoryFile): Int {
            return compareValues(o1.time, o2.time)
        }
    }

    private class HistoryStepDescComparator : Comparator<HistoryStep> {
        override fun compare(o1: HistoryStep, o2: HistoryStep): Int {
            return compareValues(o2.uploadNum, o1.uploadNum)
        }
    }

    /**
     * Orders by uploadNum descending, like the step comparator.
     */
    private class HistoryFileStepComparator : Comparator<HistoryFile> {
        override fun compare(o1: HistoryFile, o2: HistoryFile): Int {
            return compareValues(o2.uploadNum, o1.uploadNum)
        }
    }

}
