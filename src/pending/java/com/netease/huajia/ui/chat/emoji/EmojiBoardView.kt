/*
 * Emoji keyboard panel that pages through EmojiData in a ViewPager, with a row of dot indicators
 * underneath. Each page is an 8-column, 3-row grid holding 23 emojis, and its last cell is a
 * delete button. A tap reports the emoji's text, or "/DEL", through onEmojiItemSelected.
 * onFinishInflate must bind viewPager before the first setBoardVisible call, which builds the
 * pager only once. Page changes call setCurrentPage, which reuses, hides or adds indicator
 * children so their number matches pageCount.
 */
package com.netease.huajia.ui.chat.emoji

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.GridView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.core.view.doOnPreDraw
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.netease.huajia.R
import emoji.EmojiData
import kotlin.math.ceil
import kotlin.math.max
import kotlin.math.min

/**
 * Emoji board view that displays a grid of emoji and navigation for switching pages.
 */
class EmojiBoardView(context: Context?, attrs: AttributeSet?) : RelativeLayout(context, attrs) {
  companion object {
    /**
     * With three rows, COLUMNS * 3 - 1 = 23 emoji slots per page, plus one delete cell.
     */
    const val COLUMNS = 8
  }

  /**
   * Stays 0 until initViewPager runs, so the pager adapter reports no pages before the board is
   * first shown.
   */
  var pageCount: Int = 0

  lateinit var viewPager: ViewPager

  /**
   * Replaced on every setBoardVisible call; passing null makes taps do nothing.
   */
  var onEmojiItemSelected: ((String) -> Unit)? = null

  /**
   * Makes sure the adapter and the page listener are attached only once.
   */
  private var initialized: Boolean = false

  init {
    inflate(context, R.layout.view_emoji_board, this)
  }

  private fun initViewPager() {
    // Example: 50 emojis / 23 = 2.17, which rounds up to 3 pages.
    pageCount = ceil(EmojiData.emojis.size / (COLUMNS * 3 - 1).toDouble()).toInt()

    viewPager.adapter = EmojiPagerAdapter()
    viewPager.offscreenPageLimit = 1
    viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
      override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) { }

      override fun onPageSelected(position: Int) {
        setCurrentPage(position)
      }

      override fun onPageScrollStateChanged(state: Int) { }
    })
    // Highlights the first indicator, matching the pager's starting page.
    setCurrentPage(0)
  }

  /**
   * Show or hide the emoji board view.
   * @param isVisible whether the board is shown
   * @param onItemSelected callback when an emoji item is selected
   */
  fun setBoardVisible(isVisible: Boolean, onItemSelected: ((String) -> Unit)? = null) {
    // The callback is replaced even when hiding the board.
    onEmojiItemSelected = onItemSelected
    if (!initialized) {
      initViewPager()
      initialized = true
    }
    visibility = if (isVisible) VISIBLE else GONE
  }

  override fun onFinishInflate() {
    super.onFinishInflate()
    // viewPager is lateinit, so calling setBoardVisible before inflation finishes would throw.
    viewPager = findViewById(R.id.emojiViewPager)
  }

  /**
   * Set the current page.
   * @param current the current page number
   */
  fun setCurrentPage(current: Int) {
    val indicatorCount: Int = findViewById<LinearLayout>(R.id.indicator).childCount
    // The loop spans the larger count so it can hide extra indicators and add missing ones in one
    // pass.
    val maxIndex = max(indicatorCount, pageCount)
    for (i in 0 until maxIndex) {
      val indicatorView: ImageView
      if (pageCount <= indicatorCount) {
        // Surplus indicators are hidden rather than removed, so they can be reused if pageCount
        // grows.
        if (i >= pageCount) {
          findViewById<LinearLayout>(R.id.indicator).getChildAt(i).visibility = View.GONE
          continue
        } else {
          indicatorView = findViewById<LinearLayout>(R.id.indicator).getChildAt(i) as ImageView
        }
      } else {
        if (i < indicatorCount) {
          indicatorView = findViewById<LinearLayout>(R.id.indicator).getChildAt(i) as ImageView
        } else {
          // An indicator is created only for pages beyond the existing children; later calls reuse
          // it.
          indicatorView = ImageView(context)
          indicatorView.setImageResource(R.drawable.bg_view_emoji_indicator)
          indicatorView.scaleType = ImageView.ScaleType.CENTER
          val params = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
          params.leftMargin = 12
          params.rightMargin = 12
          findViewById<LinearLayout>(R.id.indicator).addView(indicatorView, params)
        }
      }

      indicatorView.id = i
      // Only the indicator at index current is marked selected.
      indicatorView.isSelected = i == current
      // Shows again any indicator hidden by an earlier call that had fewer pages.
      indicatorView.visibility = View.VISIBLE
    }
  }

  inner class EmojiPagerAdapter : PagerAdapter() {
    override fun instantiateItem(container: ViewGroup, position: Int): Any {
      val gridView = GridView(context)

      // Setup waits until the container is about to draw, when container.height is known; each row
      // gets a third of that height.
      container.doOnPreDraw {
        gridView.numColumns = COLUMNS
        gridView.gravity = Gravity.CENTER
        // The page's first emoji index; for example, page 2 starts at 46.
        gridView.adapter = EmojiGridAdapter(position * (COLUMNS * 3 - 1),
          container.height / 3)
        gridView.setOnItemClickListener { _, _, itemPosition, _ ->
          val emojiPosition = viewPager.currentItem * (COLUMNS * 3 - 1) + itemPosition
          onEmojiItemSelected?.let {
            // Both the fixed last cell (23) and the extra cell past the end of the list on the
            // last page emit "/DEL".
            val emojiTag = if (itemPosition == COLUMNS * 3 - 1 || emojiPosition >= EmojiData.emojis.size) "/DEL" else EmojiData.emojis[emojiPosition].text
            it(emojiTag)
          }
        }
      }
      container.addView(gridView)
      return gridView
    }

    override fun isViewFromObject(view: View, `object`: Any): Boolean = view == `object`

    /**
     * POSITION_NONE makes the pager rebuild every page when the data set changes.
     */
    override fun getItemPosition(`object`: Any): Int = POSITION_NONE

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
      container.removeView(`object` as View)
    }

    override fun getCount(): Int = pageCount
  }

  inner class EmojiGridAdapter(private val startIndex: Int, private val itemHeight: Int) : BaseAdapter() {
    override fun getCount(): Int {
      // Up to 24 cells, or the remaining emojis plus one delete cell; for example, 50 emojis with
      // startIndex 46 gives min(24, 5) = 5 cells.
      return min(COLUMNS * 3, EmojiData.emojis.size - startIndex + 1)
    }

    override fun getItem(position: Int): Nothing? = null

    override fun getItemId(position: Int): Long = (startIndex + position).toLong()

    @SuppressLint("ViewHolder")
    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
      // A new view is inflated for every cell and convertView is ignored, hence the lint
      // suppression.
      val view = LayoutInflater.from(context).inflate(R.layout.item_emoji, parent, false)
      view.layoutParams.height = itemHeight
      // The second condition puts the delete cell right after the last emoji on a partly filled
      // final page.
      if (position == COLUMNS * 3 - 1 || startIndex + position == EmojiData.emojis.size) {
        view.findViewById<EmojiTextView>(R.id.emojiImage).visibility = View.GONE
        view.findViewById<ImageView>(R.id.emojiDel).visibility = View.VISIBLE
      } else {
        view.findViewById<EmojiTextView>(R.id.emojiImage).visibility = View.VISIBLE
        view.findViewById<ImageView>(R.id.emojiDel).visibility = View.GONE
        view.findViewById<EmojiTextView>(R.id.emojiImage).text = EmojiData.emojis[startIndex + position].text
      }
      return view
    }

  }
}
