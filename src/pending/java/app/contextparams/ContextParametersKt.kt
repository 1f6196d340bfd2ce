/*
 * Reflection helpers that pick a callable's parameters by kind, keeping their declared order.
 */
package app.contextparams

import kotlin.reflect.KCallable
import kotlin.reflect.KParameter

val KCallable<*>.contextParameters: List<KParameter>
    get() = parameters.filter { it.kind == KParameter.Kind.CONTEXT }

/**
 * singleOrNull yields null when there is no extension receiver.
 */
val KCallable<*>.extensionReceiverParameter: KParameter?
    get() = parameters.singleOrNull { it.kind == KParameter.Kind.EXTENSION_RECEIVER }

val KCallable<*>.valueParameters: List<KParameter>
    get() = parameters.filter { it.kind == KParameter.Kind.VALUE }
