/*
 * Maps CommunityMessageListPayload.CommunityMessage to and from a twelve-key JSON object,
 * delegating each value to an adapter obtained from Moshi. content_id, create_time_desc,
 * push_content_desc and user must be present and non-null, while the content type, the five nested
 * payloads and is_top may be null or absent. fromJson records in a bit mask whether audit_status
 * was read: if it was, the constructor is called directly, otherwise a reflectively found
 * constructor taking the mask is used so the constructor's own default for that parameter applies.
 * toJson writes all twelve keys in a fixed order.
 */
package com.netease.huajia.home_follow.model

import audit.AuditStatus
import com.netease.huajia.home_follow.model.CommunityMessageListPayload.Artwork
import com.netease.huajia.home_follow.model.CommunityMessageListPayload.CommunityMessage
import com.netease.huajia.home_follow.model.CommunityMessageListPayload.NorbeRaItem
import com.netease.huajia.home_follow.model.CommunityMessageListPayload.Post
import com.netease.huajia.home_follow.model.CommunityMessageListPayload.PriceList
import com.netease.huajia.home_follow.model.CommunityMessageListPayload.Product
import com.netease.huajia.home_follow.model.CommunityMessageListPayload.User
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import app.content.ContentType
import java.lang.reflect.Constructor

class CommunityMessageListPayload_CommunityMessageJsonAdapter(
    moshi: Moshi
) : JsonAdapter<CommunityMessage>() {
    /**
     * The positions in this list are the indices matched in fromJson: 0 is content_type, 4 is
     * user, 10 is is_top and 11 is audit_status, so inserting a name shifts every later branch.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("content_type", "content_id",
            "create_time_desc", "push_content_desc", "user", "post", "goods", "work", "price_list",
            "physical_shop", "is_top", "audit_status")

    private val communityMessageTypeAdapter: JsonAdapter<ContentType> =
            moshi.adapter(ContentType::class.java, emptySet(), "communityMessageType")

    /**
     * One String adapter is shared by content_id, create_time_desc and push_content_desc.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
            "communityMessageId")

    private val userAdapter: JsonAdapter<User> = moshi.adapter(User::class.java, emptySet(),
            "user")

    private val postAdapter: JsonAdapter<Post?> = moshi.adapter(Post::class.java, emptySet(),
            "post")

    private val productAdapter: JsonAdapter<Product?> = moshi.adapter(Product::class.java,
            emptySet(), "product")

    private val artworkAdapter: JsonAdapter<Artwork?> = moshi.adapter(Artwork::class.java,
            emptySet(), "artwork")

    private val priceListAdapter: JsonAdapter<PriceList?> = moshi.adapter(PriceList::class.java,
            emptySet(), "priceList")

    private val norbeRaItemAdapter: JsonAdapter<NorbeRaItem?> =
            moshi.adapter(NorbeRaItem::class.java, emptySet(), "norbeRaItem")

    /**
     * javaObjectType requests the boxed Boolean adapter, which lets is_top be null instead of
     * requiring true or false.
     */
    private val isStickyTopAdapter: JsonAdapter<Boolean?> = moshi.adapter(Boolean::class.javaObjectType,
            emptySet(), "isStickyTop")

    private val auditStatusAdapter: JsonAdapter<AuditStatus?> =
            moshi.adapter(AuditStatus::class.java, emptySet(), "auditStatus")

    @Volatile
    private var constructorCache: Constructor<CommunityMessage>? = null

    /**
     * 66 equals the result's length: 21 for the prefix, 44 for the nested class name and 1 for the
     * parenthesis.
     */
    override fun toString(): String = buildString(66) {
        append("GeneratedJsonAdapter(").append("CommunityMessageListPayload.CommunityMessage").
                append(')') }

    override fun fromJson(reader: JsonReader): CommunityMessage {
        // Every bit starts set; only bit 11, matching audit_status as the twelfth constructor
        // parameter, is ever cleared, so the mask ends as either -1 or -2049.
        var mask: Int = -1
        var communityMessageType: ContentType? = null
        var communityMessageId: String? = null
        var createTimeDesc: String? = null
        var pushContentDesc: String? = null
        var user: User? = null
        var post: Post? = null
        var product: Product? = null
        var artwork: Artwork? = null
        var priceList: PriceList? = null
        var norbeRaItem: NorbeRaItem? = null
        var isStickyTop: Boolean? = null
        var auditStatus: AuditStatus? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                -1 -> {

                    reader.skipName()
                    reader.skipValue() }

                // content_type is stored without a null check, so a null or absent type becomes a
                // null communityMessageType.
                0 -> communityMessageType = this.communityMessageTypeAdapter.fromJson(reader)

                1 -> {
                    communityMessageId = this.stringAdapter.fromJson(reader)
                    if (communityMessageId == null) {
                        throw Util.unexpectedNull("communityMessageId", "content_id", reader) } }

                2 -> {
                    createTimeDesc = this.stringAdapter.fromJson(reader)
                    if (createTimeDesc == null) {
                        throw Util.unexpectedNull("createTimeDesc", "create_time_desc", reader) } }

                3 -> {
                    pushContentDesc = this.stringAdapter.fromJson(reader)
                    if (pushContentDesc == null) {
                        throw Util.unexpectedNull("pushContentDesc", "push_content_desc", reader)
                                } }

                4 -> {
                    user = this.userAdapter.fromJson(reader)
                    if (user == null) {
                        throw Util.unexpectedNull("user", "user", reader) } }

                // The five nested payloads and is_top accept null and may be absent; a missing one
                // stays null.
                5 -> post = this.postAdapter.fromJson(reader)
                6 -> product = this.productAdapter.fromJson(reader)
                7 -> artwork = this.artworkAdapter.fromJson(reader)
                8 -> priceList = this.priceListAdapter.fromJson(reader)
                9 -> norbeRaItem = this.norbeRaItemAdapter.fromJson(reader)
                10 -> isStickyTop = this.isStickyTopAdapter.fromJson(reader)
                11 -> {
                    // The bit is cleared even when the value read is null, so an explicit JSON
                    // null reaches the constructor as null rather than as the default.
                    auditStatus = this.auditStatusAdapter.fromJson(reader)
                    // clear the default-value bit of audit_status
                    mask = mask and -2049 } } }

        reader.endObject()
        // -2049 is -1 with bit 0x800 cleared, meaning audit_status was present and every argument
        // is known, so no reflection is needed; the required fields are still checked first
        // because the constructor takes them as non-null.
        if (mask == -2049) {
            if (communityMessageId == null) {
                throw Util.missingProperty("communityMessageId", "content_id", reader) }

            if (createTimeDesc == null) {
                throw Util.missingProperty("createTimeDesc", "create_time_desc", reader) }

            if (pushContentDesc == null) {
                throw Util.missingProperty("pushContentDesc", "push_content_desc", reader) }

            if (user == null) {
                throw Util.missingProperty("user", "user", reader) }

            return CommunityMessage(communityMessageType, communityMessageId, createTimeDesc,
                    pushContentDesc, user, post, product, artwork, priceList, norbeRaItem,
                    isStickyTop, auditStatus) }
        // Reached only when audit_status was absent. Kotlin's synthetic constructor takes the
        // twelve properties plus the Int mask and a DefaultConstructorMarker; the elvis reuses the
        // cached instance or stores a newly found one.
        val localConstructor: Constructor<CommunityMessage> =
            this.constructorCache ?: CommunityMessage::class.java.getDeclaredConstructor(
                ContentType::class.java, String::class.java, String::class.java, String::class.java,
                User::class.java, Post::class.java, Product::class.java, Artwork::class.java,
                PriceList::class.java, NorbeRaItem::class.java, Boolean::class.javaObjectType,
                AuditStatus::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).
                also { this.constructorCache = it }
        // Required values are checked before the reflective call, which has no compile-time
        // nullability checking, so missing keys surface as Moshi missingProperty errors.
        if (communityMessageId == null) {
            throw Util.missingProperty("communityMessageId", "content_id", reader) }

        if (createTimeDesc == null) {
            throw Util.missingProperty("createTimeDesc", "create_time_desc", reader) }

        if (pushContentDesc == null) {
            throw Util.missingProperty("pushContentDesc", "push_content_desc", reader) }

        if (user == null) {
            throw Util.missingProperty("user", "user", reader) }

        // The mask is -1 here, so the constructor fills audit_status from its default; the
        // trailing null fills the marker parameter.
        return localConstructor.newInstance(communityMessageType, communityMessageId,
                createTimeDesc, pushContentDesc, user, post, product, artwork, priceList,
                norbeRaItem, isStickyTop, auditStatus, mask, null) }

    override fun toJson(writer: JsonWriter, value: CommunityMessage?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.") }

        // All twelve keys are written, nulls included, whose appearance depends on the writer's
        // serializeNulls setting; product is written under goods, artwork under work and
        // norbeRaItem under physical_shop.
        writer.beginObject()
        writer.name("content_type")
        this.communityMessageTypeAdapter.toJson(writer, value.communityMessageType)

        writer.name("content_id")
        this.stringAdapter.toJson(writer, value.communityMessageId)

        writer.name("create_time_desc")
        this.stringAdapter.toJson(writer, value.createTimeDesc)

        writer.name("push_content_desc")
        this.stringAdapter.toJson(writer, value.pushContentDesc)

        writer.name("user")
        this.userAdapter.toJson(writer, value.user)

        writer.name("post")
        this.postAdapter.toJson(writer, value.post)

        writer.name("goods")
        this.productAdapter.toJson(writer, value.product)

        writer.name("work")
        this.artworkAdapter.toJson(writer, value.artwork)

        writer.name("price_list")
        this.priceListAdapter.toJson(writer, value.priceList)

        writer.name("physical_shop")
        this.norbeRaItemAdapter.toJson(writer, value.norbeRaItem)

        writer.name("is_top")
        this.isStickyTopAdapter.toJson(writer, value.isStickyTop)

        writer.name("audit_status")
        this.auditStatusAdapter.toJson(writer, value.auditStatus)

        writer.endObject()
    }
}
