package app.ui.binding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import com.netease.huajia.R

/** The campaign's works tab (`ui/activityworks/ActivityWorksFragment`): the two sort tabs, the server's message panel and the list. */
class ActivityWorksBinding private constructor(
    private val rootView: LinearLayout,
    val sortNew: TextView,
    val sortHot: TextView,
    val messageBinding: MessagePanelBinding,
    val recyclerView: RecyclerView,
) : ViewBinding {
    override fun getRoot(): LinearLayout = rootView

    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): ActivityWorksBinding {
            val root = inflater.inflate(R.layout.activities_works, parent, false) as LinearLayout
            if (attachToParent) parent?.addView(root)
            return ActivityWorksBinding(
                root, root.findViewById<TextView>(R.id.sort_new)!!, root.findViewById<TextView>(R.id.sort_hot)!!,
                MessagePanelBinding(root.findViewById<View>(R.id.message_panel)!!), root.findViewById<RecyclerView>(R.id.recycler_view)!!,
            )
        }
    }
}

/** The message panel that the campaign's tabs show in place of their list (`activities_message`). */
class MessagePanelBinding(private val rootView: View) : ViewBinding {
    val messageText: TextView = rootView.findViewById<TextView>(R.id.message_text)!!

    override fun getRoot(): View = rootView
}
