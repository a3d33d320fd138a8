// Stand-in for the IAIK PKCS#11 Wrapper, which no registry serves: hands each call on to the JDK's own PKCS#11 binding.
package iaik.pkcs.pkcs11.objects;

import static sun.security.pkcs11.wrapper.PKCS11Constants.CKA_CERTIFICATE_TYPE;
import static sun.security.pkcs11.wrapper.PKCS11Constants.CKA_CLASS;
import static sun.security.pkcs11.wrapper.PKCS11Constants.CKA_ID;
import static sun.security.pkcs11.wrapper.PKCS11Constants.CKA_VALUE;
import static sun.security.pkcs11.wrapper.PKCS11Constants.CKC_X_509;
import static sun.security.pkcs11.wrapper.PKCS11Constants.CKO_CERTIFICATE;

public class X509PublicKeyCertificate extends PKCS11Object {

	public X509PublicKeyCertificate() {
		putAttribute(CKA_CLASS, CKO_CERTIFICATE);
		putAttribute(CKA_CERTIFICATE_TYPE, CKC_X_509);
		putAttribute(CKA_ID, null);
		putAttribute(CKA_VALUE, null);
	}

	public Attribute getId() {
		return getAttribute(CKA_ID);
	}

	public Attribute getValue() {
		return getAttribute(CKA_VALUE);
	}

}
