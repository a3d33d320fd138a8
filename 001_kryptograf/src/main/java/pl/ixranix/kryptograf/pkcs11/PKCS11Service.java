/*
 * Serves the controller by running each PKCS#11 library named in the pkcs11.libraries setting
 * through a fresh PKCS11Wrapper. Listing gathers the DER certificates of every library and decodes
 * them as X.509. Signing re-encodes the chosen certificate, maps the algorithm to a mechanism
 * number and returns the first non-null signature a library produces.
 */
package pl.ixranix.kryptograf.pkcs11;

import com.google.common.base.Splitter;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.security.Signature;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

@Service
public class PKCS11Service {

	@Value("${pkcs11.libraries}")
	private String libraries;

	public Iterable<X509Certificate> certificates() throws Exception {
		List<X509Certificate> certificates = new ArrayList<>();

		for (String library : libraries()) {
			PKCS11Wrapper pkcs11Wrapper = new PKCS11Wrapper(library);
			Iterable<byte[]> encoded = pkcs11Wrapper.certificates();
			List<X509Certificate> decoded = decode(encoded);
			certificates.addAll(decoded);
		}

		return certificates;
	}

	public byte[] signature(byte[] data, X509Certificate certificate, char[] pin, Signature algorithm) throws Exception {
		long mechanism = PKCS11Mechanism.forName(algorithm.getAlgorithm());
		byte[] _certificate = certificate.getEncoded();

		for (String library : libraries()) {
			PKCS11Wrapper pkcs11Wrapper = new PKCS11Wrapper(library);
			byte[] sign = pkcs11Wrapper.signature(data, _certificate, pin, mechanism);
			if (sign != null) {
				return sign;
			}
		}

		// Reached when no library finds both the certificate and its key, and also when the
		// library list is empty.
		throw new IllegalStateException("Brak klucza prywatnego odpowiadającego certyfikatowi!");
	}

	// Internals

	private List<X509Certificate> decode(Iterable<byte[]> certificates) throws Exception {
		CertificateFactory factory = CertificateFactory.getInstance("X.509");

		List<X509Certificate> _certificates = new ArrayList<>();
		for (byte[] certificate : certificates) {
			InputStream stream = new ByteArrayInputStream(certificate);
			// Any bytes that do not parse as X.509 abort the whole listing with a
			// CertificateException.
			X509Certificate _certificate = (X509Certificate) factory.generateCertificate(stream);
			_certificates.add(_certificate);
		}

		return _certificates;
	}

	private Iterable<String> libraries() {
		// The setting is split on semicolons, with blanks trimmed and empty items dropped, e.g.
		// "a.so; ;b.so" gives a.so then b.so.
		return Splitter.on(";").trimResults().omitEmptyStrings().split(libraries);
	}

}
