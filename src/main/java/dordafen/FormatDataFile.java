/*
 * Holds a header of module code, student number, practical and date plus one data line. It can be
 * built from strings or parsed from "%Key: value" lines, and written back as "Key: value" lines.
 * Fields default to empty strings.
 */
package dordafen;

import java.io.BufferedReader;

public class FormatDataFile{
	
	public FormatDataFile(String m, String s, String practical, String data){
		this.moduleCode = m;
		this.studentNumber = s;
		this.practical = practical;
		this.data = data;
	}
	
	//The date should never be null
	public FormatDataFile(String m, String s, String practical, String date, String data){
		this(m, s, practical, data);
		this.date = date;
	}
	
	/**
	 * Make this from a particular BufferedReader
	 * @param br the reader to parse; it is closed afterwards
	 */
	public FormatDataFile(BufferedReader br){
		try{
			String str;
			dataFound = false;
			while(!dataFound){
				str = null;
				str = br.readLine();
				if(str.startsWith("%Module")){
					this.moduleCode = processLine(str, "%Module");
				}
				if(str.startsWith("%Student number")){
					this.studentNumber = processLine(str, "%Student number");
				}
				if(str.startsWith("%Practical")){
					this.practical = processLine(str, "%Practical");
				}
				if(str.startsWith("%Date")){
					this.date = processLine(str, "%Date");
				}
				if(str.startsWith("%Data")){
					dataFound = true;
					this.data = processLine(str, "%Data");
				}
			}
		}catch(Exception e){
			//Terminate
		}
		try{
			br.close();
		}catch(Exception e){
			//Do nothing
		}
	}
	
	String processLine(String s, String desc){
		// Drops the key and the two characters after it: "%Module: ABC" gives "ABC".
		return s.substring(desc.length()+2);
	}
	
	String formatLine(String desc, String value)
	{
		// An empty value yields an empty line, which toString still ends with "\r\n".
		if(value.equals(""))
		{
			return "";
		}
		return desc+": "+value;
	}
	
	public String getData(){
		return data;
	}
	
	@Override
	public String toString(){
		StringBuffer sb = new StringBuffer();
		String[] strs = toStringArray();
		for(int i = 0; i<strs.length; i++){
			sb.append(strs[i]+"\r\n");
		}
		return sb.toString();
	}
	
	public String[] toStringArray(){
		// Date comes before practical here, unlike the constructor parameters.
		String[] s = new String[5];
		s[0] = formatLine("Module", moduleCode);
		s[1] = formatLine("Student number", studentNumber);
		s[2] = formatLine("Date", date);
		s[3] = formatLine("Practical", practical);
		s[4] = formatLine("Data", data);
		return s;
	}
	
	public boolean getDataFound(){
		return dataFound;
	}
	
	String studentNumber = "";
	String moduleCode = "";
	String date = "";
	String practical = "";
	String data = "";
	boolean dataFound = false;
}
