/*
 * Checks the hex-number part. Its syntax accepts a 0x or 0X prefix followed by at least one hex
 * digit, in either case and with surrounding spaces. It marks 0x1f as matching the atext 0x1F, and
 * writes itself back as a hexnumber part.
 */
package dordafen;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class HexNumberTest {
	@BeforeAll
	static void directory() {
		TestSupport.directory();
	}

	@Test
	void syntaxRule() {
		HexNumber hex = new HexNumber(new Assignment(TestSupport.element("<assignment/>"), null, new SymbolHandler()),
				TestSupport.element("<part kind=\"hexnumber\"><atext>0x1F</atext></part>"), "(i)", null, new SymbolHandler());
		assertTrue(hex.checkSyntaxList("", " 0x1f ", null));
		assertTrue(hex.checkSyntaxList("", "0XAB09", null));
		assertFalse(hex.checkSyntaxList("", "0x", null));
		assertFalse(hex.checkSyntaxList("", "0x1G", null));
		assertFalse(hex.checkSyntaxList("", "1F", null));
		assertTrue(hex.checkAnswer("0x1f"));
		assertTrue(hex.getStringWithAnswers().startsWith("<part kind=\"hexnumber\""));
	}
}
