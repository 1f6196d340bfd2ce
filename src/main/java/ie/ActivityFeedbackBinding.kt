/*
 * A hand-written view binding for the activity_feedback layout. inflate builds the view tree and
 * looks up each view by id once. The binding then exposes those views as fields, with the inflated
 * root returned by getRoot.
 */
package ie

import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import com.netease.huajia.R

/** The older feedback page (`ui/settings/feedback/FeedbackActivity`): its back button, text, count, submit and the sent panel. */
class ActivityFeedbackBinding private constructor(
    private val rootView: View,
    val parent: View,
    val back: View,
    val feed: EditText,
    val textCount: TextView,
    val submit: TextView,
    val successLayout: View,
) : ViewBinding {
    override fun getRoot(): View = rootView

    companion object {
        fun inflate(inflater: LayoutInflater): ActivityFeedbackBinding {
            // With a null parent, the root's own layout params are dropped, and the caller must
            // attach the view, for example through setContentView.
            val root = inflater.inflate(R.layout.activity_feedback, null, false)
            // A missing id fails here with a NullPointerException, and a view of another type
            // fails with a ClassCastException.
            return ActivityFeedbackBinding(
                root, root.findViewById(R.id.parent)!!, root.findViewById(R.id.back)!!, root.findViewById(R.id.feed)!!,
                root.findViewById(R.id.text_count)!!, root.findViewById(R.id.submit)!!, root.findViewById(R.id.success_layout)!!,
            )
        }
    }
}
