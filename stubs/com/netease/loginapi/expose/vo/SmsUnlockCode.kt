// Stand-in for the login SDK's answer that asks the user to send an SMS (absent core): number and text to send.
package com.netease.loginapi.expose.vo

class SmsUnlockCode(val number: String, val unlockCode: String)
