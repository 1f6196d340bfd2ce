/*
 * Wraps five config endpoints: two app-wide config reads, a help-center config read keyed by a
 * waiting-order scene, and a query and sign pair for agreements identified by their URL. Each call
 * is stateless and reads LoginManager's user id and session id and ConfigRepository's theme mode
 * at the moment it runs. A call made before login or after logout therefore sends whatever those
 * hold then. Every call here uses a 12-second timeout.
 */
package api

import app.network.ApiResult
import app.network.RequestEntityBody
import app.network.Requests
import app.repository2.ConfigRepository
import app.repository2.LoginManager
import com.netease.huajia.core.model.Empty
import com.netease.huajia.core.model.agreement.AgreementSignedQueryPayloads
import com.netease.huajia.core.model.android_config.AndroidConfigPayload
import com.netease.huajia.core.model.help_center.HelpCenterConfigPayloads
import com.netease.huajia.core.network.response.config.AppConfigResp
import order.model.WaitingOrderType
import app.onboarding.OnboardingStep

internal object ConfigApi {
    /**
     * This call and fetchConfig pass allowEmptyResponse = false, while the three calls below pass
     * true.
     */
    suspend fun fetchAppConfig(): ApiResult<AndroidConfigPayload> = Requests.get(
        pathOrUrl = "/napp/common/app_config",
        responseType = AndroidConfigPayload::class.java,
        userId = LoginManager.userId,
        sessionId = LoginManager.sessionId,
        themeMode = ConfigRepository.themeMode,
        timeoutMillis = 12000L,
        allowEmptyResponse = false,
    )

    /**
     * Same request shape as fetchAppConfig but with a different path and the AppConfigResp type.
     * Neither call keeps its result, so each call makes a new request.
     */
    suspend fun fetchConfig(): ApiResult<AppConfigResp> = Requests.get(
        pathOrUrl = "/app/v1/config",
        responseType = AppConfigResp::class.java,
        userId = LoginManager.userId,
        sessionId = LoginManager.sessionId,
        themeMode = ConfigRepository.themeMode,
        timeoutMillis = 12000L,
        allowEmptyResponse = false,
    )

    /**
     * The request has a single query parameter: scene.id, sent as "key".
     */
    suspend fun fetchHelpCenterConfig(
        scene: WaitingOrderType,
    ): ApiResult<HelpCenterConfigPayloads> = Requests.get(
        pathOrUrl = "/napp/common/config/help/group",
        queryPairs = listOf("key" to scene.id),
        responseType = HelpCenterConfigPayloads::class.java,
        userId = LoginManager.userId,
        sessionId = LoginManager.sessionId,
        themeMode = ConfigRepository.themeMode,
        timeoutMillis = 12000L,
        allowEmptyResponse = true,
    )

    /**
     * The whole agreement URL is itself sent as the "agreement_url" query value.
     */
    suspend fun fetchAgreementQuery(
        agreementUrl: String,
    ): ApiResult<AgreementSignedQueryPayloads> {
        return Requests.get(
            pathOrUrl = "app/v1/config/agreement/query",
            queryPairs = listOf(
                "agreement_url" to agreementUrl,
            ),
            responseType = AgreementSignedQueryPayloads::class.java,
            userId = LoginManager.userId,
            sessionId = LoginManager.sessionId,
            themeMode = ConfigRepository.themeMode,
            timeoutMillis = 12000L,
            allowEmptyResponse = true,
        )
    }

    /**
     * Posts a body built with RequestEntityBody.fromPairs rather than a JSON map. It uses the same
     * "agreement_url" key as fetchAgreementQuery, so both calls refer to an agreement the same
     * way, and adds the onboarding step's id as "target".
     */
    suspend fun signAgreement(
        agreementUrl: String,
        scene: OnboardingStep,
    ): ApiResult<Empty> {
        return Requests.post(
            pathOrUrl = "app/v1/config/agreement/sign",
            body = RequestEntityBody.fromPairs(
                listOf(
                    "agreement_url" to agreementUrl,
                    "target" to scene.id,
                )
            ),
            responseType = Empty::class.java,
            userId = LoginManager.userId,
            sessionId = LoginManager.sessionId,
            themeMode = ConfigRepository.themeMode,
            timeoutMillis = 12000L,
            allowEmptyResponse = true,
        )
    }
}
