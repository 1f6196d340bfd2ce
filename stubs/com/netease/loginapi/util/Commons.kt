// Stand-in for the login SDK's utilities (absent core): only what the tree's LoginOptions calls.
package com.netease.loginapi.util

object Commons {
    @JvmStatic
    fun inArray(value: String?, values: Array<String>): Boolean = value != null && value in values
}
