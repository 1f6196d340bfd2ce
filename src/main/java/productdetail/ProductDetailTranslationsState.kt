/*
 * Connects the three translatable parts of a product detail screen to one fetch call. Each click
 * handler reads the product id and launches on the given scope. It hands the matching state's
 * onTranslateClick a lambda that fetches the product by id, passes the fetched data to the
 * caller's callback and returns what that state needs. A null product id makes the click return
 * without launching.
 */
package productdetail

import android.content.Context
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import com.netease.huajia.products.model.PremiumServiceDM
import com.netease.huajia.products.model.ProductDetailResponse
import com.netease.huajia.translation.model.Translations
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class ProductDetailTranslationsState(
    private val coroutineScope: CoroutineScope,
    private val getProductId: () -> String?,
    private val getPremiumService: () -> PremiumServiceDM?,
    private val fetchTranslation: suspend (String) -> ProductDetailResponse?,
    private val onTitleTranslated: (String?, Translations?) -> Unit,
    private val onDescriptionTranslated: (String?, Translations?) -> Unit,
    private val onPremiumServiceTranslated: (PremiumServiceDM?) -> Unit
) {
    /**
     * Kept in Compose state and start as null. While a holder is null, the safe call skips
     * onTranslateClick, so the launched coroutine does nothing.
     */
    private val titleState: MutableState<ProductDetailTranslationTextState?> = mutableStateOf(null)
    private val descriptionState: MutableState<ProductDetailTranslationTextState?> = mutableStateOf(null)
    private val premiumState: MutableState<PremiumServiceTranslationStateDM?> = mutableStateOf(null)
    
    fun getTitleState(): ProductDetailTranslationTextState? = titleState.value
    fun getDescriptionState(): ProductDetailTranslationTextState? = descriptionState.value
    fun getPremiumState(): PremiumServiceTranslationStateDM? = premiumState.value

    fun onTitleTranslateClicked(context: Context) {
        val productId = getProductId() ?: return
        coroutineScope.launch {
            getTitleState()?.onTranslateClick(context) {
                val response = fetchTranslation(productId)
                // A null response or product makes the whole let yield null, which
                // onTranslateClick treats as a failed fetch.
                val product = response?.product
                product?.let {
                    // Called for every returned product, even one without name translations, so
                    // the caller receives the fetched name either way.
                    onTitleTranslated(it.name, it.nameTranslationsDM)
                    if (it.nameTranslationsDM != null) {
                        ProductDetailTranslationTextState.TranslationResult(
                            it.nameTranslationsDM,
                            it.name
                        )
                    } else {
                        // Returning null makes onTranslateClick show the failure toast and go back
                        // to NOT_TRANSLATED.
                        null
                    }
                }
            }
        }
    }

    fun onDescriptionTranslateClicked(context: Context) {
        val productId = getProductId() ?: return
        coroutineScope.launch {
            getDescriptionState()?.onTranslateClick(context) {
                val response = fetchTranslation(productId)
                val product = response?.product
                product?.let {
                    onDescriptionTranslated(it.description, it.descriptionTranslationsDM)
                    if (it.descriptionTranslationsDM != null) {
                        ProductDetailTranslationTextState.TranslationResult(
                            it.descriptionTranslationsDM,
                            it.description ?: ""
                        )
                    } else {
                        null
                    }
                }
            }
        }
    }

    fun onPremiumServiceTranslateClicked(context: Context) {
        val productId = getProductId() ?: return
        coroutineScope.launch {
            getPremiumState()?.onTranslateClick(context) {
                val response = fetchTranslation(productId)
                val premiumService = response?.extras?.premiumServiceDM
                // Runs before the result is returned and receives null when the response or its
                // extras are missing.
                onPremiumServiceTranslated(premiumService)
                // Only the extra options are passed back to the premium state.
                premiumService?.extraOptions
            }
        }
    }
}
