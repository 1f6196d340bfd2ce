package com.netease.huajia.home.ui

import kotlinx.coroutines.delay
import app.product.model.ProductsRepository

// Waits briefly after a session appears before reloading.
internal suspend fun refreshSession() {
    delay(2000)
    // Reloads block reasons only after the two-second wait.
    ProductsRepository.loadBlockReasons()
}
