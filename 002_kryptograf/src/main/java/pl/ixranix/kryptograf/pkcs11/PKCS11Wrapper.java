/*
 * Drives a PKCS#11 module through the IAIK wrapper, loading and initialising the library afresh on
 * every call and finalising it in a finally block. certificates() opens a read-only session on
 * each slot with a token and collects the encoded value of every X.509 certificate. signature()
 * searches each token for the given certificate, logs in and finds the private key whose CKA_ID
 * equals the certificate's, then signs the data. Each PKCS11Exception is rethrown as PKCS11Error
 * with the same code.
 */
package pl.ixranix.kryptograf.pkcs11;

import iaik.pkcs.pkcs11.Mechanism;
import iaik.pkcs.pkcs11.Module;
import iaik.pkcs.pkcs11.Session;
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
	// PKCS#11 user types and attribute identifiers
	private static final long CKU_USER = 1L;
	private static final long CKU_CONTEXT_SPECIFIC = 2L;
	private static final long CKA_ID = 0x102L;

	private final String library;

	/**
	 * Only stores the library path; nothing is loaded until a method runs.
	 */
	public PKCS11Wrapper(String library) throws Exception {
		this.library = library;
	}

	public @NonNull Iterable<byte[]> certificates() throws Exception {
		List<byte[]> certificates = new ArrayList<>();
		
		try {
			Module module = Module.getInstance(library);

			// Initialisation must come before any slot access, and the finally block below
			// finalises the module even when an operation throws.
			module.initialize(null);
			try {
				// Passing true limits the list to slots with a token present.
				Slot[] slots = module.getSlotList(true);
				
				for (Slot slot : slots) {
					Token token = slot.getToken();

					Session session = token.openSession(true, false, null, null);
					
					X509PublicKeyCertificate template = new X509PublicKeyCertificate();

					session.findObjectsInit(template);
					Object [] objects;
					// Each findObjects call returns at most 127 objects and an empty array once
					// the search is exhausted, so the loop collects every match.
					do {
						objects = session.findObjects(127);

						for (Object object : objects) {
							if (object instanceof X509PublicKeyCertificate) {
								X509PublicKeyCertificate certificate = (X509PublicKeyCertificate) object;
								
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
			
			return certificates;
		} catch (PKCS11Exception exception) {
			long errorCode = exception.getErrorCode();
			
			throw new PKCS11Error(errorCode, exception);
		}
	}

	public byte @Nullable [] signature(byte[] data, byte[] certificate, char[] pin, long mechanism) throws Exception {
		byte [] sign = null;
		
		try {
			Module module = Module.getInstance(library);

			module.initialize(null);
			
			try {
				Slot[] slots = module.getSlotList(true);
				
				for (Slot slot : slots) {
					Token token = slot.getToken();

					Session session = token.openSession(true, false, null, null);

					X509PublicKeyCertificate certTemplate = new X509PublicKeyCertificate();
					// Only the value attribute is set, so the search matches certificates whose
					// encoded bytes equal the argument.
					certTemplate.getValue().setByteArrayValue(certificate);

					session.findObjectsInit(certTemplate);
					
					Object [] certs = session.findObjects(1);
					
					session.findObjectsFinal();

					if (certs.length > 0) {
						X509PublicKeyCertificate cert = (X509PublicKeyCertificate) certs[0];

						System.out.println("A. " + session.getSessionInfo().getState());
						
						session.login(CKU_USER, pin);
						
						System.out.println("B. " + session.getSessionInfo().getState());
						
						PrivateKey keyTemplate = new PrivateKey();
						// The private key is paired with the certificate by an equal CKA_ID.
						keyTemplate.putAttribute(CKA_ID, cert.getId().getByteArrayValue());

						session.findObjectsInit(keyTemplate);
						
						Object [] keys = session.findObjects(1);

						session.findObjectsFinal();

						if (keys.length > 0) {
							Mechanism pkcs11Mechanism = Mechanism.get(mechanism);

							PrivateKey key = (PrivateKey) keys[0];

							// A null attribute value counts as false in the check below.
							Boolean alwaysAuthenticate = key.getAlwaysAuthenticate().getBooleanValue();

							System.out.println(alwaysAuthenticate);
							
							System.out.println("C. " + session.getSessionInfo().getState());

							session.signInit(pkcs11Mechanism, key);
														
							System.out.println("D. " + session.getSessionInfo().getState());
							
							// A context-specific login has to come after signInit and before sign,
							// which is why it sits between them.
							if (Objects.equals(alwaysAuthenticate, Boolean.TRUE)) {
								session.login(CKU_CONTEXT_SPECIFIC, pin);
							
								System.out.println("E. " + session.getSessionInfo().getState());
							}
							
							// Each slot with a match overwrites sign, so if several tokens match,
							// the last one's signature is returned.
							sign = session.sign(data);
						}
						
						System.out.println("F. " + session.getSessionInfo().getState());
						
						State state = session.getSessionInfo().getState();
						
						// Logs out only when the session reports the read-only user state that a
						// read-only session enters after login.
						if (state.equals(State.RO_USER_FUNCTIONS)) {
							session.logout();
							
							System.out.println("G. " + session.getSessionInfo().getState());
						}
					}

					session.closeSession();
				}
			} finally {
				module.finalize(null);
			}
			
			// The value is null when no slot held both the certificate and a matching private key.
			return sign;
		} catch (PKCS11Exception exception) {
			long errorCode = exception.getErrorCode();
			
			throw new PKCS11Error(errorCode, exception);
		}
	}
}
