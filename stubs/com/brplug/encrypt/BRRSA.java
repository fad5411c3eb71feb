// Stand-in for com.brplug.encrypt.BRRSA: RSA decryption with an X.509 public key (Base64 in,
// UTF-8 text out), block by block.
package com.brplug.encrypt;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

public class BRRSA {

    private final RSAPublicKey publicKey;

    public BRRSA(String publicKey) throws Exception {
        byte[] der = Base64.decode(publicKey, Base64.DEFAULT);
        this.publicKey = (RSAPublicKey) KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(der));
    }

    public String decryptByPublic(String data) throws Exception {
        byte[] in = Base64.decode(data, Base64.DEFAULT);
        int block = (publicKey.getModulus().bitLength() + 7) / 8;
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.DECRYPT_MODE, publicKey);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int i = 0; i < in.length; i += block) {
            out.write(cipher.doFinal(in, i, Math.min(block, in.length - i)));
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }
}
