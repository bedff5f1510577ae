/*
 * Shared stateless DigestUpdater whose update leaves the MessageDigest untouched, so passing it
 * adds no bytes to any hash.
 */
package app.digest;

import hashing.DigestUpdater;

import java.security.MessageDigest;

public final class NoOpDigestUpdater implements DigestUpdater {
    public static final NoOpDigestUpdater instance = new NoOpDigestUpdater();

    @Override public final void update(MessageDigest messageDigest) {
        // Contributes nothing to the digest.
    }
}
