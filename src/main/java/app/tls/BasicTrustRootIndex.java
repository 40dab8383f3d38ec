/*
 * Indexes CA certificates by subject name so that a certificate's issuer can be looked up
 * directly, then confirms a candidate by verifying the certificate's signature with that
 * candidate's public key. Equality and hash code come from the map alone.
 */
package app.tls;

import java.security.PublicKey;
import java.security.cert.X509Certificate;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import javax.security.auth.x500.X500Principal;

import okhttp3.internal.tls.TrustRootIndex;

public final class BasicTrustRootIndex implements TrustRootIndex {
  /**
   * Several CAs can share a subject name, so each subject maps to an insertion-ordered set; equal
   * certificates collapse into one entry.
   */
  public final Map<X500Principal, Set<X509Certificate>> subjectToCertificates = new LinkedHashMap<>();

  public BasicTrustRootIndex(X509Certificate... caCerts) {
    for (X509Certificate caCert : caCerts) {
      X500Principal subject = caCert.getSubjectX500Principal();
      Set<X509Certificate> subjectCertificates = subjectToCertificates.get(subject);
      if (subjectCertificates == null) {
        subjectCertificates = new LinkedHashSet<>(1);
        subjectToCertificates.put(subject, subjectCertificates);
      }
      subjectCertificates.add(caCert);
    }
  }

  @Override public X509Certificate findByIssuerAndSignature(X509Certificate cert) {
    X500Principal issuer = cert.getIssuerX500Principal();
    Set<X509Certificate> subjectCAs = subjectToCertificates.get(issuer);
    if (subjectCAs == null) return null;

    // Candidates are tried in insertion order and the first whose key verifies the signature wins;
    // any failed verify is swallowed and the next candidate is tried, giving null if none fits.
    for (X509Certificate caCert : subjectCAs) {
      PublicKey publicKey = caCert.getPublicKey();
      try {
        cert.verify(publicKey);
        return caCert;
      } catch (Exception ignored) {
      }
    }

    return null;
  }

  @Override public boolean equals(Object other) {
    if (other == this) {
      return true;
    }
    return other instanceof BasicTrustRootIndex
        && ((BasicTrustRootIndex) other).subjectToCertificates.equals(subjectToCertificates);
  }

  @Override public int hashCode() {
    return subjectToCertificates.hashCode();
  }
}
