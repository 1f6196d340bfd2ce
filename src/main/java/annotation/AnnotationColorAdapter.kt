/*
 * Shows a row of colour swatches for annotations and animates the selected swatch between a small
 * and a large bordered size. The adapter keeps the caller's list and writes the selection into
 * each item's isSelected flag. Both selectColor and a debounced swatch click go through
 * setSelectedColor, which then calls onItemClickCallback. setSelectedColor rewrites the flags and
 * looks up the old and new holders through the RecyclerView saved on attach. It shrinks the old
 * holder and expands the new one, then rebinds everything once the expansion ends, so bind draws
 * the final state from the flags.
 */
package annotation

import android.animation.Animator
import android.animation.ArgbEvaluator
import android.animation.ValueAnimator
import android.content.res.ColorStateList
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.LinearInterpolator
import androidx.recyclerview.widget.RecyclerView
import app.annotation.model.AnnotationColor
import com.netease.huajia.utils.dpToPx
import com.google.android.material.imageview.ShapeableImageView
import resources.ids.main.LayoutIds
import resources.ids.main.ViewIds
import ui.util.setOnDebouncedClick
import views.setPressedAlpha

/**
 * 颜色选择适配器
 * 用于标注颜色的选择列表展示
 *
 * @param colorList 颜色数据列表
 * @param onItemClickCallback 颜色项点击回调，参数为点击的位置和对应的颜色对象
 */
class AnnotationColorAdapter(
    colorList: List<AnnotationColor>,
    private val onItemClickCallback: (Int, AnnotationColor) -> Unit
) : RecyclerView.Adapter<AnnotationColorAdapter.ColorViewHolder>() {

    /** 颜色数据列表 */
    private val colors = colorList
    /** 关联的RecyclerView，用于动画更新 */
    private var recyclerView: RecyclerView? = null

    /**
     * 创建颜色项的ViewHolder
     */
    override fun onCreateViewHolder(parent: android.view.ViewGroup, viewType: Int): ColorViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(LayoutIds.layoutId3, parent, false)
        return ColorViewHolder(view)
    }

    /**
     * 绑定颜色数据到ViewHolder
     */
    override fun onBindViewHolder(holder: ColorViewHolder, position: Int) {
        // bind reads isSelected from the item, so any rebind after setSelectedColor shows the
        // settled selected or unselected look.
        holder.bind(colors[position])
    }

    /**
     * 根据颜色值选择对应的颜色
     * @param color 目标颜色值
     */
    fun selectColor(color: Int) {
        // Selects the first colour whose color value matches and reports it to the callback as if
        // it had been clicked; if nothing matches, no flag changes and the callback is not called.
        colors.forEachIndexed { index, annotationColor ->
            if (annotationColor.color == color) {
                setSelectedColor(annotationColor)
                onItemClickCallback(index, annotationColor)
                // forEachIndexed is inline, so this return leaves selectColor itself and any later
                // item with the same value is ignored.
                return
            }
        }
    }

    /**
     * 设置当前选中的颜色
     * 处理选中状态更新和动画效果
     * @param annotationColor 要选中的颜色对象
     */
    fun setSelectedColor(annotationColor: AnnotationColor?) {
        // The old position is read before the flags are rewritten so that holder can be shrunk; it
        // is -1 when nothing was selected.
        val currentSelectPosition = colors.indexOfFirst { it.isSelected }
        colors.forEach {
            // Every item's flag is rewritten, so passing null clears the whole selection.
            it.isSelected = annotationColor == it
        }
        // The new position is read after the rewrite and is -1 when no item equals the argument.
        val currentSelectPosition2 = colors.indexOfFirst { it.isSelected }
        val rv = recyclerView
        // Before the adapter is attached there are no holders to look up, so the new state is
        // applied by a plain rebind with no animation.
        if (rv == null) {
            // 如果没有RecyclerView引用，直接更新数据
            notifyDataSetChanged()
        } else {
            // 有RecyclerView时使用动画更新
            if (currentSelectPosition != -1) {
                // findViewHolderForAdapterPosition returns null for a position with no laid-out
                // holder; such an item skips the animation and picks up its new look at the next
                // rebind.
                rv.findViewHolderForAdapterPosition(currentSelectPosition)?.let {
                    if (it is ColorViewHolder) {
                        // 之前的选中项执行收缩动画，还原为未选中状态
                        it.startShrinkAnimation()
                    }
                }
            }
            // For example, moving the selection from index 1 to index 3 shrinks holder 1 and
            // expands holder 3 at the same time, each over 150 ms.
            rv.findViewHolderForAdapterPosition(currentSelectPosition2)?.let {
                if (it is ColorViewHolder) {
                    // 新选中项执行展开动画后更新整个列表
                    val animator = it.startExpandAnimation()
                    animator.addListener(object : Animator.AnimatorListener {
                        override fun onAnimationRepeat(animation: Animator) {
                        }
                        // Rebinding after the expansion snaps every visible holder to the layout
                        // bind derives from the flags, including holders whose animation was
                        // skipped; a cancelled expansion does not trigger this rebind.
                        override fun onAnimationEnd(animation: Animator) {
                            notifyDataSetChanged()
                        }
                        override fun onAnimationCancel(animation: Animator) {
                        }
                        override fun onAnimationStart(animation: Animator) {
                        }
                    })
                }
            }

        }
    }

    /**
     * 获取列表项数量
     */
    override fun getItemCount(): Int {
        return colors.size
    }

    /**
     * 当适配器关联到RecyclerView时调用
     * 保存RecyclerView引用以便后续动画操作
     */
    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        // setSelectedColor uses this reference to find holders to animate.
        this.recyclerView = recyclerView
    }

    /**
     * 颜色项的ViewHolder
     * 负责单个颜色项的展示和交互
     */
    inner class ColorViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /** 当前ViewHolder绑定的颜色对象 */
        private var color: AnnotationColor? = null
        /** 颜色展示的图片视图 */
        private val image: ShapeableImageView = itemView.findViewById<ShapeableImageView>(ViewIds.viewId10)!!

        /**
         * 处理颜色选择事件
         * 更新选中状态并触发回调
         */
        private fun notifySelected(
            adapter: AnnotationColorAdapter,
            annotationColor: AnnotationColor,
            holder: ColorViewHolder
        ) {
            // The selection and its animation are started first, then the callback gets the
            // holder's current adapter position and the colour.
            adapter.setSelectedColor(annotationColor)
            adapter.onItemClickCallback(holder.adapterPosition, annotationColor)
        }

        /**
         * 应用展开动画的动画帧
         * 处理大小、边框等属性的动态变化
         */
        private fun applyExpandFrame(
            holder: ColorViewHolder,
            evaluator: ArgbEvaluator,
            animator: ValueAnimator
        ) {
            // The fraction runs linearly from 0 to 1 over 150 ms; at 0.5 the swatch is 24dp plus
            // 4dp, so 28dp square, with a 1dp stroke.
            val value = animator.animatedFraction
            val layoutParams = holder.image.layoutParams
            // 计算并应用新的宽度和高度
            layoutParams.width = dpToPx(24, holder.itemView.context) +
                (dpToPx(8, holder.itemView.context) * value).toInt()
            layoutParams.height = dpToPx(24, holder.itemView.context) +
                (dpToPx(8, holder.itemView.context) * value).toInt()
            holder.image.layoutParams = layoutParams
            // 应用边框宽度动画
            val strokeWidth = dpToPx(2, holder.itemView.context) * value
            // The stroke colour is interpolated from 0 to the item's strokeColor, and the padding
            // equals the stroke width so the fill stays inside the border. color!! depends on bind
            // having run for this holder.
            holder.image.strokeWidth = strokeWidth
            // 应用边框颜色动画
            holder.image.strokeColor = ColorStateList.valueOf(
                evaluator.evaluate(
                    (animator.animatedFraction),
                    0,
                    holder.color!!.strokeColor
                ) as Int
            )
            // 应用内边距动画
            holder.image.setPadding(
                strokeWidth.toInt(), strokeWidth.toInt(), strokeWidth.toInt(), strokeWidth.toInt()
            )
        }

        /**
         * 应用收缩动画的动画帧
         * 处理大小、边框等属性的动态变化（反向展开动画）
         */
        private fun applyShrinkFrame(
            holder: ColorViewHolder,
            evaluator: ArgbEvaluator,
            animator: ValueAnimator
        ) {
            // Shrinking mirrors the expansion; at fraction 0.25 the swatch is 32dp minus 2dp, so
            // 30dp, and the stroke is 2dp × 0.75 = 1.5dp.
            val value = animator.animatedFraction
            val layoutParams = holder.image.layoutParams
            // 计算并应用新的宽度和高度
            layoutParams.width = (dpToPx(32, holder.itemView.context) -
                dpToPx(8, holder.itemView.context) * value).toInt()
            layoutParams.height = (dpToPx(32, holder.itemView.context) -
                dpToPx(8, holder.itemView.context) * value).toInt()
            holder.image.layoutParams = layoutParams
            // 应用边框宽度动画（反向）
            val strokeWidth = dpToPx(2, holder.itemView.context) * (1-value)
            // The stroke colour moves from strokeColor toward 0, and the padding again follows the
            // stroke width.
            holder.image.strokeWidth = strokeWidth
            // 应用边框颜色动画（反向）
            holder.image.strokeColor = ColorStateList.valueOf(
                evaluator.evaluate(
                    (animator.animatedFraction),
                    holder.color!!.strokeColor,
                    0,
                ) as Int
            )
            // 应用内边距动画（反向）
            holder.image.setPadding(
                strokeWidth.toInt(), strokeWidth.toInt(), strokeWidth.toInt(), strokeWidth.toInt()
            )
        }

        /**
         * 绑定颜色数据到当前ViewHolder
         */
        fun bind(annotationColor: AnnotationColor) {
            // The item is stored so the frame functions can read its strokeColor during an
            // animation.
            color = annotationColor
            // 设置颜色图片
            image.setImageDrawable(ColorDrawable(annotationColor.color))
            // 根据选中状态设置初始视图
            if (annotationColor.isSelected) {
                // 选中状态的视图设置
                val layoutParams = image.layoutParams
                // These values match the last expansion frame (32dp, 2dp stroke and padding), so
                // the rebind after the animation causes no visible jump.
                layoutParams.width = dpToPx(32, itemView.context)
                layoutParams.height = dpToPx(32, itemView.context)
                image.layoutParams = layoutParams
                image.strokeWidth = dpToPx(2, itemView.context).toFloat()
                image.strokeColor = ColorStateList.valueOf(annotationColor.strokeColor)
                val padding = dpToPx(2, itemView.context)
                image.setPadding(padding, padding, padding, padding)
            } else {
                // 未选中状态的视图设置
                val layoutParams = image.layoutParams
                // These values match the last shrink frame (24dp, no stroke or padding).
                layoutParams.width = dpToPx(24, itemView.context)
                layoutParams.height = dpToPx(24, itemView.context)
                image.layoutParams = layoutParams
                image.strokeWidth = 0f
                image.strokeColor = ColorStateList.valueOf(0x00000000)
                image.setPadding(0, 0, 0, 0)

            }
            // 设置点击按压效果
            image.setPressedAlpha(0.8f)
            // 设置点击事件
            image.setOnDebouncedClick {
                // The click captures the item from this bind, so a recycled holder reports the
                // colour it currently shows.
                notifySelected(this@AnnotationColorAdapter, annotationColor, this)
            }
        }

        /**
         * 开始展开动画（选中时执行）
         * @return 返回创建的Animator对象
         */
        fun startExpandAnimation(): Animator {
            // Expansion and shrink share the same interpolator and 150 ms duration, so the two
            // swatches change in step.
            val animator = ValueAnimator.ofFloat(0f, 1f).apply {
                interpolator = LinearInterpolator()
                duration = 150L
            }
            val evaluator = ArgbEvaluator()
            animator.addUpdateListener { anim ->
                applyExpandFrame(this, evaluator, anim)
            }
            animator.start()
            // The animator is returned so setSelectedColor can attach the listener that rebinds at
            // the end.
            return animator
        }

        /**
         * 开始收缩动画（取消选中时执行）
         * @return 返回创建的Animator对象
         */
        fun startShrinkAnimation(): Animator {
            val animator = ValueAnimator.ofFloat(0f,1f ).apply {
                interpolator = LinearInterpolator()
                duration = 150L
            }
            val evaluator = ArgbEvaluator()
            animator.addUpdateListener { anim ->
                applyShrinkFrame(this, evaluator, anim)
            }
            animator.start()
            // setSelectedColor does not use this return value.
            return animator
        }
    }

}
