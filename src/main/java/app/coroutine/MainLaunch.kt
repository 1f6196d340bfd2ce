package app.coroutine

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/** Launches [block] on the main thread in the app's scope. */
fun launchOnMain(block: suspend CoroutineScope.() -> Unit): Job = AppDispatchers.appScope.launch(Dispatchers.Main, block = block)
