/*
 * Thrown when a directory holds no .xml assignment file at all.
 */
package lorlalia;

import java.io.File;

@SuppressWarnings("serial")
public class NoAssignmentFileException extends Exception {

	public NoAssignmentFileException(File dir) {
		super("No assignment file in directory <" + dir + ">");
	}
}
