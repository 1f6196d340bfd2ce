/*
 * Lists the invite modes, each tied to its title and description strings and to a pair of icons
 * for its selected and unselected states.
 */
package app.invite.ui

import androidx.annotation.DrawableRes
import com.netease.huajia.R

/**
 * Declaration order sets each mode's ordinal and the order of entries, with TARGETED first and
 * EXIST_PROJECT last.
 */
enum class InviteMode(
    @androidx.annotation.StringRes val titleResId: Int,
    @androidx.annotation.StringRes val descriptionResId: Int,
    @DrawableRes val selectedIconResId: Int,
    @DrawableRes val unselectedIconResId: Int,
) {
    TARGETED(
        titleResId = R.string.invite_mode_targeted_title,
        descriptionResId = R.string.invite_mode_targeted_description,
        selectedIconResId = R.drawable.ic_invite_targeted_selected,
        unselectedIconResId = R.drawable.ic_invite_targeted_unselected,
    ),
    PRICE_LIST(
        titleResId = R.string.invite_mode_price_list_title,
        descriptionResId = R.string.invite_mode_price_list_description,
        selectedIconResId = R.drawable.ic_invite_price_list_selected,
        unselectedIconResId = R.drawable.ic_invite_price_list_unselected,
    ),
    EXIST_PROJECT(
        titleResId = R.string.invite_mode_exist_project_title,
        descriptionResId = R.string.invite_mode_exist_project_description,
        selectedIconResId = R.drawable.ic_invite_exist_project_selected,
        unselectedIconResId = R.drawable.ic_invite_exist_project_unselected,
    ),
}
