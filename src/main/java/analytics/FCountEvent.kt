/*
 * An event record whose parameters are kept as a raw JSON string.
 */
package analytics

import org.json.JSONObject

data class FCountEvent(
    val uuid: String,
    val appKey: String,
    val eventName: String,
    val eventParams: String,
    val originatingTimeStamp: Long?
){
    /**
     * Parses eventParams again on every read, so each access builds a new object and malformed
     * JSON throws.
     */
    val eventParamsJson: JSONObject
        get() = JSONObject(eventParams)
}
