/*
 * Maps order notification kinds to the integer ids 1 through 10, covering payment, artist
 * applications and invitations, scheduled delivery, new works and negotiation.
 */
package app.order.types

import app.build.Identifiable2

enum class NotificationType(override val id: Int) : Identifiable2<Int> {
    PENDING_PAYMENT_ORDER(1),//待支付的订单
    NEW_ARTIST_APPLIED(2),//已经有画师报名承稿
    NEW_ARTIST_RECOMMENDATION(3),//新的画师推荐
    ARTIST_INVITATION_OPENED(4),//画师已查看邀稿
    ARTIST_ACCEPTED_INVITATION(5),//画师已接受邀稿
    SCHEDULED_DELIVERY_AVAILABLE(6),
    SCHEDULED_DELIVERY_ACTIVE(7),
    SCHEDULED_DELIVERY_EXPIRED(8),
    NEW_WORKS_AVAILABLE(9),//新的work/版本出现
    ONGOING_NEGOTIATION(10);//有正在谈判的订单

}
