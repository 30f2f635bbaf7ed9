/*
 * Builds a Swing grid of text fields for a table-shaped answer: row 0 holds column labels, column
 * 0 holds row labels, and the remaining cells hold the entries. Callers fill the labels through
 * setColumnLabels and setRowLabels after construction. Entries are read and written as one
 * colon-separated string, listed row by row and ending in "X". isWFF, isAnswerEmpty and
 * clearAnswer look only at entry cells.
 */
package dordafen;

import java.awt.Color;
import java.awt.Component;
import java.awt.GridLayout;
import java.time.LocalDateTime;

import javax.swing.JPanel;
import javax.swing.JTextField;

public class MatrixResponse extends JPanel
{
  MatrixResponse(int numRows, int numColumns, DordaFenGUI.MyDocumentListener dl)
  {
    int i;
    int j;
    
    this.dl = dl;

    // Assumes numRows, numColumns are at least 1
    
    this.numRows = numRows;
    this.numColumns = numColumns;
    setAlignmentX(Component.RIGHT_ALIGNMENT);
    // GridLayout fills cells left to right and then row by row, with 2-pixel gaps, so the order of
    // the add calls below decides where each field appears.
    setLayout(new GridLayout(this.numRows, this.numColumns, 2, 2));
    
    backgroundColour = Directory.getDirectory().getConfig().getAnswerColour();
    setBackground(backgroundColour);
  
    matrix = new JTextField[this.numRows][this.numColumns];
  
    for(i = 0; i< this.numColumns; i++)
    {
      matrix[0][i] = new JTextField();
      add(matrix[0][i]);
    }
    
    // From row 1 on, every cell gets the document listener, including the row-label column, while
    // row 0 gets none. Only entry cells (j > 0) take the answer colour.
    for(i = 1; i < this.numRows; i++)
    {
      matrix[i][0] = new JTextField();
      
      for(j = 0; j < this.numColumns; j++)
      {
        matrix[i][j] = new JTextField();
        matrix[i][j].getDocument().addDocumentListener(this.dl);
        if(j > 0)
          matrix[i][j].setBackground(backgroundColour);
        add(matrix[i][j]);
      }
    }
    
    matrix[0][0].setText("______");
    matrix[0][0].setEditable(false);
  }
  
  /**
   * Needs at least numColumns - 1 labels: label k goes above entry column k + 1, and the corner
   * cell keeps the text set in the constructor.
   */
  void setColumnLabels(String[] columnLabels)
  {
    for(int i = 1; i < numColumns; i++)
    {
      matrix[0][i].setText(columnLabels[i - 1]);
      matrix[0][i].setEditable(false);
    }
  }
  
  void setRowLabels(String[] rowLabels)
  {
    for(int i = 1; i < numRows; i++)
    {
      matrix[i][0].setText(rowLabels[i - 1]);
      matrix[i][0].setEditable(false);
    }
  }
  
  String getText()
  {
    return("");
  }
  
  boolean isAnswerEmpty()
  {
    boolean answerEmpty = true;
    for(int i = 1; i < numRows; i++)
    {
      for(int j = 1; j < numColumns; j++)
      {
          if(!matrix[i][j].getText().equals(""))
            answerEmpty = false;
      }
    }
    
    return(answerEmpty);
  }
  
  public void putEscapedAnswer(String escapedAnswer)
  {
    String entryData[];
    // Item (i - 1) * (numColumns - 1) + (j - 1) fills row i, column j. With 3 rows and 3 columns,
    // "1:2:3:4:X" puts 4 into matrix[2][2]. Fewer items than entry cells raise
    // ArrayIndexOutOfBoundsException.
    entryData = escapedAnswer.split(":");
  
    for (int i = 1; i < numRows; i++)
      for (int j = 1; j < numColumns; j++)
        matrix[i][j].setText(entryData[(i - 1) * (numColumns - 1) + (j - 1)]);
  }
  
  public void clearAnswer()
  {
    for(int i = 1; i < numRows; i++)
    {
      for(int j = 1; j < numColumns; j++)
      {
        matrix[i][j].setText("");
      }
    }
}
  
  /**
   * "007" becomes "7", while "abc", "" and " 5" all become "", since Integer.parseInt rejects
   * surrounding spaces.
   */
  public String blankIfNonInteger(String s)
  {
    String result = "";
    
    try
    {
      result = Integer.parseInt(s) + "";
    }
    catch(Exception e){}
    
    return(result);
  }
    
  public String getEscapedAnswer()
  {
    StringBuilder sb = new StringBuilder();
    for (int i = 1; i < numRows; i++)
      for (int j = 1; j < numColumns; j++)
        sb.append(blankIfNonInteger(matrix[i][j].getText()) + ":");
    // The closing "X" keeps blank cells in the string. String.split drops trailing empty strings,
    // so "::" alone yields no items, but "::X" yields two empty items before the X.
    sb.append("X");
    return(sb.toString());
  }

  /**
   * Fails on the first empty or non-integer entry cell; the isWFF test in both loop conditions
   * stops the scan there.
   */
  public boolean isWFF()
  {
    boolean isWFF = true;
    
    try
    {
      for (int i = 1; isWFF && i < numRows; i++)
        for (int j = 1; isWFF && j < numColumns; j++)
        {
          String itemText = matrix[i][j].getText();
          if (itemText.equals(""))
            isWFF = false;
          else
            Integer.parseInt(itemText);
        }
    }
    catch (Exception e)
    {
      isWFF = false;
    }
    
    return(isWFF);
  }
  
  public LocalDateTime getTimeAnswered()
  {
    return(null);
  }
  
  JTextField matrix[][];
  int numRows;
  int numColumns;
  Color backgroundColour;
  DordaFenGUI.MyDocumentListener dl;
}
