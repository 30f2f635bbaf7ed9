/*
 * Gives a text pane a right-click popup of mathematical symbols; choosing one inserts that
 * character through InsertSymbol. The characters come from the directory's SymbolHandler. The menu
 * is built once in the constructor and rebuilt in doPop whenever its font no longer matches the
 * look-and-feel's PopupMenu.font.
 */
package dordafen;

import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTextPane;
import javax.swing.UIManager;

public class MouseSymbol extends MouseAdapter
{
  class InsertSymbolMenuItem extends JMenuItem
  {
    /**
     * The item's text is the symbol followed by its title, so when the title is empty only the
     * symbol is shown.
     */
    InsertSymbolMenuItem(char unicodeChar, String title, JTextPane fixedJTextPane)
    {
      super(unicodeChar + title);
      this.ch = unicodeChar;
      addActionListener(new InsertSymbol(fixedJTextPane, ch));
    }
    
    char ch;
  }
  
  class BlankMenuItem extends JMenuItem
  {
  }
  
  class InsertSymbolMenu extends JPopupMenu
  {
    /**
     * Outside assessed mode the label carries the symbol's name and keyboard shortcut; in an
     * assessed assignment the label is empty.
     */
    void addItem(char ch, String name, String shortcut)
    {
      String label = "";
      if(!isAssessed)
        label = label + " " + name;
      if(!isAssessed)
        label = label + " " + shortcut;
      
      add(new InsertSymbolMenuItem(ch, label, textPane));
    }
    
    public InsertSymbolMenu(JTextPane textPane)
    {
      this.textPane = textPane;
      isAssessed = Directory.getDirectory().getAssignment().getAssessed();
      // Assigns the outer MouseSymbol.symbolHandler field, since this menu declares none of its
      // own.
      symbolHandler = Directory.getDirectory().getSymbolHandler();
      addItem(symbolHandler.andChar, " and", "(CTRL-SHIFT A)");
      addItem(symbolHandler.orChar, " or", "(CTRL-SHIFT O)");
      addItem(symbolHandler.notChar, " not", "(CTRL-SHIFT N)");
      addItem(symbolHandler.impliesChar, " implies", "(CTRL-SHIFT -)");
      // Blank items serve as spacers between the logic, comparison, set, quantifier and sequence
      // groups.
      add(new BlankMenuItem());
      addItem(symbolHandler.notEqualsChar, " not equal to", "(CTRL-SHIFT H)");
      addItem(symbolHandler.leChar, " less than or equal to", "(CTRL-SHIFT [)");
      addItem(symbolHandler.geChar, " greater then or equal to", "(CTRL-SHIFT ])");
      add(new BlankMenuItem());
      addItem(symbolHandler.unionChar, " union", "(CTRL-SHIFT U)");
      addItem(symbolHandler.intersectionChar, " intersection", "(CTRL-SHIFT I)");
      addItem(symbolHandler.elementofChar, " in (belongs to) set", "(CTRL-SHIFT B)");
      addItem(symbolHandler.notElementofChar, " not in (doesn't belong to) set", "(CTRL-SHIFT G)");
      addItem(symbolHandler.subsetChar, " subset", "(CTRL-SHIFT S)");
      addItem(symbolHandler.psubsetChar, "proper subset", "(CTRL-SHIFT P)");
      add(new BlankMenuItem());
      addItem(symbolHandler.existsChar, " exists", "(CTRL-SHIFT E)");
      addItem(symbolHandler.forallChar, " forall", "(CTRL-SHIFT F)");
      addItem(symbolHandler.lambdaChar, " lambda", "(CTRL-SHIFT L)");
      addItem(symbolHandler.middledotChar, " such that", "(CTRL-SHIFT .)");
      add(new BlankMenuItem());
      addItem(symbolHandler.tieChar, " sequence concatenate", "(CTRL-SHIFT +)");
  }
    
    JTextPane textPane;
    boolean isAssessed;
  }

  public MouseSymbol(JTextPane fixedJTextPane)
  {
    this.fixedJTextPane = fixedJTextPane;
    insertSymbolMenu = new InsertSymbolMenu(this.fixedJTextPane);
  }

  /**
   * Which mouse event reports a popup trigger differs between platforms, so pressed, released and
   * clicked all check for it.
   */
  public void mouseClicked(MouseEvent e)
  {
    if(e.isPopupTrigger())
      doPop(e);
  }

  public void mousePressed(MouseEvent e)
  {
    if(e.isPopupTrigger())
      doPop(e);
  }

  public void mouseReleased(MouseEvent e)
  {
    if(e.isPopupTrigger())
      doPop(e);
  }

  private void doPop(MouseEvent e)
  {
    Point p = new Point(e.getX(), e.getY());
    // Moving the caret to the click point makes the chosen symbol go in where the user clicked,
    // not where the caret was before.
    int pos = fixedJTextPane.viewToModel(p);
    fixedJTextPane.setCaretPosition(pos);
    // When the default popup font has changed, for example after a font-size change, a new menu is
    // built so its items use the current font.
    if(!insertSymbolMenu.getFont().equals(UIManager.getDefaults().get("PopupMenu.font")))
      insertSymbolMenu = new InsertSymbolMenu(fixedJTextPane);
    insertSymbolMenu.show(e.getComponent(), e.getX(), e.getY());
  }

  JTextPane fixedJTextPane;
  SymbolHandler symbolHandler;
  InsertSymbolMenu insertSymbolMenu;
}
