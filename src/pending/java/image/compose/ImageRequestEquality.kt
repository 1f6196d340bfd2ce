/*
 * Compares ImageRequest models accessor by accessor and hashes them from the same twenty accessors
 * in the same order, so requests that compare equal always get equal hash codes.
 */
package image.compose

import coil.request.ImageRequest

/**
 * Provides an implementation for comparing [ImageRequest] models; any other models are compared with `==`.
 */
internal val imageRequestEquality: ModelEqualityDelegate = object : ModelEqualityDelegate {
    override fun equals(self: Any?, other: Any?): Boolean {
        // The same reference, including two nulls, is equal without checking any accessor.
        if (self === other) return true
        if (self is ImageRequest && other is ImageRequest) {
            val ct =self.l()
            // Six accessors (j, C, s, D, J, H) are compared with ===, so two requests holding
            // equal but distinct objects there are unequal; the rest use ==.
            return ct == other.l()
                    && self.m() == other.m()
                    && self.G() == other.G()
                    && self.B() == other.B()
                    && self.r() == other.r()
                    && self.j() === other.j()
                    && self.k() == other.k()
                    && self.O() == other.O()
                    && self.x() == other.x()
                    && self.g() == other.g()
                    && self.h() == other.h()
                    && self.i() == other.i()
                    && self.I() == other.I()
                    && self.C() === other.C()
                    && self.s() === other.s()
                    && self.D() === other.D()
                    && self.K() == other.K()
                    && self.J() === other.J()
                    && self.H() === other.H()
                    && self.E() == other.E()
        }
        // Mixed pairs and models that are not ImageRequest fall back to ==; a null model equals only null.
        return self == other
    }

    override fun hashCode(self: Any?): Int {
        // For a null model, Kotlin's Any?.hashCode returns 0, which matches the == fallback where
        // null equals only null.
        if (self !is ImageRequest) return self.hashCode()
        // Each step multiplies the running value by 31 and adds the next hash, wrapping on Int
        // overflow; if l hashes to 1 and m to 2, the result after the second step is 31*1+2 = 33.
        var result = self.l().hashCode()
        result = 31 * result + self.m().hashCode()
        result = 31 * result + self.G().hashCode()
        result = 31 * result + self.B().hashCode()
        result = 31 * result + self.r().hashCode()
        result = 31 * result + self.j().hashCode()
        result = 31 * result + self.k().hashCode()
        result = 31 * result + self.O().hashCode()
        result = 31 * result + self.x().hashCode()
        result = 31 * result + self.g().hashCode()
        result = 31 * result + self.h().hashCode()
        result = 31 * result + self.i().hashCode()
        result = 31 * result + self.I().hashCode()
        result = 31 * result + self.C().hashCode()
        result = 31 * result + self.s().hashCode()
        result = 31 * result + self.D().hashCode()
        result = 31 * result + self.K().hashCode()
        result = 31 * result + self.J().hashCode()
        result = 31 * result + self.H().hashCode()
        result = 31 * result + self.E().hashCode()
        return result
    }
}
