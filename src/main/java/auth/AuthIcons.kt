/*
 * Gathers the drawable ids of the creator-auth success dialog so it can pick its art by name: a
 * title per creator kind, stamps, and a role and a default variant each for the background and the
 * action button.
 */
package auth

import com.netease.huajia.R

/** Art of the creator-auth success dialog (background, titles, stamps, avatar decoration, action button). */
object AuthIcons {
    val backgroundRole: Int = R.drawable.auth_background_role
    val backgroundDefault: Int = R.drawable.auth_background_default
    val titleArtist: Int = R.drawable.auth_title_artist
    val titleWriter: Int = R.drawable.auth_title_writer
    val titleMusician: Int = R.drawable.auth_title_musician
    val titleDesigner: Int = R.drawable.auth_title_designer
    val titleHandmadeCreator: Int = R.drawable.auth_title_handmade_creator
    val titleOfficeInvite: Int = R.drawable.auth_title_office_invite
    val titleUser: Int = R.drawable.auth_title_user
    val avatarDecoration: Int = R.drawable.auth_avatar_decoration
    /**
     * Stamps exist for five kinds only; the office invite and user titles have no matching stamp.
     */
    val stampArtist: Int = R.drawable.auth_stamp_artist
    val stampWriter: Int = R.drawable.auth_stamp_writer
    val stampMusician: Int = R.drawable.auth_stamp_musician
    val stampDesigner: Int = R.drawable.auth_stamp_designer
    val stampHandmadeCreator: Int = R.drawable.auth_stamp_handmade_creator
    val actionButtonRole: Int = R.drawable.auth_action_button_role
    val actionButtonDefault: Int = R.drawable.auth_action_button_default
}
