/*
 * Puts a skin config in the stub server whose account entry names a top background and an icon on
 * the stub's file host, then calls SkinLoader.loadTheme. It waits up to 15 s on SkinCacheKeys.
 * When both files exist, filePaths maps each URL to a local file and the mine tab in cacheData
 * points at the top URL. When the icon is missing, the test waits for two failed fetches of it and
 * checks that neither the new icon URL nor a path for it was kept.
 */
package app.theme4

import app.skincache.SkinCacheKeys
import com.netease.huajia.testing.Screen
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubserver.StubServer
import stubserver.routes.SkinRoutes

/** The home skin: the stand-in's skin config is fetched, its images downloaded, and both kept for the tabs. */
@RunWith(RobolectricTestRunner::class)
class SkinLoaderTest {
    /**
     * These URLs depend on baseUrl, which is known only after the server starts, hence lateinit.
     */
    private lateinit var topUrl: String
    private lateinit var iconUrl: String

    @Before
    fun setUp() {
        StubServer.start()
        topUrl = "${StubServer.baseUrl}/skin/mine-top.png"
        iconUrl = "${StubServer.baseUrl}/skin/mine-icon.png"
        // setUp stores only the top file; each test decides whether the icon exists.
        StubServer.store.insert(SkinRoutes.FILES, mapOf("id" to "mine-top.png", "content" to "top layer"))
        StubServer.store[SkinRoutes.SKIN_CONFIG] = mapOf(
            "account" to mapOf("aos_top_bg" to topUrl, "aos_mode" to 4, "icon" to iconUrl),
        )
    }

    @Test
    fun skinFilesAreDownloadedAndKept() {
        StubServer.store.insert(SkinRoutes.FILES, mapOf("id" to "mine-icon.png", "content" to "icon"))

        SkinLoader.loadTheme()

        // The wait ends when two paths are cached, one per file.
        assertTrue(Screen.idleUntil(15_000) { SkinCacheKeys.filePaths.getValue()?.size == 2 })
        // The cached file must hold exactly the content the stub stored for the top image.
        assertEquals("top layer", File(SkinCacheKeys.filePaths.getValue()!![topUrl]!!).readText())
        val mineTab = SkinCacheKeys.cacheData.getValue()?.homeMineTab
        assertEquals(topUrl, mineTab?.layerData?.layers?.single()?.urlList?.single()?.lightUrl)
    }

    @Test
    fun aSkinWithAFileThatFailsIsNotKept() {
        val missingUrl = "${StubServer.baseUrl}/skin/missing-icon.png"
        StubServer.store[SkinRoutes.SKIN_CONFIG] = mapOf(
            "account" to mapOf("aos_top_bg" to topUrl, "aos_mode" to 4, "icon" to missingUrl),
        )

        SkinLoader.loadTheme()

        // The icon is missing on the file host: both tries fail, so the new skin is not kept.
        assertTrue(Screen.idleUntil(15_000) { StubServer.requests.count { it.path == "/skin/missing-icon.png" } == 2 })
        // An extra half second lets any write after the second failure land before the negative
        // checks. Without it they could pass too early.
        Screen.idleUntil(500)
        // assertNotEquals rather than assertNull leaves room for a skin kept earlier; only the new
        // icon URL must be absent.
        assertNotEquals(missingUrl, SkinCacheKeys.cacheData.getValue()?.homeMineTab?.iconUrl)
        assertNull(SkinCacheKeys.filePaths.getValue()?.get(missingUrl))
    }
}
