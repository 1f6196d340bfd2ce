/*
 * Empty ViewModel subclass that adds no state or behaviour of its own.
 */
package app.ui.base

import androidx.lifecycle.ViewModel
import su.a_2

@a_2
open class BaseViewModel : ViewModel()
