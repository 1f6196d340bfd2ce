/*
 * Lists the tag kinds an invitation can use. Each kind pairs a string id, exposed through
 * Identifiable, with a string resource for its title.
 */
package app.invite.ui

import com.netease.huajia.R.string as StringRes
import app.build.Identifiable2 as Identifiable

enum class InviteTagType(override val id:String,val titleResId:Int): Identifiable<String> {
    NOT_SELECTED("not_selected", StringRes.tag_type_not_selected),
    FOLLOW("follow", StringRes.tag_type_follow),
    BUYER_TAG("buyer_tag", StringRes.tag_type_buyer_tag),
    BUYER_COOPERATED_AMOUNT("buyer_cooperated_amount", StringRes.tag_type_buyer_cooperated_amount),
    BADGE("badge", StringRes.tag_type_badge),
    NEW_CUSTOMER("new_customer", StringRes.tag_type_new_customer),
    /**
     * The id here is "custom_tag", which does not match the constant's name, so look up this kind
     * by its id, not by its name.
     */
    CUSTOM_USER_TAG("custom_tag", StringRes.tag_type_custom_user_tag),

}
