package app.invite.ui

import androidx.annotation.DrawableRes
import resources.IconRes
import resources.StringRes

/**
 * Each mode bundles its title, description and a selected/unselected icon pair, so adding a mode
 * means supplying all four resources.
 */
enum class InviteMode(
    @androidx.annotation.StringRes val titleResId: Int,
    @androidx.annotation.StringRes val descriptionResId: Int,
    @DrawableRes val selectedIconResId: Int,
    @DrawableRes val unselectedIconResId: Int,
) {
    /**
     * Entries follow declaration order, which also fixes their ordinal values.
     */
    TARGETED(
        titleResId = StringRes.invite_mode_targeted_title,
        descriptionResId = StringRes.invite_mode_targeted_description,
        selectedIconResId = IconRes.ic_invite_targeted_selected,
        unselectedIconResId = IconRes.ic_invite_targeted_unselected,
    ),
    PRICE_LIST(
        titleResId = StringRes.invite_mode_price_list_title,
        descriptionResId = StringRes.invite_mode_price_list_description,
        selectedIconResId = IconRes.ic_invite_price_list_selected,
        unselectedIconResId = IconRes.ic_invite_price_list_unselected,
    ),
    EXIST_PROJECT(
        titleResId = StringRes.invite_mode_exist_project_title,
        descriptionResId = StringRes.invite_mode_exist_project_description,
        selectedIconResId = IconRes.ic_invite_exist_project_selected,
        unselectedIconResId = IconRes.ic_invite_exist_project_unselected,
    ),
}
