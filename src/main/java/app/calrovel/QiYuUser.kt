/*
 * Describes one user for a customer-service session: a user id, a suspend function that fetches
 * the service account, a display name and an optional avatar. Session id, nickname and tags are
 * mutable and are left out of equals, hashCode and toString. userInfoJson turns the name, avatar
 * and any tags into a JSON array of key/value objects.
 */
package app.calrovel

import com.netease.gapd.qiyukf.network.QiYuLAccount
import org.json.JSONArray

class QiYuUser(val huajiaUid: String, val qiYuAccountRetriever: suspend () -> Result<QiYuLAccount>, val name: String, val avatar: String?) {
    var sessionId: String? = null
    var nickname: String? = null
    var tags: List<String>? = null
    /**
     * The JSON is built once on first read, so tags assigned after that read are not included.
     */
    val userInfoJson: String by lazy {
        buildUserInfoJson(this)
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is QiYuUser) return false

        if (huajiaUid != other.huajiaUid) return false
        // The retriever function object is part of equality, so users with the same fields but
        // different retriever instances may compare unequal.
        if (qiYuAccountRetriever != other.qiYuAccountRetriever) return false
        if (name != other.name) return false
        if (avatar != other.avatar) return false

        return true
    }

    override fun hashCode(): Int {
        // Only the constructor values are hashed; a null avatar contributes 0.
        var result = huajiaUid.hashCode()
        result = 31 * result + qiYuAccountRetriever.hashCode()
        result = 31 * result + name.hashCode()
        result = 31 * result + (avatar?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "QiYuUser(huajiaUid=$huajiaUid, name=$name, avatar=$avatar)"
    }

    companion object {
        private fun buildUserInfoJson(user: QiYuUser): String {
            // For tags ["a","b"], the array gets a third entry with key "tags" and value "a,b";
            // null or empty tags add nothing.
            val jsonList = mutableListOf(
                mapOf("key" to "real_name", "value" to user.name),
                mapOf("key" to "avatar", "value" to user.avatar)
            )

            user.tags?.let {
                if (it.isNotEmpty()) {
                    jsonList.add(mapOf("key" to "tags", "value" to it.joinToString(",")))
                }
            }

            return JSONArray(jsonList).toString()
        }
    }
}
