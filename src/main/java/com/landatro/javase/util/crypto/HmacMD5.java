/*
 * Computes an HMAC over MD5. A key longer than the 64-byte block is first replaced by its MD5
 * digest, then the key is XORed into inner and outer pads, and the result is MD5(outer-pad key +
 * MD5(inner-pad key + data)).
 */
package com.landatro.javase.util.crypto;

/**
 * hmac
 * <p/>
 *
 */
public class HmacMD5 {
    private static final byte IPAD[] = new byte[64];
    private static final byte OPAD[] = new byte[64];

    static {
        for (int i = 0; i < 64; i++) {
            IPAD[i] = 0x36;
            OPAD[i] = 0x5c;
        }
    }

    public static byte[] encrypt(byte[] datas, byte[] secretkeys) {
        byte[] secretKey_ = secretkeys;
        int length_ = secretKey_.length;
        MD5 digest = new MD5();
        if (length_ > 64) {
            digest.update(secretKey_);
            byte[] secretKeyOfMd5 = digest.digest();
            digest.reset();
            length_ = secretKeyOfMd5.length;
            secretKey_ = secretKeyOfMd5;
        }
        // The static pads are cloned so the XOR leaves them intact for later calls; pad bytes past
        // the key length keep 0x36 and 0x5c, as if the key were zero-padded.
        byte[] keyWork = IPAD.clone();
        byte[] keyWork2 = OPAD.clone();
        for (int i = length_ - 1; i >= 0; i--) {
            keyWork[i] = (byte) (keyWork[i] ^ secretKey_[i]);
            keyWork2[i] = (byte) (keyWork2[i] ^ secretKey_[i]);
        }
        digest.update(keyWork);
        digest.update(datas);
        byte[] dg = digest.digest();
        digest.reset();
        digest.update(keyWork2);
        digest.update(dg);
        return digest.digest();
    }
}
