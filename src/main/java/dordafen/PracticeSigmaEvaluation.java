/*
 * Builds a Swing practice panel where the user defines variables, enters a sigma or product
 * expression, and presses Evaluate to see its value. The Evaluate listener reads the summand,
 * variable and bounds from the expression pane's SigmaArea. It builds a VDM-SL sequence
 * comprehension, reduces it with a recursive seqReduce function, and has vdmjInterface evaluate it
 * under a let of the definitions. The result, or the text of any exception, goes into the
 * read-only value field. Editing the definitions clears that field. getString and putString save
 * and restore the definitions and the expression as one "@@"-joined string.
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

public class PracticeSigmaEvaluation implements PracticeElement
{
  VDMJInterface vdmjInterface;
  SymbolHandler symbolHandler;
  
  SigmaAnswerPane expressionPane;
  AnswerPane definitionsPane;
  JTextField value;
  JScrollPane scrollPane;

  /**
   * The component handed out by getPane: the title label, the Evaluate button and the input panel,
   * laid out left to right.
   */
  Box box;

  public PracticeSigmaEvaluation
  (VDMJInterface vdmjInterface,
   SymbolHandler symbolHandler,
   InputMap inputMap,
   ActionMap actionMap,
   boolean isProduct
   )
  {
    this.vdmjInterface = vdmjInterface;
    this.symbolHandler = symbolHandler;
    // The field initializer for isProduct runs before this constructor body, so this assignment is
    // the value seen by the title, the labels and the expression pane below.
    this.isProduct     = isProduct;
    box = Box.createHorizontalBox();
    
    String [] sarray = {" Practise evaluating ", (this.isProduct ? "product" : "sigma") + " expressions "};
    SquareLabel label = new SquareLabel(sarray);
    label.setEditable(false);
    box.add(label);
    box.add(new EvaluateButton());

    JPanel panel = new JPanel();
    panel.setLayout(new GridBagLayout());

    // One constraint object per cell: column 0 holds right-aligned labels, column 1 holds the
    // fields, and rows 0 to 2 are definitions, expression and value.
    GridBagConstraints gridBagDefinitionLabel = new GridBagConstraints();
    GridBagConstraints gridBagExpressionLabel = new GridBagConstraints();
    GridBagConstraints gridBagValueLabel      = new GridBagConstraints();
    GridBagConstraints gridBagDefinitions     = new GridBagConstraints();
    GridBagConstraints gridBagExpression      = new GridBagConstraints();
    GridBagConstraints gridBagValue           = new GridBagConstraints();

    gridBagDefinitionLabel.gridx = 0;
    gridBagDefinitionLabel.gridy = 0;
    gridBagDefinitionLabel.anchor = GridBagConstraints.EAST;
    panel.add(new JLabel("Define variables e.g. S = {1,2,3}:"), gridBagDefinitionLabel); 

    gridBagExpressionLabel.gridx = 0;
    gridBagExpressionLabel.gridy = 1;
    gridBagExpressionLabel.anchor = GridBagConstraints.EAST;
    String label1 = isProduct ? "Enter product expression" : "Enter sigma expression";
    panel.add(new JLabel(label1), gridBagExpressionLabel); 

    gridBagValueLabel.gridx = 0;
    gridBagValueLabel.gridy = 2;
    gridBagValueLabel.anchor = GridBagConstraints.EAST;
    panel.add(new JLabel("Value:"), gridBagValueLabel); 

    // Attaching the document listener means any edit to the definitions blanks the shown value.
    definitionsPane = new AnswerPane(new PracticeDocumentListener());
    definitionsPane.setInputMap(JComponent.WHEN_FOCUSED, inputMap);
    definitionsPane.setActionMap(actionMap);
    gridBagDefinitions.gridx = 1;
    gridBagDefinitions.gridy = 0;
    // Only this cell has a non-zero weightx, so column 1 takes all extra horizontal space.
    gridBagDefinitions.weightx = 1;
    gridBagDefinitions.fill = GridBagConstraints.BOTH;
    panel.add(definitionsPane, gridBagDefinitions);

    // The field starts blank and read-only; it is written only by the Evaluate listener and the
    // document listener.
    value = new JTextField("value");
    value.setText("");
    value.setEditable(false);
    value.setBackground(Directory.getDirectory().getConfig().questionColour);

    expressionPane = new SigmaAnswerPane(null, new DummyResponseElement(value), this.isProduct);
    expressionPane.setInputMap(JComponent.WHEN_FOCUSED, inputMap);
    expressionPane.setActionMap(actionMap);
    gridBagExpression.gridx = 1;
    gridBagExpression.gridy = 1;
    gridBagExpression.fill = GridBagConstraints.BOTH;
    panel.add(expressionPane, gridBagExpression);

    gridBagValue.gridx = 1;
    gridBagValue.gridy = 2;
    gridBagValue.fill = GridBagConstraints.BOTH;
    panel.add(value, gridBagValue);

    box.add(panel);

  }
  
  class EvaluateActionListener implements ActionListener
  {
    EvaluateActionListener(){}

    public void actionPerformed(ActionEvent e)
    {
      String v = "";
      try
      {
        SigmaArea sa = expressionPane.getSigmaArea();
        // With summand "i*i", variable i and bounds 1 and 3, this gives "[i*i| i in set
        // {1,...,3}]". Only the summand goes through the unicode-to-ASCII conversion; the variable
        // and bounds are inserted as they are.
        String sigmaExpression =
          "[" +
          symbolHandler.unicodeToASCIIVDMSL(sa.getSummand()) +
          "| " +
          sa.getVariable() +
          " in set {" +
          sa.getLower() + ",...," +
          sa.getUpper() + "}]";
        // The identity of the operation is what seqReduce returns for the empty sequence, which
        // ends the recursion. For example, sum of [1,4,9] = 1+(4+(9+0)) = 14.
        String id = isProduct ? "1" : "0";
        String functionDefinitions =
          " functions\n" +
          "seqReduce: seq of real -> real\n" +
          "seqReduce(s) == " +
          "if s = [] then " + id + " else hd s " +
          (isProduct ? "*" : "+") +
          " seqReduce (tl s);";

        String expression = "seqReduce (" + sigmaExpression + ")";
        // The before text is prefixed with no operator added, and the after text becomes a
        // divisor. With before "2*" and after "n", the result is "(2*seqReduce (...))/ (n)".
        if(! sa.getBefore().equals("")) expression = sa.getBefore() + expression;
        if(! sa.getAfter().equals("")) expression = "(" + expression +")/ (" + sa.getAfter() + ")";

        // When definitions are present, every evaluation is wrapped as "let S = {1,2,3} in ...",
        // so names in the bounds and the summand resolve.
        String defns = symbolHandler.unicodeToASCIIVDMSL(definitionsPane.getText());
        String letPart = "";
        if(! defns.equals(""))
        {
          letPart = "let " + defns + " in ";
        }

        // Each bound is evaluated on its own and parsed as an int. A result that is not an integer
        // throws, and the exception text is shown. Bounds 1 and 101 pass the limit (101 elements),
        // while 1 and 102 are refused.
        int lower = Integer.parseInt(vdmjInterface.evaluate(functionDefinitions, letPart + sa.getLower()));
        int upper = Integer.parseInt(vdmjInterface.evaluate(functionDefinitions, letPart + sa.getUpper()));
        if(upper - lower > 100)
        {
          v = "Too many elements in expression";
        }
        else
        {
          // An empty range (upper below lower) gives the identity, and the before and after texts
          // still apply.
          v = vdmjInterface.evaluate(functionDefinitions, letPart + expression);
        }

      }
      catch(Exception ex)
      {
        v = ex.toString();
      }

      value.setText(v);
      // Re-lays out the box so the value field can resize for the new text.
      box.revalidate();
    }
  }

  /**
   * Clears the shown value after an edit, so a value computed from earlier definitions does not
   * stay on screen.
   */
  public class PracticeDocumentListener implements DocumentListener
  {
    PracticeDocumentListener(){}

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
    {
      // does not happen
    }
  }

  class EvaluateButton extends JButton
  {
    EvaluateButton()
    {
      super("Evaluate");
      addActionListener(new EvaluateActionListener());
    }
  }

  public JComponent getPane()
  {
    return box;
  }

  public String getString()
  {
    // With definitions "S = {1,2,3}" and answer X, the string before escaping is "S = {1,2,3}@@X".
    return symbolHandler.unicodeToEscapedASCIIVDMSL(definitionsPane.getText() + "@@" + expressionPane.getAnswer());
  }

  public void putString(String s)
  {
    // The switch falls through on purpose. Two or more pieces set the expression from ss[1] and
    // then the definitions; one piece sets only the definitions; pieces after index 1 are ignored.
    // split drops trailing empty strings, so "defs@@" gives one piece and the expression is left
    // unchanged.
    String[] ss = symbolHandler.escapedASCIIVDMSLToUnicode(s).split("@@");
    switch(ss.length)
    {
      default: expressionPane.putAnswer(ss[1]);
      case 1: definitionsPane.setText(ss[0]);
      case 0: ;
    }
    // After a restore, the sigma area's before and after texts are always blank, whatever they
    // held earlier.
    expressionPane.getSigmaArea().setBefore("");
    expressionPane.getSigmaArea().setAfter("");
  }

  boolean isProduct = false;
}
