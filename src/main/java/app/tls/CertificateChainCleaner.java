package app.tls;

import java.security.cert.Certificate;
import java.util.List;

import javax.net.ssl.SSLPeerUnverifiedException;

/** Cleans the certificate chain presented by a peer. */
public abstract class CertificateChainCleaner {

  /**
   * Returns the cleaned chain, or throws when no trusted path is found.
   */
  public abstract List<Certificate> clean(List<Certificate> chain, String hostname)
      throws SSLPeerUnverifiedException;
}
