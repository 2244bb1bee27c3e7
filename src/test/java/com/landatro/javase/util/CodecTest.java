package com.landatro.javase.util;

import com.landatro.javase.lang.ByteUtil;
import com.landatro.javase.util.crypto.BCD;
import com.landatro.javase.util.crypto.Base62;
import com.landatro.javase.util.crypto.Base64;
import com.landatro.javase.util.crypto.HmacMD5;
import com.landatro.javase.util.crypto.MD5K;
import com.landatro.javase.util.crypto.Rot13;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.Key;
import java.util.Arrays;
import java.util.Locale;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.junit.Test;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/**
 * Encodings and light crypto, PKIUtil, ChineseUtil, LocaleUtil.
 */
public class CodecTest {
    private static final byte[] DATA = "Colour|data\u0000 for 2 blocks of sixteen".getBytes(StandardCharsets.ISO_8859_1);

    @Test
    public void encodingsAndLightCrypto() throws Exception {
        for (int n = 1; n <= 4; n++) {
            byte[] b = Arrays.copyOf(DATA, n);
            String enc = Base64.encodeToString(b);
            assertEquals(java.util.Base64.getEncoder().encodeToString(b), enc);
            assertArrayEquals(b, Base64.decode(enc));
            assertArrayEquals(b, Base64.decode(Base64.encodeToBytes(b)));
        }
        assertEquals("颜色", Base64.decodeToString(Base64.encodeToString("颜色", "UTF-8").toCharArray(), "UTF-8"));
        assertEquals(0, Base64.decode("").length);
        assertTrue(Base64.isBase64("QUJD=".getBytes()));
        assertFalse(Base64.isBase64("QU JD".getBytes()));

        assertEquals("AA", Base62.encode(BigInteger.valueOf(63)));
        assertArrayEquals(new byte[]{1, 2, 3}, Base62.decode(Base62.encode(new byte[]{1, 2, 3})));
        assertArrayEquals(new byte[]{(byte) 0x80, 1}, Base62.decode(Base62.encode(new byte[]{(byte) 0x80, 1})));

        assertArrayEquals(new byte[]{0x00, 0x12, 0x34}, BCD.toBytes(1234, 3));
        assertEquals(1234, BCD.toInt(new byte[]{0x12, 0x34}));
        assertEquals(1234567890123L, BCD.toLong(BCD.toBytes(1234567890123L, 7)));

        assertEquals("Uryyb, Jbeyq!", Rot13.encode("Hello, World!"));
        assertArrayEquals("Hello".getBytes(), Rot13.decode(Rot13.encode("Hello".getBytes())));

        byte[] longKey = new byte[80];
        Arrays.fill(longKey, (byte) 7);
        for (byte[] key : new byte[][]{"key".getBytes(), longKey}) {
            Mac mac = Mac.getInstance("HmacMD5");
            mac.init(new SecretKeySpec(key, "HmacMD5"));
            assertArrayEquals(mac.doFinal(DATA), HmacMD5.encrypt(DATA, key));
        }

        byte[] sealed = MD5K.encrypt(DATA);
        assertFalse(Arrays.equals(DATA, sealed));
        for (byte b : sealed) {
            assertNotEquals(0, b);
        }
        assertArrayEquals(DATA, MD5K.decrypt(sealed));
        assertArrayEquals(DATA, MD5K.decrypt(MD5K.encrypt(DATA, "other"), "other"));
        assertFalse(Arrays.equals(DATA, MD5K.decrypt(MD5K.encrypt(DATA, "other"))));
        byte[] longText = new byte[2000];
        Arrays.fill(longText, (byte) 3);
        assertArrayEquals(longText, MD5K.decrypt(MD5K.encrypt(longText)));

        assertEquals("00ff10", ByteUtil.toHexString(new byte[]{0, -1, 16}));
        assertArrayEquals(new byte[]{0, -1, 16}, ByteUtil.toByteArray("00FF10"));
        assertEquals(0x01020304, ByteUtil.byteToInt(ByteUtil.intToByte(0x01020304)));
        assertEquals(-2.5, ByteUtil.byteToDouble(ByteUtil.doubleToByte(-2.5)), 0);
        assertEquals('\u4100', ByteUtil.byteToChar(ByteUtil.charToByte('\u4100')));
        assertEquals('\u00e9', ByteUtil.byteToChar(ByteUtil.charToByte('\u00e9')));
    }

    @Test
    public void keysRsaAndSymmetricCrypto() throws Exception {
        Key[] pair = PKIUtil.generateKeyPair("RSA");
        String privateKey = PKIUtil.getKeyBase64(pair[0]);
        String publicKey = PKIUtil.getKeyBase64(pair[1]);
        String sealed = PKIUtil.publicKeyEncryptBase64("RSA", "RSA", publicKey, "色差 dE", "UTF-8");
        assertEquals("色差 dE", PKIUtil.privateKeyDecryptBase64("RSA", "RSA", privateKey, sealed, "UTF-8"));
        String signed = PKIUtil.privateKeyEncryptBase64("RSA", "RSA", privateKey, "admin", "UTF-8");
        assertEquals("admin", PKIUtil.publicKeyDecryptBase64("RSA", "RSA", publicKey, signed, "UTF-8"));

        String aes = PKIUtil.generateBase64Key("AES");
        Key key = PKIUtil.getKeyFromBase64("AES", aes);
        assertEquals(16, key.getEncoded().length);
        String text = PKIUtil.encryptBase64("AES", key, "reflectance", "UTF-8");
        assertEquals("reflectance", PKIUtil.decryptBase64("AES", key, text, "UTF-8"));
        assertNull(PKIUtil.decryptBase64("AES", PKIUtil.getKey("AES", PKIUtil.generateKey("AES")), text, "UTF-8"));

        assertEquals(0, PKIUtil.generateKey("NO-SUCH", 128).length);
        assertNull(PKIUtil.getPublicKeyBase64("RSA", aes));
        assertNull(PKIUtil.publicKeyDecryptBase64("RSA", "RSA", aes, signed, "UTF-8"));
    }

    @Test
    public void chineseConversion() {
        assertEquals("顏色測量儀 ok", ChineseUtil.simp2trad("颜色测量仪 ok"));
        assertEquals("颜色测量仪 ok", ChineseUtil.trad2simp("顏色測量儀 ok"));
        assertEquals("農業歷史", ChineseUtil.simp2trad("农业历史"));
        assertEquals("农业历史", ChineseUtil.trad2simp("農業歷史"));
        char[] chars = "国国国".toCharArray();
        ChineseUtil.simp2trad(chars, 1, 2);
        assertEquals("国國国", new String(chars));
        assertNull(ChineseUtil.simp2trad((String) null));

        assertEquals("~{VPND~} ok~~", ChineseUtil.gb2hz("中文 ok~"));
        assertEquals("中文 ok~", ChineseUtil.hz2gb("~{VPND~} ok~~"));
        assertEquals("", ChineseUtil.hz2gb(null));
    }

    @Test
    public void localeAndCharsetLookup() {
        assertSame(LocaleUtil.TAIWAN, LocaleUtil.getLocale("ZH_tw"));
        assertEquals(new Locale("fr", "CA", "x"), LocaleUtil.getLocale("fr_CA_x"));
        assertNull(LocaleUtil.getLocale("fr"));
        assertEquals(LocaleUtil.getDefault(), LocaleUtil.getLocaleWithDefault("fr"));
        assertEquals("GBK", LocaleUtil.getDefaultCharset(LocaleUtil.CHINA));
        assertEquals("Big5", LocaleUtil.getDefaultCharset(LocaleUtil.HONGKONG));
        assertEquals("UTF8", LocaleUtil.getDefaultCharset(Locale.GERMANY));
        assertSame(LocaleUtil.EN_US, LocaleUtil.getDefaultLocale("utf-8"));
        assertSame(Locale.FRANCE, LocaleUtil.getLocaleByLanguage("fr"));
        try {
            LocaleUtil.getLocale(null);
            org.junit.Assert.fail();
        } catch (IllegalArgumentException expected) {
        }
    }
}
