/*
 * Checks how getAssignmentFile picks the one XML file in a folder. It throws
 * NoAssignmentFileException naming the folder when there is none and returns the file when there
 * is exactly one. It throws MultipleAssignmentFilesException once a second XML file appears, and
 * NoSuchFileException for a missing folder.
 */
package lorlalia;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.NoSuchFileException;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.function.Executable;
import org.junit.jupiter.api.io.TempDir;

class AssignmentFileFactoryTest {
	/**
	 * Looks for the assignment file in its folder.
	 */
	static class GetAssignmentFile implements Executable {
		File folder;

		GetAssignmentFile(File folder) {
			this.folder = folder;
		}

		/**
		 * Wraps the call as an Executable so that assertThrows can run it against each folder
		 * state.
		 */
		public void execute() throws Throwable {
			AssignmentFileFactory.getAssignmentFile(folder);
		}
	}

	@Test
	void findsExactlyOneXmlFile(@TempDir Path dir) throws Exception {
		File d = dir.toFile();

		// A non-XML file on its own still counts as no assignment file.
		Files.createFile(dir.resolve("notes.txt"));
		Exception e = assertThrows(NoAssignmentFileException.class, new GetAssignmentFile(d));
		assertTrue(e.getMessage().contains(d.toString()));

		Path a = Files.createFile(dir.resolve("a.xml"));
		assertEquals(a.toFile(), AssignmentFileFactory.getAssignmentFile(d));

		Files.createFile(dir.resolve("b.xml"));
		assertThrows(MultipleAssignmentFilesException.class, new GetAssignmentFile(d));

		File missing = dir.resolve("missing").toFile();
		assertThrows(NoSuchFileException.class, new GetAssignmentFile(missing));
	}
}
