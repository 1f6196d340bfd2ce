/*
 * Shows post topics as single text rows in a RecyclerView and passes the tapped PostTopic to the
 * callback given at construction. updateItems replaces the whole backing list and redraws every
 * row with notifyDataSetChanged. Each bind sets the title and a throttled click listener that
 * captures that row's model.
 */
package app.topic

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.ui.binding.TextViewBinding
import com.netease.huajia.model.PostTopic
import ui.util.setOnThrottledClickListener

class TopicAdapter(private val mOnItemClickListener: (PostTopic) -> Unit) :
    RecyclerView.Adapter<TopicAdapter.TopicViewHolder>() {
    private val items = ArrayList<PostTopic>()

    override fun onBindViewHolder(holder: TopicViewHolder, position: Int) {
        holder.bind(position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TopicViewHolder {
        val binding = TextViewBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return TopicViewHolder(binding)
    }

    @SuppressLint("NotifyDataSetChanged")
    fun updateItems(list: List<PostTopic>) {
        items.clear()
        items.addAll(list)
        notifyDataSetChanged()
    }

    override fun getItemCount() = items.size

    inner class TopicViewHolder(private val binding: TextViewBinding) :
        RecyclerView.ViewHolder(binding.root) {
        fun bind(position: Int) {
            val model = items[position]
            binding.textView.text = model.title
            // The listener is set again on every bind, so a recycled holder reports the topic it
            // currently shows.
            binding.root.setOnThrottledClickListener {
                mOnItemClickListener.invoke(model)
            }
        }
    }
}
