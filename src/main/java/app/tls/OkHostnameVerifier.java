package app.tls;

import java.security.cert.Certificate;
import java.security.cert.CertificateParsingException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLException;
import javax.net.ssl.SSLSession;

import okhttp3.internal.Util;

/**
 * Verifies that the peer certificate's subject alternative names match the host name or IP
 * address.
 */
public final class OkHostnameVerifier implements HostnameVerifier {
  public static final OkHostnameVerifier INSTANCE = new OkHostnameVerifier();

  /**
   * GeneralName tags from X.509: 2 is dNSName, 7 is iPAddress.
   */
  private static final int ALT_DNS_NAME = 2;
  private static final int ALT_IPA_NAME = 7;

  @Override public boolean verify(String host, SSLSession session) {
    try {
      Certificate[] certificates = session.getPeerCertificates();
      // Only the first peer certificate, the leaf, is checked. SSLPeerUnverifiedException is an
      // SSLException, so an unverified peer yields false.
      return verifyHostname(host, (X509Certificate) certificates[0]);
    } catch (SSLException e) {
      return false;
    }
  }

  public boolean verifyHostname(String hostname, X509Certificate certificate) {
    // IP literals never match DNS names or wildcards; only IP entries count, compared ignoring
    // case for IPv6 hex digits.
    if (Util.verifyAsIpAddress(hostname)) {
      // IP addresses are compared with the certificate's IP address entries.
      List<String> altIpaNames = getSubjectAltNames(certificate, ALT_IPA_NAME);
      for (int i = 0, size = altIpaNames.size(); i < size; i++) {
        if (hostname.equalsIgnoreCase(altIpaNames.get(i))) {
          return true;
        }
      }
      return false;
    }
    // Lower-cased once here, so the per-pattern check only has to lower-case the pattern.
    hostname = hostname.toLowerCase(Locale.US);
    List<String> altNames = getSubjectAltNames(certificate, ALT_DNS_NAME);
    for (String altName : altNames) {
      if (verifyHostname(hostname, altName)) {
        return true;
      }
    }
    return false;
  }

  public static List<String> allSubjectAltNames(X509Certificate certificate) {
    // IP entries come first in the result, then DNS names.
    List<String> altIpaNames = getSubjectAltNames(certificate, ALT_IPA_NAME);
    List<String> altDnsNames = getSubjectAltNames(certificate, ALT_DNS_NAME);
    List<String> result = new ArrayList<>(altIpaNames.size() + altDnsNames.size());
    result.addAll(altIpaNames);
    result.addAll(altDnsNames);
    return result;
  }


  public static List<String> getSubjectAltNames(X509Certificate certificate, int type) {
    List<String> result = new ArrayList<>();
    try {
      // Null when the certificate has no subject alternative name extension.
      Collection<?> subjectAltNames = certificate.getSubjectAlternativeNames();
      if (subjectAltNames == null) {
        return Collections.emptyList();
      }
      for (Object subjectAltName : subjectAltNames) {
        List<?> entry = (List<?>) subjectAltName;
        // Each entry is a [type, value] list; malformed entries are skipped rather than failing
        // the whole lookup.
        if (entry == null || entry.size() < 2) {
          continue;
        }
        Integer altNameType = (Integer) entry.get(0);
        if (altNameType == null) {
          continue;
        }
        if (altNameType == type) {
          String altName = (String) entry.get(1);
          if (altName != null) {
            result.add(altName);
          }
        }
      }
      return result;
    } catch (CertificateParsingException e) {
      // A certificate whose extension cannot be parsed matches nothing.
      return Collections.emptyList();
    }
  }

  private boolean verifyHostname(String hostname, String pattern) {
    // Basic sanity checks
    // Check length == 0 instead of .isEmpty() to support Java 5.
    if ((hostname == null) || (hostname.length() == 0) || (hostname.startsWith("."))
        || (hostname.endsWith(".."))) {
      // Invalid domain name
      return false;
    }
    if ((pattern == null) || (pattern.length() == 0) || (pattern.startsWith("."))
        || (pattern.endsWith(".."))) {
      // Invalid pattern/domain name
      return false;
    }

    // Make both names absolute by ending them with a dot.
    if (!hostname.endsWith(".")) {
      // Makes "a.com" and "a.com." compare equal.
      hostname += '.';
    }
    // The pattern is meant to be compared case-insensitive (i.e. lower-case) with hostname.
    pattern = pattern.toLowerCase(Locale.US);
    if (!pattern.endsWith(".")) {
      pattern += '.';
    }

    // This is not a wildcard pattern, so just perform a simple comparison
    if (pattern.indexOf('*') == -1) {
      // Simple comparison
      return hostname.equals(pattern);
    }

    // Wildcard comparison

    if ((!pattern.startsWith("*.")) || ("*.".equals(pattern)) || (pattern.indexOf('*', 1) != -1)) {
      // Only a single leading "*." label is supported
      return false;
    }

    // Wildcard match
    if (hostname.length() < pattern.length()) {
      // Absolutely cannot have equality between pattern that is longer
      return false;
    }

    // The pattern without the '*', e.g. ".example.com." from "*.example.com.".
    String suffix = pattern.substring(1);

    if (!hostname.endsWith(suffix)) {
      // Trailing characters do not match
      return false;
    }

    // The wildcard matches a single label only, so no '.' may come before the matched suffix.
    int suffixStart = hostname.length() - suffix.length();
    // For "a.b.example.com.", suffixStart is 3 and there is a '.' at 1, so it fails;
    // "foo.example.com." passes.
    if (suffixStart > 0 && hostname.lastIndexOf('.', suffixStart - 1) != -1) {
      return false;
    }

    return true;
  }
}
