/*
 * Each instance wraps one JDK MessageDigest: update feeds it bytes, digest finishes the hash and
 * returns it, and reset throws away input fed so far. encrypt does all of this for one array.
 */
package com.landatro.javase.util.crypto;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5摘要, 基于JDK的MessageDigest
 */
public class MD5 {
    /**
     * A MessageDigest keeps running state, so one instance must not be fed from several threads at
     * once.
     */
    private MessageDigest digest;

    public MD5() {
        try {
            digest = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide MD5, so this is rethrown unchecked and callers need
            // no throws clause.
            throw new IllegalStateException(e);
        }
    }

    public void update(byte[] b) {
        digest.update(b);
    }

    /**
     * Returns the 16-byte digest and resets for the next message.
     */
    public byte[] digest() {
        return digest.digest();
    }

    public void reset() {
        digest.reset();
    }

    /**
     * A fresh instance on every call means callers share no digest state.
     */
    public static byte[] encrypt(byte[] b) {
        MD5 md5 = new MD5();
        md5.update(b);
        return md5.digest();
    }
}
