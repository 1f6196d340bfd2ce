/*
 * Waits for a search-result TextView's first layout, then trims its highlighted text around the
 * first keyword match using the view's now-known width, via ellipsizeAroundKeyword.
 */
package messagesearch

import android.text.SpannableStringBuilder
import android.view.View
import android.widget.TextView
import search.SearchMessageResult

class EllipsizeLayoutListener(
    private val textView:TextView,
    private val result: SearchMessageResult,
    private val builder: SpannableStringBuilder
) : View.OnLayoutChangeListener {
    override fun onLayoutChange(
        view: View,
        left: Int,
        top: Int,
        right: Int,
        bottom: Int,
        oldLeft: Int,
        oldTop: Int,
        oldRight: Int,
        oldBottom: Int
    ) {
        // Unregistering first makes this run once, so later relayouts keep the trimmed text.
        view.removeOnLayoutChangeListener(this)
        // 校验 tag，确认仍是同一条消息
        if(textView.tag == result.message.uuid){
            textView.text =
                ellipsizeAroundKeyword(builder, result.keywordPositions[0].start, result.keywordPositions[0].end, textView.paint, textView.width.toFloat())
        }
    }

}
