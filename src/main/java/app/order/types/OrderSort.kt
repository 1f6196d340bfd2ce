/*
 * Sort options, each pairing a nullable id with a label; DEFAULT's id is null.
 */
package app.order.types

import app.build.Identifiable2

enum class OrderSort(override val id: String?, val showName: String) : Identifiable2<String?>{
    DEFAULT(null, "按最近下单"), //默认
    DEADLINE("ddl", "按最早截稿"); //最早到期
}
