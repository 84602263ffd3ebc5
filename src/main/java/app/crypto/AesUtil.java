/*
 * Wraps AES in one fixed transformation to make random 128-bit keys and to encrypt or decrypt
 * bytes and strings. The string variants encode text as UTF-8 and carry ciphertext as single-line
 * Base64. encryptString and decryptString route through the byte-level encrypt and decrypt.
 * encryptToString and decryptToString build their own cipher. Most failures are printed and turned
 * into a null result instead of being thrown, so callers must check for null.
 */
package app.crypto;

import android.util.Base64;

import app.util.AudioLog;

import java.io.UnsupportedEncodingException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

public class AesUtil {

    /**
     * Every cipher here uses this value. With PKCS5 padding the output is the input rounded up to
     * the next 16-byte multiple, so 20 bytes in gives 32 out, and 16 bytes in also gives 32,
     * because a full padding block is added. ECB takes no IV, so init is called with the key
     * alone.
     */
    public static final String CIPHER_TRANSFORMATION = "AES/ECB/PKCS5Padding";

	/**
	 * Draws a 128-bit key from a fresh SecureRandom, so the encoded key is 16 bytes, and wraps
	 * those bytes again as a SecretKeySpec. The two log calls record both lengths. Returns null
	 * only when no AES key generator is available.
	 */
	public static SecretKeySpec generateAesKey() {
        try {
            KeyGenerator keyGen = KeyGenerator.getInstance("AES");
            keyGen.init(128, new SecureRandom());
            SecretKey key = keyGen.generateKey();
            byte[] rawBytes = key.getEncoded();
            AudioLog.log("generateKey",rawBytes.length+"//");
            SecretKeySpec secret = new SecretKeySpec(rawBytes, "AES");
            AudioLog.log("generateKey",secret.getEncoded().length+"**");
            return secret;
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * A fresh key as hex via RsaUtil.bytesToHex: 16 key bytes become 32 uppercase hex characters.
     */
    public static String generateAesKeyString() {
        return RsaUtil.bytesToHex(generateAesKey().getEncoded());
    }

    /**
	 * 加密
	 *
	 * @param content 需要加密的内容
	 * @param keyBytes  加密密码
	 */
	public static byte[] encrypt(byte[] content, byte[] keyBytes) {
		// Stays null if any step throws. For example, a key that is not 16, 24 or 32 bytes long
		// makes init fail, so null comes back instead of an exception.
		byte[] encryptedText = null;
		try {
			Cipher cipher = Cipher.getInstance(CIPHER_TRANSFORMATION);
			Key key = new SecretKeySpec(keyBytes, "AES");
			cipher.init(Cipher.ENCRYPT_MODE, key);
			encryptedText = cipher.doFinal(content);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return encryptedText;
	}

	/**
	 * 加密
	 *
	 * @param content 需要加密的内容
	 * @param keyBytes  加密密码
	 */
	public static String encryptToString(String content, byte[] keyBytes) {
		byte[] encryptedText = null;
		try {
			Cipher cipher = Cipher.getInstance(CIPHER_TRANSFORMATION);
			Key key = new SecretKeySpec(keyBytes, "AES");
			cipher.init(Cipher.ENCRYPT_MODE, key);
			// Text is encoded as UTF-8 before encryption; decryptToString reads the result back
			// with the same charset.
			encryptedText = cipher.doFinal(content.getBytes("UTF-8"));
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		// NO_WRAP keeps the Base64 output on one line with no trailing newline.
		return Base64.encodeToString(encryptedText, Base64.NO_WRAP);
	}

	/**
	 * 解密
	 *
	 * @param content 待解密内容
	 * @param keyBytes 解密密钥
	 */
	public static byte[] decrypt(byte[] content, byte[] keyBytes) {
		byte[] originBytes = null;
		try {
			Cipher cipher = Cipher.getInstance(CIPHER_TRANSFORMATION);
			Key key = new SecretKeySpec(keyBytes, "AES");
			cipher.init(Cipher.DECRYPT_MODE, key);
			// doFinal checks and strips the padding. A wrong key, or input whose length is not a
			// multiple of 16, usually throws here and leaves the null result.
			originBytes = cipher.doFinal(content);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return originBytes;
	}

	/**
	 * 加密
	 *
	 * @param content 需要加密的内容
	 * @param aesKey  加密密码
	 */
	public static String encryptString(String content, String aesKey) {
		byte[] encryptedText = null;
		try {
			// If encoding failed, the array would stay null and the encrypt call below would then
			// return null too.
			encryptedText = content.getBytes("UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The key is the bytes of aesKey in the platform default charset. Wrapping them in a
		// SecretKeySpec and taking getEncoded gives the same bytes back, so a 16-character ASCII
		// key yields a 128-bit key.
		encryptedText = AesUtil.encrypt(encryptedText, new SecretKeySpec(aesKey.getBytes(), "AES").getEncoded());
		return encryptedText == null ? null : Base64.encodeToString(encryptedText, Base64.NO_WRAP);
	}

	/**
	 * 解密
	 *
	 * @param content 待解密内容
	 * @param aesKey 解密密钥
	 */
	public static String decryptString(String content, String aesKey) {
		byte[] originBytes = null;
		try {
			// A Base64 error is swallowed and leaves null, which makes decrypt fail and return
			// null.
			originBytes = Base64.decode(content, Base64.NO_WRAP);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The key bytes are derived the same way encryptString derives them, so a pair made with
		// the same aesKey string round-trips.
		originBytes = AesUtil.decrypt(originBytes, aesKey.getBytes());
		String originalContent = null;
		try {
			if (originBytes == null) {
				return null;
			}
			originalContent = new String(originBytes, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return originalContent;
	}

	/**
	 * 解密
	 *
	 * @param content 待解密内容
	 * @param keyBytes 解密密钥
	 */
	public static String decryptToString(String content, byte[] keyBytes) {
		String originalContent = null;
		try {
			Cipher cipher = Cipher.getInstance(CIPHER_TRANSFORMATION);
			Key key = new SecretKeySpec(keyBytes, "AES");
			cipher.init(Cipher.DECRYPT_MODE, key);
			// Base64 decoding, decryption and UTF-8 reading share one try block, so a failure at
			// any of the three steps leaves the null result.
			byte[] originBytes = cipher.doFinal(Base64.decode(content, Base64.NO_WRAP));
			originalContent = new String(originBytes, "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return originalContent;
	}

}
