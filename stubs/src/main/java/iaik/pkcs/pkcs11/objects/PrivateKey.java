// Stand-in for the IAIK PKCS#11 Wrapper, which no registry serves: hands each call on to the JDK's own PKCS#11 binding.
package iaik.pkcs.pkcs11.objects;

import static sun.security.pkcs11.wrapper.PKCS11Constants.CKA_ALWAYS_AUTHENTICATE;
import static sun.security.pkcs11.wrapper.PKCS11Constants.CKA_CLASS;
import static sun.security.pkcs11.wrapper.PKCS11Constants.CKO_PRIVATE_KEY;

public class PrivateKey extends PKCS11Object {

	public PrivateKey() {
		putAttribute(CKA_CLASS, CKO_PRIVATE_KEY);
		putAttribute(CKA_ALWAYS_AUTHENTICATE, null);
	}

	public Attribute getAlwaysAuthenticate() {
		return getAttribute(CKA_ALWAYS_AUTHENTICATE);
	}

}
