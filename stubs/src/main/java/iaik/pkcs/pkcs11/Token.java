// Stand-in for the IAIK PKCS#11 Wrapper, which no registry serves: hands each call on to the JDK's own PKCS#11 binding.
package iaik.pkcs.pkcs11;

import static iaik.pkcs.pkcs11.wrapper.PKCS11Exception.call;
import static sun.security.pkcs11.wrapper.PKCS11Constants.CKF_RW_SESSION;
import static sun.security.pkcs11.wrapper.PKCS11Constants.CKF_SERIAL_SESSION;

import iaik.pkcs.pkcs11.wrapper.PKCS11Exception;

import sun.security.pkcs11.wrapper.PKCS11;

public class Token {

	private final PKCS11 pkcs11;

	private final long slotId;

	Token(PKCS11 pkcs11, long slotId) {
		this.pkcs11 = pkcs11;
		this.slotId = slotId;
	}

	public Session openSession(boolean serialSession, boolean rwSession, Object application, Object notify) throws PKCS11Exception {
		long flags = (serialSession ? CKF_SERIAL_SESSION : 0) | (rwSession ? CKF_RW_SESSION : 0);
		// notify is dropped here, whereas IAIK passes it on to C_OpenSession.
		return new Session(pkcs11, call(() -> pkcs11.C_OpenSession(slotId, flags, application, null)));
	}

}
