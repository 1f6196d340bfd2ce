/*
 * Draws the About Us screen as one scrolling column with its children centered horizontally. From
 * top to bottom it shows the app logo, the name and the version, then rows that open agreement
 * pages, then two lines of footer filing text. Agreement URLs and the optional extra agreement
 * come from the agreement section of ConfigRepository's app config. Each row's click passes the
 * context, a URL and a title to WebNavigator.
 */
package settings.about

import workflow.model.AgreementWrapper
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.netease.huajia.R
import app.repository2.ConfigRepository
import modifier.extraPadding
import app.theme.AppTheme
import app.theme.GreyAlphaRelatedToOnSurface
import app.util2.AppUtils2 as AppUtils
import app.route.WebNavigator
import settings2.SettingItemLayout as SettingsItem
import com.netease.huajia.R as ImageR
import com.netease.huajia.R as SettingsR

@Composable
fun AboutUsPageContent() {
    // Captured by the click lambdas, which need a Context for WebNavigator.open and for getString.
    val context = LocalContext.current
    // Read from ConfigRepository on each composition; every agreement row below reads its URL from
    // this one object.
    val config = ConfigRepository.appConfig.config.agreement
    // Resolved here because stringResource is composable and cannot run inside onItemClicked; the
    // service agreement row instead calls context.getString within its lambda.
    val userAgreement = stringResource(R.string.user_agreement_title)
    val privacyPolicy = stringResource(R.string.privacy_policy_title)

    Column(
        modifier = Modifier
            .fillMaxSize()
            .verticalScroll(rememberScrollState()),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Image(
            painter = painterResource(id = ImageR.drawable.logo),
            contentDescription = "logo",
            modifier = Modifier
                .padding(0.dp, 30.dp, 0.dp, 0.dp)
                .size(60.dp),
            contentScale = ContentScale.Fit
        )

        Text(
            text = stringResource(SettingsR.string.app_name),
            modifier = Modifier
                .padding(0.dp, 10.dp, 0.dp, 0.dp),
            color = MaterialTheme.colorScheme.onSurface,
            style = MaterialTheme.typography.titleMedium
        )

        // The version name from AppUtils follows a fixed prefix. The 30dp bottom padding separates
        // the header from the rows.
        Text(
            text = "版本 V${AppUtils.getVersionName()}",
            modifier = Modifier
                .padding(0.dp, 10.dp, 0.dp, 30.dp),
            color = MaterialTheme.colorScheme.onSurface.copy(alpha = GreyAlphaRelatedToOnSurface.a2),
            style = MaterialTheme.typography.bodySmall
        )

        SettingsItem(
            text = stringResource(R.string.user_agreement),
            onItemClicked = {
                WebNavigator.open(context, config.licenseAgreementUrl, userAgreement)
            }
        )

        SettingsItem(
            text = stringResource(R.string.privacy_policy),
            onItemClicked = {
                WebNavigator.open(context, config.privacyPolicyUrl, privacyPolicy)
            }
        )

        SettingsItem(
            text = stringResource(R.string.service_agreement),
            onItemClicked = {
                WebNavigator.open(
                    context,
                    config.serviceAgreementUrl,
                    context.getString(R.string.service_agreement_title)
                )
            }
        )

        // The extra row appears only when create returns a wrapper; a null result leaves three
        // agreement rows.
        val agreementWrapper =
            AgreementWrapper.create(config.extraAgreementName, config.extraAgreementUrl, null)
        if (agreementWrapper != null) {
            // Drop the separator characters from the displayed name
            val nameAliasTrim =
                agreementWrapper.name.filter { it !in stringResource(R.string.separator) }
            SettingsItem(
                text = nameAliasTrim,
                onItemClicked = {
                    WebNavigator.open(
                        context,
                        agreementWrapper.url,
                        agreementWrapper.titleForRoutingToWeb,
                    )
                }
            )
        }

        // weight(1f) gives this spacer whatever height the column has left after its other
        // children, and the surface background colours that gap.
        Spacer(
            modifier = Modifier
                .weight(1f)
                .fillMaxWidth()
                .background(MaterialTheme.colorScheme.surface)
        )

        // When the config has no icpNumber, an empty string is shown, so the line stays in the
        // layout but shows no text.
        Text(
            text = ConfigRepository.appConfig.config.common.icpNumber ?: "",
            modifier = Modifier
                .fillMaxWidth()
                .background(MaterialTheme.colorScheme.surface),
            color = MaterialTheme.colorScheme.onSurface.copy(alpha = AppTheme.textAlphaOnBackground.secondary),
            textAlign = TextAlign.Center,
            style = MaterialTheme.typography.bodySmall
        )

        // Modifier order matters here: the background comes before the padding, so the 32dp bottom
        // gap is drawn in the surface colour. Because clickable follows that padding, taps inside
        // the gap do not open the page.
        Text(
            text = "ICP备案号：浙B2-20090185-53A",
            modifier = Modifier
                .fillMaxWidth()
                .background(MaterialTheme.colorScheme.surface)
                .padding(0.dp, 0.dp, 0.dp, 32.dp)
                .clickable {
                    // Called with only a context and an address, so this call passes no page
                    // title, unlike the agreement rows.
                    WebNavigator.open(context, "https://beian.miit.gov.cn/")
                }
                .extraPadding(8),
            color = MaterialTheme.colorScheme.onSurface.copy(alpha = AppTheme.textAlphaOnBackground.secondary),
            textAlign = TextAlign.Center,
            style = MaterialTheme.typography.labelSmall
        )
    }
}
