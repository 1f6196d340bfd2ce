package com.netease.huajia

import android.app.Application
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SmokeTest {
    @Test
    fun starts() {
        val app = org.robolectric.RuntimeEnvironment.getApplication()
        println("APP " + app.javaClass + " " + app.getString(R.string.app_name))
    }
}
