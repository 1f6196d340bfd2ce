package app.res2

import com.netease.huajia.R

/** The pictures of the commission publish flow (placeholders where the art is missing). */
object DrawableRes {
    val ic_change = R.drawable.lanvinix_ic_change
    val ic_info = R.drawable.lanvinix_ic_info
    val ic_prefilled_badge = R.drawable.lanvinix_ic_prefilled_badge
    val ic_check_off = R.drawable.lanvinix_ic_check_off
    val ic_rule_tips = R.drawable.lanvinix_ic_rule_tips
    val icPickHistory = R.drawable.lanvinix_ic_pick_history
    val alertIcon = R.drawable.lanvinix_ic_alert
    val demanderPricedBadge = R.drawable.lanvinix_ic_demander_priced
    val noteSelected = R.drawable.lanvinix_ic_note_selected
    val noteUnselected = R.drawable.lanvinix_ic_note_unselected
    val selectedFrame = R.drawable.lanvinix_selected_frame
    val ic_arrow_right = R.drawable.ic_arrow_right
    val ic_check = R.drawable.ic_check
    val ic_keyboard_arrow_down = R.drawable.lanvinix_ic_arrow_down
    val ic_keyboard_arrow_up = R.drawable.lanvinix_ic_arrow_up
}
