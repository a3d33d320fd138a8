/*
 * Jackson module that registers the X509Certificate serializer and deserializer together, so
 * certificates can go out to JSON and come back in.
 */
package pl.ixranix.kryptograf.serializacja;

import com.fasterxml.jackson.core.util.VersionUtil;
import com.fasterxml.jackson.databind.module.SimpleModule;

import java.security.cert.X509Certificate;

public class X509CertificateModule extends SimpleModule {

	private static final long serialVersionUID = 1L;

	public X509CertificateModule() {
		super(X509CertificateModule.class.getSimpleName(), VersionUtil.versionFor(X509CertificateModule.class));
		// The serializer writes the certificate's encoded bytes with writeBinary, which Jackson
		// outputs as Base64 text.
		addSerializer(X509Certificate.class, new X509CertificateSerializer());
		addDeserializer(X509Certificate.class, new X509CertificateDeserializer());
	}

}
