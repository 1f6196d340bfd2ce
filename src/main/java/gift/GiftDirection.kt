/*
 * Lists the two gift directions, each with a string id and a display-name resource.
 */
package gift

import app.build.Identifiable2
import com.netease.huajia.R

enum class GiftDirection(private val idValue: String, val nameResId:Int) : Identifiable2<String> {
    RECEIVED("received", R.string.gift_received),
    SENT("sent", R.string.gift_sent);
    override val id: String get() = idValue
}
