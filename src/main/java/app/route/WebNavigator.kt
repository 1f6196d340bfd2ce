/*
 * Opens the in-app web screen by its class name and packs every display option into one parcelable
 * WebArgs. open fills in the options from its defaults. openFaq and openImmersive are presets that
 * call open with a few options changed.
 */
package app.route

import android.content.Context
import com.netease.huajia.R
import app.network.PathProvider
import app.nav.ActivityArgs
import app.nav.ActivityNavigator
import com.netease.huajia.core.model.share.ShareInfo
import kotlinx.parcelize.Parcelize

object WebNavigator {
    @Parcelize
    data class WebArgs(
        val url: String?,
        val title: String?,
        val isEPay: Boolean?,
        val needShare: Boolean,
        val shareInfo: ShareInfo?,
        val syncTitleIfBlank: Boolean,
        val syncTitle: Boolean,
        val titleIcon: Int?,
        val faqUrl: String?,
        val insertsBackgroundToStatusBar: Boolean
    ) : ActivityArgs

    /**
     * Only url lacks a default, and isEPay is nullable but defaults to false.
     */
    fun open(
        context: Context,
        url: String?,
        title: String? = null,
        isEPay: Boolean? = false,
        needShare: Boolean = false,
        shareInfo: ShareInfo? = null,
        syncTitleIfBlank: Boolean = true,
        syncTitle: Boolean = false,
        titleIcon: Int? = null,
        faqUrl: String? = null,
        insertsBackgroundToStatusBar: Boolean = false
    ) {
        val args = WebArgs(
            url = url,
            title = title,
            isEPay = isEPay,
            needShare = needShare,
            shareInfo = shareInfo,
            syncTitleIfBlank = syncTitleIfBlank,
            syncTitle = syncTitle,
            titleIcon = titleIcon,
            faqUrl = faqUrl,
            insertsBackgroundToStatusBar = insertsBackgroundToStatusBar
        )
        val target = "com.netease.huajia.web.ui.WebActivity"
        // Navigation goes through ActivityNavigator.navigate with the class-name string, so no
        // Intent comes back to the caller.
        ActivityNavigator.navigate(context, target, args)
    }

    /**
     * Adds a title icon and an FAQ url resolved from a relative H5 path; every other option keeps
     * open's defaults.
     */
    fun openFaq(context: Context, url: String) {
        open(
            context = context,
            url = url,
            titleIcon = R.drawable.ic_icon_o2,
            faqUrl = PathProvider.instance.resolveH5Url("/wv/faq/lv-guide")
        )
    }

    /**
     * Sets syncTitle and insertsBackgroundToStatusBar to true, while syncTitleIfBlank keeps its
     * default of true.
     */
    fun openImmersive(context: Context, url: String) {
        open(context, url, syncTitle = true, insertsBackgroundToStatusBar = true)
    }
}
