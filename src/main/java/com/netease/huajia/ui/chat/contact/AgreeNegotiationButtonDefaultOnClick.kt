package com.netease.huajia.ui.chat.contact

/**
 * No-op handler AgreeNegotiationButton uses until a caller assigns onClick.
 */
internal val AgreeNegotiationButtonDefaultOnClick = fun(){}
