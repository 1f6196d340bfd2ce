/*
 * Reacts to seek bar movement by showing the whole-number progress in the panel label. It also
 * applies the progress as opacity to the sticker currently selected in the activity's sticker
 * view.
 */
package com.netease.huajia.watermark.ui

import android.annotation.SuppressLint

import com.netease.huajia.composable_view.seekbar.NoPaddingSeekBar
import app.databinding.SeekBarPanelBinding
import app.watermark.sticker.Sticker

class WatermarkActivitySeekBarListener internal constructor(
    private val binding: SeekBarPanelBinding,
    private val activity: WatermarkActivity,
) : NoPaddingSeekBar.SimpleSeekBarListener() {
    @SuppressLint("SetTextI18n")
    override fun onProgressChanged(progress: Float, percent: Float) {
        binding.labelText.text = progress.toInt().toString()
        val sticker: Sticker? = activity.binding.stickerView.currentSticker
        if (sticker != null)
            // Progress is read as a percentage, so 40 gives opacity 0.4. With no selected sticker,
            // only the label changes.
            activity.binding.stickerView.applyOpacity(sticker, progress / 100)
    }
}
