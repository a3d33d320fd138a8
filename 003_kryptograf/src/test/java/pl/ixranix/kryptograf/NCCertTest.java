/*
 * Checks that NCCert.trustStore holds the certificate files beside NCCert.class, each under its
 * file name and equal to the certificate parsed from that file.
 */
package pl.ixranix.kryptograf;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.security.cert.CertificateFactory;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

class NCCertTest {

    @Test
    void trustStoreHoldsEachCertificateFileUnderItsName() throws Exception {
        KeyStore trustStore = NCCert.trustStore();
        // Turning the resource URI into a Path works only when the classes are loaded from a
        // directory, not from a jar.
        List<Path> files = Files.list(Path.of(NCCert.class.getResource("NCCert.class").toURI()).getParent())
            .filter(file -> !file.toString().endsWith(".class"))
            .collect(Collectors.toList());
        // Equal counts plus a match for every file rule out extra entries.
        assertEquals(40, trustStore.size());
        assertEquals(40, files.size());
        CertificateFactory factory = CertificateFactory.getInstance("X.509");
        for (Path file : files) {
            try (InputStream stream = Files.newInputStream(file)) {
                assertEquals(factory.generateCertificate(stream), trustStore.getCertificate(file.getFileName().toString()));
            }
        }
    }
}
