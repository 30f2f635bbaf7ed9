package lorlalia;

import java.io.File;
import java.nio.file.NoSuchFileException;

public class AssignmentFileFactory {

	/**
	 * The one ".xml" file in dir. NoSuchFileException means dir could not be listed.
	 */
	public static File getAssignmentFile(File dir)
		throws NoAssignmentFileException, MultipleAssignmentFilesException, NoSuchFileException
	{
		String[] names = dir.list(new SuffixFileFilter(".xml"));

		if (names == null) {
			throw new NoSuchFileException(dir.toString());
		}

		if (names.length == 0) {
			throw new NoAssignmentFileException(dir);
		}

		if (names.length > 1) {
			throw new MultipleAssignmentFilesException(dir);
		}

		return new File(dir, names[0]);
	}
}
