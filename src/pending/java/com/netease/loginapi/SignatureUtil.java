/*
 * Turns the app signature digest bytes returned by NELoginJni into an uppercase hex string. An
 * Integer result is read as an error code, and any other non-array result counts as failure. Both
 * cases raise URSException runtime errors.
 */
package com.netease.loginapi;

import android.content.Context;

import com.netease.loginapi.expose.URSException;
import com.netease.loginapi.util.NELoginJni;

public class SignatureUtil {
	public static byte[] HEX_DIGITS = "0123456789ABCDEF".getBytes();

	public static String getSignatureHex(Context context) {
		Object obj = NELoginJni.getSignatureMd5Bytes(context.getApplicationContext(), SdkConfig2.SIGNATURE_KEY);
		byte[] result;
		if (obj != null) {
			if (obj.getClass().isArray()) {
				byte[] byteArray = (byte[]) obj;
				int len = byteArray.length;
				result = new byte[2 * len];
				// high nibbles fill the first half, low nibbles the second half
				int index = len;
				for (int i = 0; i < len; i++) {
					byte b = byteArray[i];
					// Example: the bytes 0x1A and 0x2B give "12AB", not "1A2B".
					result[i] = HEX_DIGITS[(b >> 4) & 0xf];
					result[index++] = HEX_DIGITS[b & 0xf];
				}

				return new String(result);
			} else if (obj instanceof Integer) {
				Integer errorCode = (Integer) obj;
				throw URSException.ofRuntime(errorCode, "Get signature failed:" + errorCode);
			}
		}

		// Reached for null and for any result that is neither an array nor an Integer.
		throw URSException.ofRuntime(-16, "Signature result is null");
	}
}
