/*
 * Abstracts starting an activity for a result and supplying a context.
 */
package app.util2

import android.content.Context
import android.content.Intent

interface ActivityHost {
    fun startActivityForResult2(intent: Intent, requestCode: Int?)
    fun getContext2(): Context
}
