/*
 * Declares an abstract contract taking DalsaRenArgs and returning a BooleanResult, aimed at a
 * class named by string.
 */
package app.route

import app.callback.ActivityCallbacks
import app.nav.BooleanResult
import app.nav.ExtraArgContract

abstract class DalsaRenActivityBase : ExtraArgContract<DalsaRenArgs, BooleanResult>(
    "com.netease.huajia.obbevo.ui.DalsaRenActivity"
), ActivityCallbacks<BooleanResult>
