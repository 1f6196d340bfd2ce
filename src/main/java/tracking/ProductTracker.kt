package tracking

import android.content.Context
import app.tracking.EventTracker

/**
 * The listing's records (written from the listing view model's call): an edit that changed the goods'
 * type, with whether the submit went through and the new type's label.
 */
object ProductTracker {

    fun trackTypeChanged(context: Context, isSuccessful: Boolean, typeName: String?) {
        EventTracker.reportEvent(
            context,
            "trade_goods_type_change",
            reportTradeRole = true,
            params = mapOf("result" to isSuccessful, "type" to typeName.orEmpty()),
        )
    }
}
