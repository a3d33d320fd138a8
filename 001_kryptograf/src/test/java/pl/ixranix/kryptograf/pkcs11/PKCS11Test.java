/*
 * Checks two lookups: algorithm names map to mechanism codes ignoring case, with -1 for unknown or
 * null names; error codes map to messages naming the CKR_ constant and the eight-digit hex code.
 */
package pl.ixranix.kryptograf.pkcs11;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class PKCS11Test {

	@Test
	void mechanismForNameIgnoresCaseAndGivesMinusOneForUnknownNames() {
		assertEquals(0x00000040L, PKCS11Mechanism.forName("sha256WITHrsa"));
		assertEquals(-1L, PKCS11Mechanism.forName("SHA1withRSA"));
		assertEquals(-1L, PKCS11Mechanism.forName(null));
	}

	@Test
	void errorMessageNamesTheCodeAndFallsBackToAGenericDescription() {
		assertEquals("Inny błąd (CKR_GENERAL_ERROR) [0x00000005]", new PKCS11Error(0x05L, null).getMessage());
		assertEquals("Inny błąd (-) [0x12345678]", new PKCS11Error(0x12345678L, null).getMessage());
	}

}
