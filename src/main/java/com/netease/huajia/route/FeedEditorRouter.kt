/*
 * Builds the intent that opens the feed editor activity and defines the Parcelable argument and
 * result types passed to and from it. launch and createIntent wrap their values in an
 * EditorPublishArgs with no group and hand it to ActivityNavigator, which names the activity by a
 * class-name string. EditorEditArgs and EditorPublishArgs are the two argument shapes, and
 * EditorEditResults and EditorPublishResults implement the sealed EditorResult. Each type writes
 * its fields to a Parcel in a fixed order, and its CREATOR must read them back in exactly that
 * order: nested objects and lists are preceded by a 0/1 presence int, and lists also by their
 * size. AlteVan, FeedItem and TalreTix also serve as Moshi JSON models whose @Json names map
 * server keys onto Kotlin properties.
 */
package com.netease.huajia.route

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Holds no state; every member is either a pure intent builder or a nested data type, so its
 * functions can be called from any context-holding caller.
 */
object FeedEditorRouter {
  /**
   * Builds the intent through createIntent and starts it with the same context passed to both
   * calls; every optional argument defaults to null, so launch(context) opens an empty editor.
   */
  fun launch(
    context: android.content.Context,
    defaultTopic: kotlin.String? = null,
    localMedia: app.media2.LocalMedia? = null,
    drawDraftProcessMedia: app.media2.LocalMedia? = null,
    campaignId: kotlin.String? = null
  ) {
    app.nav.ActivityNavigator.startActivity(
      context = context,
      intent = createIntent(context, defaultTopic, localMedia, drawDraftProcessMedia, campaignId),
    )
  }

  /**
   * The target activity is named by a plain string, so renaming that activity class is not caught
   * at compile time and must be mirrored here and in EditorActivityRouteBase. The second
   * EditorPublishArgs slot, defaultGroup, is always passed as null, so a preset group can only be
   * supplied by building EditorPublishArgs directly.
   */
  fun createIntent(
    context: android.content.Context,
    defaultTopic: kotlin.String? = null,
    localMedia: app.media2.LocalMedia? = null,
    drawDraftProcessMedia: app.media2.LocalMedia? = null,
    campaignId: kotlin.String? = null
  ): android.content.Intent = app.nav.ActivityNavigator.createExtraIntent(
    context = context,
    className = "com.netease.huajia.feed_editor.ui.FeedEditorActivity",
    args = EditorPublishArgs(defaultTopic, null, localMedia, drawDraftProcessMedia, campaignId),
  )

  /**
   * Binds the argument type ActivityArgs and the result type EditorResult to the same activity
   * class string that createIntent uses, so the two strings must stay identical.
   */
  abstract class EditorActivityRouteBase : app.nav.ExtraArgContract<app.nav.ActivityArgs, FeedEditorRouter.EditorResult>("com.netease.huajia.feed_editor.ui.FeedEditorActivity"), app.callback.ActivityCallbacks<FeedEditorRouter.EditorResult>

  /**
   * Arguments for reopening the editor on existing content; every field is nullable, and the
   * parcel format distinguishes an absent list from an empty one because each list carries its own
   * presence flag before its size.
   */
  class EditorEditArgs(
    val feedId: kotlin.String?,
    val text: kotlin.String?,
    val entities: kotlin.collections.List<com.netease.huajia.route.model.FeedContentEntity>?,
    val group: com.netease.huajia.route.FeedEditorRouter.AlteVan?,
    val images: kotlin.collections.List<com.netease.huajia.media_manager.model.Media>?,
    val linkedOrder: com.netease.huajia.route.model.FeedLinkedOrder?,
    val linkedSettings: kotlin.collections.List<com.netease.huajia.character_card_base.model.CharacterCard>?,
    val feedType: app.message.types.MessageSourceType?,
    val relatedProduct: com.netease.huajia.route.model.FeedLinkedProduct?
  ) : app.nav.ActivityArgs {
    // The write order here is the wire format that createFromParcel reads back. For example, a
    // null entities list is the single int 0, while two entities are written as 1, then 2, then
    // the two entity records inline. Entities, group, linkedOrder and relatedProduct are written
    // through their own writeToParcel with no class header, but images and linkedSettings use
    // writeParcelable, so the reader must use CREATOR for the former and readParcelable for the
    // latter.
    override fun writeToParcel(dest: android.os.Parcel, flags: kotlin.Int) {
      dest.writeString(feedId)
      dest.writeString(text)
      if (entities == null) dest.writeInt(0) else { dest.writeInt(1); dest.writeInt(entities.size); for (item in entities) { item.writeToParcel(dest, flags); } }
      if (group == null) dest.writeInt(0) else { dest.writeInt(1); group.writeToParcel(dest, flags); }
      if (images == null) dest.writeInt(0) else { dest.writeInt(1); dest.writeInt(images.size); for (item in images) { dest.writeParcelable(item, flags); } }
      if (linkedOrder == null) dest.writeInt(0) else { dest.writeInt(1); linkedOrder.writeToParcel(dest, flags); }
      if (linkedSettings == null) dest.writeInt(0) else { dest.writeInt(1); dest.writeInt(linkedSettings.size); for (item in linkedSettings) { dest.writeParcelable(item, flags); } }
      // The enum is stored by its constant name rather than its ordinal, so reordering constants
      // is harmless, but renaming one makes valueOf throw IllegalArgumentException when an older
      // parcel is read.
      if (feedType == null) dest.writeInt(0) else { dest.writeInt(1); dest.writeString(feedType.name); }
      if (relatedProduct == null) dest.writeInt(0) else { dest.writeInt(1); relatedProduct.writeToParcel(dest, flags); }
    }
    override fun describeContents(): kotlin.Int = 0
    // Compares every field with ==, so lists are compared element by element and two instances
    // built from equal data are equal even when they are different objects.
    override operator fun equals(other: kotlin.Any?): kotlin.Boolean {
      if (this === other) {
        return true
      }
      if (!(other is FeedEditorRouter.EditorEditArgs)) {
        return false
      }
      if(feedId != other.feedId) {
        return false
      }
      if(text != other.text) {
        return false
      }
      if(entities != other.entities) {
        return false
      }
      if(group != other.group) {
        return false
      }
      if(images != other.images) {
        return false
      }
      if(linkedOrder != other.linkedOrder) {
        return false
      }
      if(linkedSettings != other.linkedSettings) {
        return false
      }
      if(feedType != other.feedType) {
        return false
      }
      if(relatedProduct != other.relatedProduct) {
        return false
      }
      return true
    }
    // Combines the fields in declaration order with the usual 31 multiplier, and each null adds 0,
    // which keeps the result consistent with equals.
    override fun hashCode(): kotlin.Int {
      var result: kotlin.Int = feedId?.hashCode() ?: 0
      result = 31 * result + (text?.hashCode() ?: 0)
      result = 31 * result + (entities?.hashCode() ?: 0)
      result = 31 * result + (group?.hashCode() ?: 0)
      result = 31 * result + (images?.hashCode() ?: 0)
      result = 31 * result + (linkedOrder?.hashCode() ?: 0)
      result = 31 * result + (linkedSettings?.hashCode() ?: 0)
      result = 31 * result + (feedType?.hashCode() ?: 0)
      result = 31 * result + (relatedProduct?.hashCode() ?: 0)
      return result
    }
    override fun toString(): kotlin.String = "EditorEditArgs(feedId=$feedId, text=$text, entities=$entities, group=$group, images=$images, linkedOrder=$linkedOrder, linkedSettings=$linkedSettings, feedType=$feedType, relatedProduct=$relatedProduct)"
    companion object {
      /**
       * JvmField exposes CREATOR as a static field, which is where the Android framework looks for
       * it when it recreates the object from a Parcel.
       */
      @kotlin.jvm.JvmField
      val CREATOR: android.os.Parcelable.Creator<com.netease.huajia.route.FeedEditorRouter.EditorEditArgs> = object : android.os.Parcelable.Creator<com.netease.huajia.route.FeedEditorRouter.EditorEditArgs> {
        override fun createFromParcel(parcel: android.os.Parcel): com.netease.huajia.route.FeedEditorRouter.EditorEditArgs {
          // The reads below follow writeToParcel field for field; adding a field means inserting
          // it at the same position on both sides.
          val feedId: kotlin.String? = parcel.readString()
          val text: kotlin.String? = parcel.readString()
          val entities: kotlin.collections.List<com.netease.huajia.route.model.FeedContentEntity>? = if (parcel.readInt() == 0) null else { val size = parcel.readInt(); val list = kotlin.collections.ArrayList<com.netease.huajia.route.model.FeedContentEntity>(size); repeat(size) { list.add(com.netease.huajia.route.model.FeedContentEntity.CREATOR.createFromParcel(parcel)); }; list }
          val group: com.netease.huajia.route.FeedEditorRouter.AlteVan? = if (parcel.readInt() == 0) null else AlteVan.CREATOR.createFromParcel(parcel)
          // Each element is read with this class's class loader, and the !! throws if an element
          // comes back null, because the list element type cannot hold null.
          val images: kotlin.collections.List<com.netease.huajia.media_manager.model.Media>? = if (parcel.readInt() == 0) null else { val size = parcel.readInt(); val list = kotlin.collections.ArrayList<com.netease.huajia.media_manager.model.Media>(size); repeat(size) { list.add(parcel.readParcelable(com.netease.huajia.route.FeedEditorRouter.EditorEditArgs::class.java.classLoader)!!); }; list }
          val linkedOrder: com.netease.huajia.route.model.FeedLinkedOrder? = if (parcel.readInt() == 0) null else com.netease.huajia.route.model.FeedLinkedOrder.CREATOR.createFromParcel(parcel)
          val linkedSettings: kotlin.collections.List<com.netease.huajia.character_card_base.model.CharacterCard>? = if (parcel.readInt() == 0) null else { val size = parcel.readInt(); val list = kotlin.collections.ArrayList<com.netease.huajia.character_card_base.model.CharacterCard>(size); repeat(size) { list.add(parcel.readParcelable(com.netease.huajia.route.FeedEditorRouter.EditorEditArgs::class.java.classLoader)!!); }; list }
          // The presence int is read first; only when it is 1 is a name string read and mapped
          // back with valueOf.
          val feedType: app.message.types.MessageSourceType? = if (parcel.readInt() == 0) null else app.message.types.MessageSourceType.valueOf(parcel.readString()!!)
          val relatedProduct: com.netease.huajia.route.model.FeedLinkedProduct? = if (parcel.readInt() == 0) null else com.netease.huajia.route.model.FeedLinkedProduct.CREATOR.createFromParcel(parcel)
          return FeedEditorRouter.EditorEditArgs(
            feedId = feedId,
            text = text,
            entities = entities,
            group = group,
            images = images,
            linkedOrder = linkedOrder,
            linkedSettings = linkedSettings,
            feedType = feedType,
            relatedProduct = relatedProduct,
          )
        }
        // Returns an array of nulls of the requested size.
        override fun newArray(size: kotlin.Int): Array<com.netease.huajia.route.FeedEditorRouter.EditorEditArgs?> = arrayOfNulls(size)
      }
    }
  }

  /**
   * Result carrying whether an edit finished; the boolean travels as the int 1 or 0, and the
   * reader treats any nonzero int as true.
   */
  class EditorEditResults(
    val editSuccess: kotlin.Boolean
  ) : FeedEditorRouter.EditorResult {
    override fun writeToParcel(dest: android.os.Parcel, flags: kotlin.Int) {
      dest.writeInt(if (editSuccess) 1 else 0)
    }
    override fun describeContents(): kotlin.Int = 0
    override operator fun equals(other: kotlin.Any?): kotlin.Boolean {
      if (this === other) {
        return true
      }
      if (!(other is FeedEditorRouter.EditorEditResults)) {
        return false
      }
      if(editSuccess != other.editSuccess) {
        return false
      }
      return true
    }
    override fun hashCode(): kotlin.Int = editSuccess.hashCode()
    override fun toString(): kotlin.String = "EditorEditResults(editSuccess=$editSuccess)"
    companion object {
      @kotlin.jvm.JvmField
      val CREATOR: android.os.Parcelable.Creator<com.netease.huajia.route.FeedEditorRouter.EditorEditResults> = object : android.os.Parcelable.Creator<com.netease.huajia.route.FeedEditorRouter.EditorEditResults> {
        override fun createFromParcel(parcel: android.os.Parcel): com.netease.huajia.route.FeedEditorRouter.EditorEditResults {
          val editSuccess: kotlin.Boolean = parcel.readInt() != 0
          return FeedEditorRouter.EditorEditResults(editSuccess = editSuccess)
        }
        override fun newArray(size: kotlin.Int): Array<com.netease.huajia.route.FeedEditorRouter.EditorEditResults?> = arrayOfNulls(size)
      }
    }
  }

  /**
   * Arguments for composing a new post, all defaulting to null. Only defaultGroup needs an
   * explicit presence int, because the strings and the two LocalMedia values are written with
   * writeString and writeParcelable, which record null themselves.
   */
  class EditorPublishArgs(
    val defaultTopic: kotlin.String? = null,
    val defaultGroup: com.netease.huajia.route.FeedEditorRouter.AlteVan? = null,
    val localMedia: app.media2.LocalMedia? = null,
    val drawDraftProcessMedia: app.media2.LocalMedia? = null,
    val campaignId: kotlin.String? = null
  ) : app.nav.ActivityArgs {
    /**
     * The order defaultTopic, defaultGroup flag and body, localMedia, drawDraftProcessMedia,
     * campaignId is the layout that createFromParcel below expects.
     */
    override fun writeToParcel(dest: android.os.Parcel, flags: kotlin.Int) {
      dest.writeString(defaultTopic)
      if (defaultGroup == null) dest.writeInt(0) else { dest.writeInt(1); defaultGroup.writeToParcel(dest, flags); }
      dest.writeParcelable(localMedia, flags)
      dest.writeParcelable(drawDraftProcessMedia, flags)
      dest.writeString(campaignId)
    }
    override fun describeContents(): kotlin.Int = 0
    override operator fun equals(other: kotlin.Any?): kotlin.Boolean {
      if (this === other) {
        return true
      }
      if (!(other is FeedEditorRouter.EditorPublishArgs)) {
        return false
      }
      if(defaultTopic != other.defaultTopic) {
        return false
      }
      if(defaultGroup != other.defaultGroup) {
        return false
      }
      if(localMedia != other.localMedia) {
        return false
      }
      if(drawDraftProcessMedia != other.drawDraftProcessMedia) {
        return false
      }
      if(campaignId != other.campaignId) {
        return false
      }
      return true
    }
    override fun hashCode(): kotlin.Int {
      var result: kotlin.Int = defaultTopic?.hashCode() ?: 0
      result = 31 * result + (defaultGroup?.hashCode() ?: 0)
      result = 31 * result + (localMedia?.hashCode() ?: 0)
      result = 31 * result + (drawDraftProcessMedia?.hashCode() ?: 0)
      result = 31 * result + (campaignId?.hashCode() ?: 0)
      return result
    }
    override fun toString(): kotlin.String = "EditorPublishArgs(defaultTopic=$defaultTopic, defaultGroup=$defaultGroup, localMedia=$localMedia, drawDraftProcessMedia=$drawDraftProcessMedia, campaignId=$campaignId)"
    companion object {
      @kotlin.jvm.JvmField
      val CREATOR: android.os.Parcelable.Creator<com.netease.huajia.route.FeedEditorRouter.EditorPublishArgs> = object : android.os.Parcelable.Creator<com.netease.huajia.route.FeedEditorRouter.EditorPublishArgs> {
        override fun createFromParcel(parcel: android.os.Parcel): com.netease.huajia.route.FeedEditorRouter.EditorPublishArgs {
          val defaultTopic: kotlin.String? = parcel.readString()
          val defaultGroup: com.netease.huajia.route.FeedEditorRouter.AlteVan? = if (parcel.readInt() == 0) null else AlteVan.CREATOR.createFromParcel(parcel)
          // readParcelable returns null when the writer stored null, so both media values
          // round-trip as absent without a separate flag.
          val localMedia: app.media2.LocalMedia? = parcel.readParcelable(com.netease.huajia.route.FeedEditorRouter.EditorPublishArgs::class.java.classLoader)
          val drawDraftProcessMedia: app.media2.LocalMedia? = parcel.readParcelable(com.netease.huajia.route.FeedEditorRouter.EditorPublishArgs::class.java.classLoader)
          val campaignId: kotlin.String? = parcel.readString()
          return FeedEditorRouter.EditorPublishArgs(
            defaultTopic = defaultTopic,
            defaultGroup = defaultGroup,
            localMedia = localMedia,
            drawDraftProcessMedia = drawDraftProcessMedia,
            campaignId = campaignId,
          )
        }
        override fun newArray(size: kotlin.Int): Array<com.netease.huajia.route.FeedEditorRouter.EditorPublishArgs?> = arrayOfNulls(size)
      }
    }
  }

  /**
   * Result returned after publishing. The FeedItem is written inline with no presence flag, which
   * works only because feedPublishData is non-nullable.
   */
  class EditorPublishResults(
    val feedPublishData: com.netease.huajia.route.FeedEditorRouter.FeedItem
  ) : FeedEditorRouter.EditorResult {
    override fun writeToParcel(dest: android.os.Parcel, flags: kotlin.Int) {
      feedPublishData.writeToParcel(dest, flags)
    }
    override fun describeContents(): kotlin.Int = 0
    override operator fun equals(other: kotlin.Any?): kotlin.Boolean {
      if (this === other) {
        return true
      }
      if (!(other is FeedEditorRouter.EditorPublishResults)) {
        return false
      }
      if(feedPublishData != other.feedPublishData) {
        return false
      }
      return true
    }
    override fun hashCode(): kotlin.Int = feedPublishData.hashCode()
    override fun toString(): kotlin.String = "EditorPublishResults(feedPublishData=$feedPublishData)"
    companion object {
      @kotlin.jvm.JvmField
      val CREATOR: android.os.Parcelable.Creator<com.netease.huajia.route.FeedEditorRouter.EditorPublishResults> = object : android.os.Parcelable.Creator<com.netease.huajia.route.FeedEditorRouter.EditorPublishResults> {
        override fun createFromParcel(parcel: android.os.Parcel): com.netease.huajia.route.FeedEditorRouter.EditorPublishResults {
          // Reads the FeedItem directly with FeedItem.CREATOR, mirroring the inline write above.
          val feedPublishData: com.netease.huajia.route.FeedEditorRouter.FeedItem = FeedItem.CREATOR.createFromParcel(parcel)
          return FeedEditorRouter.EditorPublishResults(feedPublishData = feedPublishData)
        }
        override fun newArray(size: kotlin.Int): Array<com.netease.huajia.route.FeedEditorRouter.EditorPublishResults?> = arrayOfNulls(size)
      }
    }
  }

  /**
   * Because this interface is sealed, its implementations are confined to this package and module;
   * EditorEditResults and EditorPublishResults implement it here.
   */
  sealed interface EditorResult : app.nav.ActivityResult

  @JsonClass(
    generateAdapter = true,
  )
  /**
   * With the generated Moshi adapter, id and name are required, so JSON that lacks either fails to
   * parse, while the other properties fall back to their null defaults when absent. JSON key
   * "icon" maps to iconUrl and "follow_status" to isSubscribed.
   */
  data class AlteVan(
    @Json(
      name = "id"
    )
    val id: kotlin.String,
    @Json(
      name = "name"
    )
    val name: kotlin.String,
    @Json(
      name = "icon"
    )
    val iconUrl: kotlin.String? = null,
    @Json(
      name = "follow_status"
    )
    val isSubscribed: kotlin.Boolean? = null,
    @Json(
      name = "topics"
    )
    val topics: kotlin.collections.List<com.netease.huajia.route.FeedEditorRouter.TalreTix>? = null,
    @Json(
      name = "follow_count_desc"
    )
    val followCountDesc: kotlin.String? = null,
    @Json(
      name = "post_count_desc"
    )
    val feedCountDesc: kotlin.String? = null
  ) : android.os.Parcelable, com.netease.gpdd.utilities.network.paging.Identifiable {
    /**
     * Uses id as the paging identity, so two instances with the same id count as the same item
     * even if their other fields differ.
     */
    override val pagingItemId: kotlin.String get() = id

    override fun describeContents(): kotlin.Int = 0

    /**
     * The order id, name, iconUrl, isSubscribed, topics, followCountDesc, feedCountDesc must match
     * the reads in CREATOR.
     */
    override fun writeToParcel(parcel: android.os.Parcel, flags: kotlin.Int) {
      parcel.writeString(id)
      parcel.writeString(name)
      parcel.writeString(iconUrl)
      // A present boolean takes two ints, the flag and then the value: false is written as 1,0,
      // true as 1,1 and null as a single 0.
      if (isSubscribed == null) parcel.writeInt(0) else { parcel.writeInt(1); parcel.writeInt(if (isSubscribed) 1 else 0); }
      // Topics are nested inline with TalreTix.writeToParcel, so the reader in createFromParcel
      // must use TalreTix.CREATOR in the same position.
      if (topics == null) parcel.writeInt(0) else { parcel.writeInt(1); parcel.writeInt(topics.size); for (topic in topics) { topic.writeToParcel(parcel, flags); } }
      parcel.writeString(followCountDesc)
      parcel.writeString(feedCountDesc)
    }
    companion object {
      @kotlin.jvm.JvmField
      val CREATOR: android.os.Parcelable.Creator<com.netease.huajia.route.FeedEditorRouter.AlteVan> = object : android.os.Parcelable.Creator<com.netease.huajia.route.FeedEditorRouter.AlteVan> {
        override fun createFromParcel(parcel: android.os.Parcel): com.netease.huajia.route.FeedEditorRouter.AlteVan {
          // id and name are always written as non-null strings, so the !! throws
          // NullPointerException only if the parcel does not hold the layout written above.
          val id: kotlin.String = parcel.readString()!!
          val name: kotlin.String = parcel.readString()!!
          val iconUrl: kotlin.String? = parcel.readString()
          // Reads the flag first, and reads the value int only when the flag is nonzero, mirroring
          // the two-int encoding.
          val isSubscribed: kotlin.Boolean? = if (parcel.readInt() == 0) null else parcel.readInt() != 0
          val topics: kotlin.collections.List<com.netease.huajia.route.FeedEditorRouter.TalreTix>? = if (parcel.readInt() == 0) null else { val size = parcel.readInt(); val list = kotlin.collections.ArrayList<com.netease.huajia.route.FeedEditorRouter.TalreTix>(size); repeat(size) { list.add(TalreTix.CREATOR.createFromParcel(parcel)); }; list }
          val followCountDesc: kotlin.String? = parcel.readString()
          val feedCountDesc: kotlin.String? = parcel.readString()
          return FeedEditorRouter.AlteVan(
            id = id,
            name = name,
            iconUrl = iconUrl,
            isSubscribed = isSubscribed,
            topics = topics,
            followCountDesc = followCountDesc,
            feedCountDesc = feedCountDesc,
          )
        }
        override fun newArray(size: kotlin.Int): Array<com.netease.huajia.route.FeedEditorRouter.AlteVan?> = arrayOfNulls(size)
      }
    }
  }

  @JsonClass(
    generateAdapter = true,
  )
  /**
   * Feed entry as returned by the server and returned from the editor. JSON key "post_id" maps to
   * id, "theme" to group, "like_count" to the text likeCountText and "rec_type" to modelType; id
   * and liked are the only non-nullable properties, so JSON lacking them fails to parse.
   */
  data class FeedItem(
    @Json(
      name = "unique_id"
    )
    val uniqueId: kotlin.String?,
    @Json(
      name = "post_id"
    )
    val id: kotlin.String,
    @Json(
      name = "user"
    )
    val userInfo: com.netease.huajia.core.model.user.BasicUser?,
    @Json(
      name = "post_content"
    )
    val content: com.netease.huajia.route.FeedEditorRouter.FeedItem.Content?,
    @Json(
      name = "images"
    )
    val images: kotlin.collections.List<com.netease.huajia.media_manager.model.Media>?,
    @Json(
      name = "theme"
    )
    val group: com.netease.huajia.route.FeedEditorRouter.FeedItem.Group?,
    @Json(
      name = "like_count"
    )
    val likeCountText: kotlin.String?,
    @Json(
      name = "liked"
    )
    val liked: kotlin.Boolean,
    @Json(
      name = "rec_type"
    )
    val modelType: kotlin.String?
  ) : com.netease.gpdd.utilities.network.paging.Identifiable, android.os.Parcelable {
    /**
     * Prefers uniqueId and falls back to id; for example, uniqueId null with id "42" gives "42",
     * while uniqueId "u1" gives "u1" whatever id is.
     */
    override val pagingItemId: kotlin.String get() = uniqueId ?: id

    @JsonClass(
      generateAdapter = true,
    )
    /**
     * Holds only the post text; it is written inline by FeedItem behind its own presence flag.
     */
    data class Content(
      @Json(
        name = "text"
      )
      val text: kotlin.String?
    ) : android.os.Parcelable {
      override fun describeContents(): kotlin.Int = 0

      /**
       * A single string, written with writeString so that null round-trips without a flag.
       */
      override fun writeToParcel(parcel: android.os.Parcel, flags: kotlin.Int) {
        parcel.writeString(text)
      }
      companion object {
        @kotlin.jvm.JvmField
        val CREATOR: android.os.Parcelable.Creator<com.netease.huajia.route.FeedEditorRouter.FeedItem.Content> = object : android.os.Parcelable.Creator<com.netease.huajia.route.FeedEditorRouter.FeedItem.Content> {
          override fun createFromParcel(parcel: android.os.Parcel): com.netease.huajia.route.FeedEditorRouter.FeedItem.Content {
            val text: kotlin.String? = parcel.readString()
            return FeedEditorRouter.FeedItem.Content(
              text = text,
            )
          }
          override fun newArray(size: kotlin.Int): Array<com.netease.huajia.route.FeedEditorRouter.FeedItem.Content?> = arrayOfNulls(size)
        }
      }
    }

    @JsonClass(
      generateAdapter = true,
    )
    /**
     * Minimal group reference with required id and name; FeedItem writes it inline behind a
     * presence flag.
     */
    data class Group(
      @Json(
        name = "id"
      )
      val id: kotlin.String,
      @Json(
        name = "name"
      )
      val name: kotlin.String
    ) : android.os.Parcelable {
      override fun describeContents(): kotlin.Int = 0

      /**
       * id, then name; the reader applies !! to both, so neither may be null here.
       */
      override fun writeToParcel(parcel: android.os.Parcel, flags: kotlin.Int) {
        parcel.writeString(id)
        parcel.writeString(name)
      }
      companion object {
        @kotlin.jvm.JvmField
        val CREATOR: android.os.Parcelable.Creator<com.netease.huajia.route.FeedEditorRouter.FeedItem.Group> = object : android.os.Parcelable.Creator<com.netease.huajia.route.FeedEditorRouter.FeedItem.Group> {
          override fun createFromParcel(parcel: android.os.Parcel): com.netease.huajia.route.FeedEditorRouter.FeedItem.Group {
            val id: kotlin.String = parcel.readString()!!
            val name: kotlin.String = parcel.readString()!!
            return FeedEditorRouter.FeedItem.Group(
              id = id,
              name = name,
            )
          }
          override fun newArray(size: kotlin.Int): Array<com.netease.huajia.route.FeedEditorRouter.FeedItem.Group?> = arrayOfNulls(size)
        }
      }
    }

    /**
     * Returns null both when images is null and when it is an empty list; otherwise it returns the
     * element at index 0.
     */
    public val firstImage: com.netease.huajia.media_manager.model.Media? get() {
      return this.images?.let { it.firstOrNull() }
    }

    override fun describeContents(): kotlin.Int = 0

    /**
     * userInfo goes through writeParcelable, which handles null itself; content, images and group
     * each carry a presence int; liked is always written as the int 1 or 0 because it is not
     * nullable.
     */
    override fun writeToParcel(parcel: android.os.Parcel, flags: kotlin.Int) {
      parcel.writeString(uniqueId)
      parcel.writeString(id)
      parcel.writeParcelable(userInfo, flags)
      if (content == null) parcel.writeInt(0) else { parcel.writeInt(1); content.writeToParcel(parcel, flags); }
      if (images == null) parcel.writeInt(0) else { parcel.writeInt(1); parcel.writeInt(images.size); for (image in images) { parcel.writeParcelable(image, flags); } }
      if (group == null) parcel.writeInt(0) else { parcel.writeInt(1); group.writeToParcel(parcel, flags); }
      parcel.writeString(likeCountText)
      parcel.writeInt(if (liked) 1 else 0)
      parcel.writeString(modelType)
    }
    companion object {
      @kotlin.jvm.JvmField
      val CREATOR: android.os.Parcelable.Creator<com.netease.huajia.route.FeedEditorRouter.FeedItem> = object : android.os.Parcelable.Creator<com.netease.huajia.route.FeedEditorRouter.FeedItem> {
        override fun createFromParcel(parcel: android.os.Parcel): com.netease.huajia.route.FeedEditorRouter.FeedItem {
          // Reads in exactly the order of writeToParcel; uniqueId may be null, but id is required
          // and fails with !! if null.
          val uniqueId: kotlin.String? = parcel.readString()
          val id: kotlin.String = parcel.readString()!!
          val userInfo: com.netease.huajia.core.model.user.BasicUser? = parcel.readParcelable(com.netease.huajia.route.FeedEditorRouter.FeedItem::class.java.classLoader)
          val content: com.netease.huajia.route.FeedEditorRouter.FeedItem.Content? = if (parcel.readInt() == 0) null else Content.CREATOR.createFromParcel(parcel)
          // Each image is read with FeedItem's class loader and must be non-null; the list is
          // presized to the stored count.
          val images: kotlin.collections.List<com.netease.huajia.media_manager.model.Media>? = if (parcel.readInt() == 0) null else { val size = parcel.readInt(); val list = kotlin.collections.ArrayList<com.netease.huajia.media_manager.model.Media>(size); repeat(size) { list.add(parcel.readParcelable(com.netease.huajia.route.FeedEditorRouter.FeedItem::class.java.classLoader)!!); }; list }
          val group: com.netease.huajia.route.FeedEditorRouter.FeedItem.Group? = if (parcel.readInt() == 0) null else Group.CREATOR.createFromParcel(parcel)
          val likeCountText: kotlin.String? = parcel.readString()
          // Any nonzero int becomes true, matching the 1/0 written for liked.
          val liked: kotlin.Boolean = parcel.readInt() != 0
          val modelType: kotlin.String? = parcel.readString()
          return FeedEditorRouter.FeedItem(
            uniqueId = uniqueId,
            id = id,
            userInfo = userInfo,
            content = content,
            images = images,
            group = group,
            likeCountText = likeCountText,
            liked = liked,
            modelType = modelType,
          )
        }
        override fun newArray(size: kotlin.Int): Array<com.netease.huajia.route.FeedEditorRouter.FeedItem?> = arrayOfNulls(size)
      }
    }
  }

  @JsonClass(
    generateAdapter = true,
  )
  /**
   * The JSON key "title" is mapped onto the property name, and both fields are required for Moshi
   * parsing.
   */
  data class TalreTix(
    @Json(
      name = "id"
    )
    val id: kotlin.String,
    @Json(
      name = "title"
    )
    val name: kotlin.String
  ) : android.os.Parcelable {
    override fun describeContents(): kotlin.Int = 0

    /**
     * Writes id and then name with no class header, because AlteVan embeds topics inline and reads
     * them back with TalreTix.CREATOR.
     */
    override fun writeToParcel(parcel: android.os.Parcel, flags: kotlin.Int) {
      parcel.writeString(id)
      parcel.writeString(name)
    }
    companion object {
      @kotlin.jvm.JvmField
      val CREATOR: android.os.Parcelable.Creator<com.netease.huajia.route.FeedEditorRouter.TalreTix> = object : android.os.Parcelable.Creator<com.netease.huajia.route.FeedEditorRouter.TalreTix> {
        override fun createFromParcel(parcel: android.os.Parcel): com.netease.huajia.route.FeedEditorRouter.TalreTix {
          // Both strings are read with !!, matching the two non-null strings written above.
          val id: kotlin.String = parcel.readString()!!
          val name: kotlin.String = parcel.readString()!!
          return FeedEditorRouter.TalreTix(
            id = id,
            name = name,
          )
        }
        override fun newArray(size: kotlin.Int): Array<com.netease.huajia.route.FeedEditorRouter.TalreTix?> = arrayOfNulls(size)
      }
    }
  }
}
