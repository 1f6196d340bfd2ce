/*
 * Auction lifecycle states, each tied to an integer id through Identifiable2.
 */
package app.status3

import app.build.Identifiable2

enum class AuctionStatus(id: Int) : Identifiable2<Int> {

    /**
     * 等待上架
     */
    INITIAL(0),
    /**
     * 预展中
     */
    IN_PREVIEW(1),
    /**
     * 竞拍中
     */
    AT_AUCTION(2),
    /**
     * 流拍
     */
    AUCTION_FAILURE(3),
    /**
     * 拍卖成功
     */
    AUCTION_SUCCESS(4),
    FINISHED_BY_INTERCEPTION(5),
    /**
     * 已失效
     */
    AUCTION_INVALID(10),
    /**
     * 主动下架
     */
    ARTIST_ABORT_AUCTION(11),
    /**
     * 服务端下架
     */
    SERVER_ABORT_AUCTION(12)
    ;

    /**
     * Ids run 0 to 5 and then jump to 10 through 12, so look states up by id, not by ordinal.
     */
    override val id = id

}
