/*
 * Builds one page per WatermarkGroup, and each page is a horizontal RecyclerView, created in code
 * and filled by a WatermarkAdapter. A page's inner list is set up on its first bind only. Later
 * binds of a recycled page just pass the new group to the existing WatermarkAdapter. A click goes
 * up to onWatermarkItemClicked, and a posted task then scrolls the clicked cell to the page
 * centre. ScrollTouchListener checks every move and lets the parent take the gesture only when the
 * inner list can no longer scroll in the finger's direction.
 */
package app.watermark.sticker

import android.graphics.Rect
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.netease.huajia.watermark_api.model.Watermark
import com.netease.huajia.watermark_api.model.WatermarkGroup
import app.device.dpToPx

class WatermarkGroupAdapter(
    private val watermarkGroups: List<WatermarkGroup>,
    private val onWatermarkItemClicked: (WatermarkGroup, Watermark) -> Unit
) :
    RecyclerView.Adapter<WatermarkGroupAdapter.WatermarkGroupViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): WatermarkGroupViewHolder {
        return WatermarkGroupViewHolder(
            RecyclerView(parent.context).apply {
                layoutParams = ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                )
            }
        )
    }

    override fun onBindViewHolder(holder: WatermarkGroupViewHolder, position: Int) {
        holder.bind(watermarkGroups[position])
    }

    override fun getItemCount(): Int {
        return watermarkGroups.size
    }

    inner class WatermarkGroupViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bind(group: WatermarkGroup) {
            val recyclerView = itemView as RecyclerView
            // 复用
            recyclerView.adapter?.let {
                if (it is WatermarkAdapter) {
                    it.updateGroup(group)
                }
                return
            }
            // The callback runs first. The centring is posted, so it runs after the updates the
            // callback queued have been handled.
            fun notifyWatermarkClicked(recyclerView: RecyclerView, position: Int, watermarkGroup: WatermarkGroup, watermark: Watermark) {
                onWatermarkItemClicked.invoke(watermarkGroup, watermark)
                itemView.post {
                    // 居中显示当前选中的位置
                    val childCount = recyclerView.childCount
                    // Only attached children are searched, so if the clicked cell has scrolled
                    // away or changed position, nothing matches and no scroll happens.
                    for (i in 0 until childCount) {
                        val child = recyclerView.getChildAt(i)
                        val childPosition = recyclerView.getChildViewHolder(child).bindingAdapterPosition
                        if (childPosition == position) {
                            // Example: a child at left 300 with width 80 in a list 360 wide gives
                            // dx = 300 + 40 - 180 = 160, so scrolling by 160 puts the cell's
                            // centre at 180, the middle of the list.
                            val dx = child.left + child.width / 2f - recyclerView.width / 2f
                            recyclerView.smoothScrollBy(dx.toInt(), 0)
                            break
                        }
                    }
                }
            }

            recyclerView.apply {
                // This runs only on the first bind, because of the early return above, so each
                // inner list gets exactly one listener.
                addOnItemTouchListener(ScrollTouchListener(recyclerView))

                layoutManager = LinearLayoutManager(
                    itemView.context,
                    LinearLayoutManager.HORIZONTAL,
                    false
                )
                adapter = WatermarkAdapter(
                    group,
                    onItemClicked = { position, watermarkGroup, watermark ->
                        notifyWatermarkClicked(recyclerView, position, watermarkGroup, watermark)
                    }
                )
                (0 until itemDecorationCount).forEach {
                    removeItemDecorationAt(it)
                }
                // The first item gets a 16dp left gap and every item a 16dp right gap. Cells are
                // therefore 16dp apart, with 16dp at both ends of the row.
                addItemDecoration(object : RecyclerView.ItemDecoration() {
                    override fun getItemOffsets(
                        outRect: Rect,
                        view: View,
                        parent: RecyclerView,
                        state: RecyclerView.State
                    ) {
                        if (parent.getChildAdapterPosition(view) == 0) {
                            // 第一项添加左侧间距
                            outRect.left = 16.dpToPx(itemView.context)
                        }
                        // 每项添加右侧间距
                        outRect.right = 16.dpToPx(itemView.context)
                    }
                })
            }

        }

        /**
         * Only watches touches. onInterceptTouchEvent always returns false, so the inner list
         * keeps its own scrolling; the only effect is switching the parent's right to intercept on
         * or off.
         */
        inner class ScrollTouchListener(
            private val recyclerView: RecyclerView
        ) : RecyclerView.OnItemTouchListener {
            /**
             * Holds the x of the previous DOWN or MOVE event, so each move is compared with the
             * one just before it.
             */
            private var lastX = 0f

            override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
                val x = e.x
                when (e.action) {
                    MotionEvent.ACTION_DOWN -> {
                        lastX = e.x
                    }
                    MotionEvent.ACTION_MOVE -> {
                        // Example: lastX 200 and x 180 give offsetX -20, a finger moving left. If
                        // the list can still scroll toward its end, the parent is blocked; at the
                        // end, the parent may take the swipe. A zero offset takes the right-swipe
                        // branch.
                        val offsetX = x - lastX
                        if (offsetX < 0) {
                            // 手指向左滑动，如果不能再向右滚动，那么就交给父类处理
                            if (recyclerView.canScrollHorizontally(1)) {
                                recyclerView.parent.requestDisallowInterceptTouchEvent(true)
                            } else {
                                recyclerView.parent.requestDisallowInterceptTouchEvent(false)
                            }
                        } else {
                            // 手指向右滑动，如果不能再向左滚动，那么就交给父类处理
                            if (recyclerView.canScrollHorizontally(-1)) {
                                recyclerView.parent.requestDisallowInterceptTouchEvent(true)
                            } else {
                                recyclerView.parent.requestDisallowInterceptTouchEvent(false)
                            }
                        }
                        // Updating on every move means the direction is judged step by step, so a
                        // finger that reverses mid-gesture is handled at once.
                        lastX = e.x
                    }
                }
                return false
            }

            override fun onRequestDisallowInterceptTouchEvent(disallowIntercept: Boolean) {
            }

            override fun onTouchEvent(rv: RecyclerView, e: MotionEvent) {
            }
        }
    }

}
