/*
 * Opens a settings detail screen: it reads the arguments parcelled under the "_arg" extra,
 * inflates the detail layout and, by the setting type, places a fragment in the container.
 */
package com.netease.huajia.ui.settings

import android.os.Bundle
import android.os.Parcelable
import args.DetailArguments
import app.ui.base.BaseActivity
import pages.SettingType
import app.settings.page.SettingsPage
import res.IdResources
import res.LayoutRes

class SettingsDetailActivity: BaseActivity() {

    /**
     * Resolved on first use, when the intent exists; a missing extra throws, and so does one of
     * another type.
     */
    private val argsLazy = lazy {
        intent!!.getParcelableExtra<Parcelable>("_arg")!! as DetailArguments as SettingsPage.SettingsPageArgs
    }
    private val detailArgs: SettingsPage.SettingsPageArgs
        get() = argsLazy.value

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(LayoutRes.activity_settings_detail)

        // No other setting type adds a fragment.
        when(detailArgs.settingType) {
            // 账号安全设置页面
            SettingType.SETTING_ACCOUNT_SAFE -> showFragment(SettingFragments.newInstance(), "setting_fragment", IdResources.fragment_container)
        }
    }

}
