package app.image.quality

import app.config.ext.getDefaultQuality
import app.repository2.ConfigRepository

/** The image service quality the remote config sets for list images (75 unless it says otherwise). */
fun currentImageQuality(): Int = ConfigRepository.androidConfig.imageLoader.getDefaultQuality()
