/*
 * Encrypts and decrypts with DES in CBC mode and PKCS5 padding, with Base64 text at the edges. The
 * same seed string supplies both the key and the IV. encrypt(String) builds its seed from the app
 * key plus a fixed suffix, while decryptString and decryptBytes use an eight-character key built
 * by defaultKey from the "cgId" manifest meta-data entry. hexToBytes converts hex text to raw
 * bytes.
 */
package com.adsdk.policy;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Base64;

import com.adsdk.AdManager;

import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class DesCipher {
	public static String encrypt(String cleartext) throws Exception {
		// The cleartext bytes use the platform default charset.
		return encrypt(ScreenInfo.getInstance().getAppKey() + ",abcd", cleartext.getBytes());
	}
	public static String encrypt(String seed, byte[] inputbuff) throws Exception {
		try {
			//初始化
			DESKeySpec dks = new DESKeySpec(seed.getBytes());
			SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
			SecretKey key = keyFactory.generateSecret(dks);
			Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");

			//加密
			IvParameterSpec iv = new IvParameterSpec(seed.getBytes());
			cipher.init(Cipher.ENCRYPT_MODE, key, iv);
			byte encryptedData[] = cipher.doFinal(inputbuff);

			//base64编码，返回string
			return new String(Base64.encode(encryptedData,0));
		} catch (Exception e) {
			// Every failure is wrapped, so callers see one Exception type whose cause is the
			// original.
			throw new Exception(e);
		}
	}
	public static byte[] decrypt(String seed, byte[] encryptedData) throws Exception {
		try {
			SecureRandom sr = new SecureRandom();
			DESKeySpec dKS = new DESKeySpec(seed.getBytes());
			SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
			SecretKey key = keyFactory.generateSecret(dKS);
			Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
			IvParameterSpec iv = new IvParameterSpec(seed.getBytes());
			cipher.init(Cipher.DECRYPT_MODE,key,iv);
			return cipher.doFinal(encryptedData);

		} catch (Exception e) {
			throw new Exception(e);
		}
	}
	
	public static String decryptString(String base64Codes) {
		String r="";
		try {
			// Decoded with flag 0, then decrypted with the defaultKey seed; any failure, including
			// bad Base64 or bad padding, yields an empty string.
			r= new String(decrypt(defaultKey(),Base64.decode(base64Codes.getBytes(), 0)));
		}catch(Exception e)
		{
			e.printStackTrace();
			r="";
		}
		
		return r;
	}

	public static byte[] decryptBytes(byte[] encrypt)
	{
		try {
			String seed=DesCipher.defaultKey();
			//初始化
			DESKeySpec dks = new DESKeySpec(seed.getBytes());
			SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
			SecretKey key = keyFactory.generateSecret(dks);
			Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
			//解密
			IvParameterSpec iv = new IvParameterSpec(seed.getBytes());
			cipher.init(Cipher.DECRYPT_MODE, key, iv);
			byte[] decryptedData = cipher.doFinal(encrypt);

			return decryptedData;
		}catch(Exception e)
		{
			System.out.println("exception:"+e.toString());
			// Failures return null instead of throwing, so callers must check the result.
			return null;
		}
	}

	
	public static byte[] hexToBytes(String data) { 
		 // Empty input gives null; for an odd length the last character is ignored because the
		 // loop runs length/2 times.
		 if(data.length()<1)
			 return null;
		    byte[] results = new byte[data.length() / 2];
		    for (int k = 0; k < data.length()/2; k++) {
		        int i = k * 2;
		        // Each pair is high nibble times 16 plus low nibble; for example "1f" gives
		        // 1*16+15=31, and "ff" gives 255, which the cast stores as -1.
		        results[k] = (byte) (Integer.parseInt(data.substring(i, i+1), 16) * 16 
		                            + Integer.parseInt(data.substring(i+1, i+2), 16));
		    }
		    
		    return results;
	}

	public static String defaultKey()
	{
		String ids=DesCipher.getCgId(AdManager.getActivity());
		String[]postfix={"a","b","c","d","e","f"};
		String s[]=ids.split("_");
		// Only the second segment after splitting on "_" becomes the key, cut to at most 8
		// characters.
		String l=s[1];
		// 取"_"后的部分作为8位密钥
		if (l.length() > 8) {
			l = l.substring(0, 8);
		}
		if (l.length() == 8)// 已是8位，直接返回
			return l;
		int len = l.length();
		String postfixKeys = "";
		// 不足8位时用字母补齐
		if (ids != null && !ids.equals("") && ids.contains("_")) {
			// Pads with letters from "a" onward; for example the segment "abc" becomes "abcabcde".
			for (int i = 0; i < (8 - len); i++) {
				l += postfix[i];
			}

		}
		postfixKeys = l;
		return postfixKeys;
		
	}
	public static String getCgId(Context context) {
		String value = "";
		try {
			PackageManager pm = context.getPackageManager();
			ApplicationInfo appInfo = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			// A missing key makes getString return null; an exception from the lookup leaves the
			// empty string.
			value = appInfo.metaData.getString("cgId");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return value;
	}

}
