/*
 * Checks a signed purchase against a public key in three steps: reject empty inputs, decode the
 * base64 X.509 key, then verify a base64 RSA signature over signedData. Failures split by kind.
 * Empty input, a bad signature encoding, an unusable key or a mismatched signature return false.
 * An undecodable key string throws IOException, and a missing algorithm throws RuntimeException.
 */
package com.ralvotix.quicknote.activities.vault.utils;

import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;

/**
 * Checks a purchase's signature: signedData must be signed (SHA1withRSA) by the key whose
 * base64 X.509 form is base64PublicKey.
 */
public class Security {

    private static final String TAG = "Security";
    private static final String KEY_FACTORY_ALGORITHM = "RSA";
    private static final String SIGNATURE_ALGORITHM = "SHA1withRSA";

    public static boolean verifyPurchase(String base64PublicKey, String signedData, String signature) throws IOException {
        // Any empty input fails before any key decoding, so a false result here costs nothing.
        if (TextUtils.isEmpty(signedData) || TextUtils.isEmpty(base64PublicKey) || TextUtils.isEmpty(signature)) {
            Log.w(TAG, "Purchase verification failed: missing data.");
            return false;
        }
        // An undecodable or malformed key throws IOException from this call and never reaches
        // verify.
        PublicKey key = generatePublicKey(base64PublicKey);
        return verify(key, signedData, signature);
    }

    public static PublicKey generatePublicKey(String encodedPublicKey) throws IOException {
        try {
            // Base64.decode throws IllegalArgumentException on bad input. The catch below turns
            // it, like a bad key spec, into IOException.
            byte[] decodedKey = Base64.decode(encodedPublicKey, Base64.DEFAULT);
            KeyFactory keyFactory = KeyFactory.getInstance(KEY_FACTORY_ALGORITHM);
            return keyFactory.generatePublic(new X509EncodedKeySpec(decodedKey));
        } catch (NoSuchAlgorithmException e) {
            // A platform without RSA cannot verify anything, so this is treated as unrecoverable,
            // not as a failed check.
            throw new RuntimeException(e);
        } catch (InvalidKeySpecException | IllegalArgumentException e) {
            throw new IOException("Invalid key specification: " + e);
        }
    }

    public static boolean verify(PublicKey publicKey, String signedData, String signature) {
        byte[] signatureBytes;
        try {
            // The signature is decoded in its own try, so bad base64 here gives false instead of
            // an exception.
            signatureBytes = Base64.decode(signature, Base64.DEFAULT);
        } catch (IllegalArgumentException e) {
            Log.w(TAG, "Base64 decoding failed.");
            return false;
        }
        try {
            Signature signatureAlgorithm = Signature.getInstance(SIGNATURE_ALGORITHM);
            signatureAlgorithm.initVerify(publicKey);
            // The digest covers signedData encoded with the platform default charset, so the
            // signed bytes must match that encoding.
            signatureAlgorithm.update(signedData.getBytes());
            return signatureAlgorithm.verify(signatureBytes);
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        } catch (InvalidKeyException | SignatureException e) {
            // The failure is logged, and control falls through to return false.
            Log.w(TAG, "Signature verification failed.");
        }
        return false;
    }
}
