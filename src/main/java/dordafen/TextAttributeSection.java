/*
 * Records one formatting kind over a text range. end stays 0 until setEnd closes the section, so
 * getLength means end minus start.
 */
package dordafen;

public class TextAttributeSection {

	TextAttributeKind kind;
	int start;
	int end;
	
	public TextAttributeSection(TextAttributeKind kind, int start) {
		this.kind = kind;
		this.start = start;
		end = 0;
	}
	
	public TextAttributeKind getKind() {
		return kind;
	}
	
	public int getStart() {
		return start;
	}
	
	public int getEnd() {
		return end;
	}
	
	public int getLength() {
		return end - start;
	}
	
	public void setEnd(int i) {
		end = i;
	}
	
	public String toString() {
		return kind+"<"+start+","+end+">";
	}	
}
