package options;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class GetOptionsTest {
	@Test
	void wholeArgumentMatching() {
		GetOptions options = new GetOptions(new String[] { "-spec", "dir", "-port", "5100", "-trace", "x", "-fullscreen" });
		assertNull(options.getStringOption("-s"));
		assertEquals("dir", options.getStringOption("-spec"));
		assertEquals(5100, options.getIntOption("-port", 5000));
		assertEquals(3, options.getIntOption("-trace", 3));
		assertEquals(-1, options.getIntOption("-screen", -1));
		assertTrue(options.getBooleanOption("-fullscreen", false));
		assertFalse(options.getBooleanOption("-full", false));
	}
}
