/*
 * Static front for one shared AESClient: initAECClient creates and initialises it, and encryp,
 * decryp and getMD5 must come after, since the field starts null.
 */
package com.rensafen.util.aes256;

public class AECUtil {

	private static AESClient aesClient=null;

	public static void initAECClient(){
		aesClient=new AESClient();
		aesClient.init();
	}
	
	public static String encryp(String value){
		return aesClient.encryp(value);
	}
	
	public static String decryp(String value){
		return aesClient.decryp(value);
	}
	
	public static String getMD5(byte[] source) {
		 return aesClient.getMD5(source);
	}
	
}
