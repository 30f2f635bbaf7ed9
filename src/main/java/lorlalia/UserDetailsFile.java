/*
 * Keeps per-student details in a CSV file keyed by student number, with six columns whose
 * positions are set by the int fields at the end. The constructor loads an existing file, or else
 * creates one holding only a header row and saves it at once. Looking up an unknown student
 * returns a placeholder record rather than null. putUserDetails builds a full row from a
 * UserDetails and hands it to the CSV file, saving by default.
 */
package lorlalia;

import java.io.File;
import java.io.IOException;
import java.util.Set;

import vdmmarker.CSVFile;

public class UserDetailsFile {
	CSVFile database;
	/**
	 * The position fields below are already set when this body runs, because Java runs field
	 * initialisers before the constructor body.
	 */
	public UserDetailsFile(File f) throws IOException {
		if (f.exists()) {
			database = new CSVFile(f);
		} else {
			String [] fields = new String[numFields];
			fields[studentNumberPos] = "StudentNumber";
			fields[namePos] = "Name";
			fields[canvasIDPos] = "CanvasID";
			fields[sectionPos] = "Section";
			fields[emailPos] = "EMail";
			fields[PINPos] = "PIN";
			database = new CSVFile(f,fields);
			database.save();
		}
	}
	public UserDetails getUserDetails(String studentNumber) {
		String [] fields = database.get(studentNumber);
		UserDetails result;
		// An unknown student gets a record with empty name, Canvas ID, section and email, and PIN
		// "0".
		if (fields == null) {
			result = new UserDetails(studentNumber,"","","","","0");
		} else {
			result = new UserDetails(fields[studentNumberPos],fields[namePos],fields[canvasIDPos],fields[sectionPos],fields[emailPos],fields[PINPos]);
		}
		return result;
	}
	void putUserDetails(UserDetails uDetails) {
		putUserDetails(uDetails,true);
	}
	/**
	 * Passing save as false lets callers add many rows and then call save() once.
	 */
	public void putUserDetails(UserDetails uDetails, boolean save) {
		String [] fields = new String[numFields];
		fields[studentNumberPos] = uDetails.getStudentNumber();
		fields[namePos] = uDetails.getName();
		fields[canvasIDPos] = uDetails.getCanvasID();
		fields[sectionPos] = uDetails.getSection();
		fields[emailPos] = uDetails.getEmail();
		fields[PINPos] = uDetails.getPIN();
		database.add(uDetails.getStudentNumber(),fields);
		if (save) database.save();
	}
	public void save() {
		database.save();
	}
	/**
	 * Does not call save(); the change is written only when save() is called.
	 */
	public void setPIN(String studentNumber, String PIN) {
		database.updateField(studentNumber, PINPos, PIN);
	}
	public boolean checkPIN(String studentNumber, String PIN) {
		return database.fieldMatches(studentNumber, PINPos, PIN);
	}
	/**
	 * For a student not in the file this returns "0", taken from the placeholder record.
	 */
	public String getPIN(String studentNumber) {
		return getUserDetails(studentNumber).getPIN();
	}
	public String getEmail(String studentNumber) {
		return getUserDetails(studentNumber).getEmail();
	}
	public boolean inClass(String studentNumber) {
		return database.containsKey(studentNumber);
	}
	public void close() {
		database.close();
	}
	public Set<String> keySet() {
		return database.keySet();
	}
	int numFields = 6;
	int studentNumberPos = 0;
	int namePos = 1;
	int canvasIDPos = 2;
	int sectionPos = 3;
	int emailPos = 4;
	int PINPos = 5;
}
