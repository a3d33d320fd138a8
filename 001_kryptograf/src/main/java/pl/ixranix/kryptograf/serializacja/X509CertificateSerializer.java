package pl.ixranix.kryptograf.serializacja;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.JsonSerializer;
import com.fasterxml.jackson.databind.SerializerProvider;

import java.io.IOException;
import java.security.cert.CertificateEncodingException;
import java.security.cert.X509Certificate;

/**
 * PL: Serializer na potrzeby konwersji obiektów typu {@link X509Certificate} do
 * formatu JSON. W formacie JSON obiekt jest indetyfikowany przez napis w
 * formacie Base64.
 * 
 *
 */
public class X509CertificateSerializer extends JsonSerializer<X509Certificate> {

	@Override
	public void serialize(X509Certificate value, JsonGenerator gen, SerializerProvider serializers) throws IOException {
		try {
			// getEncoded gives the certificate's DER bytes; an encoding failure is rethrown
			// unchecked.
			byte[] encoded = value.getEncoded();
			// writeBinary emits the bytes as a Base64 string using Jackson's default variant.
			gen.writeBinary(encoded);
		} catch (CertificateEncodingException wyjątek) {
			throw new RuntimeException(wyjątek);
		}
	}

}
