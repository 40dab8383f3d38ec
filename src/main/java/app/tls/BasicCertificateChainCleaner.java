package app.tls;

import java.security.GeneralSecurityException;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.net.ssl.SSLPeerUnverifiedException;

import okhttp3.internal.tls.TrustRootIndex;

/**
 * A certificate chain cleaner that uses heuristics to append and reorder certificates and then uses
 * a {@link TrustRootIndex} to select trust anchors that were not presented by the peer.
 */
public final class BasicCertificateChainCleaner extends CertificateChainCleaner {
  public final TrustRootIndex trustRootIndex;

  public BasicCertificateChainCleaner(TrustRootIndex trustRootIndex) {
    this.trustRootIndex = trustRootIndex;
  }

  @Override
  public List<Certificate> clean(List<Certificate> chain, String hostname)
      throws SSLPeerUnverifiedException {
    // Copied so the caller's list is left untouched and used signers can be removed.
    ArrayDeque<Certificate> queue = new ArrayDeque<>(chain);
    List<Certificate> result = new ArrayList<>();
    // The first certificate is kept as the leaf; an empty chain throws NoSuchElementException
    // here.
    result.add(queue.removeFirst());
    boolean foundTrustedCertificate = false;

    // At most 9 links are followed; a longer path throws below.
    followIssuerChain:
    for (int c = 0; c < 9; c++) {
      X509Certificate toVerify = (X509Certificate) result.get(result.size() - 1);

      // If this cert has been signed by a trusted cert, use that. Add the trusted certificate to the
      // end of the chain unless it was the first certificate we saw.
      X509Certificate trustedCert = trustRootIndex.findByIssuerAndSignature(toVerify);
      if (trustedCert != null) {
        // A leaf that is itself a trust anchor is not added a second time.
        if (result.size() > 1 || !toVerify.equals(trustedCert)) {
          result.add(trustedCert);
        }
        if (verifySignedBy(trustedCert, trustedCert)) {
          return result; // The self-signed, trusted cert verified itself. We're done.
        }
        // This anchor is not self-signed, so keep climbing; running out of signers now succeeds
        // instead of failing.
        foundTrustedCertificate = true;
        continue;
      }

      // Search for a certificate in the chain that signed this cert. We'll add it next!
      for (Iterator<Certificate> i = queue.iterator(); i.hasNext(); ) {
        X509Certificate signingCert = (X509Certificate) i.next();
        if (verifySignedBy(toVerify, signingCert)) {
          // Removed so a certificate cannot be used twice, which would let a signing cycle loop.
          i.remove();
          result.add(signingCert);
          continue followIssuerChain;
        }
      }

      // We've reached the end of the chain we were given, and can't get any higher.
      if (foundTrustedCertificate) {
        return result;
      }

      // If none of the certificates in the chain are trusted, there's no chance we'll be able to
      // establish trust. Fail.
      throw new SSLPeerUnverifiedException(
          "Failed to find a trusted cert that signed " + toVerify);
    }

    throw new SSLPeerUnverifiedException("Certificate chain too long: " + result);
  }

  /** Returns true if {@code exactMatch} was issued and signed by {@code signedByPublicKey}. */
  public final boolean verifySignedBy(X509Certificate exactMatch, X509Certificate signedByPublicKey) {
    // A cheap name check before the costly signature verification.
    if (!exactMatch.getIssuerDN().equals(signedByPublicKey.getSubjectDN())) {
      return false;
    }

    try {
      exactMatch.verify(signedByPublicKey.getPublicKey());
      return true;
    } catch (GeneralSecurityException ignored) {
    }
    return false;
  }

  /**
   * Cleaners are equal when their trust root indexes are equal; hashCode follows the same rule.
   */
  @Override public boolean equals(Object other) {
    if (other == this) {
      return true;
    }
    return other instanceof BasicCertificateChainCleaner
        && ((BasicCertificateChainCleaner) other).trustRootIndex.equals(trustRootIndex);
  }

  @Override public int hashCode() {
    return trustRootIndex.hashCode();
  }
}
