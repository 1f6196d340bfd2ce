/*
 * Reads and updates the user's account settings over HTTP through Requests. A read sends a GET
 * with the requested setting scenes joined into one query value, and an update posts a JSON body
 * that holds only the settings passed as non-null.
 */
package app.settings2

import app.network.ApiResult
import app.network.Requests
import app.http.HttpMethod
import app.settings.types.SettingType
import com.netease.huajia.core.model.Empty
import com.netease.huajia.settings_base.model.UserSettingsPayload

object SettingsRepository {

    suspend fun getUserSettings(
        settingScenes: List<SettingType>
    ): ApiResult<UserSettingsPayload> {
        // Scenes go out as one comma-separated id string, so ids 1 and 3 become scenes=1,3, and an
        // empty list yields an empty value.
        val query = listOf(
            "scenes" to settingScenes.joinToString(",") {
                it.id.toString()
            }
        )
        return Requests.request(
            HttpMethod.GET, "/napp/account/user/setting/info",
            query = query
        )
    }

    /**
     * 更新用户设置，只提交非空的设置项
     *
     * @param projectInviteSetting 项目邀请设置
     * @param scheduleVisibleSetting 档期/作品数量可见性设置
     * @param smsNotifySetting 短信通知设置
     * @param projectRecommend 项目推荐设置
     */
    suspend fun updateUserSettings(
        projectInviteSetting: com.netease.huajia.settings_base.model.ProjectInviteSetting? = null,
        scheduleVisibleSetting: com.netease.huajia.settings_base.model.SettingParam? = null,
        smsNotifySetting: com.netease.huajia.settings_base.model.SmsNotifySetting? = null,
        projectRecommend: com.netease.huajia.settings_base.model.SettingParam? = null
    ): ApiResult<Empty> {
        // filterValues drops null arguments, so passing only smsNotifySetting sends just the
        // sms_notify key, and passing nothing sends an empty map.
        val body = mapOf(
            "commission_invited_switch" to projectInviteSetting,
            "scheduling_count_switch" to scheduleVisibleSetting,
            "sms_notify" to smsNotifySetting,
            "commission_manual_rec" to projectRecommend
        ).filterValues { it != null }
        return Requests.postJson(
            path = "/napp/account/user/setting/update",
            body = body
        )
    }


}
