package dordafen;

public class CanvasFilename {
	public CanvasFilename(String filename)
	{
		// NB remove extension before splitting
		int dotIndex = filename.lastIndexOf(".");
		if (dotIndex >= 0)
		{
			extension = filename.substring(dotIndex);
			filename = filename.substring(0, dotIndex);
		}
		String[] fields = filename.split("_");
		// Five or more fields are read as name_canvasID_fileID_assignment_student; any extra
		// fields are ignored.
		if (fields.length >= 5)
		{
			studentNumber = fields[4];
			assignmentNumber = fields[3];
			fileID = fields[2];
			canvasID = fields[1];
			name = fields[0];
		}
		else if (fields.length == 4)
		{
			// The student number is the first 8 characters of the last field; a shorter field
			// throws StringIndexOutOfBoundsException.
			studentNumber = fields[3].substring(0, 8);
			assignmentNumber = "unknown";
			fileID = fields[2];
			canvasID = fields[1];
			name = fields[0];
		}
		else if (fields.length == 3)
		{
			// No fileID, only three components to name
			studentNumber = fields[1]; 
			// The first field serves as both assignment number and name; the third field is
			// ignored.
			assignmentNumber = fields[0];
			fileID = "";
			canvasID = "";
			name = fields[0];
		}
		else
		{
			// Fewer than three fields ends the program.
			System.out.println("Cannot parse filename " + filename);
			System.exit(0);
		}
	}
	
	public String getName()
	{
		return name;
	}
	
	public String getCanvasID()
	{
		return canvasID;
	}

	public String getFileID()
	{
		return fileID;
	}
	
	public String getAssignmentNumber()
	{
		return assignmentNumber;
	}

	public String getStudentNumber()
	{
		return studentNumber;
	}

	public String getExtension()
	{
		return extension;
	}

	// Just the first part of the name
	String name = "";

	// extract from file name.
	String canvasID = "";  

	// extract from file name.
	String fileID = "";

	// From name.
	String assignmentNumber = "";

	// From name.
	String studentNumber = "";

	// Extension, including '.'
	String extension = ".";
}
