// Stand-in for the IAIK PKCS#11 Wrapper, which no registry serves: hands each call on to the JDK's own PKCS#11 binding.
package iaik.pkcs.pkcs11.wrapper;

/**
 * This holds only three of the IAIK interface's constants.
 */
public interface PKCS11Constants {

	long CKA_ID = 0x00000102L;

	long CKU_USER = 1L;

	long CKU_CONTEXT_SPECIFIC = 2L;

}
