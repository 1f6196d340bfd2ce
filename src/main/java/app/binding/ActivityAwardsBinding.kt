package app.binding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import app.ui.binding.MessagePanelBinding
import com.netease.huajia.R

/** The campaign's awards tab (`ui/activityawards/ActivityAwardsFragment`): the message panel, the three award specs and the list. */
class ActivityAwardsBinding private constructor(
    private val rootView: View,
    val messageLayout: MessagePanelBinding,
    val awardsContent: View,
    val firstAwardSpec: TextView,
    val secondAwardSpec: TextView,
    val thirdAwardSpec: TextView,
    val awardsList: RecyclerView,
) : ViewBinding {
    override fun getRoot(): View = rootView

    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): ActivityAwardsBinding {
            val root = inflater.inflate(R.layout.activities_awards, parent, false)
            if (attachToParent) parent?.addView(root)
            return ActivityAwardsBinding(
                root, MessagePanelBinding(root.findViewById<View>(R.id.message_panel)!!), root.findViewById<View>(R.id.awards_content)!!,
                root.findViewById<TextView>(R.id.first_award_spec)!!, root.findViewById<TextView>(R.id.second_award_spec)!!,
                root.findViewById<TextView>(R.id.third_award_spec)!!, root.findViewById<RecyclerView>(R.id.awards_list)!!,
            )
        }
    }
}
