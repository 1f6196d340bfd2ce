/*
 * Wraps the account-settings HTTP endpoints as suspend functions, and each call builds exactly one
 * request through Requests and returns its ApiResult. The get calls fetch data decoded into their
 * payload classes. The post calls send form or JSON bodies and decode the reply to Empty. No state
 * is kept between calls, so they can be made in any order. All calls pass hasCommonParams = true,
 * and all but the form post also pass withLoginToken = true.
 */
package app.settings.api

import app.network.ApiResult
import app.network.Requests
import app.options.VisibilityScope
import com.netease.huajia.core.model.Empty
import com.netease.huajia.core.model.pay.PayMethod
import com.netease.huajia.settings.model.FollowsConfigDetailPayload
import com.netease.huajia.settings.model.GalveTixListPayload
import com.netease.huajia.settings.model.MessageNotifyPreferences
import com.netease.huajia.settings.model.MessageNotifyPreferencesPayload
import com.netease.huajia.settings.model.MessageNotifyScene
import com.netease.huajia.settings.model.PayMethodInfoPayload
import com.netease.huajia.settings.model.PushNotifySettingGroup
import com.netease.huajia.settings.model.PushNotifySettingsPayload

/**
 * Stateless singleton, so callers use it directly without creating an instance.
 */
internal object SettingsApi {
    suspend fun updatePersonalRecoSetting(enabled: Boolean): ApiResult<Empty> {
        return Requests.postForm(
            "/app/v1/account/personal_reco/setting",
            body = Requests.pairsToBody(
                listOf("enabled" to if (enabled) "1" else "0"),
            ),
            typeOfT = Empty::class.java,
            hasCommonParams = true,
        )
    }

    suspend fun getFollowsConfigDetail(): ApiResult<FollowsConfigDetailPayload> {
        return Requests.get(
            "/napp/account/follow/config/detail",
            typeOfT = FollowsConfigDetailPayload::class.java,
            hasCommonParams = true,
            withLoginToken = true,
        )
    }

    /**
     * Reads from the device list path, and its result decodes into GalveTixListPayload.
     */
    suspend fun getGalveTixList(): ApiResult<GalveTixListPayload> {
        return Requests.get(
            "/napp/account/user/device/list",
            typeOfT = GalveTixListPayload::class.java,
            hasCommonParams = true,
            withLoginToken = true,
        )
    }

    suspend fun getMessageNotifyPreferences(): ApiResult<MessageNotifyPreferencesPayload> {
        return Requests.get(
            "/napp/account/user/msg_from_notify/info",
            typeOfT = MessageNotifyPreferencesPayload::class.java,
            hasCommonParams = true,
            withLoginToken = true,
        )
    }

    suspend fun getPayMethodInfo(): ApiResult<PayMethodInfoPayload> {
        return Requests.get(
            "/napp/account/user/setting/pay_method/info",
            typeOfT = PayMethodInfoPayload::class.java,
            hasCommonParams = true,
            withLoginToken = true,
        )
    }

    suspend fun getPushNotifySettings(): ApiResult<PushNotifySettingsPayload> {
        return Requests.get(
            "/napp/account/user/msg_push_notify/info",
            typeOfT = PushNotifySettingsPayload::class.java,
            hasCommonParams = true,
            withLoginToken = true,
        )
    }

    /**
     * Sends the given sessionId unchanged under session_id, so the caller must pass an identifier
     * taken from the server's own data.
     */
    suspend fun logoutDevice(sessionId: String): ApiResult<Empty> {
        return Requests.postJson(
            "/napp/account/user/device/logout",
            body = mapOf("session_id" to sessionId),
            typeOfT = Empty::class.java,
            hasCommonParams = true,
            withLoginToken = true,
        )
    }

    suspend fun updatePayMethods(payMethods: List<PayMethod>): ApiResult<Empty> {
        // Only each method's type is sent, and list position carries the order: for [a, b] the
        // body is pay_methods_sort = [a.type, b.type]. An empty list sends an empty list.
        return Requests.postJson(
            "/napp/account/user/setting/pay_method/update",
            body = mapOf("pay_methods_sort" to payMethods.map { it.type }),
            typeOfT = Empty::class.java,
            hasCommonParams = true,
            withLoginToken = true,
        )
    }

    suspend fun updateFollowsFansVisibility(
        followsFansVisibility: VisibilityScope
    ): ApiResult<Empty> {
        // Sends only the id of the chosen VisibilityScope, not the enum itself.
        return Requests.postJson(
            "/napp/account/follow/config/update",
            body = mapOf("follow_visibility" to followsFansVisibility.id),
            typeOfT = Empty::class.java,
            hasCommonParams = true,
            withLoginToken = true,
        )
    }

    suspend fun updateMessageNotifyPreferences(
        scene: MessageNotifyScene,
        preferences: MessageNotifyPreferences
    ): ApiResult<Empty> {
        // Both the scene and the preference are reduced to their ids, so one call updates a single
        // scene.
        return Requests.postJson(
            "/napp/account/user/msg_from_notify/update",
            body = mapOf("scene_type" to scene.id, "notify_from" to preferences.id),
            typeOfT = Empty::class.java,
            hasCommonParams = true,
            withLoginToken = true,
        )
    }

    suspend fun updatePushNotifySetting(
        settingId: PushNotifySettingGroup.Setting.SettingID,
        toOpen: Boolean,
        extraInfo: PushNotifySettingGroup.ExtraInfo?
    ): ApiResult<Empty> {
        // The map is mutable and typed Any because it mixes an id with a Boolean and may gain one
        // more entry below.
        val body = mutableMapOf<String, Any>(
            "scene_type" to settingId.id,
            "app_push_enabled" to toOpen,
        )
        // When extraInfo is null the extra_info key is left out rather than sent as null.
        // Otherwise the object is passed as is, for Requests to serialize.
        extraInfo?.let { info -> body["extra_info"] = info }
        return Requests.postJson(
            "/napp/account/user/msg_push_notify/update",
            body = body,
            typeOfT = Empty::class.java,
            hasCommonParams = true,
            withLoginToken = true,
        )
    }
}
