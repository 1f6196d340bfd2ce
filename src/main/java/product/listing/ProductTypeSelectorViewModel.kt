/*
 * Loads the product-type configuration through ProductParamConfigPrefetch and publishes it as
 * Compose state. loadProductTypes raises a delayed loading flag only when nothing is cached, then
 * takes the prefetch result. On success it copies the types, intro tips and title, then either
 * shows the artist assessment form or marks it missing. resetAssessment hides the form again.
 */
package product.listing

import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.network.AlertResult
import app.network.ApiResult
import app.network.OkResponse
import com.netease.huajia.core.model.assessment.StandardizedAssessment
import com.netease.huajia.products.model.ProductParamConfig
import com.netease.huajia.products.model.ProductTypeSelectorItemInfo
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import product.api.ProductParamConfigPrefetch

class ProductTypeSelectorViewModel : ViewModel() {
    val isLoading = mutableStateOf(false)
    val assessmentMissing = mutableStateOf(false)

    val selectedTypeName = mutableStateOf<String?>(null)

    //艺术家评估表单的显示状态
    val assessmentState = mutableStateOf(ShowAssessmentState(null, false))

    //当前选定的产品类型
    val selectedType = mutableStateOf<ProductTypeSelectorItemInfo?>(null)

    val productTypes = mutableStateOf(emptyList<ProductTypeSelectorItemInfo>())
    val introTips = mutableStateOf<ProductParamConfig.IntroTips?>(null)
    val configTitle = mutableStateOf<String?>(null)
    fun resetAssessment() {
        assessmentState.value = ShowAssessmentState(null, false)
    }

    //加载产品类型
    suspend fun loadProductTypes(): ApiResult<ProductParamConfig> {
        //如果预加载完成，此时通过缓存直接获取；否则，通过预加载获取
        var loadingJob: Job? = null
        if (!ProductParamConfigPrefetch.hasCached()) {
            // The flag is raised only if loading is still running after 500 ms, so quick loads
            // show no indicator; the cancel below stops this job when the result arrives first.
            loadingJob = viewModelScope.launch {
                delay(500)
                // No indicator is shown while the assessment form is open or is already known to
                // be absent.
                if (!assessmentMissing.value && !assessmentState.value.shouldShow)
                    isLoading.value = true
            }
        }
        val result = ProductParamConfigPrefetch.take()
        when (result) {
            is OkResponse -> {
                val config = result.data!!
                productTypes.value = config.productTypes
                introTips.value = config.productTypesIntroTips
                configTitle.value = config.auctionRequiredPayeeTip
                val assessment = config.artistStandardizedAssessment
                // With an assessment the form is shown at once; otherwise assessmentMissing is
                // set, which also blocks later delayed loading flags.
                if (assessment != null) {
                    assessmentState.value =
                        ShowAssessmentState(assessment, true)
                } else
                    assessmentMissing.value = true
            }
            is AlertResult -> {}
        }
        // Cleared on success and on alert alike, after the delayed launch is cancelled.
        loadingJob?.cancel()
        isLoading.value = false
        // An AlertResult is returned as is for the caller to handle.
        return result
    }

    //控制显示的评估表单
    data class ShowAssessmentState(
        val assessment: StandardizedAssessment?,
        val shouldShow: Boolean,
    )
}
