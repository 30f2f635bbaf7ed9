/*
 * Gives a practice pane that converts a number typed in decimal, binary (0b prefix) or hexadecimal
 * (0x prefix) into the other two bases when Evaluate is pressed. The constructor lays out a label,
 * the button and three answer panes. Each pane has a document listener that clears the other two
 * as soon as it is edited, so stale results never sit beside new input. The Evaluate listener
 * takes the first non-empty pane in decimal, binary, hex order, checks it, parses it into a long
 * and writes the other two forms. A shared resetting flag stops those writes from setting off
 * further clearing.
 */
package dordafen;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ActionMap;
import javax.swing.Box;
import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class PracticeBasesEvaluation {
	enum Base {BINARY,DECIMAL,HEX};
	Box box;
	AnswerPane paneDecimal;
	AnswerPane paneBinary;
	AnswerPane paneHex;
	VDMJInterface vdmjInterface;
	SymbolHandler symbolHandler;
	JTextField decimalValue;
	JTextField binaryValue;
	JTextField hexValue;
	JScrollPane scrollPane;
	Primes primes;

	public PracticeBasesEvaluation(VDMJInterface vdmjInterface,SymbolHandler symbolHandler,InputMap i,ActionMap a) {
		// maxPrime already holds 100000 here, because field initializers run before the
		// constructor body.
		primes = new Primes(maxPrime);
		this.vdmjInterface = vdmjInterface;
		this.symbolHandler = symbolHandler;
		
		box = Box.createHorizontalBox();
		String[] line = {" Practise base ", " conversion "};
		SquareLabel topLabel = new SquareLabel(line);
		topLabel.setEditable(false);
		box.add(topLabel);
		box.add(new EvaluateButton());
		
		JPanel panel = new JPanel();
		panel.setLayout(new GridBagLayout());
		
		GridBagConstraints d = newGBC(0,0,GridBagConstraints.EAST);
		panel.add(new JLabel("Decimal:"),d);
		// Each pane gets its own listener tagged with its base, so an edit to it clears only the
		// other two panes.
		paneDecimal = new AnswerPane(new PracticeBasesDocumentListener(Base.DECIMAL));
		d = newGBC(1,0,1,GridBagConstraints.BOTH);
		panel.add(paneDecimal,d);
		
		d = newGBC(0,1,GridBagConstraints.EAST);
		panel.add(new JLabel("Binary:"),d);		
		paneBinary = new AnswerPane(new PracticeBasesDocumentListener(Base.BINARY));
		d = newGBC(1,1,1,GridBagConstraints.BOTH);
		panel.add(paneBinary,d);
		
		d = newGBC(0,2,GridBagConstraints.EAST);
		panel.add(new JLabel("Hexadecimal:"),d);		
		paneHex = new AnswerPane(new PracticeBasesDocumentListener(Base.HEX));
		d = newGBC(1,2,1,GridBagConstraints.BOTH);
		panel.add(paneHex,d);
				
		box.add(panel);
	}
	
	GridBagConstraints newGBC (int x,int y) {
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = x;
		gbc.gridy = y;
		return gbc;
	}
	
	GridBagConstraints newGBC (int x,int y,int anchor) {
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = x;
		gbc.gridy = y;
		gbc.anchor = anchor;
		return gbc;
	}
	
	GridBagConstraints newGBC (int x,int y,double wx,int fill) {
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = x;
		gbc.gridy = y;
		gbc.weightx = wx;
		gbc.fill = fill;
		return gbc;
	}
	
	public class PracticeBasesDocumentListener implements DocumentListener {
		Base base;
		
		PracticeBasesDocumentListener(Base base) {
			this.base = base;
		}
		
		public void resetAfterChanges() {
			// The resetting flag makes nested or programmatic updates do nothing. Clearing another
			// pane may notify that pane's listener, and without the guard it would in turn clear
			// the pane being edited. It also lets Evaluate write its results without wiping the
			// input.
			if (!resetting) {
				resetting = true;
				if (base != Base.DECIMAL)
					paneDecimal.setText("");
				if (base != Base.BINARY)
					paneBinary.setText("");
				if (base != Base.HEX)
					paneHex.setText("");
				resetting = false;
			}
		}

		public void insertUpdate(DocumentEvent e) {
		    resetAfterChanges();
		}
		public void removeUpdate(DocumentEvent e) {
		    resetAfterChanges();
		}
		/**
		 * Attribute-only changes do not alter the text, so they do not clear the other panes.
		 */
		public void changedUpdate(DocumentEvent e) {
		}
		
	}
	public JComponent getPane() {
		return box;
	}
	/**
	 * Expects uppercase letters, which callers ensure by uppercasing and validating first; 'F'
	 * gives 10+5 = 15.
	 */
	long charToDigit(char c) {
		if ('0'<=c && c<='9') {
			return c-'0';
		} else
			return 10+(c-'A');
	}
	char digitToChar(long d) {
		if (d<=9)
			return (char)('0'+d);
		else
			return (char)('A'+(d-10));
	}
	/**
	 * Horner's rule: "1A" in base 16 gives 0*16+1 = 1, then 1*16+10 = 26. The digit limits in the
	 * check methods keep the result within a long: at most 99999999, 2^32-1 or 16^8-1.
	 */
	long stringToNum(String s,int base) {
		long n = 0;
		for (int i=0;i<s.length();i++) {
			n = n*base + charToDigit(s.charAt(i));
		}
		return n;
	}
	/**
	 * Builds digits least significant first by repeated division, inserting each at the front. For
	 * example 26 in base 2 gives remainders 0,1,0,1,1 and so "11010".
	 */
	String numToString(long n,long base) {
		StringBuffer sb = new StringBuffer();
		// Zero needs its own case, because the loop below would otherwise produce an empty string.
		if (n==0)
			return "0";
		while (n>0) {
			sb.insert(0,digitToChar(n % base));
			n /= base;
		}
		return sb.toString();
	}
	
	int maxPrime = 100*1000;
	
	boolean resetting = false;
	
	int maxDecimalDigits = 8;
	/**
	 * An empty string passes this check, but the caller only calls it on non-empty text.
	 */
	boolean checkDecimal(String s) {
		boolean result = true;
		if (s.length() > maxDecimalDigits)
			return false;
		int i = 0;
		while (result && i<s.length()) {
			char c = s.charAt(i);
			result = ('0'<=c && c<='9');
			i++;
		}
		return result;
	}
	
	int maxBinaryDigits = 32;
	boolean checkBinary(String s) {
		boolean result = true;
		// At least one digit must follow the prefix. The input is uppercased before the check, so
		// "0b101" is accepted as "0B101".
		if (s.length() < 3)
			return false;
		if (!s.substring(0,2).equals("0B"))
			return false;
		s = s.substring(2);
		if (s.length() > maxBinaryDigits)
			return false;
		int i = 0;
		while (result && i<s.length()) {
			char c = s.charAt(i);
			result = ('0'<=c && c<='1');
			i++;
		}
		return result;
	}
	
	int maxHexDigits = 8;
	boolean checkHex(String s) {
		boolean result = true;
		if (s.length() < 3)
			return false;
		if (!s.substring(0,2).equals("0X"))
			return false;
		s = s.substring(2);
		if (s.length() > maxHexDigits)
			return false;
		int i = 0;
		while (result && i<s.length()) {
			char c = s.charAt(i);
			// Only uppercase A-F are accepted; lowercase input passes because actionPerformed
			// uppercases the text first.
			result = ('0'<=c && c<='9') || ('A'<= c && c <= 'F');
			i++;
		}
		return result;
	}
	
	class EvaluateActionListener implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			// Set before any setText so the listeners leave the other panes alone while results
			// are written.
			resetting = true;
			String decimal = paneDecimal.getText().toUpperCase();
			String binary = paneBinary.getText().toUpperCase();
			String hex = paneHex.getText().toUpperCase();
			// Decimal takes priority, then binary, then hex, so only the first non-empty pane is
			// converted.
			if (decimal.length()>0) {
				if (checkDecimal(decimal)) {
					long dec = stringToNum(decimal,10);
					// Output prefixes are lowercase. Evaluating again uppercases them to
					// "0B"/"0X", so results can be fed straight back in.
					paneBinary.setText("0b"+numToString(dec,2));
					paneHex.setText("0x"+numToString(dec,16));
				} else {
					JOptionPane.showMessageDialog(null,"Enter a positive decimal number of at most "+maxDecimalDigits+" digits","Error",JOptionPane.ERROR_MESSAGE);
				}
			} else if (binary.length()>0) {
				if (checkBinary(binary)) {
					// Strips the "0B" prefix that checkBinary required before parsing.
					String b = binary.substring(2);
					long dec = stringToNum(b,2);
					paneDecimal.setText(numToString(dec,10));
					paneHex.setText("0x"+numToString(dec,16));
				} else {
					JOptionPane.showMessageDialog(null,"Enter a positive binary number of at most "+maxBinaryDigits+" digits, e.g. 0b10","Error",JOptionPane.ERROR_MESSAGE);
				}
			} else if (hex.length()>0) {
				if (checkHex(hex)) {
					String h = hex.substring(2);
					long dec = stringToNum(h,16);
					paneDecimal.setText(numToString(dec,10));
					paneBinary.setText("0b"+numToString(dec,2));
				} else {
					JOptionPane.showMessageDialog(null,"Enter a positive hexadecimal number of at most "+maxHexDigits+" digits, e.g. 0xA1","Error",JOptionPane.ERROR_MESSAGE);
				}
			} else {
				JOptionPane.showMessageDialog(null,"Enter a decimal, binary or hexadecimal number","Error",JOptionPane.ERROR_MESSAGE);
			}
			// Cleared only after all writes, so later user edits clear the other panes again.
			resetting = false;
		}
	}
	
	class EvaluateButton extends JButton {
		EvaluateButton() {
			super("Evaluate");
			addActionListener(new EvaluateActionListener());
		}
	}
}
