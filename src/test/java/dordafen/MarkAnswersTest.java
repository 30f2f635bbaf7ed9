package dordafen;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;

class MarkAnswersTest {
	@Test
	void writesUnionAsUTF8() throws Exception {
		Path file = Path.of("x.utf");
		try {
			MarkAnswers.main(new String[0]);
			assertArrayEquals("{1,2} \u222a {3}".getBytes(StandardCharsets.UTF_8), Files.readAllBytes(file));
		} finally {
			Files.deleteIfExists(file);
		}
	}
}
