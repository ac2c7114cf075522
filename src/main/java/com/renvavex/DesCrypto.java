/*
 * Converts a hex string into bytes and decrypts them with DES in CBC mode with PKCS5 padding;
 * BillingConfig uses it on the config text it loads from assets. Both methods signal failure by
 * returning null instead of throwing.
 */
package com.renvavex;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/*
    DES解密与十六进制转换方法。

 */

public class DesCrypto
{

    /**
     * The same key bytes serve as the DES key and as the CBC IV. DESKeySpec reads the first 8
     * bytes, and the IV must be exactly 8 bytes or init throws. Any failure, including bad padding
     * from a wrong key, prints the exception and returns null.
     */
    public static byte[] desDecrypt(byte[] message, byte[] key)
    {

        try
        {
            SecretKey secretKey = SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(key));
            Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
            IvParameterSpec iv = new IvParameterSpec(key);
            cipher.init(Cipher.DECRYPT_MODE, secretKey, iv);
            byte[] newData = cipher.doFinal(message);
            return newData;
        }
        catch (Exception e)
        {
            System.out.println("exception:" + e.toString());
        }
        return null;
    }

    /**
     * Reads two characters per byte, e.g. "1F" gives 1*16+15 = 31 and "FF" gives 255, which casts
     * to -1. An odd final character is ignored, a non-hex character throws NumberFormatException,
     * and an empty string returns null.
     */
    public static byte[] hexToBytes(String hex)

    {

        if (hex.length() < 1)
        {

            return null;

        }
        else
        {

            byte[] result = new byte[hex.length() / 2];

            for (int i = 0; i < hex.length() / 2; i++)
            {
                int high = Integer.parseInt(hex.substring(i * 2, i * 2 + 1), 16);

                int low = Integer.parseInt(hex.substring(i * 2 + 1, i * 2 + 2), 16);

                result[i] = (byte) (high * 16 + low);
            }

            return result;
        }
    }


}
