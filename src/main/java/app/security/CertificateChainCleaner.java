/*
 * A single-method interface; how the signer is looked up is left to each implementation.
 */
package app.security;

import java.security.cert.X509Certificate;

/**
 * Finds the trusted CA certificate that signed a certificate, or null when none did.
 */
public interface CertificateChainCleaner {

    X509Certificate clean(X509Certificate cert);
}
