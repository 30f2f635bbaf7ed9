package encryptdecrypt;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * Encrypts text with an RSA public key given as X.509 DER hex. The UTF-8 bytes are encrypted in
 * chunks of 117 bytes with PKCS#1 padding, and the hex of each block is written on one line.
 */
public class Encrypter {
	static final int CHUNK = 117;
	PublicKey key;

	public Encrypter(String hexKey) {
		try {
			key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Decrypter.fromHex(hexKey)));
		} catch (Exception e) {
			System.out.println("Encrypter: " + e);
		}
	}

	/**
	 * Returns null when the key could not be read.
	 */
	public String encryptLongText(String text) {
		try {
			Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
			cipher.init(Cipher.ENCRYPT_MODE, key);
			byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < bytes.length; i += CHUNK) {
				for (byte b : cipher.doFinal(bytes, i, Math.min(CHUNK, bytes.length - i))) {
					sb.append(String.format("%02X", b));
				}
			}
			return sb.toString();
		} catch (Exception e) {
			System.out.println("Encrypter: " + e);
			return null;
		}
	}
}
