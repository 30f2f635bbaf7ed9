/*
 * Thrown when a directory holds more than one .xml assignment file.
 */
package lorlalia;

import java.io.File;

@SuppressWarnings("serial")
public class MultipleAssignmentFilesException extends Exception {

	public MultipleAssignmentFilesException(File dir) {
		super("Multiple assignment files in directory <" + dir + ">");
	}
}
