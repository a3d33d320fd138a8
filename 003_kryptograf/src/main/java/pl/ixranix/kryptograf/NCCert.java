/*
 * Builds an in-memory JKS trust store from X.509 certificate files bundled as classpath resources
 * beside this class. The private constructor leaves the class as a static utility. trustStore()
 * parses each name in the resources array with one CertificateFactory and stores the certificate
 * under that file name, building a fresh store on every call.
 */
package pl.ixranix.kryptograf;

import java.io.IOException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;

/**
 * Zaufane certyfikaty centrów certyfikacji (<small>CA, <em>Certification
 * Authorities</em></small>).
 */
public final class NCCert {

    private NCCert() {
    }

    /**
     * Names have no leading slash, so they resolve against this class's package; each name also
     * serves as the entry alias.
     */
    private static final String[] resources = {
        "CENCERT OCSP.cer", "CENCERT OCSP2010.cer", "CENCERT QCA.cer", "CENCERT QTSA.cer",
        "CENCERT QTSA1.cer", "CenCert_1ocsp.cer", "CenCert_1qca.cer", "CenCert_1tsa.cer",
        "Cencert_OCSP_2014.cer", "Cencert_QCA_2014.cer", "Cencert_TSA_2014.cer",
        "CERTUM_QACA_2012.cer", "CERTUM_QACA_2016.crt", "CERTUM_QCA_2011.crt", "CERTUM_QCA_2014.crt",
        "CERTUM_QCA_2016.crt", "CERTUM_QDA_2011.crt", "CERTUM_QDA_2016.crt", "CERTUM_QDVCS_2011.crt",
        "CERTUM_QDVCS_2016.crt", "CERTUM_QOCSP_2011.crt", "CERTUM_QOCSP_2016.crt", "CERTUM_QODA_2012.cer",
        "CERTUM_QODA_2016.crt", "CERTUM_QRRA_2012.cer", "CERTUM_QRRA_2016.crt", "CERTUM_QTSA_2009.cer",
        "CERTUM_QTSA_2014.crt", "CERTUM_QTSA_2016.crt", "EuroCert_QCA_2014.crt", "MOBICERT_QCA_2013.crt",
        "PWPW_QCA_2015.crt", "Sigillum_2012.crt", "SIGILLUM_QTSA_2012.crt", "SZAFIR_KIR_2011.crt",
        "SZAFIR_QCA_2014.crt", "SZAFIR_TSA_2012.crt", "SZAFIR_TSA_2014.crt", "SZAFIR_TSA_2015.crt",
        "SZAFIR_TSA1.cer"
    };

    /**
     * Wygenerowany magazyn certyfikatów zaufanych.
     * 
     * @return magazyn certyfikatów zaufanych
     * @throws IOException              w razie błędów wejścia/wyjścia
     * @throws KeyStoreException        w razie błędów manipulacji kontenerem
     *                                  certyfikatów
     * @throws CertificateException     w razie błędów certyfikatu X.509
     * @throws NoSuchAlgorithmException w razie błędów algorytmu X.509
     */
    public static KeyStore trustStore() throws IOException, KeyStoreException, CertificateException, NoSuchAlgorithmException {
        var trustStore = KeyStore.getInstance("JKS");
        // Loading with a null stream initialises an empty store; without any load call,
        // setCertificateEntry would throw KeyStoreException.
        trustStore.load(null, null);
        var factory = CertificateFactory.getInstance("X.509");
        // try-with-resources closes each stream once its certificate is parsed, including when
        // parsing throws and aborts the whole loop.
        for (var resource : resources) try (var stream = NCCert.class.getResourceAsStream(resource)) {
            var certificate = factory.generateCertificate(stream);
            // A later entry with an alias already present would replace the earlier certificate.
            trustStore.setCertificateEntry(resource, certificate);
        }
        // The store exists only in memory; nothing is saved or password-protected here.
        return trustStore;
    }
}
