/*
 * Generates symmetric keys and asymmetric key pairs, rebuilds key objects from raw or Base64
 * bytes, and encrypts or decrypts with javax.crypto.Cipher, wrapping results in Base64 text. The
 * public- and private-key helpers chain these steps: decode the Base64 key text, rebuild the key
 * through KeyFactory, then run the cipher and convert the content with the given charset. Most
 * failures are printed and turned into null or an empty array rather than thrown, so callers must
 * check results instead of catching exceptions.
 */
package com.landatro.javase.util;

import com.landatro.javase.util.crypto.Base64;

import java.io.UnsupportedEncodingException;
import java.security.Key;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.spec.SecretKeySpec;

/**
 * PKI 简述：
 * PKI（Public Key Infrastructure）是利用公钥理论和技术建立的提供安全服务的基础设施。
 *
 * 对称算法与密钥管理：
 * 对称加密（Symmetric algorithm, 或称为 Symmetric cryptography），又叫专用密钥加密。该类型的算法，
 * 通常采用同一个参数对信息进行加密和解密，该参数被称为 Shared secret。也有一些对称的加密技术，采用的
 * Public Key 对信息进行解密，而采用 Private Key 进行解密的。或者采用不同的参数分别进行加密和解密。
 * 但是，相对于非对称算法，对称算法要求这些参数必须保密，并使用较为安全的渠道避免这些参数被中途截取
 * 或者被篡改。
 *
 * 在实际应用中，多采用基于对称算法和散列算法的封包方式，即采用对称算法来保证数据的保密性，而采用不可
 * 逆的散列算法来保证数据的完整性。最后再将较为简洁的对称算法的密钥使用非对称算法进行加密。
 * 本类提供对称与非对称算法的密钥生成以及对信息进行加密和解密的方法。
 */
public class PKIUtil {

    /**
     * 生成Base64字符串密钥。
     * @param algorithm 对称密钥，如DES密钥
     * @return Base64编码字符串
     */
    public static String generateBase64Key(String algorithm, int keySize) {
        return Base64.encodeToString(generateKey(algorithm, keySize));
    }

    /**
     * Uses a 128-bit key size, the same default as generateKey(String).
     */
    public static String generateBase64Key(String algorithm) {
        return Base64.encodeToString(generateKey(algorithm, 128));
    }

    public static byte[] generateKey(String algorithm) {
        return generateKey(algorithm, 128);
    }

    /**
     * Returns the key's encoded bytes, or an empty array when no provider offers the algorithm.
     * keySize is in bits and goes to KeyGenerator.init, which throws an unchecked
     * InvalidParameterException for a size the algorithm does not accept.
     */
    public static byte[] generateKey(String algorithm, int keySize) {
        //生成KEY
        KeyGenerator keyGen;
        try {
            keyGen = KeyGenerator.getInstance(algorithm);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return new byte[0];
        }
        // KEY的位数
        keyGen.init(keySize);
        // 获得密钥
        return keyGen.generateKey().getEncoded();
    }

    /**
     * 由Key的字节数据生成密钥对象
     * @param algorithm 如DES负责
     * @param data Key的字节数据
     * @return Key 如DES负责
     */
    public static Key getKey(String algorithm, byte[] data) {
        // SecretKeySpec wraps the bytes as given, so a key of the wrong length for the algorithm
        // is rejected only when a Cipher is initialised with it. encrypt and decrypt turn that
        // rejection into a null result.
        return new SecretKeySpec(data, algorithm);
    }

    /**
     * 由Base64字符串数据生成密钥对象
     * @param algorithm 如DES算法
     * @param data Key的Base64字符串
     * @return Key 如DES算法
     */
    public static Key getKeyFromBase64(String algorithm, String data) {
        return new SecretKeySpec(Base64.decode(data), algorithm);
    }

    // 生成一对非对称秘钥，返回 {私钥, 公钥}
    // 采用对称算法生成的密钥一般都为私钥，用户对该密钥必须保存于一个保密可靠的信道上进行交换。而非对称算法
    // 则涉及到两个密钥，其中一个密钥公开，称为 PublicKey；而另一个被秘密保存，称为 PrivateKey。公钥加密的
    // 数据只能被相应的私钥解密，而私钥加密的数据也只能使用对应的公钥解密，公钥和私钥可以相互形成一个密钥对。
    public static Key[] generateKeyPair(String algorithm) throws NoSuchAlgorithmException {
        // The pair is 1024 bits long and seeded from a fresh SecureRandom.
        SecureRandom sr = new SecureRandom();
        KeyPairGenerator kpg = KeyPairGenerator.getInstance(algorithm);
        kpg.initialize(1024, sr);
        KeyPair kp = kpg.generateKeyPair();
        // 生成公钥如下：
        PublicKey pbkey = kp.getPublic();
        // 生成私钥如下：
        PrivateKey prkey = kp.getPrivate();
        return new Key[]{prkey, pbkey};
    }

    public static Key getPublicKeyBase64(String algorithm, String publicKey) {

        return getPublicKey(algorithm, Base64.decode(publicKey.getBytes()));
    }

    /**
     * Parses X.509 SubjectPublicKeyInfo bytes, the format getEncoded gives for a public key, so
     * getKeyBase64 output for the second key from generateKeyPair round-trips. An unknown
     * algorithm or malformed bytes give null.
     */
    public static Key getPublicKey(String algorithm, byte[] publicKey) {
        Key pk = null;
        try {
            X509EncodedKeySpec x509ks = new X509EncodedKeySpec(publicKey);
            KeyFactory kFac = KeyFactory.getInstance(algorithm);
            pk = kFac.generatePublic(x509ks);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (InvalidKeySpecException e) {
            e.printStackTrace();
        }
        return pk;
    }

    public static Key getPrivateKeyBase64(String algorithm, String privateKey) {
        return getPrivateKey(algorithm, Base64.decode(privateKey.getBytes()));
    }

    /**
     * Parses PKCS#8 bytes, the format getEncoded gives for the private key from generateKeyPair;
     * an unknown algorithm or malformed bytes give null.
     */
    public static Key getPrivateKey(String algorithm, byte[] privateKey) {
        Key pk = null;
        try {
            PKCS8EncodedKeySpec pkcs8ks = new PKCS8EncodedKeySpec(privateKey);
            KeyFactory kFac = KeyFactory.getInstance(algorithm);
            pk = kFac.generatePrivate(pkcs8ks);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (InvalidKeySpecException e) {
            e.printStackTrace();
        }
        return pk;
    }

    /**
     * 加密返回字节数组
     *
     * @param content 需要加密的明文
     * @param key     密钥
     * @return byte[]，失败时为 null
     */
    public static byte[] encrypt(String algorithm, Key key, byte[] content) {
        // algorithm is a Cipher transformation such as "RSA" or "AES/ECB/PKCS5Padding". Any
        // failure, including a null key or input too long for an RSA block, is printed and yields
        // null.
        byte[] result = null;
        try {
            // 加密模式
            Cipher cipher = Cipher.getInstance(algorithm);
            // 初始密码器
            cipher.init(Cipher.ENCRYPT_MODE, key);
            result = cipher.doFinal(content);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * content is encoded with charSet before encryption, so decryption must be given the same
     * charset to restore the text; an unsupported charSet returns null.
     */
    public static String encryptBase64(String algorithm, Key key, String content, String charSet) {
        try {
            return Base64.encodeToString(encrypt(algorithm, key, content.getBytes(charSet)));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String encryptBase64(String algorithm, Key key, byte[] content) {
        return Base64.encodeToString(encrypt(algorithm, key, content));
    }

    /**
     * 解码返回字符串
     * @param algorithm  算法如 RSA
     * @param key      密钥
     * @param base64Content 需要解码的密文
     * @return String
     */
    public static String decryptBase64(String algorithm, Key key, String base64Content, String charSet) {
        // The decrypted bytes are decoded with charSet. A failed decryption or an unknown charset
        // returns null.
        byte[] decrypt = null;
        try {
            decrypt = decryptBase64(algorithm, key, base64Content);
            if (decrypt != null) {
                return new String(decrypt, charSet);
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static byte[] decryptBase64(String algorithm, Key key, String base64Content) {
        // A null key, as returned by getPublicKeyBase64 or getPrivateKeyBase64 for key text they
        // cannot parse, returns null here before the content is decoded.
        if (key==null)
            return null;
        return decrypt(algorithm, key, Base64.decode(base64Content));
    }

    public static byte[] decrypt(String algorithm, Key key, byte[] content) {
        byte[] decrypt = null;
        try {
            // 解密模式
            Cipher cipher = Cipher.getInstance(algorithm);
            // 初始密码器
            cipher.init(Cipher.DECRYPT_MODE, key);
            decrypt = cipher.doFinal(content);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return decrypt;
    }

    /**
     * encryptAlgorithm names the Cipher transformation, and algorithm names the KeyFactory
     * algorithm used to rebuild the key. For RSA both are usually "RSA", as in main.
     */
    public static String publicKeyEncryptBase64(
            String encryptAlgorithm,
            String algorithm,
            String publicKey,
            String content,
            String charSet) {
        return PKIUtil.encryptBase64(
                encryptAlgorithm,
                PKIUtil.getPublicKeyBase64(algorithm, publicKey),
                content,
                charSet);
    }

    /**
     * Encrypting with the private key pairs with publicKeyDecryptBase64, the reverse of the
     * public-encrypt, private-decrypt path shown in main.
     */
    public static String privateKeyEncryptBase64(
            String encryptAlgorithm,
            String algorithm,
            String privateKey,
            String content,
            String charSet) {
        return PKIUtil.encryptBase64(
                encryptAlgorithm,
                PKIUtil.getPrivateKeyBase64(algorithm, privateKey),
                content,
                charSet);
    }

    public static String publicKeyDecryptBase64(
            String encryptAlgorithm,
            String algorithm,
            String publicKey,
            String base64Content,
            String charSet) {
        return PKIUtil.decryptBase64(
                encryptAlgorithm,
                PKIUtil.getPublicKeyBase64(algorithm, publicKey),
                base64Content,
                charSet);
    }

    public static String privateKeyDecryptBase64(
            String encryptAlgorithm,
            String algorithm,
            String privateKey,
            String base64Content,
            String charSet) {
        return PKIUtil.decryptBase64(
                encryptAlgorithm,
                PKIUtil.getPrivateKeyBase64(algorithm, privateKey),
                base64Content,
                charSet);
    }

    /**
     * 取密钥的Base64字符串
     * @param key 密钥
     * @return Base64密钥
     */
    public static String getKeyBase64(Key key) {
        // A null key, such as a failed getPublicKey result, gives null instead of throwing.
        return key != null ? Base64.encodeToString(key.getEncoded()) : null;
    }

    public static void main(String[] args) {
        try {
            // Round-trips "admin": a fresh RSA pair is turned into Base64 text, the text is
            // encrypted with the public key and decrypted with the private key, and each stage is
            // printed.
            Key[] keys = PKIUtil.generateKeyPair("RSA");
            String privateKey = PKIUtil.getKeyBase64(keys[0]);
            String publicKey = PKIUtil.getKeyBase64(keys[1]);
            System.out.println("private key: " + privateKey);
            System.out.println("public key: " + publicKey);
            String encryptContent = PKIUtil.publicKeyEncryptBase64("RSA", "RSA", publicKey, "admin", "utf-8");
            System.out.println("content:" + encryptContent);
            String deContent = PKIUtil.privateKeyDecryptBase64("RSA", "RSA", privateKey, encryptContent, "utf-8");
            System.out.println("content :" + deContent);
        } catch (NoSuchAlgorithmException e1) {
            e1.printStackTrace();
        }

    }
}
