/*
 * Writes an index.html into the source package folder for a package named cashier, and sets
 * BaseData.sCfgData to an offline package config of type gray. It then loads that package into an
 * OfflinePkgManager and asks the manager to intercept a GET for index.html. The response data must
 * read back as the file's text.
 */
package com.netease.epay.sdk.h5c.turbo.offlinepkg

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import com.netease.epay.sdk.base.core.BaseData
import com.netease.epay.sdk.base.model.DemoteCfgData
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The H5 pages' offline packages: a verified package's files are served to the web view's requests. */
@RunWith(RobolectricTestRunner::class)
class OfflinePkgManagerTest {
    @Test
    fun aVerifiedPackagesFileIsServedForItsUrl() {
        val context = ApplicationProvider.getApplicationContext<Context>()
        File(FileUtils(context).sourcePkgPath("cashier"), "index.html").apply { parentFile!!.mkdirs() }.writeText("<p>收银台</p>")
        val config = BaseData.sCfgData
        BaseData.sCfgData = DemoteCfgData().apply { h5cOfflinePkgConfig = DemoteCfgData.H5cOfflinePkgConfigResult().apply { type = "gray" } }
        val manager = OfflinePkgManager().apply { this.context = context }
        manager.loadPackage(OfflinePkgInfo().apply { id = "1"; name = "cashier" })

        // The saved config is restored in finally, because sCfgData is a shared field and a
        // changed value would reach other tests.
        val response = try { manager.interceptRequest(null, "https://h5.example/index.html", "GET") } finally { BaseData.sCfgData = config }
        assertEquals("<p>收银台</p>", response?.data?.reader()?.readText())
    }
}
