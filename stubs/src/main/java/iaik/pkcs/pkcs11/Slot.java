// Stand-in for the IAIK PKCS#11 Wrapper, which no registry serves: hands each call on to the JDK's own PKCS#11 binding.
package iaik.pkcs.pkcs11;

public class Slot {

	private final Token token;

	Slot(Token token) {
		this.token = token;
	}

	public Token getToken() {
		return token;
	}

}
