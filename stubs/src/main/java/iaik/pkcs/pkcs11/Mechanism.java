// Stand-in for the IAIK PKCS#11 Wrapper, which no registry serves: hands each call on to the JDK's own PKCS#11 binding.
package iaik.pkcs.pkcs11;

public class Mechanism {

	final long code;

	private Mechanism(long code) {
		this.code = code;
	}

	public static Mechanism get(long code) {
		return new Mechanism(code);
	}

}
