/*
 * Sealed, Serializable root type; its subclasses must live in this package and module.
 */
package com.netease.huajia.im_base.model.custommsg

import java.io.Serializable

sealed class CustomMessageBase : Serializable
