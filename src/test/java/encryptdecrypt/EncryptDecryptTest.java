/*
 * Encrypts a long text with a fresh RSA key pair and checks that only the matching private key
 * gets it back. A wrong private key, cipher text that is not hex, or a key string that cannot be
 * parsed each make decryptLongText return null rather than throw.
 */
package encryptdecrypt;

import static org.junit.jupiter.api.Assertions.*;

import java.security.KeyPair;
import java.security.KeyPairGenerator;

import org.junit.jupiter.api.Test;

class EncryptDecryptTest {
	/**
	 * Builds upper-case hex of the encoded key bytes, the form the Encrypter and Decrypter
	 * constructors take here.
	 */
	static String hex(byte[] bytes) {
		StringBuilder sb = new StringBuilder();
		for (byte b : bytes) {
			sb.append(String.format("%02X", b));
		}
		return sb.toString();
	}

	@Test
	void roundTripAndWrongKey() throws Exception {
		KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
		generator.initialize(1024);
		KeyPair pair = generator.generateKeyPair();
		KeyPair other = generator.generateKeyPair();
		// Forty repeats of non-ASCII lines make the text far longer than one 1024-bit RSA block
		// can hold.
		String text = "<assignment number=\"1\">" + "\u222a x \u2208 {1,2}\n".repeat(40) + "</assignment>";

		String cipherText = new Encrypter(hex(pair.getPublic().getEncoded())).encryptLongText(text);
		assertFalse(cipherText.contains("\n"));
		// More than 512 characters shows the text went out as several blocks, and the single-line
		// check shows no line breaks were inserted.
		assertTrue(cipherText.length() > 2 * 256);
		assertEquals(text, new Decrypter(hex(pair.getPrivate().getEncoded())).decryptLongText(cipherText));
		assertNull(new Decrypter(hex(other.getPrivate().getEncoded())).decryptLongText(cipherText));
		assertNull(new Decrypter(hex(pair.getPrivate().getEncoded())).decryptLongText("not hex"));
		assertNull(new Decrypter("not a key").decryptLongText(cipherText));
	}
}
