/*
 * Builds and opens a hybrid envelope. A random AES key encrypts the payload, that key is
 * RSA-encrypted under serverPublicKey, and the two ciphertexts are joined, key first, and
 * Base64-encoded. decodeData reverses this for JSON that Gson parses into InfoEntity, taking the
 * Base64 envelope from getInfo. It treats the first 128 bytes as the wrapped key, the size a
 * 1024-bit RSA key produces. decodeDataTest does the same on a bare Base64 string. One instance is
 * created on first use through companion.getInstance() and a synchronized lazy holder.
 */
package app.crypto;

import android.util.Base64;

import com.welvobex.selsadex.entity.InfoEntity;
import com.google.gson.Gson;

import app.util.AudioLog;

import java.security.interfaces.RSAPublicKey;

import javax.crypto.spec.SecretKeySpec;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.LazyThreadSafetyMode;
import kotlin.collections.ArraysKt;
import kotlin.text.Charsets;

import org.jetbrains.annotations.NotNull;

public final class SecretUtil {

    public static final Companion companion;
    @NotNull
    public static final Lazy lazyInstance;
    /** The server's RSA public key (base64 X.509); the start command and tests may set another. */
    @NotNull
    public static String serverPublicKey = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDLQR7/skOyIqo4UX5ZF9xZK/4A\n/Z5DRN4GiQUtSDAxDpbk+Z9KcQPb5RG4RokWZ0ADgcdt8AxgdvIkpnSi3ia2F6aQ\nldX/608aRIu1CO5f3qEcBkwiiQgc9ruiETMT5JxlfsFa+mbO0JtSqrFOB0C1U29j\nR/ceIhx78NSQA3bduwIDAQAB";

    public SecretUtil() {
    }

    public static final Lazy getLazyInstance() {
        return lazyInstance;
    }

    static {
        companion = new Companion();
        // SYNCHRONIZED mode runs SecretUtilInitializer at most once, even if several threads make
        // the first call together. Every later getValue returns that same object.
        lazyInstance = LazyKt.lazy(LazyThreadSafetyMode.SYNCHRONIZED, SecretUtilInitializer.INSTANCE);
    }

    @NotNull
    public final String decodeData(@NotNull String data) throws Exception {
        byte[] decoded = Base64.decode(new Gson().fromJson(data, InfoEntity.class).getInfo(), Base64.DEFAULT);
        AudioLog.log("decodeData", new String(decoded, Charsets.UTF_8) + decoded.length);
        // first 128 bytes: RSA-encrypted AES key, the rest: AES-encrypted payload
        byte[] encryptedKey = ArraysKt.copyOfRange(decoded, 0, 128);
        // copyOfRange throws when decoded is shorter than 128 bytes. A well-formed envelope is 128
        // bytes of wrapped key followed by a whole number of 16-byte AES blocks.
        byte[] encryptedBody = ArraysKt.copyOfRange(decoded, 128, decoded.length);
        RSAPublicKey publicKey = RsaUtil.parsePublicKey(serverPublicKey);
        // Decrypting with the public key means the sender wrapped the AES key with the matching
        // private key. The unwrapped bytes are used directly as the AES key.
        byte[] aesKey = RsaUtil.decryptWithPublicKey(encryptedKey, publicKey);
        AudioLog.log("decodeData", "//" + encryptedKey.length + "//" + encryptedBody.length + "//" + aesKey.length);
        // AesUtil.decrypt returns null on failure, so a wrong key or a damaged body shows up on
        // the next line as a NullPointerException, not a crypto exception.
        byte[] realResult = AesUtil.decrypt(encryptedBody, aesKey);
        AudioLog.log("decodeData", String.valueOf(realResult.length));
        return new String(realResult, Charsets.UTF_8);
    }

    @NotNull
    public final String decodeDataTest(@NotNull String data) throws Exception {
        byte[] decoded = Base64.decode(data, Base64.DEFAULT);
        byte[] encryptedKey = ArraysKt.copyOfRange(decoded, 0, 128);
        byte[] encryptedBody = ArraysKt.copyOfRange(decoded, 128, decoded.length);
        RSAPublicKey publicKey = RsaUtil.parsePublicKey(serverPublicKey);
        byte[] aesKey = RsaUtil.decryptWithPublicKey(encryptedKey, publicKey);
        byte[] realResult = AesUtil.decrypt(encryptedBody, aesKey);
        return new String(realResult, Charsets.UTF_8);
    }

    @NotNull
    public final String encodeData(@NotNull String data) {
        try {
            AudioLog.log("encodeData", String.valueOf(data.length()));
            // A new 128-bit key is made per call, so two encodings of the same text differ in both
            // parts.
            SecretKeySpec aesKey = AesUtil.generateAesKey();
            AudioLog.log("encodeData", String.valueOf(aesKey.getEncoded()));
            byte[] dataBytes = data.getBytes(Charsets.UTF_8);
            byte[] aesEncrypt = AesUtil.encrypt(dataBytes, aesKey.getEncoded());
            AudioLog.log("encodeData", String.valueOf(aesEncrypt.length));
            RSAPublicKey publicKey = RsaUtil.parsePublicKey(serverPublicKey);
            // Wrapping the 16-byte key under a 1024-bit public key yields 128 bytes, the length
            // decodeData cuts off.
            byte[] rsaEncrypt = RsaUtil.encryptWithPublicKey(aesKey.getEncoded(), publicKey);
            AudioLog.log("encodeData", new String(rsaEncrypt, Charsets.UTF_8));
            byte[] encoded = ArraysKt.plus(rsaEncrypt, aesEncrypt);
            // Base64.DEFAULT inserts line breaks, which the DEFAULT decoding in decodeData
            // accepts.
            encoded = Base64.encode(encoded, Base64.DEFAULT);
            return new String(encoded, Charsets.UTF_8);
        } catch (Throwable thrown) {
            // rethrow lets checked exceptions from the RSA calls leave this method, which declares
            // none, with their original type kept.
            throw rethrow(thrown);
        }
    }

    // Rethrows checked exceptions without declaring them
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    public static final class Companion {

        @NotNull
        public final SecretUtil getInstance() {
            // The cast holds because SecretUtilInitializer always builds a SecretUtil.
            return (SecretUtil) SecretUtil.getLazyInstance().getValue();
        }

        public Companion() {
        }
    }
}
