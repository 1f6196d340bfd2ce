/*
 * Maps the page a user detail screen was opened from to a ListPage value, returned as a Category.
 * Each FromPage constant has one fixed target. No two of the 26 cases share a target, so the
 * result still identifies the source page.
 */
package com.netease.huajia.route

import app.category.Category
import app.category.ListPage

/**
 * The when has no else branch, so it compiles only while every FromPage constant is listed. Adding
 * a constant breaks the build until a target is chosen here, and the new target should not reuse
 * an existing one if results must stay distinct.
 */
internal fun UserDetailRouter.FromPage.toPageRoute(): Category {
    return when (this) {
        UserDetailRouter.FromPage.HOME_ARTIST_LIST -> ListPage.HOME_ARTIST;
        UserDetailRouter.FromPage.HOME_SEARCH -> ListPage.HOME_SEARCH_RESULT;
        UserDetailRouter.FromPage.PRODUCT_DETAIL -> ListPage.PRODUCT_DETAIL;
        UserDetailRouter.FromPage.PRODUCT_ORDER -> ListPage.PRODUCT_ORDER_DETAIL;
        UserDetailRouter.FromPage.MY_COLLECTED_ARTIST -> ListPage.COLLECTION_ARTIST;
        UserDetailRouter.FromPage.MY_COLLECTED_PRODUCT -> ListPage.COLLECTION_LIST;
        UserDetailRouter.FromPage.COMMISSION_DETAIL -> ListPage.COMMISSION_DETAIL;
        // These COMMISSION_* cases map to PROJECT_* targets, except COMMISSION_APPLY_LIST, which
        // maps to SOLVENOR_LIST. Trace targets by constant, not by a matching name.
        UserDetailRouter.FromPage.COMMISSION_PUBLISHED_LIST -> ListPage.PROJECT_PUBLISHED_LIST;
        UserDetailRouter.FromPage.COMMISSION_RECEIVED_LIST -> ListPage.PROJECT_RECEIVED_LIST;
        UserDetailRouter.FromPage.COMMISSION_ORDER_DETAIL -> ListPage.PROJECT_ORDER_DETAIL;
        UserDetailRouter.FromPage.COMMISSION_APPLY_LIST -> ListPage.SOLVENOR_LIST;
        UserDetailRouter.FromPage.COMMISSION_INVITE_LIST -> ListPage.PROJECT_INVITATION_LIST;
        UserDetailRouter.FromPage.DISCOVERY_FOLLOW -> ListPage.DISCOVER_FOLLOWED;
        UserDetailRouter.FromPage.DISCOVERY_SQUARE -> ListPage.DISCOVER_SQUARE;
        UserDetailRouter.FromPage.DISCOVERY_SEARCH -> ListPage.DISCOVER_SEARCH;
        UserDetailRouter.FromPage.POST_DETAIL -> ListPage.POST_DETAIL;
        UserDetailRouter.FromPage.IM -> ListPage.IM;
        UserDetailRouter.FromPage.OTHER -> ListPage.OTHERS;
        UserDetailRouter.FromPage.PRICE_LIST_DETAIL -> ListPage.PRICE_LIST_DETAIL;
        UserDetailRouter.FromPage.ARTWORK_DETAIL -> ListPage.ARTWORK_DETAIL;
        UserDetailRouter.FromPage.BROWSING_HISTORY -> ListPage.FOOTPRINT;
        UserDetailRouter.FromPage.SEARCH_PICTURE -> ListPage.SEARCH_PICTURE;
        UserDetailRouter.FromPage.SPECIAL_FOLLOW_SUBSCRIBE -> ListPage.IM_SUBSCRIBE;
        UserDetailRouter.FromPage.PRESALE_OPEN_INVITATION -> ListPage.HOME_PRESALE_PRODUCT;
        UserDetailRouter.FromPage.INVITED_SCHEDULE -> ListPage.INVITED_SCHEDULE;
        UserDetailRouter.FromPage.ARTIST_ADVANCED_SEARCH -> ListPage.ARTIST_ADVANCED_SEARCH;
    }
}
