/*
 * Presents a multiple-choice part as one row of a GridBagLayout panel. The row holds a label, a
 * ShowAnswer button in practice mode, a RightOrWrong result marker, the question area with any
 * graphs, a column of radio buttons lettered from A, and a separator. The current answer is the
 * letter of the last clicked button, and each click also calls the document listener's
 * resetAfterChanges. assessAnswer passes that letter to MultipleChoice.checkAnswer and awards
 * either all the marks or none. putEscapedAnswer turns a stored letter back into a selected
 * button.
 */
package dordafen;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.time.LocalDateTime;
import java.util.Vector;

import javax.swing.ActionMap;
import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.InputMap;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSeparator;

public class MultipleChoiceResponse implements ResponseElement
{
  class OneChoiceButton extends JRadioButton
  {
    OneChoiceButton(String text)
    {
      super(text);
      setBackground(answerColour);
      addActionListener(new OneChoiceButtonActionListener(text));
      // buttonGroup must exist before any button is built, because each button adds itself to it;
      // the constructor creates the group just before the loop.
      buttonGroup.add(this);
    }
  }
  
  class OneChoiceButtonActionListener implements ActionListener
  {
    OneChoiceButtonActionListener(String name)
    {
      this.name = name;
    }
    public void actionPerformed(ActionEvent e)
    {
      // Runs on every click, even on the button already selected, and before answer is replaced.
      dl.resetAfterChanges();
      answer = this.name;
    }
    
    String name;
  }

  public MultipleChoiceResponse(MultipleChoice element, String label, int marks, int responseId, int panelPosition,
    int numChoices, String question, String moduleText, String preamble, Vector<String> correctAnswers,
    InputMap inputMap, ActionMap actionMap, JPanel panel,
    GridBagConstraints labelConstraints, GridBagConstraints questionConstraints, GridBagConstraints answerConstraints,
    GridBagConstraints showAnswerConstraints, GridBagConstraints separatorConstraints, GridBagConstraints resultConstraints,
    VDMJInterface vdmjInterface, SymbolHandler symbolHandler, DordaFenGUI.MyDocumentListener dl, DordaFenGUI dordaFenGUI)
  {
    this.element = element;
    this.question = question;
    this.answer = "";
    this.correctAnswers = correctAnswers;
    this.preamble = preamble;
    this.responseId = responseId;
    this.panelPosition = panelPosition;
    this.vdmjInterface = vdmjInterface;
    this.symbolHandler = symbolHandler;
    this.moduleText = moduleText;
    this.marks = marks;
    this.marksAwarded = 0;
    this.numChoices = numChoices;
    this.dordaFenGUI = dordaFenGUI;
    this.dl = dl;
    
    // Registers this response with the listener before any button exists, so later clicks reach
    // it.
    dl.setResponseElement(this);

    LabelWithFont qLabel = new LabelWithFont("bold.font", label);
    // The constraints objects belong to the caller and are changed here. Setting gridy to
    // panelPosition before each add puts all of this response's components in one row.
    // GridBagLayout copies constraints when a component is added, so later changes to these
    // objects do not move them.
    labelConstraints.gridy = this.panelPosition;
    panel.add(qLabel, labelConstraints);
    
    if(this.element.getPractice())
    {
      showAnswerConstraints.gridy = this.panelPosition;
      panel.add(new ShowAnswer(this), showAnswerConstraints);
    }

    resultLabel = new RightOrWrong(this.dordaFenGUI.getFontRenderContext());
    resultConstraints.gridy = this.panelPosition;
    panel.add(resultLabel, resultConstraints);
    
    graphs = this.element.getGraphs();
    // With no graphs, the question area is built without them and graph stays null; otherwise
    // graph is the first graph.
    if(graphs.size() == 0)
      questionPane = new QuestionArea(this.dordaFenGUI.getFontRenderContext(), this.element.getMarks());
    else
    {
      questionPane = new QuestionArea(this.dordaFenGUI.getFontRenderContext(), graphs, this.element.getNumGraphColumns(), this.element.getMarks());
      graph = graphs.elementAt(0);
    }
    questionPane.setText(this.question);
    
    answerPane = Box.createVerticalBox();
    answerPane.setOpaque(true);
    answerColour = Directory.getDirectory().getConfig().getAnswerColour();
    answerPane.setBackground(answerColour);
    answerPane.add(Box.createVerticalGlue());
    
    choices = new OneChoiceButton[this.numChoices];
    buttonGroup = new ButtonGroup();
    for(int i = 0; i < this.numChoices; i++)
    {
      // Button i is labelled 'A' + i, so four choices give A, B, C and D; the clicked letter
      // becomes the stored answer.
      String choiceText = "" + ((char)('A' + i));
      choices[i] = new OneChoiceButton(choiceText);
      answerPane.add(choices[i]);
    }
    
    questionConstraints.gridy = this.panelPosition;
    questionConstraints.weighty = 1.0;
    panel.add(questionPane, questionConstraints);
    answerConstraints.gridy = this.panelPosition;
    // Anchoring SOUTH keeps the buttons at the bottom of the row, below the vertical glue added
    // first, while weighty on the question lets the row grow.
    answerConstraints.anchor = GridBagConstraints.SOUTH;
    panel.add(answerPane, answerConstraints);

    JSeparator js = new JSeparator(JSeparator.HORIZONTAL);
    js.setPreferredSize(new Dimension(5, 8));
    js.setBackground(Color.black);
    js.setForeground(Color.black);
    js.setOpaque(true);
    separatorConstraints.gridy = this.panelPosition;
    
    panel.add(js, separatorConstraints);
  }

  public void assessAnswer()
  {
    if(element.checkAnswer(getASCIIVDMSLAnswer()))
    {
      marksAwarded = marks;
      // RightOrWrong is given 1 for a correct answer and 2 for a wrong one, along with the marks
      // awarded.
      resultLabel.setChoice(1, marksAwarded);
    }
    else
    {
      marksAwarded = 0;
      resultLabel.setChoice(2, marksAwarded);
    }
  }
  
  public String spaceIfEmpty(String sl)
  {
    if(sl.equals(""))
      return(" ");
    else
      return(sl);
  }
  
  public String getASCIIVDMSLAnswer()
  {
    return(answer);
  }
      
  public String getEscapedAnswer()
  {
    return(symbolHandler.unicodeToEscapedASCIIVDMSL(getASCIIVDMSLAnswer()));
  }
  
  public void putEscapedAnswer(String answer)
  {
     this.answer = answer;
     
     if(this.answer.length() > 0)
     {
       // "C" with four choices gives index 2 and selects the third button. A letter outside the
       // range is still stored in answer but selects nothing. This method does not itself change
       // timeAnswered.
       int choiceNumber = this.answer.charAt(0) - 'A';
       if(0 <= choiceNumber && choiceNumber < numChoices)
         choices[choiceNumber].setSelected(true);
     }
  }
  
  public boolean doSyntaxCheck()
  {
    return(true);
  }

  public void clearAnswer()
  {
    buttonGroup.clearSelection();
    answer = "";
  }
  
  public int getMarksAwarded()
  {
    return(marksAwarded);
  }

  public boolean isWFF()
  {
    return(true);
  }
  
  /**
   * Shows only the first correct answer, and only when the list is non-empty. It goes through
   * putEscapedAnswer, so it selects a button only if it begins with a letter in range.
   */
  public void showAnswer()
  {
    if(correctAnswers.size() > 0)
      putEscapedAnswer(correctAnswers.elementAt(0));
  }
  
  public boolean isAnswerEmpty()
  {
    return(answer.equals(""));
  }
  
  public void resetAfterChanges()
  {
    resultLabel.reset();
    // Records the time of the latest change; setPreviousTime sets a given time instead.
    timeAnswered = LocalDateTime.now();
  }
  
  public LocalDateTime getTimeAnswered()
  {
    return(timeAnswered);
  }
  
  public void setPreviousTime(LocalDateTime previousTime)
  {
    this.timeAnswered = previousTime;
  }

  @Override
  public DordaFenGUI.MyDocumentListener getDocumentListener()
  {
    return null;
  }


  
  LocalDateTime timeAnswered = null;
  String question;
  String answer;
  String moduleText;
  String preamble;
  String expression;
	Vector<String> correctAnswers;
  QuestionArea questionPane;
  Box answerPane;
  int responseId;
  int panelPosition;
  RightOrWrong resultLabel;
  VDMJInterface vdmjInterface;
  SymbolHandler symbolHandler; 
  int marks;
  int marksAwarded;
  int numChoices;
  JRadioButton choices[];
  ButtonGroup buttonGroup;
  Box buttons;
  MultipleChoice element;
  DordaFenGUI dordaFenGUI;
  DordaFenGUI.MyDocumentListener dl;
  Color answerColour;
  Vector<Graph> graphs;    
  Graph graph;
}
