/*
 * Runs three small programs. MarkAnswers must write its union expression to x.utf in the working
 * folder as UTF-8. SymbolHandler must turn ASCII operator spellings into Unicode symbols and drop
 * superscript markers. Primes must print each pair with the prime factors of its least common
 * multiple and the multiple itself.
 */
package dordafen;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;

class SmallProgramsTest {
	@Test
	void markAnswersWritesUnionAsUTF8() throws Exception {
		Path file = Path.of("x.utf");
		try {
			MarkAnswers.main(new String[0]);
			// Comparing bytes rather than text makes a file written in another charset fail.
			assertArrayEquals("{1,2} \u222a {3}".getBytes(StandardCharsets.UTF_8), Files.readAllBytes(file));
		} finally {
			Files.deleteIfExists(file);
		}
	}

	@Test
	void symbolHandlerConvertsOperatorsAndDropsMarkers() {
		SymbolHandler symbols = new SymbolHandler();
		assertEquals("1 \u2264 2 \u2209 {3}", symbols.ASCIIVDMSLToUnicode("1 <= 2 not in set {3}"));
		assertEquals("x2 y", symbols.removeTextAttributes("x\\ssuperscript2\\esuperscript y"));
	}

	@Test
	void primesPrintsLowestCommonMultiples() {
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// System.out is swapped for a buffer and restored in finally, so later output goes to the
		// console even if main throws.
		System.setOut(new PrintStream(printed, true));
		try {
			Primes.main(new String[0]);
		} finally {
			System.setOut(out);
		}
		// For 12 and 18 the list is the factors of 36, 2·2·3·3, not the factors of either input;
		// likewise 17·19 = 323.
		assertTrue(printed.toString().contains("12 18 [2,2,3,3] 36\n"), printed.toString());
		assertTrue(printed.toString().contains("17 19 [17,19] 323\n"));
	}
}
