package imres

import com.netease.huajia.R

/** The chat screens' texts (written from their callers: the chat user settings). */
object IMStrings {
    val userSettingTitle: Int = R.string.im_user_setting_title
}
