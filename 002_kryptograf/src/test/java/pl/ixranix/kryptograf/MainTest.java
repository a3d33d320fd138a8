/*
 * Runs the command-line Main in-process with a PIN on standard input and its standard output
 * captured. It checks that the right PIN prints an OK line and a wrong one ends in PKCS11Error.
 */
package pl.ixranix.kryptograf;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.Objects;

import org.junit.jupiter.api.Test;

import pl.ixranix.kryptograf.pkcs11.PKCS11Error;

/** The token is stubs/token.sh's. */
class MainTest {

	@Test
	void printsOkForTheRightPin() throws Exception {
		// anyMatch is used because other lines may be printed around OK.
		assertTrue(main("1234").lines().anyMatch("OK"::equals));
	}

	@Test
	void endsInPKCS11ErrorForAWrongPin() {
		PKCS11Error error = assertThrows(PKCS11Error.class, () -> main("0000"));
		assertEquals("Niepoprawny PIN (CKR_PIN_INCORRECT) [0x000000A0]", error.getMessage());
	}

	private static String main(String pin) throws Exception {
		String library = Objects.requireNonNull(System.getenv("PKCS11_LIBRARY"), "Run the tests inside stubs/token.sh");
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		PrintStream out = System.out;
		// The newline ends the PIN as typing it would.
		System.setIn(new ByteArrayInputStream((pin + "\n").getBytes(StandardCharsets.UTF_8)));
		System.setOut(new PrintStream(output, true, StandardCharsets.UTF_8));
		try {
			Main.main(new String[] {library});
		} finally {
			// Restored in finally so that a thrown PKCS11Error does not leave later output going
			// into the buffer.
			System.setOut(out);
		}
		return output.toString(StandardCharsets.UTF_8);
	}

}
