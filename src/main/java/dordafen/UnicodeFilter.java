package dordafen;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DocumentFilter;

/** A DocumentFilter that passes every inserted character through the SymbolHandler.
 * This is used as the filter when inserting ASCII formatted VDM
 * into JTextComponents and translates it to Unicode.
 *
 */
public class UnicodeFilter extends DocumentFilter  {

	public UnicodeFilter() {
		super();
		symbolHandler = Directory.getDirectory().getSymbolHandler();
	}

    /**
     * Typed and pasted text pass through the same per-character mapping in both insertString and
     * replace, so the two paths must stay identical.
     */
    @Override
	public void insertString(FilterBypass fb, int offset, String string, AttributeSet attr)
	throws BadLocationException {
    	StringBuffer result = new StringBuffer();
    	for (int i = 0; i < string.length();i++){
    		result.append(symbolHandler.filterChar(string.charAt(i)));
    	}
        super.insertString(fb, offset, result.toString(), attr);
    }
    @Override
	public void replace(FilterBypass fb, int offset, int length, String text, AttributeSet attrs)
	throws BadLocationException {
    	StringBuffer result = new StringBuffer();
    	for (int i = 0; i < text.length();i++){
    		result.append(symbolHandler.filterChar(text.charAt(i)));
    	}
        super.replace(fb, offset, length, result.toString(), attrs);
    }

	/**
	 * Taken from the shared Directory when the filter is built.
	 */
	SymbolHandler symbolHandler = null;
}
