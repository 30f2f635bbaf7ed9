/*
 * Builds a Swing practice panel where the user types two integers A and B and, on Evaluate, sees
 * the factor lists of each, plus the factor lists and values of their GCD and LCM. All of these
 * are computed through a Primes instance sized by maxPrime. The constructor lays out a labelled
 * grid of two input panes and six read-only result fields, and the Evaluate button's listener
 * fills those fields. A shared document listener empties all six whenever either input changes, so
 * no result outlives its inputs. getString and putString save and restore the two inputs as one
 * escaped string joined by "@@".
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

// Class for displaying and evaluating expressions
public class PracticePrimesEvaluation implements PracticeElement
{
	/**
	 * Horizontal row returned by getPane, holding the question label, the Evaluate button and then
	 * the grid panel.
	 */
	Box box;
	AnswerPane paneA;  // Text box to type exercise into
	AnswerPane paneB;
	VDMJInterface vdmjInterface;
	SymbolHandler symbolHandler;
	JTextField valueFactorsA;
	JTextField valueFactorsB;
	JTextField valueFactorsGCD;
	JTextField valueGCD;
	JTextField valueFactorsLCM;
	JTextField valueLCM;
	JScrollPane scrollPane;
    Primes primes;

	// Constructor
	public PracticePrimesEvaluation(VDMJInterface vdmjInterface, SymbolHandler symbolHandler, InputMap input, ActionMap action) 
    {
        // maxPrime is already 100000 here because instance field initializers run before the
        // constructor body, even though the field is declared at the end of the class.
        primes = new Primes(maxPrime);
		this.vdmjInterface = vdmjInterface;
		this.symbolHandler = symbolHandler;
		box = Box.createHorizontalBox();
		
		String[] question = new String[2];
		question[0] = " Practise prime ";
		question[1] = " factorisation ";
		SquareLabel questionLabel = new SquareLabel(question);
		questionLabel.setEditable(false);
		box.add(questionLabel);
		box.add(new EvaluateButton());
		JPanel panel = new JPanel();
		panel.setLayout(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();

		// Column 0 holds right-aligned labels and column 1 the inputs and results; rows 0 to 3 are
		// A and B, and rows 5 to 8 are the GCD and LCM pairs.
		c = newGBC(0, 0, GridBagConstraints.EAST);
		panel.add(new JLabel("Value of A:"), c);

		c = newGBC(0, 1, GridBagConstraints.EAST);
		panel.add(new JLabel("Factors of A:"), c);

		// Each input pane gets its own listener instance, but both listeners clear the same six
		// result fields.
		paneA = new AnswerPane(new PracticePrimesDocumentListener());
		c = newGBC(1, 0, 1.0, GridBagConstraints.BOTH);
		panel.add(paneA, c);
    
		valueFactorsA = new JTextField("value");
		valueFactorsA.setText(""); 
		valueFactorsA.setEditable(false);
		valueFactorsA.setBackground(Directory.getDirectory().getConfig().questionColour);
		c = newGBC(1, 1);
		c.fill = GridBagConstraints.BOTH;
		panel.add(valueFactorsA, c);

		c = newGBC(0, 2, GridBagConstraints.EAST);
		panel.add(new JLabel("Value of B:"), c);

		c = newGBC(0, 3, GridBagConstraints.EAST);
		panel.add(new JLabel("Factors of B:"), c);
		
		paneB = new AnswerPane(new PracticePrimesDocumentListener());
		c = newGBC(1, 2, 1.0, GridBagConstraints.BOTH);
		panel.add(paneB, c);
		
		valueFactorsB = new JTextField("value");
		valueFactorsB.setText(""); 
		valueFactorsB.setEditable(false);
		valueFactorsB.setBackground(Directory.getDirectory().getConfig().questionColour);
		c = newGBC(1, 3);
		c.fill = GridBagConstraints.BOTH;
		panel.add(valueFactorsB, c);
		
		GridBagConstraints fGCDLabel = newGBC(0, 5, GridBagConstraints.EAST);
		GridBagConstraints fGCDValue = newGBC(1, 5);
		fGCDValue.fill = GridBagConstraints.BOTH;
        
		GridBagConstraints vGCDLabel = newGBC(0, 6, GridBagConstraints.EAST);
		c = newGBC(1, 6);
		c.fill = GridBagConstraints.BOTH;
        
		panel.add(new JLabel("Factors of GCD:"), fGCDLabel);
		valueFactorsGCD = new JTextField("value");
		valueFactorsGCD.setText(""); 
		valueFactorsGCD.setEditable(false);
		valueFactorsGCD.setBackground(Directory.getDirectory().getConfig().questionColour);
		panel.add(valueFactorsGCD, fGCDValue);

		panel.add(new JLabel("GCD:"), vGCDLabel);
		valueGCD = new JTextField("value");
		valueGCD.setText(""); 
		valueGCD.setEditable(false);
		valueGCD.setBackground(Directory.getDirectory().getConfig().questionColour);
		panel.add(valueGCD, c);
        
		GridBagConstraints fLCMLabel = newGBC(0, 7, GridBagConstraints.EAST);
		GridBagConstraints fLCMValue = newGBC(1, 7);
		fLCMValue.fill = GridBagConstraints.BOTH;
        
		GridBagConstraints vLCMLabel = newGBC(0, 8, GridBagConstraints.EAST);
		c = newGBC(1, 8);
		c.fill = GridBagConstraints.BOTH;
        
		panel.add(new JLabel("Factors of LCM:"), fLCMLabel);
		valueFactorsLCM = new JTextField("value");
		valueFactorsLCM.setText(""); 
		valueFactorsLCM.setEditable(false);
		valueFactorsLCM.setBackground(Directory.getDirectory().getConfig().questionColour);
		panel.add(valueFactorsLCM, fLCMValue);

		panel.add(new JLabel("LCM:"), vLCMLabel);
		valueLCM = new JTextField("value");
		valueLCM.setText(""); 
		valueLCM.setEditable(false);
		valueLCM.setBackground(Directory.getDirectory().getConfig().questionColour);
		panel.add(valueLCM, c);
        
		box.add(panel);
	}
	
    /**
     * Sets only the grid cell (x, y); anchor, fill and weights keep the GridBagConstraints
     * defaults (centre, no fill, zero weight), so callers set fill themselves where a field should
     * stretch.
     */
    GridBagConstraints newGBC(int x, int y)
    {
        GridBagConstraints c = new GridBagConstraints();
        c.gridx = x;  c.gridy = y;
        return c;
    }
	
    /**
     * Like the two-argument form but also sets the anchor, used here with EAST to right-align each
     * label against its field.
     */
    GridBagConstraints newGBC(int x, int y, int a)
    {
        GridBagConstraints c = new GridBagConstraints();
        c.gridx = x;  c.gridy = y;
        c.anchor = a;
        return c;
    }
	
    /**
     * Used for the input panes; a weightx of 1.0 gives column 1 the spare width when the panel
     * grows, and the fill lets the pane stretch into it.
     */
    GridBagConstraints newGBC(int x, int y, double wx, int f)
    {
        GridBagConstraints c = new GridBagConstraints();
        c.gridx = x;  c.gridy = y;
        c.weightx = wx;
        c.fill = f;
        return c;
    }

	// If the expression is changed, remove the result previously evaluated
	public class PracticePrimesDocumentListener implements DocumentListener
	{
		PracticePrimesDocumentListener()
		{}
	
		/**
		 * Empties every result field, including GCD and LCM, because each of them depends on one
		 * or both inputs.
		 */
		public void resetAfterChanges()
		{
			valueFactorsA.setText("");
			valueFactorsB.setText("");
			valueFactorsGCD.setText("");
			valueGCD.setText("");
			valueFactorsLCM.setText("");
			valueLCM.setText("");
		}
		public void insertUpdate(DocumentEvent e) 
		{ 
			resetAfterChanges();
		}
		public void removeUpdate(DocumentEvent e)
		{ 
			resetAfterChanges();
		}
		/**
		 * Attribute-only changes leave the typed numbers as they were, so the results are kept.
		 */
		public void changedUpdate(DocumentEvent e)
		{}
	}
	

	public JComponent getPane() 
	{ 
		return box;
	}
	

	// Listener to perform evaluation action when the evaluate button (or equivalent action) is clicked
	class EvaluateActionListener implements ActionListener
	{
		public void actionPerformed(ActionEvent e)
        {
            int valA = 0;
            int valB = 0;
        	
            // A is validated first; if it fails, the outer catch shows the A message and B is
            // never read.
            try {    // A
                valA = Integer.parseInt(paneA.getText());
                // Values outside 2..maxPrime inclusive are turned into a NumberFormatException so
                // they share the dialog with unparsable text. For example, 1 fails valA < 2 and
                // 100001 fails maxPrime < valA. Integer.parseInt does not trim, so surrounding
                // spaces also end up here.
                if (valA < 2 || maxPrime < valA) throw new NumberFormatException();
                int[] factorsA = primes.factorize(valA);
                valueFactorsA.setText(Primes.arrayToString(factorsA));
                // An empty B means only A's factors are shown; the GCD and LCM fields keep what
                // they held, which the document listener will have cleared after any edit.
                if (paneB.getText().length() > 0)
                {
                    // B has its own try, so a bad B shows the B message while A's factors, already
                    // written, stay on screen.
                    try { // B
                        valB = Integer.parseInt(paneB.getText());
                        if (valB < 2 || maxPrime < valB) throw new NumberFormatException();
                        int[] factorsB = primes.factorize(valB);
                        valueFactorsB.setText(Primes.arrayToString(factorsB));
                        int[] factorsGcd = Primes.gcdFactors(factorsA, factorsB);
                        valueFactorsGCD.setText(Primes.arrayToString(factorsGcd));
                        // The displayed GCD is the product of the gcdFactors array, held as a
                        // long; the LCM below is derived the same way from lcmFactors.
                        long gcd = Primes.product(factorsGcd);
                        valueGCD.setText("" + gcd);
                        int[] factorsLcm = Primes.lcmFactors(factorsA, factorsB);
                        valueFactorsLCM.setText(Primes.arrayToString(factorsLcm));
                        long lcm = Primes.product(factorsLcm);
                        valueLCM.setText("" + lcm);
                    } catch (NumberFormatException nfe) {
                        JOptionPane.showMessageDialog
                             (null,
                              "Enter a number in the range 2,...," + maxPrime + " for B.",
                              "Error",
                              JOptionPane.ERROR_MESSAGE);
                    }
                }
            } catch (NumberFormatException nfe) {
                JOptionPane.showMessageDialog
                     (null,
                      "Enter a number in the range 2,...," + maxPrime + " for A.",
                      "Error",
                      JOptionPane.ERROR_MESSAGE);
            }

			// Lets the box lay itself out again now that the result texts have changed length.
			box.revalidate();
		}
	}
	
	// Button to evaluate an expression
	class EvaluateButton extends JButton
	{
		EvaluateButton()
		{
			super("Evaluate");
			addActionListener(new EvaluateActionListener());
		}
	}


	/**
	 * Joins A and B with "@@" before escaping, which is the format putString splits apart again.
	 */
	public String getString() 
	{
		return symbolHandler.unicodeToEscapedASCIIVDMSL(paneA.getText() + "@@" + paneB.getText());
	}
	
	public void putString(String S)
	{
		String[] strings = symbolHandler.escapedASCIIVDMSLToUnicode(S).split("@@");
		// Cases fall through on purpose: two or more pieces set B and then A, one piece sets only
		// A, and zero sets nothing. String.split drops trailing empty strings, so "7@@" yields one
		// piece and leaves B untouched, while "@@" yields zero pieces.
		switch (strings.length)
		{
		default: paneB.setText(strings[1]);
		case 1: paneA.setText(strings[0]);
		case 0: break;
		}
	}
	
    /**
     * Upper bound for accepted A and B, used to size the Primes instance and in both the range
     * checks and the error messages.
     */
    int maxPrime = 100000;
}
