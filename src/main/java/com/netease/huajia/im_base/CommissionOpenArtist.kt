package com.netease.huajia.im_base

import java.io.Serializable

/**
 * The artist a commission-open notice (CommissionOpenMsgData) is about. No file in the build reads
 * its fields yet; they come with the screens that show the notice (ImSubscribeItemCommissionOpen).
 */
class CommissionOpenArtist : Serializable
