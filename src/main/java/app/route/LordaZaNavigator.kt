/*
 * Builds, without starting it, an Intent for the penalty activity that carries the penalty id as a
 * StringArg.
 */
package app.route

import android.content.Context
import android.content.Intent
import app.nav.ActivityNavigator
import app.nav.StringArg

object LordaZaNavigator {
    fun createPenaltyIntent(context: Context, penaltyId: String): Intent =
        ActivityNavigator.createExtraIntent(context, "com.netease.huajia.order_penalty.ui.LordaZaActivity", StringArg(penaltyId))
}
