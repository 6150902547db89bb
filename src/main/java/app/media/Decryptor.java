/*
 * Decrypts text stored as three Base64 parts joined by ']': salt, IV and ciphertext. decrypt
 * splits and decodes the parts, deriveKey turns the password and salt into a 256-bit AES key with
 * PBKDF2-HMAC-SHA1, and the ciphertext is decrypted with AES/CBC/PKCS5Padding and read as UTF-8.
 * Every failure reaches the caller as an unchecked exception.
 */
package app.media;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

public class Decryptor {
    static {
        new SecureRandom();
    }

    // Expects "salt]iv]ciphertext", each part Base64-encoded.
    public static String decrypt(String password, String encryptedText) {
        // split drops trailing empty strings, so "a]b]" yields two parts and is rejected below.
        String[] encryptedParts = encryptedText.split("]");
        if (encryptedParts.length != 3) {
            throw new IllegalArgumentException("Invalid encypted text format");
        }
        byte[] salt = decodeBase64(encryptedParts[0]);
        byte[] iv = decodeBase64(encryptedParts[1]);
        byte[] encrypted = decodeBase64(encryptedParts[2]);
        SecretKey key = deriveKey(password, salt);
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(iv));
            // A wrong password or damaged data typically fails the padding check here, and the
            // GeneralSecurityException is rethrown unchecked.
            byte[] decrypted = cipher.doFinal(encrypted);
            return new String(decrypted, "UTF-8");
        } catch (GeneralSecurityException e) {
            throw new RuntimeException(e);
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
    }

    private static SecretKey deriveKey(String password, byte[] salt) {
        try {
            // 1000 PBKDF2 iterations and 256 bits give a 32-byte key, i.e. AES-256; the same
            // password and salt always give the same key.
            PBEKeySpec keySpec = new PBEKeySpec(password.toCharArray(), salt, 1000, 256);
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1");
            byte[] keyBytes = keyFactory.generateSecret(keySpec).getEncoded();
            return new SecretKeySpec(keyBytes, "AES");
        } catch (GeneralSecurityException e) {
            throw new RuntimeException(e);
        }
    }

    private static byte[] decodeBase64(String text) {
        // NO_WRAP expects the encoded text without line breaks.
        return Base64.decode(text, Base64.NO_WRAP);
    }
}
