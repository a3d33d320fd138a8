/*
 * Exposes an HTTP API over one PKCS12 key store that is read from the classpath once at startup.
 * One endpoint lists the certificates the store holds. Another signs caller-supplied bytes with
 * the private key of a chosen certificate, unlocked by a caller-supplied PIN. Both endpoints share
 * the loaded KeyStore, so init must finish before any request arrives. Every exception the
 * endpoints throw goes to the local handler, which answers 400 with the exception message as the
 * body.
 */
package pl.ixranix.kryptograf.pkcs12;

import java.io.InputStream;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.UnrecoverableKeyException;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.annotation.PostConstruct;

import org.checkerframework.checker.nullness.qual.Nullable;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.core.io.Resource;
import org.springframework.http.HttpStatus;
import org.springframework.web.bind.annotation.CrossOrigin;
import org.springframework.web.bind.annotation.ExceptionHandler;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseStatus;
import org.springframework.web.bind.annotation.RestController;

@RestController
@CrossOrigin
@RequestMapping("/pkcs12")
public class PKCS12Controller {

	private final Logger logger = LoggerFactory.getLogger(getClass());
	
	@Value("classpath:keystore.p12")
	private Resource resource;
	
	@Value("password")
	private String password;

	private KeyStore keyStore;
	
	@PostConstruct
	public void init() {
		// Try-with-resources closes the classpath stream even when loading fails; KeyStore.load
		// reads the whole store into memory, so closing the stream does not affect later lookups.
		try (InputStream stream = resource.getInputStream()) {
			keyStore = KeyStore.getInstance("PKCS12");
			keyStore.load(stream, password.toCharArray());
		} catch (Exception wyjątek) {
			// The failure is rethrown unchecked so bean initialization fails, rather than leaving
			// keyStore null for later requests.
			throw new RuntimeException(wyjątek);
		}
	}
	
	@ExceptionHandler(Exception.class)
	@ResponseStatus(value = HttpStatus.BAD_REQUEST)
	public @Nullable String komunikat(Exception wyjątek) {
		logger.error("Błąd wywołania usługi PKCS12", wyjątek);
		return wyjątek.getMessage();
	}
	
	@RequestMapping("/certyfikaty")
	public Iterable<X509Certificate> certyfikaty() throws Exception {
		List<X509Certificate> certyfikaty = new ArrayList<>();
		for (String alias : Collections.list(keyStore.aliases())) {
			Certificate certyfikat = keyStore.getCertificate(alias);
			// The cast assumes each entry's certificate is X.509; a different type raises
			// ClassCastException, which komunikat turns into a 400.
			certyfikaty.add((X509Certificate) certyfikat);
		}
		return certyfikaty;
	}
	
	@RequestMapping("/sygnatura")
	public byte[] sygnatura(@RequestParam byte[] dane, @RequestParam X509Certificate certyfikat, @RequestParam char[] pin, @RequestParam Signature algorytm) throws Exception {
		String alias = keyStore.getCertificateAlias(certyfikat); 
		// getCertificateAlias returns null when no entry holds a matching certificate, so an
		// unknown certificate is rejected before any key lookup or PIN check.
		if (alias == null) {
			throw new IllegalArgumentException("Wybrany certyfikat nie znajduje się w składnicy kluczy");
		}
		try {
			Key klucz = keyStore.getKey(alias, pin);
			algorytm.initSign((PrivateKey) klucz);
			algorytm.update(dane);
			return algorytm.sign();
		} catch (UnrecoverableKeyException wyjątek) {
			throw new IllegalArgumentException("Nie udało się odczytać klucza prywatnego. Błędny PIN?");	
		} catch (InvalidKeyException wyjątek) {
			throw new IllegalArgumentException("Niepoprawny klucz prywatny");
		}
	}
	
}
