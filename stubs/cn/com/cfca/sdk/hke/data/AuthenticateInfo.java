// Stand-in for the CFCA HKE certificate SDK (cn.com.cfca.sdk.hke), which no registry serves: the certificates an
// authentication found.
package cn.com.cfca.sdk.hke.data;

import java.util.List;

public class AuthenticateInfo {
    private final List<CFCACertificate> certificates;

    public AuthenticateInfo(List<CFCACertificate> certificates) {
        this.certificates = certificates;
    }

    public List<CFCACertificate> getCertificates() {
        return certificates;
    }
}
