/*
 * Configures Glide with a memory cache sized by Utils.memoryCacheSize and a disk cache under
 * Utils.cacheDir.
 */
package com.netease.huajia.image_loader

import android.content.Context
import com.bumptech.glide.GlideBuilder
import com.bumptech.glide.load.engine.cache.DiskCache
import com.bumptech.glide.load.engine.cache.DiskLruCacheFactory
import com.bumptech.glide.load.engine.cache.LruResourceCache
import com.bumptech.glide.module.AppGlideModule
import util.Utils

class ArtistAppGlideModule : AppGlideModule() {
    override fun applyOptions(context: Context, builder: GlideBuilder) {
        super.applyOptions(context, builder)
        builder.apply {
            setMemoryCache(LruResourceCache(Utils.memoryCacheSize()))
            // The function reference delays building the disk cache until Glide asks for it.
            setDiskCache(::buildDiskCache)
        }
    }

    private fun buildDiskCache(): DiskCache {
        // 1024 * 1024 * 64 bytes gives a 64 MiB disk limit.
        return DiskLruCacheFactory(Utils.cacheDir().path, 1024 * 1024 * 64)
            .build()
    }
}
