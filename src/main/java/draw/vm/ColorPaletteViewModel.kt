/*
 * Keeps color-palette selection state: a plain selected index and color, plus LiveData for the
 * index and the palette that observers watch. reset() returns all four to index 0 and nulls, and
 * the companion supplies one fixed default palette group.
 */
package draw.vm

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.draw.action.ColorPreset
import app.draw.action.ColorPresetGroup

class ColorPaletteViewModel : ViewModel() {

    /**
     * Plain field, not observable; reset() sets it to 0 but sets selectedIndexLiveData to null, so
     * the two need not match.
     */
    var selectedIndex = 0

    val selectedIndexLiveData = MutableLiveData<Int?>()

    var selectedColor: Int? = null

    val paletteLiveData = MutableLiveData<ColorPresetGroup?>()

    /**
     * Assigns LiveData through value, so it must run on the main thread; observers of both
     * LiveData receive null.
     */
    fun reset() {
        selectedIndex = 0
        selectedIndexLiveData.value = null
        selectedColor = null
        paletteLiveData.value = null
    }

    companion object {

        /**
         * Built once when the companion initializes and holds 21 presets in list order; each Long
         * literal is past Int range, so toInt() keeps its low 32 bits as a negative Int color.
         */
        private val DEFAULT_PALETTE = ColorPresetGroup(
            id = 1,
            name = "基础色板",
            pinStatus = false,
            colors = ArrayList<ColorPreset>().apply {
                add(ColorPreset(0xffffffff.toInt()))
                add(ColorPreset(0xff000000.toInt()))
                add(ColorPreset(0xffcccccc.toInt()))
                add(ColorPreset(0xfff4f4f4.toInt()))
                add(ColorPreset(0xffffecec.toInt()))
                add(ColorPreset(0xfffde3c8.toInt()))
                add(ColorPreset(0xffffc699.toInt()))
                add(ColorPreset(0xffe8af91.toInt()))
                add(ColorPreset(0xfff5ab18.toInt()))
                add(ColorPreset(0xffe57f17.toInt()))
                add(ColorPreset(0xffe51717.toInt()))
                add(ColorPreset(0xff802b1a.toInt()))
                add(ColorPreset(0xfff2f218.toInt()))
                add(ColorPreset(0xffbfe500.toInt()))
                add(ColorPreset(0xff12b22d.toInt()))
                add(ColorPreset(0xff17e5e5.toInt()))
                add(ColorPreset(0xff17c3e5.toInt()))
                add(ColorPreset(0xff177db0.toInt()))
                add(ColorPreset(0xff3d5c99.toInt()))
                add(ColorPreset(0xff6b24b2.toInt()))
                add(ColorPreset(0xff804080.toInt()))
            }
        )

        /**
         * Returns the same shared instance on every call rather than a fresh copy.
         */
        fun getDefaultPalette(): ColorPresetGroup {
            return DEFAULT_PALETTE
        }

    }
}
