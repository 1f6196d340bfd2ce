/*
 * Reads server-shaped JSON into app models through JsonHelper. Where a test does so, it also
 * writes the model back and reads it again, then compares the result with the original. read
 * passes throwOnError so parse failures surface as exceptions. roundTrip serializes with the
 * model's class and parses the output. Tests cover nested objects, nullable fields, unknown keys
 * that are skipped, an enum read by id, and a sealed type with a fallback. They also cover
 * defaults for absent keys and renamed fields. The errors for a missing required key and for an
 * explicit null are checked as well.
 */
package com.netease.huajia.model

import app.json.JsonHelper
import app.status2.PeriodStatus
import com.netease.huajia.applied_projects.model.AppliedInfoPayload
import com.netease.huajia.cooperated_buyer.model.MyBuyersPayload
import com.netease.huajia.core.model.banner.BannerListPayload
import com.netease.huajia.core.model.filter.QuicklyFilterTag
import com.netease.huajia.core.model.user.BasicUser
import com.netease.huajia.core.model.user.Session
import com.netease.huajia.im_base.model.custommsg.CommissionOpenMsgData
import com.netease.huajia.im_base.model.custommsg.ProductChangeDeadlineMsgDataDM
import com.netease.huajia.wallet.model.BillingType
import com.netease.huajia.wallet.model.TradeTypeOption
import com.squareup.moshi.JsonDataException
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * Server JSON read and written through the app's own Moshi instance ([JsonHelper.defaultMoshi]),
 * which finds each model's hand-written `<Model>JsonAdapter` by name.
 */
@RunWith(RobolectricTestRunner::class)
class ModelJsonAdaptersTest {

    /**
     * throwOnError makes a failed read throw instead of returning null, the other mode checked
     * below; the !! only narrows the nullable return type.
     */
    private inline fun <reified T> read(json: String): T =
        JsonHelper.fromString<T>(json, T::class.java, throwOnError = true)!!

    /**
     * The assertEquals calls on the result depend on the model's own equals.
     */
    private inline fun <reified T> roundTrip(value: T): T =
        read(JsonHelper.toJsonString(value, T::class.java))

    @Test
    fun sessionWithNestedUserAndNullableYunxinReadsAndRoundTrips() {
        // "extra" is a key the user model does not declare; reading must skip it.
        val session = read<Session>(
            """{"csrf_token":"c1","sid":"s1","user":{"uid":"u1","name":"Ann","mobile":null,
               |"avatar":"a.png","is_artist_authed":true,"extra":1},"yunxin":null}""".trimMargin()
        )
        assertEquals("s1", session.sid)
        assertEquals("Ann", session.user.name)
        assertNull(session.user.mobile)
        assertNull(session.yunxin)
        // With yunxin null, the credentials derived from it are null too.
        assertNull(session.getYunxinCredentials())
        assertEquals(session, roundTrip(session))
    }

    @Test
    fun buyersPageReadsNestedListsAndIdentifiedEnum() {
        val payload = read<MyBuyersPayload>(
            """{"buyer_list":[{"uid":"b1","name":"Bo","avatar":"x","avatar_pendant":null,"buy_count":2,
               |"buy_money":1999,"buyer_labels":[{"id":"7","name":"loyal"}],"rebuy_label":{"name":"fan"},
               |"vip_status":1}],"buyer_labels":null,"has_more":true,"rebuy_label":null}""".trimMargin()
        )
        val buyer = payload.buyers.single()
        // buy_money 1999 becomes buyAmountCents 1999L; buyer_labels and rebuy_label become
        // buyerTags and eternalLoveTag.
        assertEquals(1999L, buyer.buyAmountCents)
        assertEquals("loyal", buyer.buyerTags!!.single().name)
        assertEquals("fan", buyer.eternalLoveTag!!.name)
        // vip_status is read by id through the app's IdedEnumAdapterFactory.
        assertEquals(PeriodStatus.ING, buyer.vipStatus)
        assertTrue(payload.hasMore)
        // The top-level buyer_labels, given as null, maps to customBuyerTotalTags.
        assertNull(payload.customBuyerTotalTags)
        assertEquals(payload, roundTrip(payload))
    }

    @Test
    fun sealedBillingTypeMapsKnownIdsAndFallsBackForUnknownOnes() {
        // Trade type "2" maps to Refund. An unmatched "99" becomes Other carrying the raw id, and
        // a round trip keeps it.
        assertEquals(BillingType.Refund, read<TradeTypeOption>("""{"trade_type":"2","name":"r"}""").type)
        val other = read<TradeTypeOption>("""{"trade_type":"99","name":"o"}""")
        assertEquals(BillingType.Other("99"), other.type)
        assertEquals(other, roundTrip(other))
    }

    @Test
    fun bannerListReadsThroughItsAdapters() {
        val payload = read<BannerListPayload>(
            """{"banners":[{"img":"b.png","link":"huajia://x","id":3,"share_info":null}],"rotation_time":5}"""
        )
        assertEquals(3, payload.banners.single().id)
        // rotation_time 5 becomes 5L seconds; the closed interval is absent in the JSON and so
        // reads as null.
        assertEquals(5L, payload.loopIntervalTimeSeconds)
        assertNull(payload.closedIntervalTimeSeconds)
        assertEquals(payload, roundTrip(payload))
    }

    @Test
    fun quickFilterTagReadsItsNestedLocationAndQueryMap() {
        val tag = read<QuicklyFilterTag>(
            """{"id":"t1","path":{"value":"v1","tab_id":"home","block_id":"b"},"title":"New",
               |"query":{"sort":"new"},"style":null,"default":true,"unknown":[1]}""".trimMargin()
        )
        assertEquals("home", tag.tabId)
        // The tag's id comes from path.value, not from the top-level "id" of t1; "default" becomes
        // defaultSelected, and "unknown" is skipped.
        assertEquals("v1", tag.id)
        assertEquals(mapOf("sort" to "new"), tag.query)
        assertEquals(true, tag.defaultSelected)
        assertEquals(tag, roundTrip(tag))
    }

    @Test
    fun missingRequiredFieldIsRejected() {
        val error = runCatching {
            read<Session>("""{"csrf_token":"c1","user":{"uid":"u1","name":"Ann"}}""")
        }.exceptionOrNull()
        assertTrue(error is JsonDataException)
        // The error message names the missing key, quoted.
        assertTrue(error!!.message!!.contains("'sid'"))
        // Without throwOnError the helper reports the failure as null.
        assertNull(JsonHelper.fromString<Session>("""{"csrf_token":"c1"}""", Session::class.java))
    }

    @Test
    fun explicitNullForNonNullFieldIsRejectedAtItsPath() {
        val error = runCatching {
            read<MyBuyersPayload>(
                """{"buyer_list":[{"uid":"b1","name":null,"avatar":"x","buy_count":1,"buy_money":1}],
                   |"has_more":false}""".trimMargin()
            )
        }.exceptionOrNull()
        assertTrue(error is JsonDataException)
        // The error path includes the array index of the bad element.
        assertTrue(error!!.message!!.contains("\$.buyer_list[0].name"))
    }

    @Test
    fun absentOptionalFieldTakesItsDefaultThroughTheCachedDefaultsConstructor() {
        val json = """{"price":"120","artist_work_show":[{"file_url":"f.png","work_id":"w1"}],
            |"expect_day":"7"}""".trimMargin()
        // The first read looks the synthetic defaults constructor up; the second reuses the cached one.
        val first = read<AppliedInfoPayload>(json)
        val second = read<AppliedInfoPayload>(json)
        // note is absent from the JSON and takes its default, null.
        assertNull(second.note)
        assertEquals("w1", second.artworks.single().workId)
        // Both reads of the same JSON must produce equal values.
        assertEquals(first, second)
    }

    @Test
    fun commissionOpenNoticeReadsItsArtistThroughTheArtistsOwnAdapter() {
        val data = read<CommissionOpenMsgData>(
            """{"title":"Open","artist":{"uid":"a1","name":"Ann","avatar":"a.png","name_color":"#fff"}}"""
        )
        val artist = data.artist!!
        assertEquals("a1", artist.uid)
        assertEquals("#fff", artist.nameColor)
        // Keys the notice leaves out take the artist's defaults.
        assertNull(artist.avatarFrame)
        assertNull(artist.vipStatus)
    }

    @Test
    fun basicUserKeepsItsNameColorsWhenOtherKeysAreAbsent() {
        // The JSON leaves out every other key the user model has.
        val user = read<BasicUser>("""{"uid":"u1","name":"Ann","name_color":"#f00","name_color_dark":"#0f0"}""")
        assertEquals("#f00" to "#0f0", user.nameColorHex to user.nameColorDarkHex)
    }

    @Test
    fun deadlineChangeContentLeavesOutItsMissingParts() {
        val json = """{"deadline_id":5,"from_deadline":"6月1日","to_deadline":"6月8日","interval_hint":null,
            |"store_order":{"id":"o1","name":"头像","price":100,"cover_url":"c.png"}}""".trimMargin()
        // content joins the from and to deadlines with a newline; the null interval_hint adds
        // nothing, and the order is not part of it.
        assertEquals("6月1日\n6月8日", read<ProductChangeDeadlineMsgDataDM>(json).content)
    }

    @Test
    fun stationProjectKeepsItsSubCorpTypeApartFromItsCorpType() {
        val project = read<EmployerStationProject>(
            """{"id":"p1","name":"立绘","end_days":3,"status":2,"stop_recruit":0,"add_time":1,"process_tip":"",
               |"demand_desc":[],"end_date":null,"work_desc":null,"min_price":null,"max_price":null,"examples":[],
               |"employer_type":1,"sub_corp_type":5,"corp_type":9,"direction_option":0,"direction_option_desc":"",
               |"ip_requirement":null}""".trimMargin()
        )
        // sub_corp_type 5 must land in personalCorp and corp_type 9 in industryId. Checking after
        // a round trip shows that writing keeps them apart too.
        assertEquals(5 to 9, roundTrip(project).let { it.personalCorp to it.industryId })
    }
}
