/*
 * Parcelable marker type bounding the argument types that navigation helpers accept.
 */
package app.nav

import android.os.Parcelable

interface ActivityArgs : Parcelable
