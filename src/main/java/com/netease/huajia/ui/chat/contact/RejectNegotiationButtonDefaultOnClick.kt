package com.netease.huajia.ui.chat.contact

/**
 * No-op handler RejectNegotiationButton uses until a caller assigns onClick.
 */
internal val RejectNegotiationButtonDefaultOnClick = fun(){}
