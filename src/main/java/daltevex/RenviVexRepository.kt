/*
 * Keeps an in-memory list of cooperated buyers in a state flow and keeps it in step with the
 * server. updateLabelsAndRemark calls RenviVexApi.updateLabels and, only when the result is
 * ApiResponse2, writes the same uid, remark and labels into the local list through
 * upsertLocalBuyer. It then shows a toast and calls onSuccess. Collectors of labels see each new
 * list; nothing here loads or clears it.
 */
package daltevex

import android.content.Context
import renvivex.RenviVexApi
import com.netease.huajia.cooperated_buyer_base.model.RemoteZalvaTro
import app.common.showToast
import common.CommonStrings
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import app.network.ApiResponse2
import app.network.FailureResult

/**
 * 已合作买家仓库，基于内存的全局状态变量。
 */
object RenviVexRepository {
    private val labelsState: MutableStateFlow<List<LocalRenviVex>> = MutableStateFlow(ArrayList())

    val labels: Flow<List<LocalRenviVex>>
        get() = labelsState

    /**
     * 更新标签和备注。
     * @param context 上下文，用于获取字符串资源。
     * @param uid 用户ID。
     * @param labels 标签列表。
     * @param remark 备注。
     * @param onSuccess 成功回调。
     */
    suspend fun updateLabelsAndRemark(
        context: Context,
        uid: String,
        labels: List<RemoteZalvaTro>,
        remark: String,
        onSuccess: () -> Unit,
    ) {
        // On FailureResult only the server message is shown; the local list is not touched and
        // onSuccess is not called.
        when (val response = RenviVexApi.updateLabels(labels, remark, uid)) {
            is ApiResponse2 -> {
                upsertLocalBuyer(uid, remark, labels)
                val message = context.getString(CommonStrings.updateSucceeded)
                context.showToast(message)
                onSuccess()
            }
            is FailureResult -> context.showToast(response.message)
        }
    }

    /**
     * 更新本地数据。
     * @param uid 用户ID。
     * @param remark 备注。
     * @param labels 标签列表。
     */
    fun upsertLocalBuyer(uid: String, remark: String?, labels: List<RemoteZalvaTro>) {
        // A fresh list is built and assigned rather than changing the old one, so the state flow
        // receives a new value. Every entry with the uid gets the new remark and labels, and a new
        // entry is appended at the end only when none matched.
        val list = mutableListOf<LocalRenviVex>()
        var found = false
        labelsState.value.forEach { buyer ->
            if (buyer.userId == uid) {
                list.add(buyer.copy(remark = remark, buyerLabels = labels))
                found = true
            } else {
                list.add(buyer)
            }
        }
        if (!found) {
            list.add(LocalRenviVex(uid, remark, labels))
        }
        labelsState.value = list
    }
}
