/*
 * UrsException subtype passing code and message up, plus a private url.
 */
package com.netease.gpdd.urs

class UrsFrozen(code: Int, msg: String) : UrsException(code, msg) {
  private val url = "https://account-security.example/welcome?module=offAccountAppeal"
}
