/*
 * UrsException subtype that also carries a target number and SMS content.
 */
package com.netease.gpdd.urs

class SmsUploadRequired(
  code: Int, msg: String,
  val targetNumber: String,
  val smsContent: String,
) : UrsException(code, msg)
