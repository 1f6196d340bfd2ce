// Stand-in for the CFCA HKE certificate SDK (cn.com.cfca.sdk.hke), which no registry serves: an installed certificate's
// identity.
package cn.com.cfca.sdk.hke.data;

import java.util.Date;

public class CFCACertificate {
    private final String serialNumber;
    private final String issuerDN;
    private final String subjectCN;
    private final String subjectDN;
    private final Date notBefore;
    private final Date notAfter;

    public CFCACertificate(String serialNumber, String issuerDN, String subjectCN, String subjectDN, Date notBefore, Date notAfter) {
        this.serialNumber = serialNumber;
        this.issuerDN = issuerDN;
        this.subjectCN = subjectCN;
        this.subjectDN = subjectDN;
        this.notBefore = notBefore;
        this.notAfter = notAfter;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public String getIssuerDN() {
        return issuerDN;
    }

    public String getSubjectCN() {
        return subjectCN;
    }

    public String getSubjectDN() {
        return subjectDN;
    }

    public Date getNotBefore() {
        return notBefore;
    }

    public Date getNotAfter() {
        return notAfter;
    }
}
