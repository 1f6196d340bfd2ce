/*
 * Holds the editable Compose state of a two-field price dialog, buyer price and artist income, and
 * keeps the fields in step: editing one field, after a one-second pause, asks the repository for
 * the service fee and writes the derived amount into the other field. Each edit cancels the
 * pending request, so only the latest text gets priced. calculatingSource marks the field being
 * filled in, and calculationStatus blocks isInputValid while a request is pending or after it
 * fails. Callers pass the coroutine scope that runs the requests.
 */
package app.publish.invitation

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import app.common.formatCurrencyValue
import app.common.toCentsOrNull
import app.network.AlertResult
import app.network.OkResponse
import app.order.file.PayType
import com.netease.huajia.project_publish.model.ArtistPrivilege
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import project.ProjectRepository

class PricedInvitationPriceInputDialogState(
    initialBuyerPriceText: String = "",
    initialArtistIncomeText: String = "",
    val priceListReferenceText: String? = null,
    val artistPrivilege: ArtistPrivilege? = null,
) {
    var buyerPriceText by mutableStateOf(initialBuyerPriceText)
    var artistIncomeText by mutableStateOf(initialArtistIncomeText)
    var lastEditedSource by mutableStateOf<PriceMode?>(null)

    /**
     * The field a pending request will fill, always the opposite of the edited one; null when no
     * request is pending.
     */
    var calculatingSource by mutableStateOf<PriceMode?>(null)
    var calculationStatus by mutableStateOf(CalcStatus.IDLE)
    var errorMessage by mutableStateOf<String?>(null)
    val calculatingState = mutableStateOf(false)
    /**
     * Cancelled and replaced on each edit, so a request still in its one-second delay never
     * reaches the repository.
     */
    private var priceJob: Job? = null

    companion object

    /**
     * Amount in cents, or null when toCentsOrNull rejects the text.
     */
    val artistIncome: Long?
        get() = artistIncomeText.toCentsOrNull()

    val buyerPrice: Long?
        get() = buyerPriceText.toCentsOrNull()

    val isArtistIncomeSource: Boolean
        get() = calculatingSource == PriceMode.ARTIST_INCOME

    val isBuyerPriceSource: Boolean
        get() = calculatingSource == PriceMode.BUYER_PRICE

    /**
     * Both amounts must parse, and the status must be IDLE or SUCCESS, not pending or failed.
     */
    val isInputValid: Boolean
        get() =
            buyerPrice != null &&
                    artistIncome != null &&
                    calculationStatus != CalcStatus.CALCULATING &&
                    calculationStatus != CalcStatus.FAILED


    fun onArtistIncomeChanged(
        newText: String,
        scope: CoroutineScope
    ) {
        artistIncomeText = newText
        lastEditedSource = PriceMode.ARTIST_INCOME
        priceJob?.cancel()
        val cents = newText.toCentsOrNull()
        // Zero, negative or unparseable income prices nothing; for example, typing 0 clears the
        // buyer field and resets the status to IDLE.
        if (cents != null && cents > 0) {
            calculatingSource = PriceMode.BUYER_PRICE
            calculationStatus = CalcStatus.CALCULATING
            // The launch returns at once; typing again within one second cancels this job before
            // the fee is requested.
            priceJob = scope.launch {
                // debounce typing before asking for the fee info
                delay(1000)
                // Only the artist's actual salary is sent, with the seller paying the fee; the
                // reply's buyer amount after negotiation fills the other field.
                when (val result = ProjectRepository.calculateServiceFee(
                    null,
                    priceCents = null,
                    actualSalaryCents = cents,
                    privilegeId = artistPrivilege?.id,
                    payType = PayType.SELLER_PAY
                )) {
                    is OkResponse -> {
                        // The !! throws if a success reply carries no data.
                        buyerPriceText = formatCurrencyValue(priceCents = result.data!!.demanderPayAmountCentsAfterNegotiation)
                        // The reply (ServiceFeeInfoPayload) carries no price tip, so no message is shown.
                        errorMessage = null
                        calculatingSource = null
                        calculationStatus = CalcStatus.SUCCESS
                    }

                    is AlertResult -> {
                        // Both texts stay as they are, and FAILED keeps isInputValid false until a
                        // later edit changes the status.
                        calculatingSource = null
                        calculationStatus = CalcStatus.FAILED
                    }
                }
            }
        } else {
            buyerPriceText = ""
            calculatingSource = null
            calculationStatus = CalcStatus.IDLE
            errorMessage = null
        }
    }

    fun onBuyerPriceChanged(
        newText: String,
        scope: CoroutineScope
    ) {
        buyerPriceText = newText
        lastEditedSource = PriceMode.BUYER_PRICE
        priceJob?.cancel()
        val cents = newText.toCentsOrNull()
        if (cents != null && cents > 0) {
            // Mirrors onArtistIncomeChanged: the buyer price is sent as the price, and the
            // artist's income after negotiation is written back.
            calculatingSource = PriceMode.ARTIST_INCOME
            calculationStatus = CalcStatus.CALCULATING
            priceJob = scope.launch {
                // debounce typing before asking for the fee info
                delay(1000)
                when (val result = ProjectRepository.calculateServiceFee(
                    null,
                    priceCents = cents,
                    actualSalaryCents = null,
                    privilegeId = artistPrivilege?.id,
                    payType = PayType.SELLER_PAY
                )) {
                    is OkResponse -> {
                        artistIncomeText = formatCurrencyValue(priceCents = result.data!!.artistActualSalaryCentsAfterNegotiation)
                        errorMessage = null
                        calculatingSource = null
                        calculationStatus = CalcStatus.SUCCESS
                    }

                    is AlertResult -> {
                        calculatingSource = null
                        calculationStatus = CalcStatus.FAILED
                    }
                }

            }
        } else {
            artistIncomeText = ""
            calculatingSource = null
            calculationStatus = CalcStatus.IDLE
            errorMessage = null
        }
    }

    fun refreshPriceIfNeeded(scope: CoroutineScope) {
        // Recomputes the income when a positive buyer price is present but the income is missing,
        // for example when the dialog opens with only a buyer price; it reuses the buyer-price
        // path, so the same one-second delay applies.
        if (buyerPrice != null && buyerPrice!! > 0L && artistIncome == null) {
            onBuyerPriceChanged(buyerPriceText, scope)
        }
    }


}
