/*
 * Loads the PKCS#11 library named by the first argument and takes the first certificate found on
 * any token. It then reads a PIN from standard input, signs four fixed bytes with SHA256withRSA
 * and prints OK or FAIL.
 */
package pl.ixranix.kryptograf;

import java.nio.charset.StandardCharsets;
import java.util.Scanner;

import pl.ixranix.kryptograf.pkcs11.PKCS11Mechanism;
import pl.ixranix.kryptograf.pkcs11.PKCS11Wrapper;

public class Main {
	public static void main(String[] args) throws Exception {
		PKCS11Wrapper pkcs11Wrapper = new PKCS11Wrapper(args[0]);

		// The iterator's next() throws NoSuchElementException when no present token holds a
		// certificate.
		byte[] cert = pkcs11Wrapper.certificates().iterator().next();

		byte[] dataToBeSigned = new byte[] {1, 2, 3, 4};

		char[] pin;
		try (Scanner scanner = new Scanner(System.in, StandardCharsets.UTF_8.name())) {
			System.out.println("Wprowadź PIN:");

			pin = scanner.next().toCharArray();
		}

		long mechanism = PKCS11Mechanism.forName("SHA256withRSA");

		byte[] signature = pkcs11Wrapper.signature(dataToBeSigned, cert, pin, mechanism);

		// A null result means no slot held both the certificate and a private key with the same
		// CKA_ID.
		System.out.println((signature != null) ? "OK" : "FAIL");
	}
}
