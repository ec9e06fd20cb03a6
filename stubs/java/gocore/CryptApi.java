// Stand-in for the app's Go VPN core: its crypt API. It encrypts with AES-GCM under a key of its
// own, made when the process first uses it, so its ciphertexts open only in the same process.
package gocore;

import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;

import daldevex.AndroidCryptApi;

/**
 * A ciphertext is a fresh 12-byte IV followed by the sealed data and its 16-byte tag. Input that
 * does not decrypt throws IllegalArgumentException.
 */
public final class CryptApi implements AndroidCryptApi {
    private static final CryptApi INSTANCE = new CryptApi();

    private static final String TRANSFORMATION = "AES/GCM/NoPadding";
    private static final int IV_BYTES = 12;
    private static final int TAG_BITS = 128;

    private final SecureRandom random = new SecureRandom();
    private final SecretKey key;

    private CryptApi() {
        try {
            KeyGenerator generator = KeyGenerator.getInstance("AES");
            generator.init(256, random);
            key = generator.generateKey();
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException("cannot make a key", e);
        }
    }

    public static CryptApi instance() {
        return INSTANCE;
    }

    /**
     * Null is taken as empty data, as a nil Go slice would be.
     */
    @Override
    public byte[] encrypt(byte[] data) {
        byte[] plain = data == null ? new byte[0] : data;
        byte[] iv = new byte[IV_BYTES];
        random.nextBytes(iv);
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, key, new GCMParameterSpec(TAG_BITS, iv));
            byte[] sealed = cipher.doFinal(plain);
            byte[] result = new byte[IV_BYTES + sealed.length];
            System.arraycopy(iv, 0, result, 0, IV_BYTES);
            System.arraycopy(sealed, 0, result, IV_BYTES, sealed.length);
            return result;
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException("cannot encrypt", e);
        }
    }

    /**
     * Throws when the data is too short to hold an IV and a tag, or when the tag does not match
     * this key.
     */
    @Override
    public byte[] decrypt(byte[] data) {
        if (data == null || data.length < IV_BYTES + TAG_BITS / 8) {
            throw new IllegalArgumentException("cannot decrypt: too short");
        }
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.DECRYPT_MODE, key, new GCMParameterSpec(TAG_BITS, data, 0, IV_BYTES));
            return cipher.doFinal(data, IV_BYTES, data.length - IV_BYTES);
        } catch (GeneralSecurityException e) {
            throw new IllegalArgumentException("cannot decrypt: " + e.getMessage(), e);
        }
    }

    @Override
    public byte[] encryptToBase64(byte[] data) {
        return Base64.getEncoder().encode(encrypt(data));
    }

    /**
     * Bad Base64 throws IllegalArgumentException before anything is decrypted.
     */
    @Override
    public byte[] decryptFromBase64(byte[] data) {
        if (data == null) {
            throw new IllegalArgumentException("cannot decrypt: no data");
        }
        return decrypt(Base64.getDecoder().decode(data));
    }
}
