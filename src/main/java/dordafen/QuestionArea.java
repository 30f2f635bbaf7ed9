/*
 * Shows a question's text in a read-only styled text pane inside a scroll pane, optionally next to
 * a table or a sigma expression, or above a grid of graphs or a row of panel parts. setText hands
 * the raw text to the pane's setAttributedText. That method appends the mark line and has the
 * symbol handler turn markup into plain text plus attribute sections. It then applies styles and
 * tab stops and measures the raw lines to fill the shared size fields. The pane's updateUI reruns
 * that method on the stored text, so a look-and-feel change reapplies the styling.
 */
package dordafen;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.font.FontRenderContext;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;
import javax.swing.text.TabSet;
import javax.swing.text.TabStop;

public class QuestionArea extends JScrollPane {

	/**
	 * Text pane whose content is rebuilt by setAttributedText. It reads marks and frc from the
	 * enclosing area and writes text, lineCount, maxLineLength, maxHeight and d back to it.
	 */
	class QuestionPane extends JTextPane {
		public void setAttributedText(String text) {
			// The text pane constructor calls updateUI before the enclosing constructor has set
			// text, so this call arrives with null and must return here.
			if (text == null)
				return;
			SimpleAttributeSet subscriptAS = new SimpleAttributeSet();
			StyleConstants.setSubscript(subscriptAS, true);
			SimpleAttributeSet superscriptAS = new SimpleAttributeSet();
			StyleConstants.setSuperscript(superscriptAS, true);
			SimpleAttributeSet boldAS = new SimpleAttributeSet();
			StyleConstants.setBold(boldAS, true);
			SimpleAttributeSet italicAS = new SimpleAttributeSet();
			StyleConstants.setItalic(italicAS, true);
			SimpleAttributeSet underlineAS = new SimpleAttributeSet();
			StyleConstants.setUnderline(underlineAS, true);
			SimpleAttributeSet redAS = new SimpleAttributeSet();
			StyleConstants.setForeground(redAS, Color.red);
			SimpleAttributeSet blueAS = new SimpleAttributeSet();
			StyleConstants.setForeground(blueAS, Color.blue);
			SimpleAttributeSet alignRightAS = new SimpleAttributeSet();
			StyleConstants.setAlignment(alignRightAS, StyleConstants.ALIGN_RIGHT);
			ArrayList<TextAttributeSection> taSections = new ArrayList<TextAttributeSection>();
			String markText;
			// A negative marks value leaves the text as is. Otherwise a mark line is appended
			// between the \salignright and \ealignright markers: with marks 3 and text "Q" this
			// gives "Q\n\salignright[3 marks]  \ealignright".
			if (marks < 0) {
				markText = text;
			} else {
				if (marks == 0) {
					markText = "[not assessed]";
				} else if (marks == 1) {
					markText = "[1 mark]";
				} else {
					markText = "[" + marks + " marks]";
				}
				markText = text + "\n\\salignright" + markText + "  \\ealignright";
			}
			String processedText = Directory.getDirectory().getSymbolHandler().processTextAttributes(markText,
					taSections);
			setText(processedText);

			StyledDocument doc = getStyledDocument();

			// Get a font to calculate widths to estimate tab stops
			Font font = getFont();
			// Width of one asterisk in the pane's font. Tab stop offsets count in these character
			// widths.
			float defaultWidth = (float) font.getStringBounds("*", frc).getWidth();

			int tabStopCount = 0;
			int defaultTabStopCount = 100;
			int startOfCurrentTabStop = 0;
			// The stop array has a fixed size of 100, so it holds at most that many tab sections
			// from the processed text.
			TabStop[] tabStops = new TabStop[defaultTabStopCount];

			// Construct tab stops encountered and put in AttributeSets
			for (TextAttributeSection ta : taSections) {
				switch (ta.getKind()) {
					case TabKind:
						startOfCurrentTabStop = ta.getStart();
						// A tab section starting at offset 5 with an asterisk width of 7 puts a
						// stop at 35.
						tabStops[tabStopCount++] = new TabStop(startOfCurrentTabStop * defaultWidth);
						break;
					case BoldKind:
						doc.setCharacterAttributes(ta.getStart(), ta.getLength(), boldAS, false);
						break;
					case SubscriptKind:
						doc.setCharacterAttributes(ta.getStart(), ta.getLength(), subscriptAS, false);
						break;
					case SuperscriptKind:
						doc.setCharacterAttributes(ta.getStart(), ta.getLength(), superscriptAS, false);
						break;
					case ItalicKind:
						doc.setCharacterAttributes(ta.getStart(), ta.getLength(), italicAS, false);
						break;
					case UnderlineKind:
						doc.setCharacterAttributes(ta.getStart(), ta.getLength(), underlineAS, false);
						break;
					case RedKind:
						doc.setCharacterAttributes(ta.getStart(), ta.getLength(), redAS, false);
						break;
					case BlueKind:
						doc.setCharacterAttributes(ta.getStart(), ta.getLength(), blueAS, false);
						break;
					case AlignRightKind:
						doc.setParagraphAttributes(ta.getStart(), ta.getLength(), alignRightAS, false);
						break;
					default:
						break;
				}
			}
			// Fill round with default tab stop values
			for (int ii = tabStopCount; ii < defaultTabStopCount; ii++) {
				// Fills the remaining slots every 8 character widths, counted from the last tab
				// section. With a last tab at 5, a width of 7 and one explicit stop, slot 1 lands
				// at (5+8)*7=91 and slot 2 at (5+16)*7=147.
				tabStops[ii] = new TabStop((startOfCurrentTabStop + ii * 8) * defaultWidth);
			}
			// Set up the new tab stops.
			TabSet tabSet = new TabSet(tabStops);
			SimpleAttributeSet mysas = new SimpleAttributeSet();
			StyleConstants.setTabSet(mysas, tabSet);
			// Paragraph attributes hold per paragraph, so the tab set goes on the first paragraph
			// here and on each paragraph that follows a newline below. A newline in the last
			// position starts no paragraph that needs it.
			if (processedText.length() > 0) {
				doc.setParagraphAttributes(0, 1, mysas, false);
			}
			for (int ii = 0; ii < processedText.length(); ii++) {
				if (processedText.charAt(ii) == '\n') {
					if (ii < processedText.length() - 1)
						doc.setParagraphAttributes(ii + 1, 1, mysas, false);
				}
			}

			if (text == null)
				return;
			QuestionArea.this.text = text;
			// The count starts at 2 rather than 1, then gains one per newline in the raw text.
			lineCount = 2;
			maxLineLength = 0;
			maxHeight = 0;
			int mark = 0;
			StringBuilder sb = new StringBuilder();
			for (int ii = 0; ii < text.length(); ii++) {
				char ch = text.charAt(ii);
				if (ch == '\n') {
					// Lines are measured in the raw text, markup included, to find the tallest
					// line height and the widest line width.
					Rectangle2D rect = getFont().getStringBounds(sb.toString(), frc);
					int i = (int) rect.getHeight();
					if (i > maxHeight) {
						maxHeight = i;
					}
					i = (int) rect.getWidth();
					if (i > maxLineLength) {
						maxLineLength = i;
					}
					sb.setLength(0);
					lineCount++;
				} else {
					sb.append(ch);
				}
			}
			// The text after the last newline is measured too, since the loop only measures a line
			// when it meets a newline.
			Rectangle2D last = getFont().getStringBounds(sb.toString(), frc);
			int i = (int) last.getHeight();
			if (i > maxHeight) {
				maxHeight = i;
			}
			i = (int) last.getWidth();
			if (i > maxLineLength) {
				maxLineLength = i;
			}
			sb.setLength(0);

			for (int ii = 0; ii < 10; ii++) {
				sb.append("*");
			}
			// Ten asterisks set the least width, so short or empty text still gets a usable size.
			i = (int) (getFont().getStringBounds(sb.toString(), frc).getWidth());
			if (i > maxLineLength) {
				maxLineLength = i;
			}
			// The widest line is scaled by 1.2 and the tallest line height by 60. A widest line of
			// 200 and a height of 15 give 240 by 900.
			QuestionArea.this.d = new Dimension((int) (1.2 * maxLineLength), (int) (60.0 * maxHeight));
		}

		public void updateUI() {
			super.updateUI();
			setAttributedText(text);
		}

	}

	/**
	 * Builds a plain text area with marks -1, so no mark line is appended.
	 */
	public QuestionArea(FontRenderContext frc) {
		this(frc, -1);
	}

	public QuestionArea(FontRenderContext frc, int m, Color background) {
		// Passes -1 as the marks, so no mark line is appended, then overrides the configured
		// background.
		this(frc, -1);
		ja.setBackground(background);
	}

	/**
	 * d starts at 10 by 10 and the line metrics at their start values until setText measures real
	 * text.
	 */
	public QuestionArea(FontRenderContext frc, int m) {
		marks = m;
		this.frc = frc;
		ja = new QuestionPane();
		ja.setEditable(false);
		ja.setBackground(Directory.getDirectory().getConfig().getQuestionColour());
		setViewportView(ja);
		this.text = "";
		lineCount = 1;
		maxLineLength = 1;
		d = new Dimension(10, 10);
	}

	/**
	 * Places the question pane and a panel for the table side by side in a horizontal box, with
	 * the pane aligned to the bottom.
	 */
	public QuestionArea(FontRenderContext frc, Table t, int m) {
		this.frc = frc;
		marks = m;
		table = t;
		ja = new QuestionPane();
		ja.setEditable(false);
		ja.setAlignmentY(Component.BOTTOM_ALIGNMENT);
		ja.setBackground(Directory.getDirectory().getConfig().getQuestionColour());
		Box hb = Box.createHorizontalBox();
		hb.add(ja);
		tablePanel = new TablePanel(table);
		tablePanel.setBackground(Directory.getDirectory().getConfig().getQuestionColour());
		hb.add(tablePanel);
		hb.setBackground(Directory.getDirectory().getConfig().getQuestionColour());
		hb.setOpaque(true);
		setViewportView(hb);
		this.text = "";
		lineCount = 1;
		maxLineLength = 1;
		d = new Dimension(10, 10);

	}

	/**
	 * Places a sigma area built from the sigma's variable, bounds and summand to the left of the
	 * question pane.
	 */
	public QuestionArea(FontRenderContext frc, Sigma sigma, int m) {
		this.frc = frc;
		marks = m;
		ja = new QuestionPane();
		ja.setEditable(false);
		ja.setAlignmentY(Component.BOTTOM_ALIGNMENT);
		ja.setBackground(Directory.getDirectory().getConfig().getQuestionColour());
		Box hb = Box.createHorizontalBox();
		hb.add(new SigmaArea("", sigma.variable, sigma.lower, sigma.upper, sigma.summand, "", null,
				sigma.getIsProduct()));
		hb.add(ja);
		hb.setBackground(Directory.getDirectory().getConfig().getQuestionColour());
		hb.setOpaque(true);
		setViewportView(hb);
		this.text = "";
		lineCount = 1;
		maxLineLength = 1;
		d = new Dimension(10, 10);

	}

	/**
	 * Rows of graph panes sit below the question pane, each row preceded by a 150-pixel vertical
	 * strut. A maxPerRow of zero or less puts every graph in one row. With 5 graphs and maxPerRow
	 * 2 the rows hold 2, 2 and 1.
	 */
	public QuestionArea(FontRenderContext frc, Vector<Graph> graphs, int maxPerRow, int m) {
		this.frc = frc;
		marks = m;
		ja = new QuestionPane();
		ja.setEditable(false);
		ja.setBackground(Directory.getDirectory().getConfig().getQuestionColour());
		Box outer = Box.createVerticalBox();
		outer.add(ja);
		Box inner = Box.createHorizontalBox();
		int count = 0;
		for (Graph g : graphs) {
			// graphPanel is reassigned on each pass, so it ends up referring to the last graph's
			// pane.
			graphPanel = new GraphAnswerPane();
			graphPanel.setGraph(g);
			graphPanel.setBackground(Directory.getDirectory().getConfig().getQuestionColour());
			if (maxPerRow > 0 && count == maxPerRow) {
				outer.add(Box.createVerticalStrut(150));
				outer.add(inner);
				inner = Box.createHorizontalBox();
				count = 0;
			}
			inner.add(graphPanel);
			count++;
		}
		outer.add(Box.createVerticalStrut(150));
		outer.add(inner);
		outer.setBackground(Directory.getDirectory().getConfig().getQuestionColour());
		outer.setOpaque(true);
		setViewportView(outer);
		text = "";
		lineCount = 1;
		maxLineLength = 1;
		d = new Dimension(10, 10);
	}

	/**
	 * The parts form one row below the question pane, centred by glue on both sides. Each part
	 * type maps to its own display component, all given the configured question colour.
	 */
	public QuestionArea(FontRenderContext frc, Vector<PanelPart> parts, int m) {
		this.frc = frc;
		marks = m;
		Box outer = Box.createVerticalBox();
		ja = new QuestionPane();
		ja.setEditable(false);
		ja.setBackground(Directory.getDirectory().getConfig().getQuestionColour());
		outer.add(ja);
		Box innerBox = Box.createHorizontalBox();
		innerBox.add(Box.createHorizontalGlue());

		for (PanelPart part : parts) {
			JPanel elementPanel = null;
			Color background = Directory.getDirectory().getConfig().getQuestionColour();
			if (part instanceof OperatorPanelPart) {
				OperatorPanelPart op = (OperatorPanelPart) part;
				OperatorArea oa = new OperatorArea(op.getOperator(), background);
				elementPanel = oa;
			}

			if (part instanceof ScalarPanelPart) {
				ScalarPanelPart op = (ScalarPanelPart) part;
				ScalarArea oa = new ScalarArea(op.getData(), background);
				elementPanel = oa;
			} else if (part instanceof MatrixPanelPart) {
				MatrixPanelPart op = (MatrixPanelPart) part;
				// The matrix area starts at 1 by 1, and setText then fills it from the part's
				// data.
				MatrixArea ma = new MatrixArea(1, 1, null);
				ma.setText(op.getData());
				elementPanel = ma;
			} else if (part instanceof GraphPanelPart) {
				GraphPanelPart op = (GraphPanelPart) part;
				GraphAnswerPane ga = new GraphAnswerPane();
				ga.setGraph(new Graph(op.getData()));
				elementPanel = ga;
			} else if (part instanceof TablePanelPart) {
				TablePanelPart tp = (TablePanelPart) part;
				Table table = new Table(tp.getData());
				TablePanel tablePanel = new TablePanel(table);
				elementPanel = tablePanel;
			}

			elementPanel.setBackground(background);
			innerBox.add(elementPanel);
		}
		innerBox.add(Box.createHorizontalGlue());
		outer.add(innerBox);
		outer.setBackground(Directory.getDirectory().getConfig().getQuestionColour());
		outer.setOpaque(true);
		setViewportView(outer);
		text = "";
		lineCount = 1;
		maxLineLength = 1;
		d = new Dimension(10, 10);
	}

	public void setText(String text) {
		ja.setAttributedText(text);
	}

	QuestionPane ja = null;
	/**
	 * Last raw text passed to setAttributedText, kept so updateUI can reapply the styling.
	 */
	String text;
	int lineCount;
	int maxLineLength;
	int maxHeight;
	/**
	 * Size computed by setAttributedText from the widest and tallest lines.
	 */
	Dimension d;
	FontRenderContext frc;
	Table table;
	TablePanel tablePanel;
	GraphAnswerPane graphPanel;
	/**
	 * A negative value means no mark line is shown. 0 shows "[not assessed]", 1 shows "[1 mark]",
	 * and higher values show "[n marks]".
	 */
	int marks;
}
