/*
 * Converts a JSON binary value into an X509Certificate for Jackson by decoding the token's bytes
 * and parsing them with the platform X.509 certificate factory, reporting parse failures as
 * IOException.
 */
package pl.ixranix.kryptograf.serializacja;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

public class X509CertificateDeserializer extends JsonDeserializer<X509Certificate> {

    public X509CertificateDeserializer() {
    }

    @Override
    public X509Certificate deserialize(JsonParser parser, DeserializationContext ctxt) throws IOException, JsonProcessingException {
        // Jackson decodes a base64 text token with its default variant or returns an embedded
        // binary value as is.
        byte[] value = parser.getBinaryValue();
        InputStream stream = new ByteArrayInputStream(value);
        try {
            CertificateFactory factory = CertificateFactory.getInstance("X.509");
            // The X.509 factory yields X509Certificate instances, so the cast holds.
            return (X509Certificate) factory.generateCertificate(stream);
        } catch (CertificateException e) {
            // Wrapping keeps the checked certificate error within the IOException that Jackson's
            // signature allows.
            throw new IOException(e);
        }
    }

}
