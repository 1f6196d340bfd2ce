// Stand-in for the Yidun captcha SDK's config (com.netease.nis, not served): the slider never shows here.
package com.netease.nis.captcha

class CaptchaConfiguration {
    class Builder {
        fun timeout(millis: Long) = this
    }
}
