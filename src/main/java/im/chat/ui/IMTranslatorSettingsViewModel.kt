/*
 * Backs an auto-translation settings screen with two Compose state values, the enabled flag and a
 * loading flag. On creation it collects the settings store's translator config flow and copies its
 * enable flag into screen state. updatedAutoTranslation sends the new setting to the API and, on
 * success, writes an updated stored config instead of setting the screen flag, so the flag only
 * changes through that flow.
 */
package im.chat.ui

import android.content.Context
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.common.showToast
import app.network.AlertResult
import app.network.OkResponse
import data.api.AutoTranslationApi
import im.store.ImSettingsStore
import kotlinx.coroutines.launch

class IMTranslatorSettingsViewModel: ViewModel() {
    private val autoTranslation = mutableStateOf(false)
    fun getAutoTranslation() = this.autoTranslation.value
    fun setAutoTranslation(value: Boolean) {
        this.autoTranslation.value = value
    }

    private val loading = mutableStateOf(false)
    fun getLoading() = this.loading.value
    fun setLoading(value: Boolean) {
        this.loading.value = value
    }

    init {
        this.viewModelScope.launch {
            ImSettingsStore.translatorConfig.collect {
                // A null config leaves the current flag unchanged.
                if (it != null) {
                    this@IMTranslatorSettingsViewModel.setAutoTranslation(value = it.autoTranslationEnable)
                }
            }
        }
    }

    suspend fun updatedAutoTranslation(context: Context, toEnable: Boolean) {
        this.setLoading(value = true)
        val res = AutoTranslationApi.setAutoTranslate(toEnable = toEnable)
        when(res) {
            is OkResponse -> {
                val translatorConfig = ImSettingsStore.translatorConfig.value
                // When no config is stored, copy is skipped and null is written back.
                ImSettingsStore.setTranslatorConfig(config = translatorConfig?.copy(
                    autoTranslationEnable = toEnable
                ))
            }
            is AlertResult -> {
                context.showToast(
                    msg = res.message
                )
            }
        }
        // Loading is cleared after both the success and the alert branch.
        this.setLoading(value = false)

    }
}
