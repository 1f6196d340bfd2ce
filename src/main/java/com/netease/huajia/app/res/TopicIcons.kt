package com.netease.huajia.app.res

import com.netease.huajia.R

/** The icons of a topic row's status and footer (search/topic/ui/TopicItemLayout); written from its caller. */
object TopicIcons {
    val statusIcon: Int = R.drawable.ic_topic_status
    val footerIcon: Int = R.drawable.ic_topic_footer
}
