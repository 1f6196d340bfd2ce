/*
 * Shows the agreement dialog with four linked documents embedded in its text, plus a confirmation
 * dialog when the user declines. showState controls the main dialog and is seeded from isAgreed,
 * where true means show. rejectAgreement controls the confirmation. Agreeing hides the dialog and
 * then calls positiveCallback. Declining only sets rejectAgreement; confirming in RejectTipDialog
 * then hides the dialog and calls negativeCallback. Text taps are mapped to a document by looking
 * up the annotations at the tapped character offset.
 */
package login.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.material.MaterialTheme
import app.chat.annotation.BaseMessageData
import app.chat.annotation.applyAnnotationStyle
import app.dialog.baseAlertDialog
import app.dialog.clickableTextAlertDialog
import common.CommonStrings
import app.login2.LoginStrings
import app.route.WebNavigator
import com.netease.huajia.core.model.config.AgreementConfig

/**
 * 拒绝确认弹窗
 *
 * @param showState 是否显示状态
 * @param onReject 确认拒绝回调
 * @param onDisagree 重新考虑回调
 */
@Composable
private fun RejectTipDialog(
    showState: MutableState<Boolean>,
    onReject: () -> Unit,
    onDisagree: () -> Unit,
) {
    // The labels are crossed over: the negative slot shows the confirm label and runs onReject,
    // and the positive slot shows cancel and runs onDisagree. Back press and outside taps are
    // disabled, so the user must press a button.
    baseAlertDialog(
        content = AnnotatedString(stringResource(LoginStrings.rejectAgreementTip)),
        showState = showState,
        negativeText = stringResource(CommonStrings.confirm),
        onNegativeClick = onReject,
        positiveText = stringResource(CommonStrings.cancel),
        onPositiveClick = onDisagree,
        dismissOnBackPress = false,
        dismissOnClickOutside = false,
    )
}

/**
 * 用户许可协议弹窗
 *
 * @param isAgreed 是否显示协议弹窗
 * @param agreementConfig 协议配置
 * @param positiveCallback 同意协议回调
 * @param negativeCallback 拒绝协议回调
 */
@Composable
fun showUserLicenseAgreementDialog(
    isAgreed: Boolean,
    agreementConfig: AgreementConfig,
    positiveCallback: () -> Unit,
    negativeCallback: () -> Unit,
) {
    val context = LocalContext.current

    // Keyed on isAgreed, so a new value resets visibility. For example, if the parent keeps
    // passing true after the user agrees, the dialog stays hidden; if it passes false and then
    // true, the dialog shows again.
    val showState = remember(isAgreed) { mutableStateOf(isAgreed) }
    // Not keyed, so it starts false and is only reset by code that receives this state.
    val rejectAgreement = remember { mutableStateOf(false) }

    // A null URL becomes an empty string, so all four links are always rendered and tappable. The
    // list is rebuilt on every recomposition.
    val messageList = listOf(
        BaseMessageData(
            tag = "license_and_service_agreement",
            text = "《画加平台使用许可及服务协议》",
            value = agreementConfig.licenseAgreementUrl ?: "",
        ),
        BaseMessageData(
            tag = "privacy_policy",
            text = "《画加平台隐私政策》",
            value = agreementConfig.privacyPolicyUrl ?: "",
        ),
        BaseMessageData(
            tag = "children_info_protection",
            text = "《画加平台儿童个人信息保护规则及监护人须知》",
            value = agreementConfig.childrenInfoProtectionUrl ?: "",
        ),
        BaseMessageData(
            tag = "third_party_service_list",
            text = "《第三方服务共享清单》",
            value = agreementConfig.thirdPartyServiceListUrl ?: "",
        ),
    )

    val linkStyle = SpanStyle(color = MaterialTheme.colors.secondary)

    // The click handler expects each styled range to carry its entry's tag, with the URL as the
    // annotation item. The indexes chosen below decide which document appears at each position.
    val annotatedStr = buildAnnotatedString {
        // The body text is hard-coded here, unlike the title and buttons, which come from string
        // resources.
        append("欢迎使用画加平台！\n我们非常重视您的个人信息和隐私保护。为了更好地保障您的个人权益，在使用我们的服务前，请务必打开链接并审慎阅读 ")
        applyAnnotationStyle(
            builder = this,
            baseMessageData = messageList[0],
            spanStyle = linkStyle
        )
        append("、")
        applyAnnotationStyle(
            builder = this,
            baseMessageData = messageList[1],
            spanStyle = linkStyle
        )
        append("、")
        applyAnnotationStyle(
            builder = this,
            baseMessageData = messageList[2],
            spanStyle = linkStyle
        )
        append("以及")
        applyAnnotationStyle(
            builder = this,
            baseMessageData = messageList[3],
            spanStyle = linkStyle
        )
        append("的全部内容，同意并接受全部条款后方可开始使用我们的服务。请您特别关注以下条款：\n")
        // Clause 1 reuses entry 0, so two ranges share the license tag and open the same URL.
        append("1、")
        applyAnnotationStyle(
            builder = this,
            baseMessageData = messageList[0],
            spanStyle = linkStyle
        )
        append("订立于示例市示例区。如双方就该协议的内容或其执行发生任何争议（包括但不限于合同或者其他财产性权益纠纷），双方应友好协商解决；协商不成时，双方同意交由该协议订立地有管辖权的法院进行管辖并处理；\n")
        append("2、我们对您的个人信息的收集/保存使用对外提供保护等规则条款，以及您的用户权利等条款；\n")
        append("3、免除或者限制示例公司责任的条款（该等条款通常含有“不承担责任”“免责”等词汇）、发生纠纷时适用的法律及管辖条款和其它限制用户权利的条款;\n")
        append("4、为了向您展示您更感兴趣的内容，我们需要获得您的设备信息和端内订阅的兴趣信息。您也可以在“我的-隐私设置”中关闭此功能。")
    }

    // Both dialogs are composed only while this is true, so hiding the agreement dialog also
    // removes the confirmation.
    if (showState.value) {
        // For a tap at offset n, each tag is queried over the range n to n, and the first match's
        // item is opened. A tap inside the privacy-policy text matches only that tag, while a tap
        // on plain text matches none and does nothing. The dialog stays open after a page opens.
        clickableTextAlertDialog(
            title = stringResource(LoginStrings.agreementDialogTitle),
            content = annotatedStr,
            positiveText = stringResource(CommonStrings.agree),
            negativeText = stringResource(CommonStrings.disagree),
            showCheckbox = false,
            checkboxDefault = false,
            onTextClick = {
                messageList.forEach { message ->
                    annotatedStr.getStringAnnotations(
                        tag = message.tag,
                        start = it,
                        end = it
                    ).firstOrNull()?.apply {
                        // These pages open before the user has agreed or logged in; the web page
                        // itself needs no login.
                        WebNavigator.open(context = context, url = item)
                    }
                }
            },
            onNegativeClick = {
                showRejectTip(rejectAgreement)
            },
            onPositiveClick = { onAgreeClick(showState, positiveCallback) },
        )
        // onDisagree does nothing, so declining the rejection leaves showState true and the
        // agreement dialog in place.
        RejectTipDialog(
            showState = rejectAgreement,
            onReject = {
                onRejectClick(showState, negativeCallback)
            },
            onDisagree = {}
        )
    }
}

/**
 * 同意协议
 *
 * @param showState 是否显示协议弹窗
 * @param positiveCallback 同意协议回调
 */
private fun onAgreeClick(
    showState: MutableState<Boolean>,
    positiveCallback: () -> Unit,
) {
    // Hides the dialog before notifying the caller. The hide lasts only while isAgreed keeps the
    // same value.
    showState.value = false
    positiveCallback()
}

/**
 * 不同意协议，显示拒绝确认弹窗
 *
 * @param rejectAgreement 拒绝协议弹窗状态
 */
private fun showRejectTip(rejectAgreement: MutableState<Boolean>) {
    // Only opens the confirmation; the agreement stays visible and negativeCallback waits for an
    // explicit confirm.
    rejectAgreement.value = true
}

/**
 * 拒绝协议
 *
 * @param showState 是否显示协议弹窗
 * @param negativeCallback 拒绝协议回调
 */
private fun onRejectClick(
    showState: MutableState<Boolean>,
    negativeCallback: () -> Unit,
) {
    // Follows the same order as onAgreeClick: hide first, then run the caller's callback.
    showState.value = false
    negativeCallback()
}
