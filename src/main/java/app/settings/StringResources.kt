package app.settings

import com.netease.huajia.R

/** The settings' card layout dialog's title (app/settings/gridtype/ChooseGridTypeDialog): its settings row's words. */
object StringResources {
    val settings_key_multi_card_preview: Int = R.string.settings_showcase_card_size
}
