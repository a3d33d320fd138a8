// Stand-in for the IAIK PKCS#11 Wrapper, which no registry serves: hands each call on to the JDK's own PKCS#11 binding.
package iaik.pkcs.pkcs11;

public class SessionInfo {

	private final State state;

	SessionInfo(long state) {
		this.state = State.values()[(int) state];
	}

	public State getState() {
		return state;
	}

}
