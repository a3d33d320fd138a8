/*
 * Exposes the PKCS#11 service over HTTP under /pkcs11. One path lists the certificates found on
 * all tokens, and the other signs data with the key matching a given certificate. The signing
 * call's parameters are converted from text by the converters registered in MyConfig.
 */
package pl.ixranix.kryptograf.pkcs11;

import java.security.Signature;
import java.security.cert.X509Certificate;

import org.checkerframework.checker.nullness.qual.Nullable;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.web.bind.annotation.CrossOrigin;
import org.springframework.web.bind.annotation.ExceptionHandler;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseStatus;
import org.springframework.web.bind.annotation.RestController;

@CrossOrigin
@RestController
@RequestMapping("/pkcs11")
public class PKCS11Controller {

	private final Logger logger = LoggerFactory.getLogger(getClass());

	@Autowired
	private PKCS11Service pkcs11Service;

	/**
	 * Any exception from these handlers, parameter conversion included, becomes a 400 response
	 * whose body is the exception message, which may be null. For PKCS11Error that message carries
	 * the decoded error name.
	 */
	@ExceptionHandler(Exception.class)
	@ResponseStatus(HttpStatus.BAD_REQUEST)
	public @Nullable String blad(Exception exception) {
		logger.error("Błąd wywołania usługi PKCS11", exception);
		return exception.getMessage();
	}

	@RequestMapping("/certyfikaty")
	public Iterable<X509Certificate> certyfikaty() throws Exception {
		return pkcs11Service.certificates();
	}

	@RequestMapping("/sygnatura")
	public byte[] sygnatura(
		@RequestParam byte[] dane,
		@RequestParam X509Certificate certyfikat,
		@RequestParam char[] pin,
		@RequestParam Signature algorytm) throws Exception {
		return pkcs11Service.signature(dane, certyfikat, pin, algorytm);
	}

}
