/*
 * UploadRules keeps per-scene upload limits in the config key-value store: accepted MIME type
 * lists and, for two scenes, a maximum size in bytes. Each MIME list is a private property
 * delegated to CodecPreference, which is given the key through a lambda, an encoder that writes
 * the list as JSON text through an okio Buffer with Moshi, and a decoder object that parses the
 * text back into List<String>. The two size limits are delegated to LongPreference with literal
 * keys. Callers read and write only through the four scene-keyed methods, which pick the matching
 * property. Scenes without a property read as null, and writes to them are dropped.
 */
package app.media.upload

import com.squareup.moshi.Types
import app.json.JsonHelper
import app.media2.UploadScene
import okio.Buffer
import app.preference.CodecPreference
import app.preference.LongPreference
import app.config2.ConfigKeyValueStore
import store.KeyValueStore
import store.StoreProvider
import java.util.ConcurrentModificationException

/**
 * As a StoreProvider this object supplies the store that the delegated preferences below belong
 * to. Every member is a singleton property, so all callers share the same values.
 */
object UploadRules : StoreProvider {
    /**
     * The backing store is fixed to ConfigKeyValueStore and is not chosen per call.
     */
    override val store: KeyValueStore = ConfigKeyValueStore

    // Each list is stored as JSON; a concurrent modification while encoding is rethrown with the preference key.
    private var supportedMimeTypesProductDescription: List<String>? by CodecPreference({ productDescriptionMimeTypeKey }, false, true, { it: List<String>? ->
        try {
            // Each encode takes JsonHelper's shared default Moshi and a new empty Buffer, so no
            // text is left over from an earlier write.
            val moshi = JsonHelper.defaultMoshi
            val buffer = Buffer()
            // The list is written with the raw List class as its type and nulls for the last two
            // arguments. How a null list is rendered is left to JsonHelper.
            JsonHelper.writeJsonTo(it, List::class.java, buffer, moshi, null, null)
            // Reading the whole buffer as UTF-8 gives the string that is saved under the
            // preference key.
            buffer.readUtf8()
        } catch (e: ConcurrentModificationException) {
            // Only ConcurrentModificationException is caught and rewrapped, so a failed write
            // names the list's key. Any other exception from encoding passes through unchanged.
            throw ConcurrentModificationException("key = $productDescriptionMimeTypeKey", e)
        }
    }, { t: String -> ProductDescriptionMimeTypesDecoder.convert(t) })

    /**
     * The encoder here is the same as the one for product description. Only the key getter used
     * for storage and the error message changes, and so does the decoder object.
     */
    private var supportedMimeTypesProductCopyright: List<String>? by CodecPreference({ productCopyrightMimeTypeKey }, false, true, { it: List<String>? ->
        try {
            val moshi = JsonHelper.defaultMoshi
            val buffer = Buffer()
            JsonHelper.writeJsonTo(it, List::class.java, buffer, moshi, null, null)
            buffer.readUtf8()
        } catch (e: ConcurrentModificationException) {
            throw ConcurrentModificationException("key = $productCopyrightMimeTypeKey", e)
        }
    }, { t: String -> ProductCopyrightMimeTypesDecoder.convert(t) })

    /**
     * Reached only through the CHARACTER_CARD branches of mimeTypesFor and setMimeTypesFor.
     */
    private var supportedMimeTypesCharacterCard: List<String>? by CodecPreference({ characterCardMimeTypeKey }, false, true, { it: List<String>? ->
        try {
            val moshi = JsonHelper.defaultMoshi
            val buffer = Buffer()
            JsonHelper.writeJsonTo(it, List::class.java, buffer, moshi, null, null)
            buffer.readUtf8()
        } catch (e: ConcurrentModificationException) {
            throw ConcurrentModificationException("key = $characterCardMimeTypeKey", e)
        }
    }, { t: String -> CharacterCardMimeTypesDecoder.convert(t) })

    /**
     * Reached only through the POST branches of mimeTypesFor and setMimeTypesFor.
     */
    private var supportedMimeTypesPost: List<String>? by CodecPreference({ postMimeTypeKey }, false, true, { it: List<String>? ->
        try {
            val moshi = JsonHelper.defaultMoshi
            val buffer = Buffer()
            JsonHelper.writeJsonTo(it, List::class.java, buffer, moshi, null, null)
            buffer.readUtf8()
        } catch (e: ConcurrentModificationException) {
            throw ConcurrentModificationException("key = $postMimeTypeKey", e)
        }
    }, { t: String -> PostMimeTypesDecoder.convert(t) })

    /**
     * Reached only through the IM_FILE branches of mimeTypesFor and setMimeTypesFor.
     */
    private var supportedMimeTypesImFile: List<String>? by CodecPreference({ imFileMimeTypeKey }, false, true, { it: List<String>? ->
        try {
            val moshi = JsonHelper.defaultMoshi
            val buffer = Buffer()
            JsonHelper.writeJsonTo(it, List::class.java, buffer, moshi, null, null)
            buffer.readUtf8()
        } catch (e: ConcurrentModificationException) {
            throw ConcurrentModificationException("key = $imFileMimeTypeKey", e)
        }
    }, { t: String -> ImFileMimeTypesDecoder.convert(t) })

    /**
     * Backs the SEARCH_IMAGE scene. That scene also has a size limit in
     * supportedMaxSizeSearchPicture.
     */
    private var supportedMimeTypesSearchPicture: List<String>? by CodecPreference({ searchPictureMimeTypeKey }, false, true, { it: List<String>? ->
        try {
            val moshi = JsonHelper.defaultMoshi
            val buffer = Buffer()
            JsonHelper.writeJsonTo(it, List::class.java, buffer, moshi, null, null)
            buffer.readUtf8()
        } catch (e: ConcurrentModificationException) {
            throw ConcurrentModificationException("key = $searchPictureMimeTypeKey", e)
        }
    }, { t: String -> SearchPictureMimeTypesDecoder.convert(t) })

    /**
     * Despite its name, this property backs UploadScene.PHYSICAL_REVIEW, and its key ends in
     * physical_review.
     */
    private var supportedMimeTypesEvsaVex: List<String>? by CodecPreference({ evsaVexMimeTypeKey }, false, true, { it: List<String>? ->
        try {
            val moshi = JsonHelper.defaultMoshi
            val buffer = Buffer()
            JsonHelper.writeJsonTo(it, List::class.java, buffer, moshi, null, null)
            buffer.readUtf8()
        } catch (e: ConcurrentModificationException) {
            throw ConcurrentModificationException("key = $evsaVexMimeTypeKey", e)
        }
    }, { t: String -> EvsaVexMimeTypesDecoder.convert(t) })

    /**
     * Backs PRODUCT_INQUIRY_DM, the other scene that also has a stored size limit.
     */
    private var supportedMimeTypesProductInquiryDM: List<String>? by CodecPreference({ productInquiryDmMimeTypeKey }, false, true, { it: List<String>? ->
        try {
            val moshi = JsonHelper.defaultMoshi
            val buffer = Buffer()
            JsonHelper.writeJsonTo(it, List::class.java, buffer, moshi, null, null)
            buffer.readUtf8()
        } catch (e: ConcurrentModificationException) {
            throw ConcurrentModificationException("key = $productInquiryDmMimeTypeKey", e)
        }
    }, { t: String -> ProductInquiryDmMimeTypesDecoder.convert(t) })

    /**
     * Holds the size limit in bytes for SEARCH_IMAGE, going by the maxSizeBytes parameter that
     * setMaxSizeFor writes into it. Unlike the MIME keys, this key is written inline and not
     * through a getter.
     */
    private var supportedMaxSizeSearchPicture: Long? by LongPreference("media_manager.upload_supported_max_size.search_picture")

    /**
     * Holds the size limit in bytes for PRODUCT_INQUIRY_DM and is written only by setMaxSizeFor.
     */
    private var supportedMaxSizeProductInquiryDM: Long? by LongPreference("media_manager.upload_supported_max_size.product_inquiry_dm")

    /**
     * Only two scenes map to a stored limit. The else branch sends every other scene, including
     * any added to UploadScene later, to null. The delegates are typed Long?, so a null result for
     * SEARCH_IMAGE or PRODUCT_INQUIRY_DM does not by itself show the scene is unsupported.
     */
    fun maxSizeFor(scene: UploadScene): Long? = when (scene) {
        UploadScene.SEARCH_IMAGE -> supportedMaxSizeSearchPicture
        UploadScene.PRODUCT_INQUIRY_DM -> supportedMaxSizeProductInquiryDM
        else -> null
    }

    /**
     * This expression names every UploadScene constant and has no else branch, so a new constant
     * must be given a branch here before this compiles. For example, PHYSICAL_REVIEW returns the
     * list stored under the physical_review key, while PRODUCT_AUDIO returns null without touching
     * the store.
     */
    fun mimeTypesFor(scene: UploadScene): List<String>? = when (scene) {
        UploadScene.PRODUCT_DESCRIPTION -> supportedMimeTypesProductDescription
        UploadScene.PRODUCT_COPYRIGHT -> supportedMimeTypesProductCopyright
        UploadScene.CHARACTER_CARD -> supportedMimeTypesCharacterCard
        UploadScene.POST -> supportedMimeTypesPost
        UploadScene.IM_FILE -> supportedMimeTypesImFile
        UploadScene.SEARCH_IMAGE -> supportedMimeTypesSearchPicture
        UploadScene.PHYSICAL_REVIEW -> supportedMimeTypesEvsaVex
        UploadScene.PRODUCT_INQUIRY_DM -> supportedMimeTypesProductInquiryDM
        UploadScene.PRODUCT_AUDIO -> null
        UploadScene.CLOSET_GOODS_COVER -> null
        UploadScene.ANNOTATION_IMAGE -> null
        UploadScene.ARTIST_AUTH_EVIDENCE -> null
        UploadScene.COMPANY_AUTH_EVIDENCE -> null
        UploadScene.USER_AVATAR_MODIFY -> null
        UploadScene.PRODUCT_ORDER_ABORT -> null
        UploadScene.REPORT_EVIDENCE -> null
        UploadScene.DEPRECATED_PROJECT_ABORT -> null
        UploadScene.COMMISSION_ORDER_ABORT -> null
        UploadScene.PRICE_LIST -> null
        UploadScene.IM_DRAW_DRAFT -> null
        UploadScene.IM_DRAW_DRAFT_COVER -> null
        UploadScene.REVIEW -> null
        UploadScene.POST_DRAW_DRAFT -> null
        UploadScene.PHYSICAL_CUSTOMIZE -> null
        UploadScene.DONATE_ORDER -> null
        UploadScene.PHYSICAL_STORE_IMAGE -> null
        UploadScene.WEBVIEW_PICK -> null
        UploadScene.IM_EMOJI -> null
        UploadScene.UNDEFINED -> null
    }

    /**
     * Only SEARCH_IMAGE and PRODUCT_INQUIRY_DM are stored. Every other scene hits an empty branch,
     * so setting a size for POST leaves maxSizeFor(POST) returning null. Passing null for a
     * supported scene hands null to the LongPreference delegate.
     */
    fun setMaxSizeFor(scene: UploadScene, maxSizeBytes: Long?) {
        when (scene) {
            UploadScene.SEARCH_IMAGE -> supportedMaxSizeSearchPicture = maxSizeBytes
            UploadScene.PRODUCT_INQUIRY_DM -> supportedMaxSizeProductInquiryDM = maxSizeBytes
            UploadScene.PRODUCT_DESCRIPTION -> {}
            UploadScene.PRODUCT_COPYRIGHT -> {}
            UploadScene.CHARACTER_CARD -> {}
            UploadScene.POST -> {}
            UploadScene.IM_FILE -> {}
            UploadScene.PHYSICAL_REVIEW -> {}
            UploadScene.PRODUCT_AUDIO -> {}
            UploadScene.CLOSET_GOODS_COVER -> {}
            UploadScene.ANNOTATION_IMAGE -> {}
            UploadScene.ARTIST_AUTH_EVIDENCE -> {}
            UploadScene.COMPANY_AUTH_EVIDENCE -> {}
            UploadScene.USER_AVATAR_MODIFY -> {}
            UploadScene.PRODUCT_ORDER_ABORT -> {}
            UploadScene.REPORT_EVIDENCE -> {}
            UploadScene.DEPRECATED_PROJECT_ABORT -> {}
            UploadScene.COMMISSION_ORDER_ABORT -> {}
            UploadScene.PRICE_LIST -> {}
            UploadScene.IM_DRAW_DRAFT -> {}
            UploadScene.IM_DRAW_DRAFT_COVER -> {}
            UploadScene.REVIEW -> {}
            UploadScene.POST_DRAW_DRAFT -> {}
            UploadScene.PHYSICAL_CUSTOMIZE -> {}
            UploadScene.DONATE_ORDER -> {}
            UploadScene.PHYSICAL_STORE_IMAGE -> {}
            UploadScene.WEBVIEW_PICK -> {}
            UploadScene.IM_EMOJI -> {}
            UploadScene.UNDEFINED -> {}
        }
    }

    /**
     * The eight scenes here match the non-null branches of mimeTypesFor, so a value written
     * through this method can be read back for the same scene. Assigning a property runs its JSON
     * encoder at once. Changing the list from another thread while it is assigned can throw
     * ConcurrentModificationException naming the key. Writes for the remaining scenes are ignored.
     */
    fun setMimeTypesFor(scene: UploadScene, mimeTypes: List<String>?) {
        when (scene) {
            UploadScene.PRODUCT_DESCRIPTION -> supportedMimeTypesProductDescription = mimeTypes
            UploadScene.PRODUCT_COPYRIGHT -> supportedMimeTypesProductCopyright = mimeTypes
            UploadScene.CHARACTER_CARD -> supportedMimeTypesCharacterCard = mimeTypes
            UploadScene.POST -> supportedMimeTypesPost = mimeTypes
            UploadScene.IM_FILE -> supportedMimeTypesImFile = mimeTypes
            UploadScene.SEARCH_IMAGE -> supportedMimeTypesSearchPicture = mimeTypes
            UploadScene.PHYSICAL_REVIEW -> supportedMimeTypesEvsaVex = mimeTypes
            UploadScene.PRODUCT_INQUIRY_DM -> supportedMimeTypesProductInquiryDM = mimeTypes
            UploadScene.PRODUCT_AUDIO -> {}
            UploadScene.CLOSET_GOODS_COVER -> {}
            UploadScene.ANNOTATION_IMAGE -> {}
            UploadScene.ARTIST_AUTH_EVIDENCE -> {}
            UploadScene.COMPANY_AUTH_EVIDENCE -> {}
            UploadScene.USER_AVATAR_MODIFY -> {}
            UploadScene.PRODUCT_ORDER_ABORT -> {}
            UploadScene.REPORT_EVIDENCE -> {}
            UploadScene.DEPRECATED_PROJECT_ABORT -> {}
            UploadScene.COMMISSION_ORDER_ABORT -> {}
            UploadScene.PRICE_LIST -> {}
            UploadScene.IM_DRAW_DRAFT -> {}
            UploadScene.IM_DRAW_DRAFT_COVER -> {}
            UploadScene.REVIEW -> {}
            UploadScene.POST_DRAW_DRAFT -> {}
            UploadScene.PHYSICAL_CUSTOMIZE -> {}
            UploadScene.DONATE_ORDER -> {}
            UploadScene.PHYSICAL_STORE_IMAGE -> {}
            UploadScene.WEBVIEW_PICK -> {}
            UploadScene.IM_EMOJI -> {}
            UploadScene.UNDEFINED -> {}
        }
    }

    /**
     * Each key is a getter that returns a fixed string. The delegate's key lambda and the
     * encoder's error message both read the same getter, so they always report the same key.
     */
    private val characterCardMimeTypeKey get() = "media_manager.upload_supported_mime_types.character_card"

    private val imFileMimeTypeKey get() = "media_manager.upload_supported_mime_types.im_file"

    /**
     * The key says physical_review, which matches the scene it serves rather than the evsaVex
     * property name.
     */
    private val evsaVexMimeTypeKey get() = "media_manager.upload_supported_mime_types.physical_review"

    private val postMimeTypeKey get() = "media_manager.upload_supported_mime_types.post"

    private val productCopyrightMimeTypeKey get() = "media_manager.upload_supported_mime_types.product_copyright"

    private val productDescriptionMimeTypeKey get() = "media_manager.upload_supported_mime_types.product_description"

    private val productInquiryDmMimeTypeKey get() = "media_manager.upload_supported_mime_types.product_inquiry_dm"

    private val searchPictureMimeTypeKey get() = "media_manager.upload_supported_mime_types.search_picture"

    /**
     * Every decoder object builds the same List<String> type with Moshi's Types and hands the
     * stored text to JsonHelper.fromString. The nullable return leaves the handling of unparseable
     * or null JSON to JsonHelper.
     */
    object CharacterCardMimeTypesDecoder {
        fun convert(it: String): List<String>? = JsonHelper.fromString<List<String>>(it, Types.newParameterizedType(List::class.java, String::class.java))
    }

    object ImFileMimeTypesDecoder {
        fun convert(it: String): List<String>? = JsonHelper.fromString<List<String>>(it, Types.newParameterizedType(List::class.java, String::class.java))
    }

    /**
     * Decodes the list for UploadScene.PHYSICAL_REVIEW, even though the object is named after
     * evsaVex.
     */
    object EvsaVexMimeTypesDecoder {
        fun convert(it: String): List<String>? = JsonHelper.fromString<List<String>>(it, Types.newParameterizedType(List::class.java, String::class.java))
    }

    object PostMimeTypesDecoder {
        fun convert(it: String): List<String>? = JsonHelper.fromString<List<String>>(it, Types.newParameterizedType(List::class.java, String::class.java))
    }

    object ProductCopyrightMimeTypesDecoder {
        fun convert(it: String): List<String>? = JsonHelper.fromString<List<String>>(it, Types.newParameterizedType(List::class.java, String::class.java))
    }

    object ProductDescriptionMimeTypesDecoder {
        fun convert(it: String): List<String>? = JsonHelper.fromString<List<String>>(it, Types.newParameterizedType(List::class.java, String::class.java))
    }

    /**
     * Its output feeds supportedMimeTypesProductInquiryDM, which mimeTypesFor returns for
     * PRODUCT_INQUIRY_DM.
     */
    object ProductInquiryDmMimeTypesDecoder {
        fun convert(it: String): List<String>? = JsonHelper.fromString<List<String>>(it, Types.newParameterizedType(List::class.java, String::class.java))
    }

    /**
     * Its output feeds supportedMimeTypesSearchPicture, which mimeTypesFor returns for
     * SEARCH_IMAGE.
     */
    object SearchPictureMimeTypesDecoder {
        fun convert(it: String): List<String>? = JsonHelper.fromString<List<String>>(it, Types.newParameterizedType(List::class.java, String::class.java))
    }
}
