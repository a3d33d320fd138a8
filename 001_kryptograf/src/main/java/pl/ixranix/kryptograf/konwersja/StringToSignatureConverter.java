/*
 * Turns a request parameter such as "SHA256withRSA" into a Signature object by JCA lookup; an
 * unknown name ends in a RuntimeException wrapping NoSuchAlgorithmException.
 */
package pl.ixranix.kryptograf.konwersja;

import java.security.NoSuchAlgorithmException;
import java.security.Signature;

import org.springframework.core.convert.converter.Converter;
import org.springframework.stereotype.Component;

@Component
public class StringToSignatureConverter implements Converter<String, Signature> {

	@Override
	public Signature convert(String text) {
		try {
			return Signature.getInstance(text);
		} catch (NoSuchAlgorithmException exception) {
			throw new RuntimeException(exception);
		}
	}

}
