// Stand-in for the login SDK's web ticket answer (absent core): the signed-in link to open.
package com.netease.loginapi.expose.vo

class WebTicket {
    var recommendUrl: String? = null
}
