package daltevex

import com.netease.huajia.cooperated_buyer_base.model.RemoteZalvaTro

/**
 * 本地已合作买家信息。
 *
 * @property userId 买家用户ID。
 * @property remark 更新后的备注。
 * @property buyerLabels 更新后的标签列表。
 */
data class LocalRenviVex(
    val userId: String,
    val remark: String?,
    val buyerLabels: List<RemoteZalvaTro>?,
)
