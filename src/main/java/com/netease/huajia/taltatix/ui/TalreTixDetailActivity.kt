/*
 * Shows the themed topic-detail screen for the topic ID carried in the launch intent. onCreate
 * stores the ID in the view model and starts loading before it sets the Compose content, and the
 * screen's close callback finishes the activity.
 */
package com.netease.huajia.taltatix.ui

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.compose.runtime.Composable
import app.alert.AlertActivity
import app.nav.ActivityNavigator
import app.nav.StringArg
import taltatix.ui.TalreTixDetailScreen
import app.theme.AppTheme
import feed.topic.detail.TopicDetailViewModel

class TalreTixDetailActivity : AlertActivity() {

    /**
     * Read lazily on first use in onCreate, and the !! throws if the intent has no StringArg.
     */
    private val args by lazy { ActivityNavigator.getBinderArgs<StringArg>(intent)!! }
    private val viewModel by viewModels<TopicDetailViewModel>()

    @Composable
    private fun themedContent(activity: TalreTixDetailActivity) {
        AppTheme {
            topicDetailScreen(activity)
        }
    }

    @Composable
    private fun topicDetailScreen(activity: TalreTixDetailActivity) {
        TalreTixDetailScreen(viewModel = activity.viewModel) {
            activity.finishActivity()
        }
    }

    private fun finishActivity() {
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The topic ID must be set before loadTopicInfo runs.
        viewModel.setTopicId(args.value)
        viewModel.loadTopicInfo()

        setContent {
            themedContent(this)
        }
    }
}
