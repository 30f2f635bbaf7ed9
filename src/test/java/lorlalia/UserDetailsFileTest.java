/*
 * Checks that UserDetailsFile reads a CSV class list keyed by student number, skipping the header
 * and keeping a quoted name that contains a comma. PIN changes must survive save and come back in
 * file order. putUserDetails must write the file only when asked.
 */
package lorlalia;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class UserDetailsFileTest {

	static final String HEADER = "StudentNumber,Name,CanvasID,Section,EMail,PIN";

	@Test
	void readsChangesAndSavesTheClassList(@TempDir Path dir) throws IOException {
		Path csv = dir.resolve("class.csv");
		// The first row's name is quoted because it contains a comma, and its PIN is empty.
		Files.writeString(csv, HEADER + "\nu1,\"Smith, Ann\",c1,s1,ann@example.com,\nu2,Bo,c2,s2,bo@example.com,1234\n");

		UserDetailsFile list = new UserDetailsFile(csv.toFile());
		assertTrue(list.inClass("u1"));
		// The header row is not taken as a student.
		assertFalse(list.inClass("StudentNumber"));
		assertEquals("bo@example.com", list.getEmail("u2"));
		assertEquals("Smith, Ann", list.getUserDetails("u1").getName());

		list.setPIN("u1", "987");
		assertTrue(list.checkPIN("u1", "987"));
		// checkPIN is false for another user's PIN and for a user not on the list.
		assertFalse(list.checkPIN("u2", "987"));
		assertFalse(list.checkPIN("u3", "0"));
		list.save();

		// Saving keeps the header as the first line.
		assertEquals(HEADER, Files.readAllLines(csv).get(0));
		UserDetailsFile read = new UserDetailsFile(csv.toFile());
		assertTrue(read.checkPIN("u1", "987"));
		assertEquals("Smith, Ann", read.getUserDetails("u1").getName());
		// keySet keeps the rows in file order.
		assertEquals(List.of("u1", "u2"), List.copyOf(read.keySet()));
	}

	@Test
	void putUserDetailsSavesWhenAsked(@TempDir Path dir) throws IOException {
		File csv = dir.resolve("new.csv").toFile();
		// The file does not exist yet, and building the list must still succeed.
		UserDetailsFile list = new UserDetailsFile(csv);

		list.putUserDetails(new UserDetails("u9", "Cy", "c9", "s9", "cy@example.com", "42"), true);
		assertEquals("cy@example.com", new UserDetailsFile(csv).getEmail("u9"));

		// With false the entry stays in memory only, so a fresh read of the file does not see it.
		list.putUserDetails(new UserDetails("u8", "Di", "c8", "s8", "di@example.com", "7"), false);
		assertFalse(new UserDetailsFile(csv).inClass("u8"));
	}
}
