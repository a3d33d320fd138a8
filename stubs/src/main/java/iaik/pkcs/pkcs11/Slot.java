// Stand-in for the IAIK PKCS#11 Wrapper, which no registry serves: hands each call on to the JDK's own PKCS#11 binding.
package iaik.pkcs.pkcs11;

import sun.security.pkcs11.wrapper.PKCS11;

public class Slot {

	private final PKCS11 pkcs11;

	private final long id;

	Slot(PKCS11 pkcs11, long id) {
		this.pkcs11 = pkcs11;
		this.id = id;
	}

	public Token getToken() {
		return new Token(pkcs11, id);
	}

}
