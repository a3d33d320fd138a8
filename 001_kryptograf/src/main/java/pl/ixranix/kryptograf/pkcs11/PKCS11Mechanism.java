/*
 * Translates a Java signature algorithm name into a numeric PKCS#11 mechanism, ignoring case;
 * names not in the table give -1.
 */
package pl.ixranix.kryptograf.pkcs11;

import com.google.common.base.Strings;
import com.google.common.collect.ImmutableMap;

import java.util.Locale;
import java.util.Map;

/**
 * Mapowanie parametrów {@link java.security.Signature} na odpowiednie wartości atrybutu {@link iaik.pkcs.pkcs11.Mechanism#get(long) mechanizmu} PKCS#11.
 */
public class PKCS11Mechanism {

	/**
	 * Keys are stored lower-cased with the root locale so that lookups match regardless of the
	 * caller's casing.
	 */
	private static final Map<String, Long> mechanisms = ImmutableMap.<String, Long>builder()
		.put("NONEwithRSA".toLowerCase(Locale.ROOT), 0x00000001L)
		.put("SHA224withRSA".toLowerCase(Locale.ROOT), 0x00000046L)
		.put("SHA256withRSA".toLowerCase(Locale.ROOT), 0x00000040L)
		.put("SHA384withRSA".toLowerCase(Locale.ROOT), 0x00000041L)
		.put("SHA512withRSA".toLowerCase(Locale.ROOT), 0x00000042L)
		.put("NONEwithECDSA".toLowerCase(Locale.ROOT), 0x00001041L)
		.put("SHA224withECDSA".toLowerCase(Locale.ROOT), 0x00001043L)
		.put("SHA256withECDSA".toLowerCase(Locale.ROOT), 0x00001044L)
		.put("SHA384withECDSA".toLowerCase(Locale.ROOT), 0x00001045L)
		.put("SHA512withECDSA".toLowerCase(Locale.ROOT), 0x00001046L)
		.build();

	public static long forName(String algorithm) {
		// For example "SHA256withRSA" becomes "sha256withrsa" and maps to 0x40, while null becomes
		// the empty string and yields -1.
		return mechanisms.getOrDefault(Strings.nullToEmpty(algorithm).toLowerCase(Locale.ROOT), -1L);
	}

}
