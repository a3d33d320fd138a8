// Stand-in for the IAIK PKCS#11 Wrapper, which no registry serves: hands each call on to the JDK's own PKCS#11 binding.
package iaik.pkcs.pkcs11;

import static iaik.pkcs.pkcs11.wrapper.PKCS11Exception.call;

import iaik.pkcs.pkcs11.wrapper.PKCS11Exception;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Arrays;

import sun.security.pkcs11.wrapper.PKCS11;

public class Module {

	private final PKCS11 pkcs11;

	private Module(PKCS11 pkcs11) {
		this.pkcs11 = pkcs11;
	}

	/** The JDK keeps one binding a library path and leaves C_Initialize to {@link #initialize(Object)}. */
	public static Module getInstance(String path) throws IOException, PKCS11Exception {
		try {
			return new Module(PKCS11.getInstance(path, "C_GetFunctionList", null, true));
		} catch (sun.security.pkcs11.wrapper.PKCS11Exception exception) {
			throw new PKCS11Exception(exception);
		}
	}

	/** C_Initialize, which the JDK's binding keeps package-private; so each initialize after finalize works. */
	public void initialize(Object args) throws PKCS11Exception, ReflectiveOperationException {
		Method initialize = PKCS11.class.getDeclaredMethod("C_Initialize", Object.class);
		initialize.setAccessible(true);
		try {
			initialize.invoke(pkcs11, args);
		} catch (InvocationTargetException exception) {
			throw new PKCS11Exception((sun.security.pkcs11.wrapper.PKCS11Exception) exception.getCause());
		}
	}

	public Slot[] getSlotList(boolean tokenPresent) throws PKCS11Exception {
		return Arrays.stream(call(() -> pkcs11.C_GetSlotList(tokenPresent)))
			.mapToObj(id -> new Slot(new Token(pkcs11, id)))
			.toArray(Slot[]::new);
	}

	public void finalize(Object reserved) throws PKCS11Exception {
		call(() -> {
			pkcs11.C_Finalize(reserved);
			return null;
		});
	}

}
