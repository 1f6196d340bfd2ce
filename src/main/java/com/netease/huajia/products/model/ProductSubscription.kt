package com.netease.huajia.products.model

/**
 * Whether a product of [type] can be subscribed to (followed for its auction), which the followed
 * feed's card offers in place of collecting. Written from its callers: subscribing is reported as an
 * auction follow (ProductSubscriptionRepository.subscribeProduct), so only auctions qualify.
 */
fun isSubscribable(type: ProductType?): Boolean = type == ProductType.Auction
