/*
 * Encrypts and decrypts whole files with DES/ECB/PKCS5Padding, using a key derived on every call
 * from the MD5 digest of a fixed string. Because both directions derive the same key, decrypt
 * reverses encrypt. encrypt pulls plaintext through a CipherInputStream into the destination,
 * while decrypt pushes source bytes through a CipherOutputStream. Both methods open the source
 * before the destination and close both streams in nested finally blocks.
 */
package cn.com.quarinix.agrinews.zlibrary.util;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

public class PhotoEncrypt {

	//取加密密钥
    public static byte[] getKey(){
        // Any failure, such as a missing MD5 provider, is rethrown unchecked, so callers get no
        // checked exception from here.
        try {
            //生成一个MD5加密计算摘要
            MessageDigest md = MessageDigest.getInstance("MD5");
            //计算MD5函数
            md.update("PHOTO_ENCRYPT_KEY_PLACEHOLDER".getBytes());
            // The digest is 16 bytes long, and DESKeySpec below reads only its first 8.
            return md.digest();
        } catch (Exception e) {
            throw new RuntimeException(
                    "Error initializing SqlMap class. Cause: " + e);
        }
    }
    
    //加密：srcPath原文路径  destPath目标路径
    public static void encrypt(String srcPath, String destPath) throws InvalidKeyException, InvalidKeySpecException, NoSuchAlgorithmException, NoSuchPaddingException, IOException {
        DESKeySpec desKeySpec = new DESKeySpec(getKey());
        SecretKey key = SecretKeyFactory.getInstance("DES").generateSecret(desKeySpec);
        //初始化加密密钥
        Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, key);
        // The source is opened before the try, so a missing source throws before any destination
        // file is created.
        InputStream inputStream = new FileInputStream(srcPath);
        try {
            OutputStream outputStream = new FileOutputStream(destPath);
            try {
                CipherInputStream cipherInputStream = new CipherInputStream(inputStream, cipher);
                byte[] buffer = new byte[1024];
                int r;
                // read on the cipher stream returns -1 at the end, which stops the loop; the final
                // padded block comes out on the last pass before that.
                while ((r = cipherInputStream.read(buffer)) > 0) {
                    outputStream.write(buffer, 0, r);
                }
                // Closing the cipher stream also closes inputStream, and the finally blocks cover
                // the paths where an exception skips this line.
                cipherInputStream.close();
            } finally {
                outputStream.close();
            }
        } finally {
            inputStream.close();
        }
    }

    //解密：srcPath原文路径  destPath目标路径
    public static void decrypt(String srcPath, String destPath) throws InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, NoSuchPaddingException, IOException {
        DESKeySpec desKeySpec = new DESKeySpec(getKey());
        SecretKey key = SecretKeyFactory.getInstance("DES").generateSecret(desKeySpec);
        //初始化解密密钥
        Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, key);
        InputStream inputStream = new FileInputStream(srcPath);
        try {
            OutputStream outputStream = new FileOutputStream(destPath);
            try {
                // Decryption wraps the output side, the mirror of encrypt, so plaintext is written
                // as ciphertext is read.
                CipherOutputStream cipherOutputStream = new CipherOutputStream(outputStream, cipher);
                byte[] buffer = new byte[1024];
                int r;
                while ((r = inputStream.read(buffer)) >= 0) {
                    System.out.println();
                    cipherOutputStream.write(buffer, 0, r);
                }
                // close runs the cipher's final step, which strips the padding and writes the last
                // block; without it the output would be cut short.
                cipherOutputStream.close();
            } finally {
                outputStream.close();
            }
        } finally {
            inputStream.close();
        }
    }

}
