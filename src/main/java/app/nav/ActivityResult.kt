/*
 * Parcelable marker type bounding the result types that navigation contracts return.
 */
package app.nav

import android.os.Parcelable

interface ActivityResult : Parcelable
