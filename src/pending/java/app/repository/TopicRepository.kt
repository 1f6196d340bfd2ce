/*
 * Wraps four artist API topic calls as suspending functions that each return one field of the
 * reply: the topic list, a topic's detail data, or the info text after following or unfollowing.
 */
package app.repository

import com.netease.huajia.api.ArtistApiHolder
import com.netease.huajia.model.PostTopic
import com.netease.huajia.model.TopicDetailResp

object TopicRepository {
    private val api = ArtistApiHolder.getApi()

    suspend fun getPostTopicList(): List<PostTopic>? {
        val resp = api.getPostTopicList().j0()
        // Null when the reply carries no data.
        return resp.data?.topics
    }

    suspend fun getTopicDetail(topicId: String): TopicDetailResp? {
        return api.getTopicDetail(topicId).j0().data
    }

    suspend fun topicFollow(topicId: String): String? {
        val response = api.followTopic(topicId).j0()
        return response.info
    }

    suspend fun topicUnFollow(topicId: String): String? {
        val response = api.unfollowTopic(topicId).j0()
        return response.info
    }
}
