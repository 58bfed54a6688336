package app.security;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import java.io.InputStream;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import org.junit.Test;

public class BasicCertificateChainCleanerTest {

    @Test
    public void findsTheCaWhoseKeySignedTheCertificate() throws Exception {
        X509Certificate[] certs;
        try (InputStream in = getClass().getResourceAsStream("/certs/chain.pem")) {
            certs = CertificateFactory.getInstance("X.509").generateCertificates(in).toArray(new X509Certificate[0]);
        }
        // two CAs share the subject "Test Root"; only the second signed the leaf
        X509Certificate ca1 = certs[0], ca2 = certs[1], leaf = certs[2], other = certs[3];
        CertificateChainCleaner cleaner = new BasicCertificateChainCleaner(ca1, ca2);
        assertSame(ca2, cleaner.clean(leaf));
        assertNull(new BasicCertificateChainCleaner(ca1).clean(leaf));
        assertNull(cleaner.clean(other));
    }
}
