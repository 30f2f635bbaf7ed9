/*
 * Keeps the display and session settings and stores them as a small XML file. The constructor
 * fills in the defaults, then reads the file if it exists or writes the defaults to create it.
 * loadFile overwrites a default only for each element that is present and readable. saveFile
 * writes the current values back through toXML.
 */
package dordafen;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class Settings {
	File file;
	int fontSize;
	boolean defaultShowGrid=false;
	boolean gridSnap;
	boolean defaultGridSnap=false;
	
	public void setFontSize(int fs){
		fontSize=fs;
	}
	
	public int getFontSize(){return fontSize;}
	
	int gridSize;
	public void setGridSize(int gs){
		gridSize=gs;
	}
	
	public int getGridSize(){return gridSize;}
	
	boolean showGrid;
	public void setShowGrid(boolean sg){
		showGrid=sg;
	}
	public boolean getShowGrid() {return showGrid;}
	
	String screenID="";

	
	public void setGridSnap(boolean si){
		gridSnap=si;
	}
	
	public boolean getGridSnap(){return gridSnap;}
	
	int practiceNumber;
	public void setPracticeNumber(int pn){
		practiceNumber=pn;
	}
	
	public int getPracticeNumber() {return practiceNumber;}
	
	public void setOpenedFile(File f){
		openedFile=f;
	}
	
	public File getOpenedFile(){return openedFile;}
	
	public void setScreenID(String si){
		screenID=si;
	}
	
	public String getScreenID(){
		return screenID;
	}
	
	public Settings(File f){
		file=f;
		// The defaults come from the static fields, so changing those changes what a newly created
		// file contains.
		fontSize=defaultFontSize;
		gridSize=defaultGridSize;
		showGrid=defaultShowGrid;
		gridSnap=defaultGridSnap;
		practiceNumber=defaultPracticeNumber;
		if (file.exists())
			loadFile();
		else
			saveFile();
	}
	
	void loadFile(){
		
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			// the settings file never needs a DOCTYPE; refusing it blocks external entities
			factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			DocumentBuilder builder = factory.newDocumentBuilder();
			Document document = builder.parse(file);
			Element elt = document.getDocumentElement();
			
			Integer optFS = getOptionalElementInteger(elt,"fontsize");
			if (optFS!=null)
				fontSize=optFS;	
			
			Integer optGS = getOptionalElementInteger(elt,"gridsize");
			if (optGS!=null)
				gridSize=optGS;
			
			Boolean optGridSnap = getOptionalElementBoolean(elt,"gridsnap");
			if (optGridSnap!=null)
				gridSnap=optGridSnap;
			
			Boolean optShowGrid = getOptionalElementBoolean(elt,"showgrid");
			if (optShowGrid!=null)
				showGrid=optShowGrid;
			
			Integer optPN = getOptionalElementInteger(elt,"practicenumber");
			if (optPN!=null)
				practiceNumber=optPN;
			
			String optOF = getOptionalElement(elt,"openedfile");
			// toXML writes an empty openedfile element when no file is set, and empty text here
			// leaves openedFile null, so the unset value survives a save and reload.
			if (!optOF.equals(""))
				openedFile=new File(optOF);
			
			// A missing screenid element gives the empty string.
			screenID = getOptionalElement(elt,"screenid");
			
		} catch (Exception e){
			// Any parse failure resets font size and practice number; other fields keep whatever
			// was read before the failure.
			System.out.println("Loading settings - "+e);
			fontSize=defaultFontSize;
			practiceNumber=defaultPracticeNumber;
		}
	}

	public void saveFile() {
		try {
			PrintWriter bw = new PrintWriter(new FileWriter(file));
			bw.print(toXML());
			bw.close();
		} catch (IOException e){
			System.out.println("Saving settings - "+e);
		}
	}
	
	String booleanToString(boolean b){
		return b?"true":"false";
	}
	
	String toXML(){
		StringBuilder sb= new StringBuilder();
		sb.append("<settings>\n");
		sb.append("<fontsize>"+fontSize+"</fontsize>\n");
		sb.append("<gridsize>"+gridSize+"</gridsize>\n");
		sb.append("<showgrid>"+booleanToString(showGrid)+"</showgrid>\n");
		sb.append("<gridsnap>"+booleanToString(gridSnap)+"</gridsnap>\n");
		sb.append("<practicenumber>"+practiceNumber+"</practicenumber>\n");
		sb.append("<openedfile>");
		if (openedFile!=null)
			sb.append(Directory.getDirectory().getSymbolHandler().xmlToEscapedXml(openedFile.getPath()));
		sb.append("</openedfile>");
		sb.append("<screenid>"+screenID+"</screenid>\n");
		sb.append("</settings>\n");
		return sb.toString();
	}

	static public int defaultFontSize=30;
	static public int defaultPracticeNumber=0;
	static public int defaultGridSize=3;
	File openedFile;
	
	/**
	 * Returns the text of the first element with this tag anywhere under element, or "" when there
	 * is none.
	 */
	public String getOptionalElement(Element element,String name){
		String res = "";
		NodeList nl = element.getElementsByTagName(name);
		if (nl.getLength()>0)
			res=nl.item(0).getTextContent();
		return res;
	}
	
	public Integer getOptionalElementInteger(Element element,String name){
		Integer optELI = null;
		String nt = "";
		nt=getOptionalElement(element,name);
		if (!nt.equals("")){
			try {
				// Text that is not a whole number is reported and gives null, so the caller keeps
				// its current value.
				optELI = Integer.valueOf(nt);
			} catch (Exception e){
				System.out.println("reading integer "+e);
			}
		}
		return optELI;
	}
	
	public Boolean getOptionalElementBoolean(Element element,String name){
		Boolean optELI = null;
		String nt="";
		nt=getOptionalElement(element,name);
		if (!nt.equals("")){
			// Any text other than exactly "true", such as "TRUE" or "yes", reads as false.
			optELI = nt.equals("true");
		}
		return optELI;
	}
}
