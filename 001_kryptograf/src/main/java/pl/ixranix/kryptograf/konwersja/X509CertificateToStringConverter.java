/*
 * Writes a certificate as the standard padded Base64 text of its DER encoding, and rethrows an
 * encoding failure unchecked. MyConfig registers it as a Spring converter.
 */
package pl.ixranix.kryptograf.konwersja;

import com.google.common.io.BaseEncoding;

import java.security.cert.CertificateEncodingException;
import java.security.cert.X509Certificate;

import org.springframework.core.convert.converter.Converter;
import org.springframework.stereotype.Component;

@Component
public class X509CertificateToStringConverter implements Converter<X509Certificate, String> {

	@Override
	public String convert(X509Certificate source) {
		try {
			byte[] bytes = source.getEncoded();
			return BaseEncoding.base64().encode(bytes);
		} catch (CertificateEncodingException exception) {
			throw new RuntimeException(exception);
		}
	}

}
