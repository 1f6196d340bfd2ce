/*
 * Fills in the defaulted arguments of getAutoLoginLink and then calls signer.requestLink.
 */
package app.login4;

import com.netease.gpdd.urs.UrsException;

import xu.e_2;

public final class AutoLoginLinkKt {
    /**
     * kotlin is the mask. If bit 2 is set, name also stands in for social, and if bit 4 is set, a
     * fixed string replaces transitionType. With kotlin = 6, both apply. A non-null keyboardType
     * always throws.
     */
    public static Object getAutoLoginLink(Signer signer, String name, String social, String transitionType, e_2 limit, int kotlin, Object keyboardType) throws UrsException {
        if (keyboardType != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: getAutoLoginLink");
        }
        // Bits of the mask mark the arguments left to their defaults.
        return signer.requestLink(name, (kotlin & 2) != 0 ? name : social, (kotlin & 4) != 0 ? "mail.example" : transitionType, limit);
    }
}
