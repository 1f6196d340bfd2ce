package support

import app.storage2.CacheDirectory
import app.util2.AppContext
import coil.disk.DiskCache
import coil.memory.MemoryCache
import okhttp3.Cache
import okhttp3.Call
import okhttp3.OkHttpClient

/** The image loader's disk cache, in the COIL cache folder with that folder's budget. */
fun createDiskCache(): DiskCache = DiskCache.Builder()
    .directory(CacheDirectory.COIL.ensureDir())
    .maxSizeBytes(CacheDirectory.COIL.expectedSize)
    .build()

/** The image loader's HTTP client, with its own response cache in the COIL_OKHTTP folder. */
fun createCallFactory(): Call.Factory = OkHttpClient.Builder()
    .cache(Cache(CacheDirectory.COIL_OKHTTP.ensureDir(), CacheDirectory.COIL_OKHTTP.expectedSize))
    .build()

/** The image loader's in-memory cache, sized by coil for this device. */
fun createMemoryCache(): MemoryCache = MemoryCache.Builder(AppContext.getAppContext()).build()
