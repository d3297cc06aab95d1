package com.renverio.launcher.helpers;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts HMAC keys for the servers file. The stored form is the prefix followed by Base64 of
 * the random IV and the AES-GCM ciphertext. The key ships with the launcher, so this keeps HMAC
 * keys out of plain sight in the file; it does not protect them from someone who has the launcher.
 */
public class HMACHelper {

    private static final String PREFIX = "ENC:";
    private static final String TRANSFORMATION = "AES/GCM/NoPadding";
    private static final int IV_LENGTH = 12;
    private static final int TAG_LENGTH_BITS = 128;
    private static final SecretKeySpec KEY =
            new SecretKeySpec("LauncherHmacKey1".getBytes(StandardCharsets.US_ASCII), "AES");
    private static final SecureRandom RANDOM = new SecureRandom();

    public static boolean isEncrypted(String value) {
        return value != null && value.startsWith(PREFIX);
    }

    public static String encrypt(String plain) throws GeneralSecurityException {
        byte[] iv = new byte[IV_LENGTH];
        RANDOM.nextBytes(iv);
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.ENCRYPT_MODE, KEY, new GCMParameterSpec(TAG_LENGTH_BITS, iv));
        byte[] encrypted = cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8));
        byte[] stored = ByteBuffer.allocate(IV_LENGTH + encrypted.length).put(iv).put(encrypted).array();
        return PREFIX + Base64.getEncoder().encodeToString(stored);
    }

    public static String decrypt(String encrypted) throws GeneralSecurityException {
        byte[] stored = Base64.getDecoder().decode(encrypted.substring(PREFIX.length()));
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.DECRYPT_MODE, KEY, new GCMParameterSpec(TAG_LENGTH_BITS, stored, 0, IV_LENGTH));
        return new String(cipher.doFinal(stored, IV_LENGTH, stored.length - IV_LENGTH), StandardCharsets.UTF_8);
    }
}
