/*
 * Shows the order's plan as text cells, one per Plan step, each with its name and pay share. The
 * list goes through ListAdapter's DIFF, while the cell width and the order's status live in the
 * adapter and reach every row through setItemWidth and setStep. A click on any cell hands its Item
 * to clickListener.
 */
package com.netease.huajia.ui.station.artist.detail

import android.graphics.Color
import android.view.Gravity
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.netease.huajia.model.Plan

/**
 * The order's plan as a row of steps, each an equal share of the row: finished steps, the running
 * one (while the order's status is below 4, the working statuses) and those still to come.
 */
class ArtistStationStepsAdapter(
    private val clickListener: (Item) -> Unit,
) : ListAdapter<ArtistStationStepsAdapter.Item, ArtistStationStepsAdapter.StepHolder>(DIFF) {

    data class Item(val step: Plan, val isFinished: Boolean, val isRunning: Boolean)

    class StepHolder(val text: TextView) : RecyclerView.ViewHolder(text)

    /**
     * Zero or below means no width was set, and cells wrap their text.
     */
    private var itemWidth = ViewGroup.LayoutParams.WRAP_CONTENT
    private var status = 0

    /**
     * The width is not part of any Item, so DiffUtil cannot see this change, and
     * notifyDataSetChanged rebinds every row.
     */
    fun setItemWidth(width: Int) {
        itemWidth = width
        notifyDataSetChanged()
    }

    /**
     * The status is not part of any Item either, so every row is rebound to recolor its running
     * step.
     */
    fun setStep(step: Int) {
        status = step
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = StepHolder(
        TextView(parent.context).apply { gravity = Gravity.CENTER }
    )

    override fun onBindViewHolder(holder: StepHolder, position: Int) {
        val item = getItem(position)
        holder.text.layoutParams = RecyclerView.LayoutParams(
            if (itemWidth > 0) itemWidth else ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        holder.text.text = "${item.step.name}\n${item.step.payPercent}%"
        holder.text.setTextColor(
            when {
                // A running step gets the first color only while the status is below 4. From 4 on,
                // it takes the finished or pending color like any other step.
                item.isRunning && status < 4 -> Color.rgb(0x2F, 0x6F, 0xE0)
                item.isFinished -> Color.rgb(0x22, 0x22, 0x22)
                else -> Color.rgb(0x99, 0x99, 0x99)
            }
        )
        holder.text.setOnClickListener { clickListener(item) }
    }

    private companion object {
        val DIFF = object : DiffUtil.ItemCallback<Item>() {
            override fun areItemsTheSame(oldItem: Item, newItem: Item) = oldItem.step.step == newItem.step.step
            override fun areContentsTheSame(oldItem: Item, newItem: Item) = oldItem == newItem
        }
    }
}
