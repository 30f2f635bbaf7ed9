/*
 * The constructor parses the key once and leaves key null if parsing fails. decryptLongText then
 * splits the hex ciphertext into blocks the size of the modulus, decrypts each block, and joins
 * the plain bytes as UTF-8.
 */
package encryptdecrypt;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.interfaces.RSAKey;
import java.security.spec.PKCS8EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * Reverses Encrypter with the RSA private key given as PKCS#8 DER hex. Every failure gives null.
 */
public class Decrypter {
	PrivateKey key;
	boolean trace;

	public Decrypter(String hexKey) {
		this(hexKey, false);
	}

	public Decrypter(String hexKey, boolean trace) {
		this.trace = trace;
		try {
			key = KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(fromHex(hexKey)));
		} catch (Exception e) {
			System.out.println("Decrypter: " + e);
		}
	}

	static byte[] fromHex(String hex) {
		// Each byte takes two hex digits, an odd trailing digit is ignored, and a non-hex pair
		// throws NumberFormatException. For example, "0aFF" gives the bytes 10 and -1.
		byte[] bytes = new byte[hex.length() / 2];
		for (int i = 0; i < bytes.length; i++) {
			bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
		}
		return bytes;
	}

	public String decryptLongText(String hexText) {
		try {
			Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
			cipher.init(Cipher.DECRYPT_MODE, key);
			byte[] bytes = fromHex(hexText.trim());
			// Blank text decodes to no bytes and gives null.
			if (bytes.length == 0) {
				return null;
			}
			// Each RSA block is as long as the modulus. A 1024-bit key gives 128-byte blocks,
			// which is the size Encrypter's 117-byte chunks reach with 11 bytes of PKCS#1 padding.
			int block = ((RSAKey) key).getModulus().bitLength() / 8;
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			for (int i = 0; i < bytes.length; i += block) {
				out.write(cipher.doFinal(bytes, i, Math.min(block, bytes.length - i)));
			}
			return out.toString(StandardCharsets.UTF_8);
		} catch (Exception e) {
			// Here failures are printed only when tracing is on, whereas the constructor always
			// prints them.
			if (trace) {
				System.out.println("Decrypter: " + e);
			}
			return null;
		}
	}
}
