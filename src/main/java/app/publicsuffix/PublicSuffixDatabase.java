package app.publicsuffix;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;

import okhttp3.internal.Util;

import okio.GzipSource;
import okio.Okio;
import okio.BufferedSource;

/**
 * Public suffix rules, read from the bundled {@code publicsuffixes.gz} resource.
 */
public final class PublicSuffixDatabase {
  public static final byte[] WILDCARD_LABEL = {'*'};
  public static final String[] EMPTY_RULES = new String[0];
  public static final String[] PREVAILING_RULE = new String[]{"*"};
  public static final PublicSuffixDatabase INSTANCE = new PublicSuffixDatabase();
  public final AtomicBoolean listRead = new AtomicBoolean(false);
  public final CountDownLatch readCompleted = new CountDownLatch(1);
  public byte[] publicSuffixListBytes;
  public byte[] exceptionListBytes;

  /**
   * Reads the gzipped resource: a 4-byte length and that many bytes of suffix rules, then a 4-byte
   * length and the exception rules. Data that ends early surfaces as EOFException.
   */
  public final void readTheList() throws IOException {
    InputStream resource = PublicSuffixDatabase.class.getResourceAsStream("publicsuffixes.gz");
    // Without the resource both byte fields stay null.
    if (resource == null)
      return;

    GzipSource gzipped = new GzipSource(Okio.source(resource));
    BufferedSource bufferedSource = Okio.buffer(gzipped);
    // Read into locals so the fields are set only once both arrays are complete.
    byte[] publicSuffixListBytes = null, exceptionListBytes = null;
    try {
      publicSuffixListBytes = new byte[bufferedSource.readInt()];
      bufferedSource.readFully(publicSuffixListBytes);
      exceptionListBytes = new byte[bufferedSource.readInt()];
      bufferedSource.readFully(exceptionListBytes);
    } finally {
      // Closed even when a read fails, so the gzip stream and the resource are released.
      Util.closeQuietly(bufferedSource);
    }
    // Both arrays are assigned under one lock, so readers synchronizing on this see both or
    // neither.
    synchronized (this) {
      this.publicSuffixListBytes = publicSuffixListBytes;
      this.exceptionListBytes = exceptionListBytes;
    }
    // Counted down only after the fields are set, so code waiting on the latch sees the loaded
    // bytes.
    readCompleted.countDown();
  }

  /**
   * Binary-searches the newline-separated {@code rulesBytes} for the rule made of the labels of
   * {@code labels} from {@code labelIndex} on, joined by dots. Returns the matching rule, or null.
   */
  public static String findMatchedRule(byte[] rulesBytes, byte[][] labels, int labelIndex) {
    // rulesBytes must hold sorted, non-empty rules, each ending in '\n'; the forward scan below
    // stops only at a newline.
    int high = rulesBytes.length;
    int low = 0;
    while (low < high) {
      // The midpoint may land inside a rule; the scans below widen it to that whole line.
      int mid = (low + high) / 2;

      // Search for a '\n' that marks the start of a value. Don't go back past the start of the
      // array.
      while (mid > -1 && rulesBytes[mid] != '\n') {
        mid--;
      }
      // Step from the '\n', or from -1 at the array start, to the rule's first byte.
      mid++;
      // Now look for the ending '\n'.
      int publicSuffixLength = 1;
      while (rulesBytes[mid + publicSuffixLength] != '\n') {
        publicSuffixLength++;
      }

      // Compare the bytes. Note that the file stores UTF-8 encoded bytes, so we must compare the
      // unsigned bytes.
      int compareResult;
      int currentLabelIndex = labelIndex;
      int publicSuffixByteIndex = 0;
      int currentLabelByteIndex = 0;
      boolean expectDot = false;
      while (true) {
        int labelByte;
        // A '.' is fed in between labels, so labels {"a","co","uk"} from index 1 compare as
        // "co.uk".
        if (expectDot) {
          expectDot = false;
          labelByte = '.';
        } else {
          labelByte = (labels[currentLabelIndex][currentLabelByteIndex] & 0xff);
        }

        int publicSuffixByte = (rulesBytes[mid + publicSuffixByteIndex] & 0xff);
        compareResult = labelByte - publicSuffixByte;
        if (compareResult != 0) break;
        publicSuffixByteIndex++;
        currentLabelByteIndex++;
        // The rule is fully consumed; the remaining lengths decide below.
        if (publicSuffixByteIndex == publicSuffixLength) break;
        if (labels[currentLabelIndex].length == currentLabelByteIndex) {
          if (currentLabelIndex == labels.length - 1) break;
          currentLabelIndex++;
          expectDot = true;
          // Set to -1 so the increment after the '.' leaves it at 0, the first byte of the next
          // label.
          currentLabelByteIndex = -1;
        }
      }


      if (compareResult < 0) {
        high = mid - 1;
      } else if (compareResult > 0) {
        // Skip past this rule and its newline.
        low = mid + publicSuffixLength + 1;
      } else {
        // The prefixes agree, so the side with more unmatched bytes sorts later; equal counts mean
        // the whole rule matched.
        int publicSuffixBytesLeft = publicSuffixLength - publicSuffixByteIndex;
        int labelBytesLeft = labels[currentLabelIndex].length - currentLabelByteIndex;
        for (int i = currentLabelIndex + 1, size = labels.length; i < size; i++) {
          labelBytesLeft += labels[i].length;
        }

        if (labelBytesLeft < publicSuffixBytesLeft) {
          high = mid - 1;
        } else if (labelBytesLeft > publicSuffixBytesLeft) {
          low = mid + publicSuffixLength + 1;
        } else {
          // Found a match.
          return new String(rulesBytes, mid, publicSuffixLength, Util.UTF_8);
        }
      }
    }
    return null;
  }
}
