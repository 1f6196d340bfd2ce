package mediaplayer

import N2.b_2
import P2.j_2
import android.content.Context
import androidx.media3.datasource.c_2
import androidx.media3.datasource.cache.a_2
import androidx.media3.datasource.cache.h_2
import androidx.media3.exoplayer.source.B_2
import androidx.media3.exoplayer.source.r_2
import java.io.File

// Shared player Cache
object PlayerCache {

    /**
     * Stays null until initialize() runs; the player then plays media directly.
     */
    private var dataSourceFactory: r_2.a_2? = null

    fun dataSourceFactory() = dataSourceFactory

    fun initialize(context: Context, cacheDir: File, expectedSize: Long) {
        // Later calls are ignored, so the first directory and size are kept.
        if (dataSourceFactory != null) return
        val cache = a_2.c_2()
            .d(
                h_2(
                    cacheDir, j_2(expectedSize), b_2(context)
                )
            )
            .e(c_2.b_2())
        dataSourceFactory =
            B_2.b_2(cache)
    }
}
