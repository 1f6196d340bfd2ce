/*
 * UrsException subtype shaped like UrsFrozen, differing only in its url value.
 */
package com.netease.gpdd.urs

class UrsLocked(code: Int, msg: String) : UrsException(code, msg) {
  private val url = "https://account-security.example/welcome?module=offAccountUnlock"
}
