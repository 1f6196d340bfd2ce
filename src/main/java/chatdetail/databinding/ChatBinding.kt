/*
 * Gives typed access to the chat screen's views, found by id inside one inflated layout whose root
 * is a LinearLayout. Each field is looked up once, while the binding is built, and `!!` throws
 * NullPointerException if the layout lacks that id. A missing or renamed view therefore fails at
 * inflate time instead of on first use. The constructor is private, so inflate is the only way to
 * get a binding, and getRoot returns the same root for the caller to set as the screen's content.
 */
package chatdetail.databinding

import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.compose.ui.platform.ComposeView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import com.netease.huajia.R

/** The chat screen's views over `res/layout/chat.xml` (written from its caller, the chat activity: no file held them). */
class ChatBinding private constructor(private val rootView: LinearLayout) : ViewBinding {
    /**
     * The ComposeView fields are hosts the screen fills with setContent, while openBanner,
     * tipsBar, loggedOutContent and bottomBar are typed only as View, so callers reach them
     * without their children's types.
     */
    val topBar: ComposeView = rootView.findViewById<ComposeView>(R.id.chat_top_bar)!!
    val back: ImageView = rootView.findViewById<ImageView>(R.id.chat_back)!!
    val officialTag: TextView = rootView.findViewById<TextView>(R.id.chat_official_tag)!!
    val more: ImageView = rootView.findViewById<ImageView>(R.id.chat_more)!!
    val topNotice: ComposeView = rootView.findViewById<ComposeView>(R.id.chat_top_notice)!!
    val noticeBar: ComposeView = rootView.findViewById<ComposeView>(R.id.chat_notice_bar)!!
    val openBanner: View = rootView.findViewById<View>(R.id.chat_open_banner)!!
    val tipsBar: View = rootView.findViewById<View>(R.id.chat_tips_bar)!!
    val removeSessionTip: TextView = rootView.findViewById<TextView>(R.id.chat_remove_session_tip)!!
    val messageList: RecyclerView = rootView.findViewById<RecyclerView>(R.id.chat_message_list)!!
    val loggedOutContent: View = rootView.findViewById<View>(R.id.chat_logged_out_content)!!
    val loginStatus: ComposeView = rootView.findViewById<ComposeView>(R.id.chat_login_status)!!
    val messageNewLabel: TextView = rootView.findViewById<TextView>(R.id.chat_message_new_label)!!
    val newMessageTip: ComposeView = rootView.findViewById<ComposeView>(R.id.chat_new_message_tip)!!
    val overlay: ComposeView = rootView.findViewById<ComposeView>(R.id.chat_overlay)!!
    val bottomBar: View = rootView.findViewById<View>(R.id.chat_bottom_bar)!!
    val inputBar: ComposeView = rootView.findViewById<ComposeView>(R.id.chat_input_bar)!!
    val bottomPanel: ComposeView = rootView.findViewById<ComposeView>(R.id.chat_bottom_panel)!!

    override fun getRoot(): LinearLayout = rootView

    companion object {
        /**
         * The layout is inflated with a null parent and attachToRoot false, so the root gets no
         * parent layout params; the cast throws ClassCastException if the layout's root is not a
         * LinearLayout.
         */
        fun inflate(inflater: LayoutInflater): ChatBinding =
            ChatBinding(inflater.inflate(R.layout.chat, null, false) as LinearLayout)
    }
}
