package hashing;

import java.security.MessageDigest;

/**
 * Something that feeds its identifying bytes into a message digest, so that equal values hash to
 * the same key.
 */
public interface DigestUpdater {
    void update(MessageDigest messageDigest);
}
