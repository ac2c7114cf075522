/*
 * Adds MD5 and SHA1 fingerprints of the app's signing certificate to a JSON object, written as
 * uppercase hex bytes joined by colons. PaymentReporter calls addSignatureHashes to put both into
 * its payment report. Each hash is computed in its own try block, so a failure in one does not
 * stop the other.
 */
package com.renvavex;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import java.security.MessageDigest;

import org.json.JSONObject;

public class SignatureHelper
{
    private static SignatureHelper instance;

    private SignatureHelper()
    {

    }

    public static SignatureHelper getInstance()
    {
        if(null == instance)
        {
            instance = new SignatureHelper();
        }
        return instance;
    }

    public void addSignatureHashes(Context context, JSONObject json)
    {
        try
        {
            // Only the first signature is hashed. If this lookup throws, neither md5 nor sha1 is
            // added.
            Signature sig = context.getPackageManager().getPackageInfo(
                context.getPackageName(),
                PackageManager.GET_SIGNATURES).signatures[0];

            try
            {

                MessageDigest md = MessageDigest.getInstance("MD5");
                md.update(sig.toByteArray());
                String hex = toHexString(md.digest());
                // toHexString gives "" only for an empty digest, so in practice the non-empty
                // branch sets the key.
                if (hex != null && !"".equals(hex))
                {
                    json.put("md5", hex);
                }
                else
                {
                    json.put("md5", "");
                }

            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            try
            {

                MessageDigest md = MessageDigest.getInstance("SHA1");
                md.update(sig.toByteArray());
                String hex = toHexString(md.digest());
                if (hex != null && !"".equals(hex))
                {
                    json.put("sha1", hex);
                }
                else
                {
                    json.put("sha1", "");
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Splits the byte into its high and low nibbles. Masking before the shift keeps negative bytes
     * in range, e.g. -1 (0xFF) gives index 15 twice and so "FF".
     */
    public void appendHexByte(byte b, StringBuffer buf)
    {
        char hexChar[] =
            {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};
        buf.append(hexChar[(b & 0xf0) >> 4]);
        buf.append(hexChar[b & 0x0f]);
    }

    /**
     * Puts a colon between bytes but not after the last one, e.g. {0x0A, 0xFF} gives "0A:FF". A
     * 16-byte MD5 digest gives 32 hex digits plus 15 colons, 47 characters.
     */
    public String toHexString(byte[] block)
    {
        StringBuffer buf = new StringBuffer();

        int len = block.length;

        for (int i = 0; i < len; i++)
        {
            appendHexByte(block[i], buf);
            if (i < len - 1)
            {
                buf.append(":");
            }
        }
        return buf.toString();
    }

}
