/*
 * Defines the string ids for reported events, grouped by area into nested enums. Every enum except
 * AdlEventId implements TrackingEvent, so any constant can be passed wherever a TrackingEvent is
 * expected and read through its id. Some enums store the full id in each constant. Others take
 * only a subId and build the full id by adding an area prefix in a default constructor parameter.
 */
package app.reporting

import app.build.Identifiable2

interface TrackingEvent : Identifiable2<String> {
    /**
     * This enum implements Identifiable2 directly rather than TrackingEvent, so it cannot be
     * passed where a TrackingEvent is required. Its ids carry no prefix.
     */
    enum class AdlEventId(private val eventId: String) :
        Identifiable2<String> {
        ADL_REQUEST("adl_request"),
        DOWNLOAD("download");

        override val id: String
            get() = this.eventId
    }

    /**
     * Each constant supplies only subId, so the default parameter builds the id, for example
     * EPAY_PARAM_ERROR becomes "pay.epay_param_error". subId is not kept as a property.
     */
    enum class EpayEventId(subId: String, private val eventId: String = "pay.$subId") : TrackingEvent {
        EPAY_PARAM_ERROR("epay_param_error"),
        EPAY_SDK_ERROR("epay_sdk_error");

        override val id: String
            get() = eventId
    }

    enum class FeedbackEventId(private val eventId: String) : TrackingEvent {
        SUBMIT("fb.submit");

        override val id: String
            get() = eventId
    }

    enum class FufEventId(private val eventId: String) : TrackingEvent {
        PRODUCT_ORDER("fuf.product_order"),
        PRODUCT_LISTING("fuf.product_listing"),
        IM_FILE("fuf.im_file"),
        IM_DRAW_DRAFT("fuf.im_draw_draft"),
        IM_DRAW_DRAFT_COVER("fuf.im_draw_draft_cover"),
        MY_ARTWORK("fuf.my_artwork"),
        ;

        override val id: String
            get() = eventId
    }

    enum class ImageLoadEventId(private val eventId: String) : TrackingEvent {
        FETCH("il.fetch"),
        ERROR("il.error"),
        IMAGE_VIEWER_LOADING_ERROR("il.image_viewer_loading_error"),
        ;

        override val id: String
            get() = eventId
    }

    enum class MpEventId(private val eventId: String) : TrackingEvent {
        ERROR("mp.error"),
        ;

        override val id: String
            get() = eventId
    }

    enum class MprEventId(private val eventId: String) : TrackingEvent {
        COPY_TO_CACHE("mpr.copy_to_cache"),
        ;

        override val id: String
            get() = eventId
    }

    /**
     * The id is built from a prefix and subId, for example LOGIN_FAILURE becomes
     * "nim.login_failure".
     */
    enum class NimEventId(subId: String, private val eventId: String = "nim.$subId") :
        TrackingEvent {
        LOG("log"),
        IMAGE_DOWNLOAD("image_download"),
        FILE_DOWNLOAD("file_download"),
        IMAGE_SENT("image_sent"),
        MSG_SENT_FAIL("msg_sent_fail"),
        LOGIN_FAILURE("login_failure"),
        ;

        override val id: String
            get() = eventId

        companion object
    }

    /**
     * DOWNLOAD reports "order.download", which differs from AdlEventId.DOWNLOAD's plain
     * "download".
     */
    enum class OrderDownloadEventId(subId: String, private val eventId: String = "order.$subId") :
        TrackingEvent {
        DOWNLOAD("download");

        override val id: String
            get() = eventId
    }

    /**
     * These ids have no area prefix: CRASH reports just "crash".
     */
    enum class DiagnosticEventId(private val eventId: String) : TrackingEvent {
        PV("pv"),
        CRASH("crash"),
        LOGCAT("logcat"),
        REQUEST("request"),
        REQUEST_ERROR("request_error");

        override val id: String
            get() = eventId
    }

    enum class PostEventId(private val eventId: String) : TrackingEvent {
        INDEX_ERROR("post.index_error");

        override val id: String
            get() = eventId
    }

    enum class RequestsEventId(subId: String, private val eventId: String = "requests.$subId") :
        TrackingEvent {
        NETWORK_ERROR("network_error");

        override val id: String
            get() = eventId
    }

    /**
     * This id has no dotted area prefix, unlike most ids here.
     */
    enum class AppSettingsEventId(private val eventId: String) : TrackingEvent {
        SETTING_ITEM_CLICK_EVENT("app_settings_item_click");

        override val id: String
            get() = eventId
    }

    /**
     * With the default parameter, DOWNLOAD_IM_BUBBLE_SKIN_FAILURE reports
     * "skin.download_im_bubble_skin_failure".
     */
    enum class SkinEventId(
        subId: String,
        private val eventId: String = "skin.$subId",
    ) : TrackingEvent {
        REQUEST_FAILURE("request_failure"),
        DOWNLOAD_FAILURE("download_failure"),
        DOWNLOAD_IM_BUBBLE_SKIN_FAILURE("download_im_bubble_skin_failure"),
        ;

        override val id: String
            get() = eventId
    }

    enum class TranslationEventId(private val eventId: String) : TrackingEvent {
        /**
         * The reported string reads "language_identify_fail", which does not match the constant's
         * name. Anything matching on the id must use the string.
         */
        LANGUAGE_IDENTIFIED_FAIL("translation.language_identify_fail"),
        ;

        override val id: String
            get() = eventId
    }

    enum class UgEventId(private val eventId: String) : TrackingEvent {
        SUCCESS("ug.success"),
        /**
         * This constant has the same name as MpEventId.ERROR, but the prefix keeps the reported
         * ids apart ("ug.error" vs "mp.error").
         */
        ERROR("ug.error"),
        ;

        override val id: String
            get() = eventId
    }

    enum class UiEventId(subId: String, private val eventId: String = "ui.$subId") :
        TrackingEvent {
        /**
         * The constant name and the id differ: TRACE_LOG reports "ui.trace".
         */
        TRACE_LOG("trace");

        override val id: String
            get() = eventId
    }
}
