/*
 * Checks app.crypto against a fresh 1024-bit RSA pair: SecretUtil's request and reply envelopes,
 * RsaUtil's block-wise encryption, hex and key helpers, and AesUtil's byte and text forms. setUp
 * swaps SecretUtil's static server public key for the new public half, so the test holds the
 * matching private key. tearDown restores the old value, since that static is shared by every test
 * in the run. Envelopes are opened or built with the JDK's Cipher, so their layout is checked
 * apart from the code under test.
 */
package com.welvobex.selsadex.lib;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import app.crypto.AesUtil;
import app.crypto.RsaUtil;
import app.crypto.SecretUtil;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Crypto: SecretUtil's envelope, RsaUtil and AesUtil. */
@RunWith(RobolectricTestRunner.class)
public class CryptoTest {
    /**
     * The pair made for each test; its private half opens what SecretUtil seals with the public
     * half.
     */
    private KeyPair keys;
    /**
     * The static key found before the test, put back in tearDown.
     */
    private String savedKey;

    @Before
    public void setUp() throws Exception {
        KeyPairGenerator gen = KeyPairGenerator.getInstance("RSA");
        gen.initialize(1024);
        keys = gen.generateKeyPair();
        savedKey = SecretUtil.serverPublicKey;
        SecretUtil.serverPublicKey = Base64.getEncoder().encodeToString(keys.getPublic().getEncoded());
    }

    @After
    public void tearDown() {
        SecretUtil.serverPublicKey = savedKey;
    }

    @Test
    public void encodeDataIsRsaWrappedAesKeyThenAesBodyInBase64() throws Exception {
        String json = "{\"phone\":\"13800000001\",\"text\":\"你好，世界\"}";
        String info = SecretUtil.companion.getInstance().encodeData(json);
        // The MIME decoder tolerates line breaks in the Base64 text.
        byte[] all = Base64.getMimeDecoder().decode(info);
        Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        rsa.init(Cipher.DECRYPT_MODE, keys.getPrivate());
        // A 1024-bit key gives 128-byte RSA blocks. The first 128 bytes hold the wrapped AES key,
        // and the rest is the AES body.
        byte[] aesKey = rsa.doFinal(Arrays.copyOfRange(all, 0, 128));
        assertEquals(16, aesKey.length);
        Cipher aes = Cipher.getInstance("AES/ECB/PKCS5Padding");
        aes.init(Cipher.DECRYPT_MODE, new SecretKeySpec(aesKey, "AES"));
        assertEquals(json, new String(aes.doFinal(Arrays.copyOfRange(all, 128, all.length)), StandardCharsets.UTF_8));
        // a fresh AES key every call
        assertNotEquals(info, SecretUtil.companion.getInstance().encodeData(json));
        assertTrue(ShadowLog.getLogs().stream().noneMatch(l -> l.msg.contains("13800000001"))); // no plain text in the log
    }

    @Test
    public void decodeDataOpensAServerReplySignedWithThePrivateKey() throws Exception {
        byte[] aesKey = AesUtil.generateAesKey().getEncoded();
        byte[] body = AesUtil.encrypt("{\"a\":\"回复\"}".getBytes(StandardCharsets.UTF_8), aesKey);
        // A reply is built the other way round: the AES key is encrypted with the private key, so
        // the code must open it with the public key.
        byte[] wrapped = RsaUtil.encryptWithPrivateKey(aesKey, (RSAPrivateKey) keys.getPrivate());
        byte[] all = new byte[wrapped.length + body.length];
        System.arraycopy(wrapped, 0, all, 0, wrapped.length);
        System.arraycopy(body, 0, all, wrapped.length, body.length);
        String b64 = Base64.getEncoder().encodeToString(all);
        SecretUtil util = SecretUtil.companion.getInstance();
        // decodeData takes the Base64 from the info field of a JSON reply, while decodeDataTest
        // takes the Base64 bare.
        assertEquals("{\"a\":\"回复\"}", util.decodeData("{\"info\":\"" + b64 + "\"}"));
        assertEquals("{\"a\":\"回复\"}", util.decodeDataTest(b64));
        assertTrue(ShadowLog.getLogs().stream().noneMatch(l -> l.msg.contains("回复")));
    }

    @Test
    public void rsaSegmentedRoundTripsAndKeyParsing() throws Exception {
        // A PEM with 64-character lines; readPublicKey must also accept an extra trailing newline.
        String pem = "-----BEGIN PUBLIC KEY-----\n" + Base64.getMimeEncoder(64, "\n".getBytes())
                .encodeToString(keys.getPublic().getEncoded()) + "\n-----END PUBLIC KEY-----\n";
        RSAPublicKey pub = RsaUtil.readPublicKey(new java.io.ByteArrayInputStream(pem.getBytes()));
        assertEquals(keys.getPublic(), pub);
        assertEquals(pub, RsaUtil.readPublicKey(new java.io.ByteArrayInputStream((pem + "\n").getBytes())));
        RSAPrivateKey priv = RsaUtil.parsePrivateKey(Base64.getEncoder().encodeToString(keys.getPrivate().getEncoded()));

        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 30; i++) sb.append("block-").append(i).append(';');
        // Ten 8-byte and twenty 9-byte entries make 260 bytes. PKCS#1 padding lets a 128-byte
        // block hold at most 117, so that is three blocks of 256 hex digits each.
        String text = sb.toString(); // > 117 bytes: several RSA blocks
        String hex = RsaUtil.encryptByPublicKey(text, pub);
        assertEquals(3 * 256, hex.length());
        assertTrue(hex.matches("[0-9A-F]+"));
        assertEquals(text, RsaUtil.decryptByPrivateKey(hex, priv));
        assertEquals(text, RsaUtil.decryptByPublicKey(RsaUtil.encryptByPrivateKey(text, priv), pub));

        // Hex is written in upper case but read in either case. The count 6 is the number of hex
        // digits, giving 3 bytes.
        assertEquals("00FF7F", RsaUtil.bytesToHex(new byte[]{0, -1, 127}));
        assertArrayEquals(new byte[]{0, -1, 127}, RsaUtil.hexToBytes("00ff7F".getBytes(), 6));
        // The last piece holds what is left: abcdefg in threes gives abc, def, g.
        assertArrayEquals(new String[]{"abc", "def", "g"}, RsaUtil.splitString("abcdefg", 3));
        try {
            RsaUtil.parsePublicKey("AAAA");
            // AssertionError is an Error, so the catch below does not take it; reaching it means a
            // bad key parsed.
            throw new AssertionError();
        } catch (Exception e) {
            assertEquals("公钥非法", e.getMessage());
        }
    }

    @Test
    public void rsaSplitsTheUtf8BytesSoChineseTextRoundTrips() throws Exception {
        RSAPublicKey pub = (RSAPublicKey) keys.getPublic();
        RSAPrivateKey priv = (RSAPrivateKey) keys.getPrivate();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 55; i++) sb.append('语');
        // The 165 bytes are split into 117 and 48, two blocks, hence 512 hex digits.
        String text = sb.toString(); // 165 UTF-8 bytes: two blocks
        String hex = RsaUtil.encryptByPublicKey(text, pub);
        assertEquals(2 * 256, hex.length());
        assertEquals(text, RsaUtil.decryptByPrivateKey(hex, priv));
        assertEquals(text, RsaUtil.decryptByPublicKey(RsaUtil.encryptByPrivateKey(text, priv), pub));
    }

    @Test
    public void aesKeyStringIsAUsableKey() {
        // Two calls give different keys, and a key string from this method works with the string
        // forms of encrypt and decrypt.
        String key = AesUtil.generateAesKeyString();
        assertNotEquals(key, AesUtil.generateAesKeyString());
        assertEquals("文字转语音", AesUtil.decryptString(AesUtil.encryptString("文字转语音", key), key));
    }

    @Test
    public void aesRoundTripAndWrongKey() {
        assertEquals(16, AesUtil.generateAesKey().getEncoded().length);
        byte[] key = "0123456789abcdef".getBytes();
        byte[] plain = "文字转语音".getBytes(StandardCharsets.UTF_8);
        byte[] enc = AesUtil.encrypt(plain, key);
        // The five characters are 15 UTF-8 bytes, which pad to one 16-byte AES block.
        assertEquals(16, enc.length);
        assertArrayEquals(plain, AesUtil.decrypt(enc, key));
        // A wrong key, input that is not cipher text, or a 9-byte key each yield null rather than
        // an exception.
        assertNull(AesUtil.decrypt(enc, "fedcba9876543210".getBytes()));
        assertNull(AesUtil.decryptString("not a cipher text", "0123456789abcdef"));
        assertNull(AesUtil.encryptString("文字转语音", "short key"));
        // the text forms carry the cipher bytes as Base64, so they round-trip
        assertEquals("文字转语音", AesUtil.decryptToString(AesUtil.encryptToString("文字转语音", key), key));
        assertEquals("文字转语音", AesUtil.decryptString(AesUtil.encryptString("文字转语音", "0123456789abcdef"), "0123456789abcdef"));
    }
}
