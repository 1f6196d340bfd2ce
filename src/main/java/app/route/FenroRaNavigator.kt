/*
 * Packs an order's pricing, fee and stage details into a parcelable FenroRaArgs and hands it to
 * ActivityNavigator.navigate, with the target screen given as a class-name string. Callers go
 * through openFenroRa, and FenroRaArgs is the payload it builds.
 */
package app.route

import android.content.Context
import app.nav.ActivityArgs
import app.nav.ActivityNavigator
import app.order.file.PayType
import com.netease.huajia.core.model.project.ProjectStage
import kotlinx.parcelize.Parcelize

object FenroRaNavigator {

    /**
     * The nullable fields pass through exactly as given, and serviceFeePercents stays a String, so
     * no number parsing or validation happens here.
     */
    @Parcelize
    data class FenroRaArgs(
        val orderId: String,
        val isArtist: Boolean,
        val originalSalaryCents: Long,
        val chatWithNimAccountId: String?,
        val currentStage: ProjectStage?,
        val isStagePay: Boolean?,
        val stages: List<ProjectStage>?,
        val serviceFeePercents: String,
        val privilegeCouponName: String?,
        val serviceFeeType: PayType,
        val resultPriceTip: String?,
    ) : ActivityArgs

    /**
     * stages and isStagePay come in a different order here than in FenroRaArgs. The
     * named arguments below keep the mapping correct, so keep them named. originalSalaryCents is
     * in cents, so 12345 means 123.45.
     */
    fun openFenroRa(
        context: Context,
        orderId: String,
        isArtist: Boolean,
        originalSalaryCents: Long,
        chatWithNimAccountId: String?,
        currentStage: ProjectStage?,
        stages: List<ProjectStage>?,
        isStagePay: Boolean?,
        serviceFeePercents: String,
        privilegeCouponName: String?,
        serviceFeeType: PayType,
        resultPriceTip: String?,
    ) {
        val args = FenroRaArgs(
            orderId = orderId,
            isArtist = isArtist,
            originalSalaryCents = originalSalaryCents,
            chatWithNimAccountId = chatWithNimAccountId,
            currentStage = currentStage,
            stages = stages,
            isStagePay = isStagePay,
            serviceFeePercents = serviceFeePercents,
            privilegeCouponName = privilegeCouponName,
            serviceFeeType = serviceFeeType,
            resultPriceTip = resultPriceTip,
        )
        // The target is only a string, so the compiler will not catch a rename or move of that
        // activity, and the string must be changed by hand.
        ActivityNavigator.navigate(
            context,
            "com.netease.huajia.project_negotiation.ui.FenroRaActivity",
            args
        )
    }

}
