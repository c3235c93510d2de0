/*
 * Encrypts a string with an RSA public key supplied as Base64 and returns the ciphertext as
 * Base64, or null on any failure.
 */
package com.melnelia.mvb.buy_membership.Utilityy;

import android.util.Base64;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 *  Class to handle RSA security
 */
public class RSAUtility {

    public static String  encrypt(String plainText, String base64PublicKeyString)	{
    	try {
			//get the public key from the string
			KeyFactory keyFactory = KeyFactory.getInstance("RSA");
			// The key string must be the Base64 of an X.509 encoded public key; any other input
			// throws and ends in the null return.
			X509EncodedKeySpec keySpec = new X509EncodedKeySpec(Base64.decode(base64PublicKeyString, Base64.DEFAULT));
			PublicKey rsaPublicKey = keyFactory.generatePublic(keySpec);
			Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
			cipher.init(Cipher.ENCRYPT_MODE, rsaPublicKey);
			// PKCS#1 padding caps the UTF-8 input at the key size in bytes minus 11, for example
			// 245 bytes with a 2048-bit key.
			byte[] encryptedByteArray = cipher.doFinal(plainText.getBytes("UTF-8"));
			// Base64.DEFAULT wraps the output with line breaks.
			String encryptedString = Base64.encodeToString(encryptedByteArray, Base64.DEFAULT);
			return encryptedString;

		} catch (Exception e) {
			e.printStackTrace();			
		}
		return null;
	}
}
