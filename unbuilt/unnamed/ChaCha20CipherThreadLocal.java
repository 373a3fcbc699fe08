/*
 * Gives each thread its own ChaCha20-Poly1305 Cipher, because javax.crypto Cipher objects are not
 * safe to share between threads. When the cipher is unsupported or cannot be created, the thread
 * gets null. ThreadLocal then stores that null for the thread rather than retrying on later get
 * calls.
 */
package unnamed;

import java.security.GeneralSecurityException;

import javax.crypto.Cipher;

public final class ChaCha20CipherThreadLocal extends ThreadLocal {
    public static final Cipher createCipher() {
        Cipher cipher;
        try {
            cipher = (Cipher) CryptoProviders.CIPHERS.get("ChaCha20-Poly1305");
            if (!CipherSupport.isSupported(cipher)) {
                return null;
            }
        } catch (GeneralSecurityException e) {
            return null;
        }
        return cipher;
    }

    @Override
    public final Object initialValue() {
        return createCipher();
    }
}
