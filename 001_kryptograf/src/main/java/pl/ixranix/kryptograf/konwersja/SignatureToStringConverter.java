/*
 * Spring converter that renders a Signature as only its algorithm name, dropping any key or data
 * state.
 */
package pl.ixranix.kryptograf.konwersja;

import java.security.Signature;

import org.springframework.core.convert.converter.Converter;
import org.springframework.stereotype.Component;

@Component
public class SignatureToStringConverter implements Converter<Signature, String> {

	@Override
	public String convert(Signature signature) {
		return signature.getAlgorithm();
	}

}
