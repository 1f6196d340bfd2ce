/*
 * Parses an OrderReview from JSON with a given order_type and checks its pagingItemId. The
 * assertions show the key is the order type and the id joined by an underscore, with a null type
 * written as the text null.
 */
package com.netease.gpdd.utilities.network.paging

import app.json.JsonHelper
import com.netease.huajia.orders_base.model.credibility.OrderReview
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The paging key of a list item (gpdd's most imported utility), as the server's reviews arrive. */
@RunWith(RobolectricTestRunner::class)
class IdentifiableTest {

    /**
     * Only order_type varies and every other field is fixed, so any difference in the key comes
     * from it. For example, order_type 0 with id 5 gives 0_5.
     */
    private fun review(orderType: String) = JsonHelper.fromString<OrderReview>(
        """{"id":"5","type":1,"score":5,"content":null,"add_time":1,"buyer":null,"artist":null,
           |"order_type":$orderType,"images":null,"order_id":null,"cooperation_desc":null}""".trimMargin(),
        OrderReview::class.java, throwOnError = true,
    )!! as Identifiable

    @Test
    fun reviewsSharingAnIdButNotAnOrderTypeStayApart() {
        val project = review("0")
        val product = review("1")

        assertEquals("0_5", project.pagingItemId)
        assertNotEquals(project.pagingItemId, product.pagingItemId)
        assertEquals("null_5", review("null").pagingItemId)
    }
}
