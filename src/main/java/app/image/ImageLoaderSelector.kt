/*
 * Picks which Coil ImageLoader a request uses, so hardware-bitmap and animation settings are
 * honoured without building a loader per call. Four loaders are created lazily on first use and
 * then reused: the app-wide Coil loader, plus copies of it that add animation components, turn off
 * hardware bitmaps, or do both.
 */
package app.image

import coil.Coil
import coil.ImageLoader
import app.imagecomponents.ComponentsConfigurator
import app.config.SettingsHolder
import app.util2.AppContext

/**
 *  根据硬件加速与动图设置选择 [ImageLoader].
 */
internal object ImageLoaderSelector {
    private val defaultLoader: ImageLoader by lazy { Coil.imageLoader(AppContext.appContext) }
    private val animatedLoader: ImageLoader by lazy {
        defaultLoader.newBuilder().memoryCache(SettingsHolder.settings).components {
            ComponentsConfigurator.addAnimationSupport(this)
        }.build()
    }
    private val softwareLoader: ImageLoader by lazy {
        animatedLoader.newBuilder().allowHardware(false).build()
    }
    private val disabledAnimationLoader: ImageLoader by lazy {
        defaultLoader.newBuilder().allowHardware(false).build()
    }

    /**
     * 选择要使用的 [ImageLoader].
     *
     * 预览模式下使用 [defaultGlobalImageLoader]; 其次使用 [specifiedImageLoader];
     * 若 [defaultGlobalImageLoader] 的配置已符合要求则直接使用, 否则使用对应配置的单例 [ImageLoader].
     */
    fun selectLoader(
        specifiedImageLoader: ImageLoader?,
        defaultGlobalImageLoader: ImageLoader,
        allowHardware: Boolean,
        animationAllowed: Boolean,
        previewMode: Boolean,
    ): ImageLoader {
        // Preview mode returns the global loader before any other rule, even when a specific
        // loader was passed.
        if (previewMode) {
            return defaultGlobalImageLoader
        }
        specifiedImageLoader?.let { return it }
        return when {
            // The global loader is reused when its hardware and animation flags already match what
            // is asked for. Otherwise one of the four combinations below is used; for example,
            // hardware off with animation on gives softwareLoader.
            allowHardware == defaultGlobalImageLoader.defaults.allowHardware &&
                    ComponentsConfigurator.animationEnabled(defaultGlobalImageLoader) == animationAllowed -> {
                defaultGlobalImageLoader
            }

            allowHardware -> when {
                animationAllowed -> animatedLoader
                else -> defaultLoader
            }

            else -> when {
                animationAllowed -> softwareLoader
                else -> disabledAnimationLoader
            }
        }
    }
}
