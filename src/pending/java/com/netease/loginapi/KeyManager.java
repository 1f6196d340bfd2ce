/*
 * Starts from a built-in key obtained from NELoginJni. initKey may replace it with a key decrypted
 * from shared preferences. The decryption key is the lowercase hex digest of uniqueKey, and any
 * failure on that path is reported as SDKInitException.
 */
package com.netease.loginapi;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.netease.loginapi.expose.SDKInitException;
import com.netease.loginapi.util.NELoginJni;
import com.netease.loginapi.util.Trace;

import java.security.MessageDigest;

/**
 * Holds the SDK key; a stored encrypted key replaces the default one when present.
 */
public class KeyManager {

	public static final String STORE_KEY_EKEY = "URSRSK_0";
	public String key;

	public KeyManager() {
		key = NELoginJni.getConsts(2);
	}

	public void initKey(String uniqueKey) {
		try {
			SharedPreferences preferences = SdkConfig2.getPreferences();
			String ekey = preferences.getString(STORE_KEY_EKEY, null);

			// With no stored key, the built-in key stays in use.
			if (!TextUtils.isEmpty(ekey)) {
				String md5Key = null;
				try {
					MessageDigest md = MessageDigest.getInstance(NELoginJni.getConsts(6));
					byte[] digest = md.digest(uniqueKey.getBytes());
					StringBuffer sb = new StringBuffer();
					for (int i = 0; i < digest.length; i++) {
						// Maps each signed byte to 0..255 and pads it to two hex digits; for
						// example, -1 gives "ff" and 10 gives "0a".
						int ret = digest[i];
						if (ret < 0) {
							ret += 256;
						}
						if (ret < 16) {
							sb.append("0");
						}
						sb.append(Integer.toHexString(ret));
					}
					md5Key = sb.toString();
				} catch (Exception ignore) {
				}
				// An empty digest string means hashing failed, which is fatal only when an
				// encrypted key is stored.
				if (TextUtils.isEmpty(md5Key)) {
					throw new SDKInitException("KM init failed with ekey exist (MDLE_" + ((md5Key == null ? "NULL" : md5Key.length())) + ")");
				}
				String rsk = CryptoUtils.decrypt(ekey, md5Key);
				// A stored key that decrypts to nothing aborts initialisation instead of keeping
				// the built-in key.
				if (TextUtils.isEmpty(rsk)) {
					throw new SDKInitException("KM init failed (INVALID EKEY)");
				}
				key = rsk;
				Trace.p(getClass(), "RAK");
			} else {
				Trace.p(getClass(), "FAK");
			}
		} catch (Exception e) {
			throw new SDKInitException("KM init failed", e);
		}
	}
}
