/*
 * Wraps the cooperator buyer-label endpoints: creating a label, adding or removing buyers,
 * updating or deleting a label, and paging the buyers under one label. Every mutating call sends
 * label_type alongside the label. Creation takes a LocalZalvaTro and returns AddCustomTagPayload.
 * The other mutations take a RemoteZalvaTro and return Empty.
 */
package app.invite.api

import app.model4.ItemKind
import app.network.Requests
import com.netease.huajia.core.model.Empty
import com.netease.huajia.cooperated_buyer_base.model.LocalZalvaTro
import com.netease.huajia.cooperated_buyer_base.model.RemoteZalvaTro
import com.netease.huajia.project_invite.model.AddCustomTagPayload
import com.netease.huajia.project_invite.model.CustomUserListPayload

object ZalvaTroApi {
    suspend fun batchAddLabels(
        tagType: ItemKind,
        tag: LocalZalvaTro,
    ) = Requests.postJson<AddCustomTagPayload>(
        path = "/napp/account/cooperator/buyer_label/batch_add",
    ) {
        // The batch endpoint takes a list, but this wrapper sends a one-element list, so each call
        // creates exactly one label.
        this += "buyer_labels" to listOf(tag)
        this += "label_type" to tagType
    }

    suspend fun addBuyersToLabel(
        tagType: ItemKind,
        tag: RemoteZalvaTro,
        addUids: List<String>,
    ) = Requests.postJson<Empty>(
        path = "/napp/account/cooperator/buyer_label/add_buyers",
    ) {
        this += "buyer_label" to tag
        this += "label_type" to tagType
        // The uids are posted as given. An empty list is still sent as [] rather than skipped.
        this += "add_uids" to addUids
    }

    suspend fun removeBuyersFromLabel(
        tagType: ItemKind,
        tag: RemoteZalvaTro,
        removeUids: List<String>,
    ) = Requests.postJson<Empty>(
        path = "/napp/account/cooperator/buyer_label/remove_buyers",
    ) {
        this += "buyer_label" to tag
        this += "label_type" to tagType
        this += "remove_uids" to removeUids
    }

    suspend fun updateLabel(
        tagType: ItemKind,
        tag: RemoteZalvaTro,
    ) = Requests.postJson<Empty>(
        path = "/napp/account/cooperator/buyer_label/update",
    ) {
        this += "buyer_label" to tag
        this += "label_type" to tagType
    }

    suspend fun batchDeleteLabels(
        tagType: ItemKind,
        tag: RemoteZalvaTro,
    ) = Requests.postJson<Empty>(
        path = "/napp/account/cooperator/buyer_label/batch_del",
    ) {
        // As in batchAddLabels, the single tag is wrapped in a list, so one call deletes one
        // label.
        this += "buyer_labels" to listOf(tag)
        this += "label_type" to tagType
    }

    suspend fun getCustomBuyerList(
        tagId: String,
        page: Int,
        pageSize: Int,
        needReturnCount: Boolean,
    ) = Requests.get<CustomUserListPayload>(
        path = "/napp/account/cooperator/buyer_label/custom_buyer_list",
    ) {
        // Every query value is converted to a string, so needReturnCount is sent as "true" or
        // "false".
        this += "label_id" to tagId
        this += "page" to page.toString()
        this += "page_size" to pageSize.toString()
        this += "get_count" to needReturnCount.toString()
    }
}
