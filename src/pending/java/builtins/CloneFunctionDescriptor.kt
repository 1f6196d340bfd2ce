/*
 * Builds a one-element function list for the containing class. A descriptor named by cloneName is
 * created through the factory, then initialized, then returned as the only element.
 */
package builtins

import Lv.f_2
import Rv.n_2
import Xu.E_2
import Xu.b_2
import Xu.e_2
import Xu.h0_2
import Xu.t_2
import Xu.z_2
import Yu.h_2
import av.O_2

/**
 * Declares a parameterless `clone` function on the containing class.
 */
class CloneFunctionDescriptor(storageManager: n_2, containingClass: e_2) :
    f_2(storageManager, containingClass) {
    override fun j(): List<z_2> {
        val cloneMethod: O_2 = O_2.p1(
            m(),
            h_2.h1.b(),
            cloneName,
            b_2.a_2.DECLARATION,
            h0_2.a
        )

        // The descriptor is initialized here before it is returned, so the returned list only
        // holds a configured descriptor.
        cloneMethod.V0(
            null,
            m().N0(),
            listOf(),
            listOf(),
            listOf(),
            Iv.e_2.m(m())
                .i(),
            E_2.OPEN,
            t_2.c
        )

        return listOf(element = cloneMethod)
    }

    companion object {
        /**
         * Created once in the companion object and shared by every instance.
         */
        val cloneName = Bv.f_2.h("clone")
    }
}
