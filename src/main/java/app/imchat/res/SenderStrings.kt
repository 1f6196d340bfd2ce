package app.imchat.res

import com.netease.huajia.R

/** The chat's commission picker texts (app/imchat/ui/ProjectSenderDialog): its title and empty list. */
object SenderStrings {
    val title: Int = R.string.im_project_sender_title
    val empty: Int = R.string.im_project_sender_empty
}
