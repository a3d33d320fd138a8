// Stand-in for the IAIK PKCS#11 Wrapper, which no registry serves: hands each call on to the JDK's own PKCS#11 binding.
package iaik.pkcs.pkcs11.wrapper;

public class PKCS11Exception extends Exception {

	private static final long serialVersionUID = 1L;

	private final long errorCode;

	public PKCS11Exception(sun.security.pkcs11.wrapper.PKCS11Exception cause) {
		super(cause.getMessage(), cause);
		this.errorCode = cause.getErrorCode();
	}

	public long getErrorCode() {
		return errorCode;
	}

	public interface Call<T> {
		T call() throws sun.security.pkcs11.wrapper.PKCS11Exception;
	}

	/** Runs a call of the JDK's binding, turning its error into this one. */
	public static <T> T call(Call<T> call) throws PKCS11Exception {
		try {
			return call.call();
		} catch (sun.security.pkcs11.wrapper.PKCS11Exception exception) {
			throw new PKCS11Exception(exception);
		}
	}

}
