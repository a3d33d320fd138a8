// Stand-in for the IAIK PKCS#11 Wrapper, which no registry serves: hands each call on to the JDK's own PKCS#11 binding.
package iaik.pkcs.pkcs11;

/** Session states in the order of their CKS_ codes, 0 to 4. */
public enum State {
	RO_PUBLIC_SESSION, RO_USER_FUNCTIONS, RW_PUBLIC_SESSION, RW_USER_FUNCTIONS, RW_SO_FUNCTIONS
}
