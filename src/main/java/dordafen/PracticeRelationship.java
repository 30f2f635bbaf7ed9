/*
 * Builds a Swing practice panel for a relation over a set of people: the user enters a set P, a
 * set of pairs LS and an expression, and Evaluate sends them to a VDMJInterface. The three panes
 * share the caller's input and action maps, and any edit in them clears the shown value. On
 * Evaluate, the listener assembles a VDM-SL preamble of values and a predefined function L,
 * optionally prefixed by extra types. It wraps the expression in extra let definitions when there
 * are any, then shows the returned string. getString and putString save and restore the three
 * inputs joined by "@@".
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
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

// Class for displaying and evaluating expressions
public class PracticeRelationship implements PracticeElement
{
	// Window components for the panel containing the text fields
	Box box;
	AnswerPane expressionPane;  // Text box to type expression into
	AnswerPane peoplePane;
	AnswerPane relationPane;
	VDMJInterface vdmjInterface;
	SymbolHandler symbolHandler;
	JTextField value;
	JScrollPane scrollPane;
	String functions;


	// Constructor
	public PracticeRelationship(String[] questionString, VDMJInterface vdmjInterface, SymbolHandler symbolHandler, InputMap input, ActionMap action) 
	{
		this.vdmjInterface = vdmjInterface;
		this.symbolHandler = symbolHandler;
		box = Box.createHorizontalBox();
		SquareLabel question = new SquareLabel(questionString);
		question.setEditable(false);

		box.add(question);
		box.add(new EvaluateButton());
		JPanel panel = new JPanel();
		panel.setLayout(new GridBagLayout());
		GridBagConstraints peopleLabel = new GridBagConstraints();
		GridBagConstraints pac = new GridBagConstraints();
		GridBagConstraints loveLabel = new GridBagConstraints();
		GridBagConstraints lac = new GridBagConstraints();
		GridBagConstraints exprLabel = new GridBagConstraints();
		GridBagConstraints valueLabel = new GridBagConstraints();
		GridBagConstraints ec = new GridBagConstraints();
		GridBagConstraints vc = new GridBagConstraints();

		peopleLabel.gridx = 0;
		peopleLabel.gridy = 0;
		peopleLabel.anchor = GridBagConstraints.EAST;
		panel.add(new JLabel("Set of people P e.g. {\"Mary\", \"John\"}"), peopleLabel);

		loveLabel.gridx = 0;
		loveLabel.gridy = 1;
		loveLabel.anchor = GridBagConstraints.EAST;
		panel.add(new JLabel("Set of loves e.g. { [\"Mary\",\"John\"],[\"John\",\"Mary\"] }"), loveLabel);

		exprLabel.gridx = 0;
		exprLabel.gridy = 2;
		exprLabel.anchor = GridBagConstraints.EAST;
		panel.add(new JLabel("Enter expression: e.g. L(\"Mary\",\"John\")"), exprLabel);
        
		valueLabel.gridx = 0;
		valueLabel.gridy = 3;
		valueLabel.anchor = GridBagConstraints.EAST;
		panel.add(new JLabel("Value:"), valueLabel);

		peoplePane = new AnswerPane(new PracticeDocumentListener());
		// Passing 0 (JComponent.WHEN_FOCUSED) installs the shared input map for when this pane has
		// focus; all three panes get the same maps, so key bindings act alike in each.
		peoplePane.setInputMap(0, input);
		peoplePane.setActionMap(action);
		pac.gridx = 1;
		pac.gridy = 0;
		pac.weightx = 1.0;
		pac.fill = GridBagConstraints.BOTH;
		panel.add(peoplePane, pac);

		relationPane = new AnswerPane(new PracticeDocumentListener());
		relationPane.setInputMap(0, input);
		relationPane.setActionMap(action);
		lac.gridx = 1;
		lac.gridy = 1;
		lac.weightx = 1.0;
		lac.fill = GridBagConstraints.BOTH;
		panel.add(relationPane, lac);

		expressionPane = new AnswerPane(new PracticeDocumentListener());
		expressionPane.setInputMap(0, input);
		expressionPane.setActionMap(action);
		ec.gridx = 1;
		ec.gridy = 2;
		ec.fill = GridBagConstraints.BOTH;
		
		panel.add(expressionPane, ec);

		value = new JTextField("value");
		value.setText(""); 
		value.setEditable(false);
		value.setBackground(Directory.getDirectory().getConfig().questionColour);
		vc.gridx = 1;
		vc.gridy = 3;
		vc.fill = GridBagConstraints.BOTH;
		panel.add(value, vc);

		box.add(panel);
		
		// L(a,b) holds when the pair [a,b] is in LS, the value bound from the relation pane at
		// evaluation time; the string ends with a semicolon, and the second constructor appends
		// extraFunctions right after it.
		functions = "functions " +
			"L: seq of char * seq of char -> bool " +
			"L(a,b) == [a,b] in set LS;";
	}
	
	// Constructor that allows application specific function definitions to 
	// be included
	
	public PracticeRelationship(String[] questionString, String extraFunctions, VDMJInterface vdmjInterface, SymbolHandler symbolHandler, InputMap input, ActionMap action) 
	{
		this(questionString, vdmjInterface, symbolHandler, input, action);
		// Runs after the base constructor has set functions, so the extra definitions follow L in
		// the same functions block.
		this.functions = functions + extraFunctions;
	}
	
	// Constructor that also records extra types, values and let definitions
	public PracticeRelationship(String[] questionString, String extraTypes, String extraValues, String extraLets, VDMJInterface vdmjInterface, SymbolHandler symbolHandler, InputMap input, ActionMap action) 
	{
		// The extras are assigned after this(...) returns, replacing the empty-string
		// initializers; extraLets and extraTypes must not be null, because actionPerformed calls
		// equals on them.
		this(questionString, vdmjInterface, symbolHandler, input, action);
		this.extraTypes = extraTypes;
		this.extraValues = extraValues;
		this.extraLets = extraLets;
	}

	// If the expression is changed, remove the result previously evaluated
	public class PracticeDocumentListener implements DocumentListener
	{
		PracticeDocumentListener()
		{}
	
		/**
		 * Only the single value field depends on the inputs, so it alone is cleared.
		 */
		public void resetAfterChanges()
		{
			value.setText("");
		}
		public void insertUpdate(DocumentEvent e) 
		{ 
			resetAfterChanges();
		}
		public void removeUpdate(DocumentEvent e)
		{ 
			resetAfterChanges();
		}
		public void changedUpdate(DocumentEvent e)
		{}
	}
	

	public JComponent getPane() 
	{ 																							
		return box;
	}
	

	// Listener to perform evaluation action when the evaluate button (or equivalent action)
	// is clicked
	class EvaluateActionListener implements ActionListener
	{
		public void actionPerformed(ActionEvent e)
        {
			// The pane text is converted to ASCII VDM-SL before it becomes part of the source
			// passed to the evaluator.
			String expr = symbolHandler.unicodeToASCIIVDMSL(expressionPane.getText());
			// The extra lets wrap the expression; the extra types and values join the definitions.
			if (!extraLets.equals(""))
				expr = "let " + extraLets + " in " + expr;
			// Example with no extras: people {"Mary","John"} and loves {["Mary","John"]} give
			// "values P={"Mary","John"};LS={["Mary","John"]}; functions L: ... L(a,b) == [a,b] in
			// set LS;", and the expression L("Mary","John") is sent unchanged.
			String preamble = "values P=" + symbolHandler.unicodeToASCIIVDMSL(peoplePane.getText()) +
            		   ";LS=" + symbolHandler.unicodeToASCIIVDMSL(relationPane.getText()) +
            		   ";" + extraValues + " " + functions;
			// A non-empty extraTypes puts a types block in front of the values block.
			if (!extraTypes.equals(""))
				preamble = "types " + extraTypes + " " + preamble;
			// In debug mode, the exact preamble and expression that are about to be evaluated are
			// printed.
			if (Directory.getDirectory().getConfig().getDebug()) System.out.println(preamble + " : " + expr);
			// Whatever string evaluate returns is shown directly in the read-only value field.
			value.setText(vdmjInterface.evaluate(preamble, expr));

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


	public String getString() 
	{
		// Joins people, relation and expression with "@@" in that order, matching the indexes
		// putString reads.
		return symbolHandler.unicodeToEscapedASCIIVDMSL(peoplePane.getText() + "@@" +
				                                     relationPane.getText() + "@@" +
				                                     expressionPane.getText());
	}

	public void putString(String S)
	{
		String[] strings = symbolHandler.escapedASCIIVDMSLToUnicode(S).split("@@");
		// Falls through from the highest piece count down: three or more pieces fill all panes,
		// two fill relation and people, and one fills people only. split drops trailing empty
		// pieces, so a saved empty expression comes back as two pieces and leaves expressionPane
		// as it was.
		switch (strings.length)
		{
		default: expressionPane.setText(strings[2]);
				
		case 2: relationPane.setText(strings[1]);
		
		case 1: peoplePane.setText(strings[0]);
		
		case 0: break;
		}
	}

	/**
	 * Empty by default, meaning no types block, no let wrapper and nothing added after LS; only
	 * the eight-argument constructor sets them.
	 */
	String extraTypes = "";
	String extraValues = "";
	String extraLets = "";
}
