package com.netease.huajia

import android.app.Application
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import app.config2.ConfigStorage
import app.network.Requests
import app.reporter.ReportHub
import com.netease.nimlib.sdk.msg.LocalMsgService
import im.customattachment.CustomAttachment
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The manifest's Application as Android starts it: its services wait for EULA consent. */
@RunWith(RobolectricTestRunner::class)
class ArtistAppTest {

    @After
    fun tearDown() {
        // ConfigStorage is a process-wide object, so the consent given here is undone for the next test.
        ConfigStorage.setEulaAccepted(false)
    }

    @Test
    fun servicesStartOnceTheEulaIsConsented() {
        assertTrue(ApplicationProvider.getApplicationContext<Application>() is ArtistApp)
        // What an earlier test's consent set up is undone, so only this start counts.
        ReportHub.setReporter(null)
        LocalMsgService.reset()
        LocalMsgService.getInstance().registerCustomAttachmentParser(null)
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(ReportHub.hasReporter())

        ConfigStorage.setEulaAccepted(true)
        shadowOf(Looper.getMainLooper()).idle()

        assertTrue(ReportHub.hasReporter())
        assertNotNull(Requests.getLogger())
        // The IM SDK got the app's parser: a custom message from a peer arrives as the app's attachment.
        val message = LocalMsgService.receiveCustom("peer", "", "{}")
        assertTrue(message.attachment is CustomAttachment)
    }
}
