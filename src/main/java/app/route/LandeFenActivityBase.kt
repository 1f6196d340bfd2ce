package app.route

import app.nav.ExtraArgContract
import app.callback.ActivityCallbacks

/**
 * Ties LandeFenArgs and LandeFenResult to the named editor activity.
 */
abstract class LandeFenActivityBase: ExtraArgContract<LandeFenArgs, LandeFenResult>(
    "com.netease.huajia.physical_editor.ui.LandeFenActivity"
), ActivityCallbacks<LandeFenResult>
