/*
 * Spring converter that builds an X.509 certificate from Base64 text: the text is decoded, wrapped
 * in an in-memory stream and parsed by the platform CertificateFactory.
 */
package pl.ixranix.kryptograf.konwersja;

import com.google.common.base.Throwables;
import com.google.common.io.BaseEncoding;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

import org.springframework.core.convert.converter.Converter;
import org.springframework.stereotype.Component;

@Component
public class StringToX509CertificateConverter implements Converter<String, X509Certificate> {

	@Override
	public X509Certificate convert(String source) {
		byte[] value = BaseEncoding.base64().decode(source);
		InputStream stream = new ByteArrayInputStream(value);
		try {
			CertificateFactory factory = CertificateFactory.getInstance("X.509");
			// The cast holds for an X.509 factory, and only one certificate is read.
			return (X509Certificate) factory.generateCertificate(stream);
		} catch (CertificateException e) {
			// Convert cannot declare checked exceptions, so parsing failures are rethrown
			// unchecked.
			throw Throwables.propagate(e);
		}
	}

}
