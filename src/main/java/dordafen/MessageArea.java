/*
 * Shows read-only, word-wrapped text in a scroll pane whose preferred, minimum and maximum sizes
 * are all the one Dimension d. setText works out d by measuring the text with the text area's font
 * and the given FontRenderContext. updateUI repeats that measurement, so the size follows font
 * changes.
 */
package dordafen;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.font.FontRenderContext;
import java.awt.geom.Rectangle2D;

import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public class MessageArea extends JScrollPane
{
  class SizedTextArea extends JTextArea
  {
    @Override
    public Dimension getPreferredSize()
    {
      return d;
    }
    
    @Override
    public Dimension getMaximumSize()
    {
      return d;
    }

    @Override
    public Dimension getMinimumSize()
    {
      return d;
    }
  }
  
  @Override
  public Dimension getPreferredSize()
  {
    return d;
  }
    
  @Override
  public Dimension getMaximumSize()
  {
    return d;
  }

  @Override
  public Dimension getMinimumSize()
  {
    return d;
  }
  
  /**
   * ja is null until the constructor body assigns it, and the JScrollPane constructor can set
   * colours before then, so those colours apply only to the pane.
   */
  @Override
  public void setBackground(Color b)
  {
    super.setBackground(b);
    if(ja != null)
      ja.setBackground(b);
  }
  
  @Override
  public void setForeground(Color f)
  {
    super.setForeground(f);
    if(ja != null)
      ja.setForeground(f);
  }
  
  public void setText(String t)
  {
    int lineLength = 0;
    
    // Null arrives when updateUI runs inside the JScrollPane constructor, before any text is
    // stored. Returning here keeps ja.getFont() below from running at that point.
    if(t == null)
      return;
    
    if(ja != null)
    {
      // Unchanged text is not set again, but the size is still recomputed.
      if(!t.equals(ja.getText()))
      {
        ja.setText(t);
      }
    }
    
    text = t;
    
    // Starting at 2 reserves an extra line of height: "a\nb" counts 3 lines, and text with no
    // newline counts 2.
    lineCount = 2;
    StringBuilder sb = new StringBuilder();
    Rectangle2D r;
    maxLineLength = 1;
    maxHeight = 1;
    for(int i = 0; i < text.length(); i++)
    {
      char c = text.charAt(i);
      if(c == '\n')
      {
        r = ja.getFont().getStringBounds(sb.toString(), frc);
        int l = (int)r.getWidth();
        if(l > maxLineLength)
          maxLineLength = l;
        sb.setLength(0);
        lineCount++;
      }
      else
        sb.append(c);
    }
    
    // A last line under 10 characters is cut to its final character and then padded with ten
    // asterisks, so "Hi" is measured as "i**********". This sets a minimum width.
    if(sb.toString().length() < 10)
    {
      if(sb.length() > 0)
        sb.delete(0, sb.length() - 1);
      sb.append("**********");
    }
    
    r = ja.getFont().getStringBounds(sb.toString(), frc);
    
    int h = (int)r.getHeight() * lineCount;
    if(h > maxHeight)
      maxHeight = h;
    
    int w = (int)r.getWidth();
    if(w > maxLineLength)
      maxLineLength = w;
    
    // Both sides get 20% slack, so a measured 100 by 30 becomes 120 by 36.
    d = new Dimension((int)(maxLineLength * 1.2), (int)(maxHeight * 1.2));
  }
  
  @Override
  public void updateUI() 
  {
    super.updateUI();
    // The text area takes the new font first, so the size is measured with it.
    if(ja != null)
      ja.updateUI();
    setText(text);
  }
  
  Dimension d;
  JTextArea ja = null;
  String text;
  FontRenderContext frc;
  int lineCount;
  int maxLineLength;
  int maxHeight;
  
  public MessageArea(FontRenderContext frc)
  {
    super();
    
    this.frc = frc;
    
    ja = new JTextArea();
    ja.setLineWrap(true);
    ja.setWrapStyleWord(true);
    ja.setEditable(false);
    setViewportView(ja);
    
    lineCount = 1;
    maxLineLength = 1;
    maxHeight = 1;
    
    setText(" ");
  }
}
