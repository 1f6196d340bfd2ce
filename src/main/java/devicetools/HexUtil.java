/*
 * Produces two lowercase hex digits per byte. The & 0xff turns a byte of -1 into 255, which prints
 * as ff.
 */
package devicetools;

/**
 * Lower-case hex of bytes.
 */
public class HexUtil {
    public static String toHexString(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) sb.append(String.format("%02x", b & 0xff));
        return sb.toString();
    }
}
