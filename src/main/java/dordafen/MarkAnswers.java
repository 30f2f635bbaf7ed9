package dordafen;

import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;

/**
 * Writes a small VDM expression containing the union symbol to the file
 * x.utf, encoded as UTF-8.
 */
public class MarkAnswers {
	SymbolHandler symbolHandler = new SymbolHandler();
	
	MarkAnswers(){
		
	}
	
	public void doMarking() {
		try {
			// Explicit UTF-8 keeps the union character intact whatever the platform's default
			// charset is; the file is overwritten on each run.
			Writer out = new OutputStreamWriter(new FileOutputStream("x.utf"), StandardCharsets.UTF_8);
	        out.write("{1,2} "+symbolHandler.unionChar+" {3}");
	        out.close();
		} catch (Exception e) {
	    System.out.println(e);
	   }
	}
	
	
	
	public static void main(String[] args) {
		new MarkAnswers().doMarking();
	}
}
