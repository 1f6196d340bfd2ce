/*
 * Pairs an order file with the save location the user picked, which may be null.
 */
package app.projectdetail.vm

import android.net.Uri
import com.netease.huajia.orders_base.model.OrderFile

data class PickedSavePathEvent(val orderFile: OrderFile, val saveUri: Uri?)
