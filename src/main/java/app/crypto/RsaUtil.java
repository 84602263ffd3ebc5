/*
 * Provides RSA helpers with PKCS#1 padding. They load keys from PEM-style streams or Base64
 * strings, run single-block encrypt and decrypt with either key, and run multi-block string
 * encryption that carries ciphertext as uppercase hex. Key text flows from readPublicKey or
 * readPrivateKey through the matching parse method into KeyFactory. For string encryption, the
 * text is split into blocks 11 bytes smaller than the modulus, and each block encrypts to exactly
 * modulus-length bytes; the hex of every block is concatenated. Decryption turns the hex back into
 * bytes and cuts them at the modulus length, so both directions must use keys of the same size.
 * AesUtil also uses bytesToHex from here.
 */
package app.crypto;

import android.util.Base64;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * RSA 加密工具，因为RSA单次加密有长度限制，此处采用循环分段加密的方法
 */
public final class RsaUtil {

    /**
     * For RSA, "None" names no block mode: each doFinal handles one block. PKCS#1 padding takes 11
     * bytes of that block, which is where the -11 in the encrypt methods comes from.
     */
    public final static String TRANSFORMATION = "RSA/None/PKCS1Padding";
    public final static String ALGORITHM = "RSA";

    /**
     * @param inputStream 私钥输入流
     * @throws Exception
     */
    public static RSAPrivateKey readPrivateKey(InputStream inputStream) throws Exception {
        // Lines starting with '-', the PEM armour lines, are dropped. The remaining Base64 lines
        // are joined with '\r', which the Android Base64 decoder skips as whitespace. A null
        // stream surfaces as NullPointerException, and both errors are rethrown as a plain
        // Exception carrying only a message.
        try {
            BufferedReader br = new BufferedReader(new InputStreamReader(inputStream));
            String readLine = null;
            StringBuilder sb = new StringBuilder();
            while ((readLine = br.readLine()) != null) {
                if (readLine.startsWith("-")) {
                    continue;
                } else {
                    sb.append(readLine);
                    sb.append('\r');
                }
            }
            return parsePrivateKey(sb.toString());
        } catch (IOException e) {
            throw new Exception("私钥数据读取错误");
        } catch (NullPointerException e) {
            throw new Exception("私钥输入流为空");
        }
    }

    /**
     * 读取公钥
     *
     * @param inputStream 公钥数据流
     * @throws Exception
     */
    public static RSAPublicKey readPublicKey(InputStream inputStream) throws Exception {
        // Uses the same line filtering as readPrivateKey and feeds the joined text to
        // parsePublicKey.
        try {
            BufferedReader br = new BufferedReader(new InputStreamReader(inputStream));
            String readLine = null;
            StringBuilder sb = new StringBuilder();
            while ((readLine = br.readLine()) != null) {
                if (readLine.startsWith("-")) {
                    continue;
                } else {
                    sb.append(readLine);
                    sb.append('\r');
                }
            }
            return parsePublicKey(sb.toString());
        } catch (IOException e) {
            throw new Exception("公钥数据流读取错误");
        } catch (NullPointerException e) {
            throw new Exception("公钥输入流为空");
        }
    }

    /**
     * 得到私钥
     *
     * @param privateKeyStr 密钥字符串（经过base64编码）
     * @throws Exception
     */
    public static RSAPrivateKey parsePrivateKey(String privateKeyStr) throws Exception {
        // Malformed Base64 throws IllegalArgumentException, which is not among the caught types
        // and propagates unchanged.
        try {
            // base64编码的私钥
            byte[] decoded = Base64.decode(privateKeyStr, Base64.DEFAULT);
            // The decoded bytes must be a PKCS#8 structure. Any other layout fails in
            // generatePrivate and is reported as an illegal key.
            PKCS8EncodedKeySpec pkcs8EncodedKeySpec = new PKCS8EncodedKeySpec(decoded);
            RSAPrivateKey key = (RSAPrivateKey) KeyFactory.getInstance(ALGORITHM).generatePrivate(pkcs8EncodedKeySpec);
            return key;
        } catch (NoSuchAlgorithmException e) {
            throw new Exception("无此算法");
        } catch (InvalidKeySpecException e) {
            throw new Exception("私钥非法");
        } catch (NullPointerException e) {
            throw new Exception("私钥数据为空");
        }
    }

    /**
     * 得到公钥
     *
     * @param publicKeyStr 密钥字符串（经过base64编码）
     * @throws Exception
     */
    public static RSAPublicKey parsePublicKey(String publicKeyStr) throws Exception {
        try {
            byte[] decoded = Base64.decode(publicKeyStr, Base64.DEFAULT);
            // Expects an X.509 SubjectPublicKeyInfo body, the layout of a PEM public key. Newlines
            // inside the string, as in SecretUtil.serverPublicKey, are skipped by the decoder.
            X509EncodedKeySpec x509EncodedKeySpec = new X509EncodedKeySpec(decoded);
            RSAPublicKey key = (RSAPublicKey) KeyFactory.getInstance(ALGORITHM).generatePublic(x509EncodedKeySpec);
            return key;
        } catch (NoSuchAlgorithmException e) {
            throw new Exception("无此算法");
        } catch (InvalidKeySpecException e) {
            throw new Exception("公钥非法");
        } catch (NullPointerException e) {
            throw new Exception("公钥数据为空");
        }
    }

    /**
     * 公钥解密
     *
     * @param hexData   待解密数据
     * @param publicKey 公钥
     * @throws Exception
     */
    public static String decryptByPublicKey(String hexData, RSAPublicKey publicKey) throws Exception {
        // The block size is the modulus byte length: a 1024-bit key gives 128-byte blocks, so the
        // hex input must be a whole number of 256-character chunks. Decrypted blocks are collected
        // first and read as UTF-8 only at the end, so a character split across two blocks is
        // rejoined.
        int bitLength = publicKey.getModulus().bitLength();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Hex digits are ASCII, so each character becomes one byte here.
        byte[] bytes = hexData.getBytes();
        byte[] hexToBytes = hexToBytes(bytes, bytes.length);
        byte[][] splitBlocks = splitBlocks(hexToBytes, bitLength / 8);
        for (byte[] b : splitBlocks) {
            out.write(decryptWithPublicKey(b, publicKey));
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    /**
     * 公钥加密
     *
     * @param origin 原文
     * @param key    公钥
     * @throws Exception
     */
    public static String encryptByPublicKey(String origin, RSAPublicKey key) throws Exception {
        String encrypted = "";
        // For a 1024-bit key, each block holds 128 - 11 = 117 plaintext bytes. A 300-byte UTF-8
        // input becomes blocks of 117, 117 and 66 bytes, and the output is 3 × 256 = 768 hex
        // characters.
        int length = (key.getModulus().bitLength()) / 8 - 11;// 因为RSA规则加密前明文必须小于秘钥，所以此处需分段加密
        byte[][] splitBlocks = splitBlocks(origin.getBytes(StandardCharsets.UTF_8), length);
        for (byte[] s : splitBlocks) {
            byte[] encryptData = encryptWithPublicKey(s, key);
            encrypted += bytesToHex(encryptData);
        }
        return encrypted;
    }

    /**
     * 公钥加密
     *
     * @param data      原数据
     * @param publicKey 公钥
     * @throws Exception
     */
    public static byte[] encryptWithPublicKey(byte[] data, RSAPublicKey publicKey)
            throws Exception {
        // A new Cipher is made per call, so no cipher state carries over between calls. The data
        // must fit in one block, at most the modulus bytes minus 11, or doFinal throws.
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.ENCRYPT_MODE, publicKey);
        return cipher.doFinal(data);
    }

    /**
     * 公钥解密
     *
     * @param data      原数据
     * @param publicKey 公钥
     * @throws Exception
     */
    public static byte[] decryptWithPublicKey(byte[] data, RSAPublicKey publicKey)
            throws Exception {
        // Public-key decryption recovers data encrypted with the matching private key.
        // SecretUtil.decodeData uses it this way to unwrap its AES key.
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.DECRYPT_MODE, publicKey);
        return cipher.doFinal(data);
    }

    /**
     * 私钥解密
     *
     * @param data       原数据
     * @param privateKey 私钥
     * @throws Exception
     */
    public static byte[] decryptWithPrivateKey(byte[] data, RSAPrivateKey privateKey)
            throws Exception {
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.DECRYPT_MODE, privateKey);
        return cipher.doFinal(data);
    }

    /**
     * 私钥加密
     *
     * @param data       原数据
     * @param privateKey 私钥
     * @throws Exception
     */
    public static byte[] encryptWithPrivateKey(byte[] data, RSAPrivateKey privateKey)
            throws Exception {
        // Encrypting with the private key produces output that anyone holding the matching public
        // key can decrypt with decryptWithPublicKey.
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.ENCRYPT_MODE, privateKey);
        return cipher.doFinal(data);
    }

    /**
     * 私钥解密
     *
     * @param hexData    待解密数据
     * @param privateKey 私钥
     * @throws Exception
     */
    public static String decryptByPrivateKey(String hexData, RSAPrivateKey privateKey)
            throws Exception {
        // Mirrors decryptByPublicKey: hex to bytes, cut at the modulus byte length, decrypt each
        // block, join, then decode as UTF-8.
        int bitLength = privateKey.getModulus().bitLength();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] bytes = hexData.getBytes();
        byte[] hexToBytes = hexToBytes(bytes, bytes.length);
        byte[][] splitBlocks = splitBlocks(hexToBytes, bitLength / 8);
        for (byte[] b : splitBlocks) {
            out.write(decryptWithPrivateKey(b, privateKey));
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    /**
     * 私钥加密
     *
     * @param origin        原文
     * @param privateKey    私钥
     * @throws Exception
     */
    public static String encryptByPrivateKey(String origin, RSAPrivateKey privateKey)
            throws Exception {
        String encrypted = "";
        // Uses the same 11-byte padding allowance as encryptByPublicKey, so a 1024-bit key takes
        // 117-byte plaintext blocks.
        int length = (privateKey.getModulus().bitLength()) / 8 - 11;// 因为RSA规则加密前明文必须小于秘钥，所以此处需分段加密
        byte[][] splitBlocks = splitBlocks(origin.getBytes(StandardCharsets.UTF_8), length);
        for (byte[] s : splitBlocks) {
            byte[] encryptData = encryptWithPrivateKey(s, privateKey);
            encrypted += bytesToHex(encryptData);
        }
        return encrypted;
    }

    /**
     * 字符串转byte[]
     *
     * @param data   待转换原字符串
     * @param hexLength 位数
     */
    public static byte[] hexToBytes(byte[] data, int hexLength) {
        // Reads hexLength bytes of data as hex digits, two per output byte with the high nibble
        // first. The count must be even.
        byte[] result = new byte[hexLength / 2];
        for (int j = 0, i = 0; i < (hexLength + 1) / 2; i++) {
            byte hex1;
            byte hex2;
            hex1 = hexDigitValue(data[j++]);
            hex2 = 0;
            if (j < hexLength) {
                hex2 = hexDigitValue(data[j++]);
            }
            result[i] = hex1;
            // Combines the pair: "A3" gives (10 << 4) + 3 = 163, stored as the byte -93.
            result[i] = (byte) (hex2 + (result[i] << 4));
        }
        return result;
    }

    /**
     * Maps '0'-'9', 'A'-'F' and 'a'-'f' to 0-15. Any other byte falls to hex - '0' and yields a
     * value outside 0-15, e.g. 'G' gives 23, so non-hex input is not rejected.
     */
    public static byte hexDigitValue(byte hex) {
        byte result;
        if (hex >= '0' && hex <= '9') {
            result = (byte) (hex - '0');
        } else if (hex >= 'A' && hex <= 'F') {
            result = (byte) (10 + hex - 'A');
        } else if (hex >= 'a' && hex <= 'f') {
            result = (byte) (10 + hex - 'a');
        } else {
            result = (byte) (hex - '0');
        }
        return result;
    }

    /**
     * Cuts a string into pieces of len characters, with the remainder in the last piece: length 10
     * with len 4 gives 4, 4 and 2. An empty string gives an empty array, and len must be positive
     * or the division throws.
     */
    public static String[] splitString(String str, int len) {
        int span = str.length() / len;
        int mod = str.length() % len;
        int count = span + (mod == 0 ? 0 : 1);
        String[] strings = new String[count];
        for (int i = 0; i < count; i++) {
            if (i == (count - 1) && mod != 0) {
                strings[i] = str.substring(i * len, i * len + mod);
            } else {
                strings[i] = str.substring(i * len, i * len + len);
            }
        }
        return strings;
    }

    /**
     * Applies the same scheme to bytes, copying each block: 300 bytes at 117 give 117, 117 and 66.
     * Empty data yields zero blocks, so the string encrypt methods return "" for empty text and
     * the decrypt methods return an empty string for empty hex.
     */
    public static byte[][] splitBlocks(byte[] data, int blockSize) {
        int span = data.length / blockSize;
        int mod = data.length % blockSize;
        int count = span + (mod == 0 ? 0 : 1);
        byte[][] blocks = new byte[count][];
        for (int i = 0; i < count; i++) {
            byte[] bytes = new byte[i == (count - 1) && mod != 0 ? mod : blockSize];
            System.arraycopy(data, i * blockSize, bytes, 0, bytes.length);
            blocks[i] = bytes;
        }
        return blocks;
    }

    /**
     * Emits two uppercase digits per byte, high nibble first, so the output is twice the input
     * length and is what hexToBytes reads back. For example, -93 gives 'A' then '3', making "A3".
     */
    public static String bytesToHex(byte[] bytes) {
        char[] hex = new char[bytes.length * 2];
        for (int i = 0; i < bytes.length; i++) {
            // The 0xF0 mask also removes the sign extension a negative byte gets when widened to
            // int: -93 becomes 0xA0.
            int ch2 = (char) (bytes[i] & 0xF0); // 取字节中的较高位
            // 右移4位，得到实际位值
            ch2 = ((ch2 >> 4) & 0xF);
            // 转换为ASCII的值
            if (ch2 > 9) {
                ch2 += 55; // 10－15 变成 A－F (减10加55)
            } else {
                ch2 += 48; // 0－9 使用
            }
            hex[i * 2] = (char) ch2; // ASCII值强制转换为char类型

            int ch1 = (char) ((bytes[i] & 0xF)); // 获取低位
            if (ch1 > 9) {
                ch1 += 55; // 10－15 变成 A－F
            } else {
                ch1 += 48; // 0－9 使用
            }
            hex[i * 2 + 1] = (char) ch1;
        }
        return new String(hex);
    }
}
