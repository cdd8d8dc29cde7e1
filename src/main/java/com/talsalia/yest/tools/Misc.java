/*
 * Small static helpers that read a stream fully into bytes, check for an all-digit string, give
 * the garbage collector memory hints, and apply a reversible character swap used on stored
 * passwords.
 */
package com.talsalia.yest.tools;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class Misc {
	/**
	 * inputStream to byte[x] 
	 */
	public static byte[] getData(InputStream inputStream,String encoding) throws IOException {
		byte[] ret = null;
		if (inputStream != null) {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			try {
				byte[] buf = new byte[1024 * 4];
				int bytesRead;
				Gc1();
				while ((bytesRead = inputStream.read(buf)) >= 0) {
					baos.write(buf, 0, bytesRead);
				}
			} catch (Exception e) {
				throw e;
			}
			ret = baos.toByteArray();
			try {
				baos.close();
			} catch (Exception e) {
			}
		}

		return ret;
	}

	/**
	 * True only for a non-empty string of ASCII digits; null, "" and "12a" all give false.
	 */
	public static boolean isNum(String chars) {
		boolean isdigit = chars != null && chars.length() > 0;
		if (chars != null) {
			char ch[] = chars.toCharArray();
			for (int i = 0; i < chars.length(); i++) {
				if (ch[i] > '9' || ch[i] < '0')
					isdigit = false;
			}
		}
		return isdigit;
	}

	/**
	 * Gc  free memory
	 */
	public static void Gc1() {
		long free = Runtime.getRuntime().freeMemory();
		if (free < 10240) {
			System.gc();
		}
	}

	/**
	 * Gc
	 */
	public static void Gc() {
		System.gc();
	}

	/**
	 * get free memory
	 */
	public static String getFreeMemory() {
		long free = Runtime.getRuntime().freeMemory();
		free /= 1024;
		return free + "k";
	}

	/**
	 * Mirrors letters end for end with their case flipped ('a' becomes 'Z', 'B' becomes 'y') and
	 * shifts digits by five ('0' becomes '5', '7' becomes '2'); other characters pass through
	 * unchanged. Applying it twice returns the input, so the same call both encodes and decodes.
	 */
	public static String cryptDataByPwd(String data) {
		if (data == null || data.length() == 0) {
			return null;
		}
		
		char[] buff = new char[data.length()];
		int CRYPT_LENGTH = data.length();

		// only the first 512 characters are transformed
		if (CRYPT_LENGTH > 512) {
			CRYPT_LENGTH = 512;
		}
		
		for (int i = 0; i < CRYPT_LENGTH; i++) {
			int tf = data.charAt(i);

			if (tf >= (int) 'a' && tf <= (int) 'z') {
				tf -= 32;
				tf = (int) 'Z' - tf + (int) 'A';
			} else if (tf >= (int) 'A' && tf <= (int) 'Z') {
				tf += 32;
				tf = (int) 'z' - tf + (int) 'a';
			} else if (tf >= (int) '0' && tf <= (int) '4') {
				tf += 5;
			} else if (tf >= (int) '5' && tf <= (int) '9') {
				tf -= 5;
			}
			buff[i] = (char) tf;
		}
		return new String(buff);
	}
}
