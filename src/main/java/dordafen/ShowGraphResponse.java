/*
 * Builds one answer row of a question panel for a graph question, then checks and marks what the
 * student enters. The constructor places a label, a result icon, a question area, a check button,
 * an optional show-answer button, an answer widget and a separator on row panelPosition. The
 * answer widget is either a matrix of cells sized from the question's graph or a free-text pane.
 * Later calls go through the ResponseElement methods: isWFF validates the input and reports errors
 * to the GUI, assessAnswer marks it through the ShowGraph element, and the escaped-answer methods
 * save and restore it. element.getMatrixAnswer() decides which widget exists, and every answer
 * method branches on that same flag.
 */
package dordafen;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.time.LocalDateTime;
import java.util.Vector;

import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;

public class ShowGraphResponse implements ResponseElement
{
	public ShowGraphResponse(ShowGraph myElement,String labelText,int myMarks,int myResponseID,int myPanelPosition,String myQuestion,String myModuleText,String myPreamble,Vector<String> myTestWFF,String myWFFText,Vector<String> correctAs,Vector<String> mySyntax,InputMap QuestionInputMap,ActionMap QuestionActionMap,JPanel QuestionPanel,GridBagConstraints TopLabelFontConstraints,GridBagConstraints TopScrollPaneConstraints,GridBagConstraints TopAnswerConstraints,GridBagConstraints TopButtonConstraints,GridBagConstraints BottomShowAnswerConstraints,GridBagConstraints Separator1Constraints,GridBagConstraints BottomCorrectLabelConstraints,VDMJInterface myVDMJI,SymbolHandler mySH,DordaFenGUI.MyDocumentListener myDL,DordaFenGUI myDordaFenGUI)
	{
		dordaFenGUI=myDordaFenGUI;
		element=myElement;
		graphs=element.getGraphs();
		question=myQuestion;
		answer="";
		correctAnswers=correctAs;
		preamble=myPreamble;
		responseId=myResponseID;
		panelPosition=myPanelPosition;
		vdmjInterface=myVDMJI;
		symbolHandler=mySH;
		moduleText=myModuleText;
		marks=myMarks;
		marksAwarded=0;
		testWFF=myTestWFF;
		WFFText=myWFFText;
		dl=myDL;
		// Registering this response lets the shared document listener send edits of the answer
		// back to it.
		dl.setResponseElement(this);

		LabelWithFont l=new LabelWithFont("bold.font",labelText); //set bold font
		// The same constraint objects are reused for every row, and only gridy changes before each
		// add. This works because GridBagLayout keeps its own copy of the constraints passed to
		// add.
		TopLabelFontConstraints.gridy=panelPosition;
		QuestionPanel.add(l,TopLabelFontConstraints);

		resultLabel=new RightOrWrong(dordaFenGUI.getFontRenderContext()); //this is the label containing either a "wrong" icon or a "right" icon
		BottomCorrectLabelConstraints.gridy=panelPosition;
		QuestionPanel.add(resultLabel,BottomCorrectLabelConstraints);

		Part p=element;
		
		// When panel parts exist, the graph comes from the first GraphPanelPart. Otherwise it
		// comes from the element's first graph. With neither, graph stays null.
		if (p.getPanelParts().size()>0)
		{
			questionPane=new QuestionArea(dordaFenGUI.getFontRenderContext(),p.getPanelParts(),element.getMarks());
			graph=getFirstGraph(p.getPanelParts());
		}
		else
		{
			if (graphs.size()==0)
			{
				questionPane=new QuestionArea(dordaFenGUI.getFontRenderContext(),element.getMarks());
			}
			else
			{
				questionPane=new QuestionArea(dordaFenGUI.getFontRenderContext(),graphs,element.getNumGraphColumns(),element.getMarks());
				graph=graphs.elementAt(0);
			}
		}
		questionPane.setText(question);

		TopButtonConstraints.gridy=panelPosition;
		checkWFF=new CheckWFF(this);
		QuestionPanel.add(checkWFF,TopButtonConstraints);
		
		if (element.getPractice()) 
		{
			BottomShowAnswerConstraints.gridy=panelPosition;
			QuestionPanel.add(new ShowAnswer(this),BottomShowAnswerConstraints); // in Show Answer mode, the student can click on the button to call showAnswer()
		}
		
		TopScrollPaneConstraints.gridy=panelPosition;
		QuestionPanel.add(new JScrollPane(questionPane),TopScrollPaneConstraints);
	
		matrixResponse=null;
		answerPane=null;
		TopAnswerConstraints.gridy=panelPosition;
		
		// Matrix mode needs graph to be non-null. The grid has one more row and column than the
		// graph has nodes, so a 4-node graph gives a 5 by 5 matrix, labelled with the node names
		// on both axes.
		if (element.getMatrixAnswer())
		{
			matrixResponse=new MatrixResponse(1+graph.getNumNodes(),1+graph.getNumNodes(),dl);
			String[] gNN=graph.getNodeNames();
			matrixResponse.setRowLabels(gNN);
			matrixResponse.setColumnLabels(gNN);
			JPanel pp=new JPanel();
			pp.add(matrixResponse);
			pp.setBackground(Directory.getDirectory().getConfig().getAnswerColour());
			QuestionPanel.add(new JScrollPane(pp),TopAnswerConstraints);
		}
		else
		{
			answerPane=new AnswerPane(dl);
			// While it has focus, the answer pane uses the question's shared key bindings.
			answerPane.setInputMap(JComponent.WHEN_FOCUSED,QuestionInputMap);
			answerPane.setActionMap(QuestionActionMap);
			TopAnswerConstraints.gridy=panelPosition;

			QuestionPanel.add(new JScrollPane(answerPane),TopAnswerConstraints);
		}

		JSeparator separator1=new JSeparator(JSeparator.HORIZONTAL);
		separator1.setBackground(Color.black);
		separator1.setForeground(Color.black);
		separator1.setOpaque(true);
		
		Separator1Constraints.gridy=panelPosition;
		QuestionPanel.add(separator1,Separator1Constraints);
	}
	
	/**
	 * Scans the panel parts in order and stops at the first GraphPanelPart, building a new Graph
	 * from its data. Returns null when no part is a graph.
	 */
	Graph getFirstGraph(Vector<PanelPart> pps)
	{
		Graph g=null;
		
		for (int i=0;g==null&&i<pps.size();i++)
		{
			PanelPart pp=pps.get(i);
			
			if (pp instanceof GraphPanelPart)
			{
				GraphPanelPart gpp=(GraphPanelPart)pp;
				g=new Graph(gpp.getData());
			}
		}
		
		return g;
	}

	/**
	 * Replaces the empty string with a single space and returns any other string unchanged.
	 */
	public String spaceIfEmpty(String s)
	{
		if (s.equals(""))
		{
			return " ";
		}
		else
		{
			return s;
		}
	}

	/**
	 * Converts the current answer to ASCII VDM-SL. The matrix supplies its escaped form first,
	 * while the text pane supplies its Unicode text.
	 */
	@Override
	public String getASCIIVDMSLAnswer()
	{
		if (element.getMatrixAnswer())
		{
			return symbolHandler.unicodeToASCIIVDMSL(matrixResponse.getEscapedAnswer());
		}
		else
		{
			return symbolHandler.unicodeToASCIIVDMSL(answerPane.getText());
		}
	}

	/**
	 * Maps true to "1" and false to "0".
	 */
	String booleanToInt(boolean b)
	{
		if (b)
		{
			return "1";
		}
		else
		{
			return "0";
		}
	}
	
	/**
	 * An empty exprs always gives true. Otherwise the result becomes true once any expression's
	 * VDMJ class name equals the answer's.
	 */
	public boolean checkSyntaxList(String moduleText,String expressionAnswer,Vector<String> exprs)
	// returns true if expressionAnswer matches one of the elements of exprs
	// returns false if none of them match, or if expressionAnswer is not syntactically correct
	{
		boolean result=false;
		if (exprs.isEmpty()) {result=true;}
		
		for (String expr : exprs)
		{
			if (vdmjInterface.className(moduleText,expressionAnswer).equals(vdmjInterface.className(moduleText,expr)))
			{
				result=true;
			}
		}
		
		return result;
	}
	
	@Override
	public String getEscapedAnswer()
	{
		if (element.getMatrixAnswer())
		{
			return matrixResponse.getEscapedAnswer();
		}
		else
		{
			return symbolHandler.unicodeToEscapedASCIIVDMSL(answerPane.getText());
		}
	}

	/**
	 * Reverses getEscapedAnswer. The matrix takes the escaped string as it is, while the text pane
	 * shows it converted to Unicode with enclosing spaces stripped.
	 */
	@Override
	public void putEscapedAnswer(String s)
	{
		if (element.getMatrixAnswer())
		{
			matrixResponse.putEscapedAnswer(s);
		}
		else
		{
			answerPane.setText(symbolHandler.stripEnclosingSpaces(symbolHandler.escapedASCIIVDMSLToUnicode(s)));
		}
	}

	@Override
	public int getMarksAwarded()
	{
		return marksAwarded;
	}

	/**
	 * Marking is all or nothing: a correct answer earns the full marks and icon choice 1, and
	 * anything else earns zero and choice 2.
	 */
	@Override
	public void assessAnswer()
	{
		if (element.checkAnswer(getASCIIVDMSLAnswer()))
		{
			marksAwarded=marks;
			resultLabel.setChoice(1,marksAwarded);
		}
		else
		{
			marksAwarded=0;
			resultLabel.setChoice(2,marksAwarded);
		}
	}
	
	/**
	 * Checks run in order and stop at the first failure, each setting a GUI error. Matrix cells
	 * must hold whole numbers. Text must be non-empty, parse in the module, have no duplicate set
	 * values and, when testWFF is non-empty, match one of its expression types. Success clears the
	 * error.
	 */
	@Override
	public boolean isWFF()
	{
		if (element.getMatrixAnswer())
		{
			boolean b=matrixResponse.isWFF();
			
			if (b)
			{
				dordaFenGUI.clearError();
			}
			else
			{
				dordaFenGUI.setError("Enter a whole number in each cell of the matrix");
			}
			return b;
		}
		else
		{
			String answer=symbolHandler.unicodeToASCIIVDMSL(answerPane.getText());
			if (answer.equals(""))
			{
				dordaFenGUI.setError("No answer given");
				return false;
			}
			String err=vdmjInterface.checkSyntax(moduleText,answer);
			if (err!=null)
			{
				if (WFFText.equals(""))
				{
					dordaFenGUI.setError(err);
				}
				else
				{
					// The question's own hint text comes before the parser message, separated by a
					// blank line.
					dordaFenGUI.setError(WFFText+"\n\n"+err);
				}
				return false;
			}
			else if (!vdmjInterface.checkUniqueSetEnumeration(moduleText,answer))
			{
				dordaFenGUI.setError("Set contains duplicate values");
				return false;
			}
			else if (testWFF.isEmpty())
			{
				dordaFenGUI.clearError();
				return true;
			}
			else
			{
				if (checkSyntaxList(moduleText,answer,testWFF))
				{
					dordaFenGUI.clearError();
					return true;
				}
				else
				{
					dordaFenGUI.setError("Wrong type of expression. "+WFFText);
					return false;
				}
			}
		}
	}
	
	public Graph getFirstGraph()
	{
		return graph;
	}
	
	/**
	 * Fills in only the first stored correct answer; with none, the answer is left unchanged.
	 */
	@Override
	public void showAnswer()
	{
		if (correctAnswers.size()>0)
		{
			putEscapedAnswer(correctAnswers.elementAt(0));
		}
	}
	
	@Override
	public boolean isAnswerEmpty()
	{
		return element.getMatrixAnswer() ? matrixResponse.isAnswerEmpty() : answerPane.isAnswerEmpty();
	}
	
	/**
	 * Runs after the answer is edited. It resets the syntax check and the result icon so no stale
	 * verdict is shown, then records the edit time.
	 */
	@Override
	public void resetAfterChanges()
	{
		checkWFF.reset();
		resultLabel.reset();
		dordaFenGUI.clearError();

		timeAnswered=LocalDateTime.now();
	}
	
	@Override
	public void clearAnswer()
	{
		// Only one of the two widgets is ever created, so each one is null-checked.
		if (answerPane!=null) {answerPane.setText("");}
		if (matrixResponse!=null) {matrixResponse.clearAnswer();}
	}
	
	@Override
	public boolean doSyntaxCheck()
	{
		return checkWFF.doCheck();
	}
	
	@Override
	public LocalDateTime getTimeAnswered()
	{
		return timeAnswered;
	}
	
	/**
	 * Overwrites the edit time, which is otherwise set only by resetAfterChanges.
	 */
	@Override
	public void setPreviousTime(LocalDateTime myTime)
	{
		timeAnswered=myTime;		
	}

	@Override
	public DordaFenGUI.MyDocumentListener getDocumentListener()
	{
		return null;
	}

	/**
	 * Stays null until the first edit or a call to setPreviousTime.
	 */
	LocalDateTime timeAnswered=null; // default

	String question;
	String answer;
	String moduleText;
	String preamble;
	String expression;
	Vector<String> testWFF;
	Vector<String> correctAnswers;
	QuestionArea questionPane;
	MatrixResponse matrixResponse;
	AnswerPane answerPane;
	int responseId;
	int panelPosition;
	RightOrWrong resultLabel;
	VDMJInterface vdmjInterface;
	SymbolHandler symbolHandler;
	int marks;
	int marksAwarded;
	/**
	 * Supplies the graphs, the marks, the practice and matrix flags, and the answer check.
	 */
	ShowGraph element;
	Vector<Graph> graphs;
	Graph graph;
	DordaFenGUI dordaFenGUI;
	String WFFText;
	DordaFenGUI.MyDocumentListener dl;
	CheckWFF checkWFF;
}
