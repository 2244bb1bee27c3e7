/*
 * Encrypts and decrypts byte arrays by XORing 16-byte blocks with a mask taken from MD5.encrypt
 * over the key bytes followed by the previous ciphertext block, with an all-zero vector for the
 * first block. encrypt pads the input to whole blocks, masks them, then escapes '|' as "||" and
 * 0x00 as "|.". decrypt removes that escaping, rebuilds the same masks from the received
 * ciphertext blocks, and strips trailing zero bytes. Both sides need the same key string and the
 * same default charset for getBytes.
 */
package com.landatro.javase.util.crypto;

/**
 * md5key 加解密算法
 */
public class MD5K {
    private static final int MAX_LEN=1024;
    private static final int VECTOR_LEN=16;
    private static final String DEFAULT_KEY="ares";

    public static byte[] encrypt(byte[] bytes){
        return encrypt(bytes,DEFAULT_KEY);
    }

    /**
     * @param cleartext 待加密素材
     * @param md5key 加密秘钥
     */
    public static byte[] encrypt(byte[] cleartext,String md5key) {
        if (cleartext==null)return null;
        if (md5key==null)throw new IllegalArgumentException("Null key");

        int c=0,p=0;

        byte vector[]=new byte[ VECTOR_LEN];
        byte key[]=md5key.getBytes();
        // The buffer is at least MAX_LEN bytes and is rounded up to whole blocks. For example, a
        // 20-byte input gets 1024 bytes and a 1030-byte input gets 1040. The zero tail becomes
        // padding that is masked along with the data.
        byte data[]=new byte[ Math.max(MAX_LEN, ((cleartext.length + VECTOR_LEN - 1) / VECTOR_LEN) * VECTOR_LEN)];
        byte digest[]=new byte[ VECTOR_LEN];
        //计算初始向量
        calculateDigest(digest, key, vector);

        int tmp= cleartext.length;
        System.arraycopy(cleartext, 0, data, 0, cleartext.length);

        while (c< tmp) {
            //与加密密钥异或运算
            for (int z=0;z< VECTOR_LEN;z++) {
                data[p]^= digest[z];
                p++;
            }
            // The block just produced seeds the next mask, so each block depends on every earlier
            // one.
            System.arraycopy(data, p - VECTOR_LEN, vector, 0, vector.length);
            c+= VECTOR_LEN;

            if (c< tmp) {
                calculateDigest(digest, key, vector);
            }
        }

        // Escaping at most doubles each byte, so 2*p bytes are enough. The first c (equal to p)
        // masked bytes are emitted, padding included.
        byte newdata[] = new byte[(p*2)+1];
        p=0;
        for (int q = 0;q<c;q++) {
            if (data[q] == '|'){
                newdata[p] = '|';
                p++;
                newdata[p] = '|';

            } else if (data[q] == 0x00){
                newdata[p] = '|';
                p++;
                newdata[p] = '.';
            } else {
                newdata[p]=data[q];
            }
            p++;
        }
        byte n[]=new byte[p];
        System.arraycopy(newdata, 0, n, 0, n.length);

        return n;
    }

    public static byte[] decrypt(byte[] text){
        return decrypt(text, DEFAULT_KEY);

    }

    /**
     * @param ciphertext 待解密素材
     * @param md5key 解密秘钥
     */
    public static byte[] decrypt(byte ciphertext[],String md5key) {

        if (ciphertext==null)return null;
        if (md5key==null)throw new IllegalArgumentException("Null key");

        byte vector[]=new byte[ VECTOR_LEN];
        byte key[]=md5key.getBytes();
        byte digest[]=new byte[ VECTOR_LEN];
        //计算初始向量
        calculateDigest(digest, key, vector);
        int extrabytes=0,tmp=ciphertext.length;
        if ( tmp% VECTOR_LEN>0)extrabytes= VECTOR_LEN -tmp% VECTOR_LEN;

        byte[] data=new byte[ (tmp+ extrabytes)];

        // q counts the escape pairs as negative adjustments. For example, the bytes a | | b | .
        // decode to a | b 0x00 with q=-2, so tmp becomes 6-2=4.
        int c=0,p=0,q=0,r= ciphertext.length;

        while (c< r) {
            if (c<r-1 && (ciphertext[c]=='|'&&ciphertext[(c+1)]=='.')){
                data[p] = 0x00;
                c++;
                q--;
            }else if (c<r-1 &&  (ciphertext[c]=='|' &&ciphertext[(c+1)]=='|')){
                data[p] = '|';
                c++;
                q--;
            }else {
                data[p] = ciphertext[c];
            }
            p++;
            c++;
        }

        tmp+=q;

        int x=0;
        byte w[]=new byte[ VECTOR_LEN];


        while (x< tmp) {
            // The ciphertext block is saved before it is unmasked, because the next mask is
            // derived from ciphertext, matching encrypt.
            System.arraycopy(data, x, w, 0, w.length);

            //与加密密钥异或运算
            for (int y=0;y< VECTOR_LEN;y++) {
                data[x]^= digest[y];
                x++;
            }
            //计算下一段异或运算所需向量
            if (x< tmp) {
                calculateDigest(digest, key, w);
            }

        }

        // Trailing zero bytes are dropped. This removes encrypt's padding and also any zero bytes
        // that ended the plaintext.
        int dwntr=tmp;
        while (dwntr>0 && data[(dwntr-1)]==0)dwntr--;
        byte plaintext[]=new byte[dwntr];
        System.arraycopy(data, 0, plaintext, 0, plaintext.length);

        return plaintext;
    }

    /**
     * 校验码计算
     * @param checksum 输出的校验码
     * @param key 加密秘钥
     * @param data 输入的内容
     */
    private static void calculateDigest(byte[] checksum, byte[] key, byte[] data) {
        byte d[]=new byte[ key.length + data.length];
        System.arraycopy(key, 0, d, 0, key.length);
        System.arraycopy(data, 0, d, key.length, data.length);
        byte temp[]= MD5.encrypt(d);
        System.arraycopy(temp, 0, checksum, 0, temp.length);
    }
}
