/*
 * Holds Compose-observable state for the agreements shown with an artwork authorization choice.
 * updateAgreement maps the chosen scope to a name and link from the agreement config and stores
 * the wrapper, and the agreements getter later reads that stored value. The ovs flag, fixed at
 * construction, picks the pair returned: the privacy policy and user agreement when set, otherwise
 * the scope agreement followed by the service agreement. isAgreed is separate observable state
 * that callers set themselves.
 */
package app.product.model

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import app.repository2.ConfigRepository
import app.util2.AppContext
import com.netease.huajia.R
import com.netease.huajia.core.model.config.AgreementConfig
import workflow.model.AgreementWrapper

class ArtworkAuthorizationState(private val ovs: Boolean) {

    /**
     * Backed by mutableStateOf, so composition that reads agreements in the non-ovs branch
     * observes each updateAgreement call.
     */
    private var agreement by mutableStateOf<AgreementWrapper?>(null)
    var isAgreed by mutableStateOf(false)

    fun updateAgreement(
        artworkAuthorizationScope: ArtworkAuthorizationScope?,
        agreementConfig: AgreementConfig = ConfigRepository.appConfig.config.agreement
    ) {
        val (name, uri) = when (artworkAuthorizationScope) {
            ArtworkAuthorizationScope.ALL_COPYRIGHT -> {
                Pair(agreementConfig.allCopyrightName, agreementConfig.allCopyrightUri)
            }

            ArtworkAuthorizationScope.NOT_BUSINESS_USE -> {
                Pair(agreementConfig.notBusinessUseName, agreementConfig.notBusinessUseUri)
            }

            ArtworkAuthorizationScope.PARTIES_NEGOTIATION -> {
                Pair(agreementConfig.partiesNegotiationName, agreementConfig.partiesNegotiationUri)
            }

            // A null scope yields a null name and uri, which are passed on to
            // AgreementWrapper.create unchanged.
            null -> {
                Pair(null, null)
            }
        }
        this.agreement = AgreementWrapper.create(name = name, url = uri)
    }

    val agreements: List<AgreementWrapper?>

        get() {
            // The config is read on every access, so the list reflects the config as it is at read
            // time.
            val agreementConfig = ConfigRepository.appConfig.config.agreement
            return if (ovs) {
                listOf(
                    AgreementWrapper.create(
                        AppContext.appContext.getString(R.string.privacy_policy_title),
                        agreementConfig.privacyPolicyUrl
                    ), // 隐私政策
                    AgreementWrapper.create(AppContext.appContext.getString(R.string.user_agreement_title), agreementConfig.licenseAgreementUrl) // 用户协议
                )
            } else {
                listOf(
                    agreement, // 授权范围
                    AgreementWrapper.create(AppContext.appContext.getString(R.string.service_agreement_title), agreementConfig.serviceAgreementUrl, null) // 服务协议
                )
            }
        }

}
