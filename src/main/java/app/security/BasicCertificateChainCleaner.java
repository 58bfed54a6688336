/*
 * Finds the trusted CA certificate that issued a given certificate. It matches the certificate's
 * issuer name against CA subject names, then checks the signature with each candidate's public
 * key. CA certificates are indexed once in the constructor, and clean only reads that index.
 */
package app.security;

import java.security.cert.X509Certificate;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Set;

import javax.security.auth.x500.X500Principal;

import kotlin.jvm.internal.Intrinsics;

public final class BasicCertificateChainCleaner implements CertificateChainCleaner {
    /**
     * Keyed by CA subject name, which clean looks up using a certificate's issuer name. The sets
     * keep insertion order and drop equal certificates.
     */
    public final LinkedHashMap<X500Principal, Set<X509Certificate>> certsByIssuer;

    public BasicCertificateChainCleaner(X509Certificate... caCerts) {
        Intrinsics.checkNotNullParameter(caCerts, "caCerts");
        LinkedHashMap caCertsBySubject = new LinkedHashMap();
        int length = caCerts.length;
        int index = 0;
        while (index < length) {
            X509Certificate caCert = caCerts[index];
            index++;
            X500Principal subject = caCert.getSubjectX500Principal();
            Intrinsics.checkNotNullExpressionValue(subject, "caCert.subjectX500Principal");
            Set caCertsOfSubject = (Set) caCertsBySubject.get(subject);
            if (caCertsOfSubject == null) {
                caCertsOfSubject = new LinkedHashSet();
                caCertsBySubject.put(subject, caCertsOfSubject);
            }
            caCertsOfSubject.add(caCert);
        }
        this.certsByIssuer = caCertsBySubject;
    }

    @Override
    public X509Certificate clean(X509Certificate cert) {
        X500Principal issuer = cert.getIssuerX500Principal();
        Set<X509Certificate> candidates = this.certsByIssuer.get(issuer);
        if (candidates == null) {
            return null;
        }
        // Several CAs can share one subject name. Candidates are tried in constructor order, the
        // first whose key verifies the signature is returned, and null means none matched.
        for (X509Certificate candidate : candidates) {
            try {
                cert.verify(candidate.getPublicKey());
                return candidate;
            } catch (Exception unused) {
                // Not signed by this CA; try the next one.
            }
        }
        return null;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        // Two cleaners are equal when they hold equal CA indexes, and hashCode uses the same map.
        return (obj instanceof BasicCertificateChainCleaner) && Intrinsics.areEqual(((BasicCertificateChainCleaner) obj).certsByIssuer, this.certsByIssuer);
    }

    @Override
    public int hashCode() {
        return this.certsByIssuer.hashCode();
    }
}
