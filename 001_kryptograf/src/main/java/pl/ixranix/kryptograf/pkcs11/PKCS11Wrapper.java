/*
 * Talks to one native PKCS#11 library through the IAIK wrapper, keeping only the library path
 * between calls. Each method loads and initializes the module, walks every slot that has a token,
 * and opens a serial read-only session per slot. The module is finalized in a finally block, so no
 * module state survives a call. Error codes from PKCS11Exception are rethrown as PKCS11Error,
 * whose message decodes the code.
 */
package pl.ixranix.kryptograf.pkcs11;

import static iaik.pkcs.pkcs11.wrapper.PKCS11Constants.CKA_ID;
import static iaik.pkcs.pkcs11.wrapper.PKCS11Constants.CKU_CONTEXT_SPECIFIC;
import static iaik.pkcs.pkcs11.wrapper.PKCS11Constants.CKU_USER;

import iaik.pkcs.pkcs11.Mechanism;
import iaik.pkcs.pkcs11.Module;
import iaik.pkcs.pkcs11.Session;
import iaik.pkcs.pkcs11.SessionInfo;
import iaik.pkcs.pkcs11.Slot;
import iaik.pkcs.pkcs11.State;
import iaik.pkcs.pkcs11.Token;
import iaik.pkcs.pkcs11.objects.PrivateKey;
import iaik.pkcs.pkcs11.objects.X509PublicKeyCertificate;
import iaik.pkcs.pkcs11.wrapper.PKCS11Exception;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.checkerframework.checker.nullness.qual.NonNull;
import org.checkerframework.checker.nullness.qual.Nullable;

public final class PKCS11Wrapper {

	private final String library;

	public PKCS11Wrapper(String library) throws Exception {
		this.library = library;
	}

	public @NonNull Iterable<byte[]> certificates() throws Exception {
		List<byte[]> certificates = new ArrayList<>();

		try {
			Module module = Module.getInstance(library);
			module.initialize(null);
			try {
				// Tylko sloty z obecnym tokenem
				Slot[] slots = module.getSlotList(true);
				for (Slot slot : slots) {
					Token token = slot.getToken();

					Session session = token.openSession(true, false, null, null);

					X509PublicKeyCertificate template = new X509PublicKeyCertificate();
					session.findObjectsInit(template);
					Object[] objects;

					do {
						// Matches are fetched in batches of up to 127 until an empty batch ends
						// the search. findObjectsFinal must follow before the session can start
						// another search.
						objects = session.findObjects(127);
						for (Object object : objects) {
							if (object instanceof X509PublicKeyCertificate) {
								X509PublicKeyCertificate certificate = (X509PublicKeyCertificate) object;
								// The CKA_VALUE bytes are the DER encoding that PKCS11Service
								// decodes.
								certificates.add(certificate.getValue().getByteArrayValue());
							}
						}
					} while (objects.length > 0);

					session.findObjectsFinal();

					session.closeSession();
				}
			} finally {
				module.finalize(null);
			}
		} catch (PKCS11Exception exception) {
			long errorCode = exception.getErrorCode();
			throw new PKCS11Error(errorCode, exception);
		}

		return certificates;
	}

	public byte @Nullable [] signature(byte[] data, byte[] certificate, char[] pin, long mechanism) throws Exception {
		byte[] sign = null;

		try {
			Module module = Module.getInstance(library);
			module.initialize(null);
			try {
				// Tylko sloty z obecnym tokenem
				Slot[] slots = module.getSlotList(true);
				for (Slot slot : slots) {
					Token token = slot.getToken();

					Session session = token.openSession(true, false, null, null);

					X509PublicKeyCertificate certTemplate = new X509PublicKeyCertificate();
					// The template matches only a certificate whose value equals the given DER
					// bytes exactly, which is why the service passes certificate.getEncoded().
					certTemplate.getValue().setByteArrayValue(certificate);
					session.findObjectsInit(certTemplate);

					Object[] certs = session.findObjects(1);

					session.findObjectsFinal();

					if (certs.length > 0) {
						X509PublicKeyCertificate cert = (X509PublicKeyCertificate) certs[0];

						// Login happens only after the certificate is found on this slot; the
						// private key is then located by the certificate's CKA_ID.
						session.login(CKU_USER, pin);

						PrivateKey keyTemplate = new PrivateKey();
						keyTemplate.putAttribute(CKA_ID, cert.getId().getByteArrayValue());
						session.findObjectsInit(keyTemplate);

						Object[] keys = session.findObjects(1);

						session.findObjectsFinal();

						if (keys.length > 0) {
							Mechanism pkcs11Mechanism = Mechanism.get(mechanism);

							PrivateKey key = (PrivateKey) keys[0];
							Boolean alwaysAuthenticate = key.getAlwaysAuthenticate().getBooleanValue();
							session.signInit(pkcs11Mechanism, key);
							// For a key flagged CKA_ALWAYS_AUTHENTICATE the PIN is given again as
							// a context-specific login, which must come after signInit.
							if (Objects.equals(alwaysAuthenticate, Boolean.TRUE)) {
								session.login(CKU_CONTEXT_SPECIFIC, pin);
							}
							sign = session.sign(data);
						}

						SessionInfo sessionInfo = session.getSessionInfo();
						State state = sessionInfo.getState();
						// A read-only session in which the user is logged in reports
						// RO_USER_FUNCTIONS, so this logs out only when the earlier login took
						// effect.
						if (state.equals(State.RO_USER_FUNCTIONS)) {
							session.logout();
						}
					}

					session.closeSession();
				}
			} finally {
				module.finalize(null);
			}
		} catch (PKCS11Exception exception) {
			long errorCode = exception.getErrorCode();
			throw new PKCS11Error(errorCode, exception);
		}

		// Null when no slot held both the certificate and a key with its ID, so the service goes
		// on to the next library.
		return sign;
	}

}
