/*
 * Launches the authentication screens by their fully qualified class-name strings through
 * ActivityNavigator, passing a parcelable ActivityArgs object or UnitArg when a screen needs no
 * input. createAuthIntent maps each AuthType to its screen, and startAuth starts the intent it
 * builds. The creator flow can be opened directly with startCreatorAuth or launched for a result
 * through CreatorAuthRoute. Both reach the same activity with a CreatorAuthArg.
 */
package app.route

import android.content.Context
import android.content.Intent
import app.build.Identifiable2
import app.nav.ActivityArgs
import app.nav.ActivityNavigator
import app.nav.ActivityResult
import app.nav.ExtraArgContract
import app.nav.UnitArg
import app.status2.CreatorType
import app.callback.ActivityCallbacks
import kotlinx.parcelize.Parcelize

object AuthRouter {
    /**
     * Each constant carries the string id that Identifiable2 requires.
     */
    enum class AuthType(override val id: String) : Identifiable2<String> {
        REAL_NAME_AUTH("real_name_auth"),
        ARTIST_AUTH("artist_auth"),
        COMPANY_AUTH("company_auth")
    }

    @Parcelize
    data class AuthArg(val authType: AuthType) : ActivityArgs

    /**
     * The when has no else branch, so adding an AuthType constant will not compile until it is
     * mapped here.
     */
    fun createAuthIntent(context: Context, authType: AuthType): Intent {
        return when (authType) {
            // Real-name and company auth share one activity and differ only in the AuthArg it
            // receives.
            AuthType.REAL_NAME_AUTH, AuthType.COMPANY_AUTH -> {
                ActivityNavigator.createExtraIntent(
                    context,
                    "com.netease.huajia.ui.settings.auth.AuthActivity",
                    args = AuthArg(authType)
                )
            }

            // Artist auth goes to the same status screen that startCreatorAuthStatus opens, with
            // UnitArg, so that screen is not told which type was chosen.
            AuthType.ARTIST_AUTH -> {
                ActivityNavigator.createExtraIntent(
                    context,
                    "com.netease.huajia.auth.ui.CreatorAuthStatusActivity",
                    args = UnitArg
                )
            }
        }

    }

    /**
     * Builds the intent with createAuthIntent, so it reaches the same screen for each type.
     */
    fun startAuth(context: Context, authType: AuthType) {
        ActivityNavigator.startActivity(context, createAuthIntent(context, authType))
    }

    /**
     * 实名认证引导页
     */
    fun startRealNameAuthGuide(context: Context) {
        ActivityNavigator.navigate(
            context,
            "com.netease.huajia.ui.settings.auth.realname.RealNameAuthGuideActivity",
            UnitArg,
        )
    }

    /**
     * 创作者认证OVS
     */
    fun startBrataBexOvs(context: Context) {
        ActivityNavigator.navigate(
            context,
            "com.netease.huajia.auth.ui.BrataBexOvsActivity",
            UnitArg,
        )
    }

    /**
     * 创作者身份认证选择页
     */
    fun startCreatorAuthSelector(context: Context) {
        ActivityNavigator.navigate(
            context,
            "com.netease.huajia.auth.ui.CreatorAuthSelectorActivity",
            UnitArg,
        )
    }

    /**
     * 创作者认证状态页
     */
    fun startCreatorAuthStatus(context: Context) {
        ActivityNavigator.navigate(
            context,
            "com.netease.huajia.auth.ui.CreatorAuthStatusActivity",
            UnitArg,
        )
    }


    /**
     * 创作者身份认证
     * @param guideUrl 引导地址
     * @param authType 作者类型
     * @param isToEdit 编辑模式
     */
    fun startCreatorAuth(context: Context, authType: CreatorType, isToEdit: Boolean, guideUrl: String? = null) {
        // The arguments are passed in CreatorAuthArg's field order (guideUrl, authType, isToEdit),
        // and guideUrl stays null unless the caller gives it.
        ActivityNavigator.navigate(
            context,
            "com.netease.huajia.auth.ui.CreatorAuthActivity",
            CreatorAuthArg(guideUrl, authType, isToEdit),
        )
    }

    @Parcelize
    data class CreatorAuthArg(val guideUrl: String?, val authType: CreatorType, val isToEdit: Boolean) : ActivityArgs

    @Parcelize
    data class CreatorAuthResult(val shouldFinishPage: Boolean) : ActivityResult

    /**
     * The class name must equal the one in startCreatorAuth, so that a launch for a
     * CreatorAuthResult and a plain navigation open the same activity.
     */
    abstract class CreatorAuthRoute : ExtraArgContract<CreatorAuthArg, CreatorAuthResult>("com.netease.huajia.auth.ui.CreatorAuthActivity"), ActivityCallbacks<CreatorAuthResult>

}
