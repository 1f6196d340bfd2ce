/*
 * Resolves a host name to all of its addresses as a modifiable list, giving an empty list for a
 * null host or an empty lookup result; a failed lookup throws UnknownHostException to the caller.
 */
package epay.core;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public abstract class DnsUtil {

    public static List resolve(String host) throws UnknownHostException {
        if(host == null){
            List<InetAddress> mList = new ArrayList<>(0);
            return mList;
        }

        InetAddress[] inetAddresses = InetAddress.getAllByName(host);
        if (inetAddresses == null || inetAddresses.length == 0) {
            List<InetAddress> mList = new ArrayList<>(0);
            return mList;
        }

        // Copied into an ArrayList because Arrays.asList alone is fixed-size and would reject add
        // or remove calls.
        List<InetAddress> mList = new ArrayList<>(Arrays.asList(inetAddresses));
        return mList;

    }
}
