/*
 * Maps JCA-style signature algorithm names to PKCS#11 mechanism identifiers, which the wrapper
 * passes to its signing call. The keys are stored lower-cased with Locale.ROOT, and lookups are
 * lower-cased the same way. Matching therefore ignores case and does not depend on the default
 * locale. RSA names map to PKCS#1 v1.5 mechanisms and ECDSA names to ECDSA ones, with the hash
 * named by the prefix.
 */
package pl.ixranix.kryptograf.pkcs11;

import com.google.common.base.Strings;
import com.google.common.collect.ImmutableMap;

import java.util.Locale;
import java.util.Map;

public class PKCS11Mechanism {
	// PKCS#11 mechanism identifiers
	private static final long CKM_RSA_PKCS = 0x1L;
	private static final long CKM_SHA256_RSA_PKCS = 0x40L;
	private static final long CKM_SHA384_RSA_PKCS = 0x41L;
	private static final long CKM_SHA512_RSA_PKCS = 0x42L;
	private static final long CKM_SHA224_RSA_PKCS = 0x46L;
	private static final long CKM_ECDSA = 0x1041L;
	private static final long CKM_ECDSA_SHA224 = 0x1043L;
	private static final long CKM_ECDSA_SHA256 = 0x1044L;
	private static final long CKM_ECDSA_SHA384 = 0x1045L;
	private static final long CKM_ECDSA_SHA512 = 0x1046L;

	/**
	 * The NONEwith entries map to the raw mechanisms, which perform no hashing of their own.
	 */
	private static final Map<String, Long> mechanisms = ImmutableMap.<String, Long>builder()
		.put("NONEwithRSA".toLowerCase(Locale.ROOT), CKM_RSA_PKCS)
		.put("SHA224withRSA".toLowerCase(Locale.ROOT), CKM_SHA224_RSA_PKCS)
		.put("SHA256withRSA".toLowerCase(Locale.ROOT), CKM_SHA256_RSA_PKCS)
		.put("SHA384withRSA".toLowerCase(Locale.ROOT), CKM_SHA384_RSA_PKCS)
		.put("SHA512withRSA".toLowerCase(Locale.ROOT), CKM_SHA512_RSA_PKCS)

		.put("NONEwithECDSA".toLowerCase(Locale.ROOT), CKM_ECDSA)
		.put("SHA224withECDSA".toLowerCase(Locale.ROOT), CKM_ECDSA_SHA224)
		.put("SHA256withECDSA".toLowerCase(Locale.ROOT), CKM_ECDSA_SHA256)
		.put("SHA384withECDSA".toLowerCase(Locale.ROOT), CKM_ECDSA_SHA384)
		.put("SHA512withECDSA".toLowerCase(Locale.ROOT), CKM_ECDSA_SHA512)
		
		.build();
	
	/**
	 * A null, empty or unknown name returns -1. For example, "sha256withrsa" gives 0x40 and
	 * "SHA256withDSA" gives -1, and the wrapper passes the value on without checking it.
	 */
	public static long forName(String algorithm) {
		return mechanisms.getOrDefault(Strings.nullToEmpty(algorithm).toLowerCase(Locale.ROOT), -1L);
	}
}
