/*
 * Shows one kind of system message list, either "project" or "inmail", chosen by a string extra on
 * the launching intent. The companion's start builds that intent and either hands it to a supplied
 * consumer or starts the activity directly. In both cases it then calls afterLaunch, which pairs
 * with the afterFinish call in finish. onCreate reads the type and wires the adapter, title and
 * listeners, then requests messages from the view model. Observers receive the results with this
 * activity as their owner.
 */
package com.netease.huajia.ui.chat.syschat

import android.content.Intent
import android.os.Bundle
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.netease.huajia.R
import app.ui.base.BaseActivity
import com.netease.huajia.ui.base.IntentConsumer
import com.netease.huajia.ui.views.PullRefreshLayout
import com.netease.huajia.util.clickWithDebounce

class SystemChatActivity : BaseActivity() {

    private lateinit var viewModel: SystemChatViewModel

    private var isFirstLoad = true

    private lateinit var sysMsgAdapter: SysChatAdapter

    /**
     * Starts as PROJECT_TYPE and is replaced in onCreate by the intent extra.
     */
    var type: String = PROJECT_TYPE

    companion object {
        const val EXTRA_KEY_SYS_TYPE = "syschat_type"

        const val PROJECT_TYPE = "project"

        const val INMAIL_TYPE = "inmail"

        fun start(activity: BaseActivity, builder: IntentConsumer?, chatType: String) {
            // When a consumer is given, it receives the intent instead of this method starting the
            // activity.
            builder?.let { consumer ->
                Intent(activity, SystemChatActivity::class.java).run {
                    putExtra(EXTRA_KEY_SYS_TYPE, chatType)
                    consumer.accept(this)
                }
            } ?: run {
                Intent(activity, SystemChatActivity::class.java).run {
                    putExtra(EXTRA_KEY_SYS_TYPE, chatType)
                    activity.startActivity(this)
                }
            }
            activity.afterLaunch()
        }
    }

    private fun loadMsgList() {
        viewModel.fetchMsgs(type, 0, false).observe(this, FirstLoadObserver(this)
        )
    }

    private fun loadMoreMsgData() {
        viewModel.fetchMsgs(type, 0).observe(this, LoadMoreObserver(this)
        )
    }

    override fun finish() {
        super.finish()
        // afterFinish runs after the superclass has finished the activity.
        afterFinish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_chat_system)
        viewModel = getViewModel(SystemChatViewModel::class.java)
        // The !! throws if the extra is absent; start always puts it.
        type = intent.getStringExtra(EXTRA_KEY_SYS_TYPE)!!
        sysMsgAdapter = SysChatAdapter(20, onItemClickListener = ItemClickListener(this), onLoadMoreListener = LoadMoreListener(this))
        findViewById<RecyclerView>(R.id.msgList).run {
            adapter = sysMsgAdapter
            layoutManager = LinearLayoutManager(this@SystemChatActivity)
        }
        findViewById<TextView>(R.id.chatTitle).run {
            // Any type other than PROJECT_TYPE, including an unexpected one, gets the inmail
            // title.
            text = when (type) {
                PROJECT_TYPE -> getString(R.string.project_msg)
                else -> getString(R.string.inmail)
            }
        }
        findViewById<RelativeLayout>(R.id.back).clickWithDebounce(listener = BackClickListener(this))
        findViewById<PullRefreshLayout>(R.id.refresh).setOnRefreshListener(RefreshListener(this))
        // This first load runs after the adapter and layout manager are attached, so the results
        // have a list to fill.
        loadMoreMsgData()
    }

}
