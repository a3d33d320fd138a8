// Stand-in for the IAIK PKCS#11 Wrapper, which no registry serves: hands each call on to the JDK's own PKCS#11 binding.
package iaik.pkcs.pkcs11;

import static iaik.pkcs.pkcs11.wrapper.PKCS11Exception.call;

import iaik.pkcs.pkcs11.objects.PKCS11Object;
import iaik.pkcs.pkcs11.objects.PrivateKey;
import iaik.pkcs.pkcs11.wrapper.PKCS11Exception;

import sun.security.pkcs11.wrapper.CK_MECHANISM;
import sun.security.pkcs11.wrapper.PKCS11;

/**
 * Forwards each call to the JDK's PKCS#11 binding for one session handle, turning its errors into
 * PKCS11Exception; findObjectsInit keeps its template so that findObjects builds results of that
 * kind, with their unset attributes read from the token.
 */
public class Session {

	private final PKCS11 pkcs11;

	private final long handle;

	/** The template of the search under way: what it finds is of its kind. */
	private PKCS11Object template;

	Session(PKCS11 pkcs11, long handle) {
		this.pkcs11 = pkcs11;
		this.handle = handle;
	}

	public void findObjectsInit(PKCS11Object template) throws PKCS11Exception {
		this.template = template;
		call(() -> {
			pkcs11.C_FindObjectsInit(handle, template.template());
			return null;
		});
	}

	public PKCS11Object[] findObjects(int maxObjectCount) throws PKCS11Exception {
		long[] found = call(() -> pkcs11.C_FindObjects(handle, maxObjectCount));
		PKCS11Object[] objects = new PKCS11Object[found.length];
		for (int i = 0; i < found.length; i++) {
			long object = found[i];
			objects[i] = call(() -> template.read(pkcs11, handle, object));
		}
		return objects;
	}

	public void findObjectsFinal() throws PKCS11Exception {
		call(() -> {
			pkcs11.C_FindObjectsFinal(handle);
			return null;
		});
	}

	public void login(long userType, char[] pin) throws PKCS11Exception {
		call(() -> {
			pkcs11.C_Login(handle, userType, pin);
			return null;
		});
	}

	public void logout() throws PKCS11Exception {
		call(() -> {
			pkcs11.C_Logout(handle);
			return null;
		});
	}

	public void signInit(Mechanism mechanism, PrivateKey key) throws PKCS11Exception {
		call(() -> {
			pkcs11.C_SignInit(handle, new CK_MECHANISM(mechanism.code), key.getObjectHandle());
			return null;
		});
	}

	public byte[] sign(byte[] data) throws PKCS11Exception {
		return call(() -> pkcs11.C_Sign(handle, data));
	}

	public SessionInfo getSessionInfo() throws PKCS11Exception {
		return new SessionInfo(call(() -> pkcs11.C_GetSessionInfo(handle)).state);
	}

	public void closeSession() throws PKCS11Exception {
		call(() -> {
			pkcs11.C_CloseSession(handle);
			return null;
		});
	}

}
