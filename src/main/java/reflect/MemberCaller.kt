/*
 * Wraps a reflective Member, exposing its parameter types, return type and static flag, and
 * invoking it through call with an argument array.
 */
package reflect

import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Member
import java.lang.reflect.Type

interface MemberCaller<M : Member> {
    fun getParameterTypes(): List<Type>
    
    fun getMember(): M
    
    fun isStatic(): Boolean
    
    fun getReturnType(): Type
    
    @Throws(IllegalAccessException::class, InstantiationException::class, InvocationTargetException::class)
    fun call(args: Array<Any?>): Any?
}
