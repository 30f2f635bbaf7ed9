/*
 * Horizontal Swing search strip for a JTextArea: a label, a query field and four buttons that step
 * through occurrences of the query text. Each button carries a SearchKind and, through its own
 * SearchActionListener, calls doSearch with it. doSearch keeps startPos across calls, so Next and
 * Previous continue from the last hit while First and Last reset it before searching. A found hit
 * replaces all highlights with a single one and is scrolled into view.
 */
package lorlalia;

import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultHighlighter;
import javax.swing.text.Highlighter;

public class SearchBar extends Box {
	JTextArea textArea;
	JTextField searchField;
	SearchButton firstButton;
	SearchButton previousButton;
	SearchButton nextButton;
	SearchButton lastButton;

	SearchBar(JTextArea tA) {
		super(BoxLayout.X_AXIS);
		textArea = tA;
		add(new JLabel("Search"));
		searchField = new JTextField("");
		add(searchField);
		firstButton = new SearchButton("<<", SearchKind.First);
		add(firstButton);
		previousButton = new SearchButton("<", SearchKind.Previous);
		add(previousButton);
		nextButton = new SearchButton(">", SearchKind.Next);
		add(nextButton);
		lastButton = new SearchButton(">>", SearchKind.Last);
		add(lastButton);
		// A null colour makes the painter use the text area's selection colour.
		highlightPainter = new DefaultHighlighter.DefaultHighlightPainter(null);
	}

	enum SearchKind {
		First, Previous, Next, Last
	};

	/**
	 * startPos is only moved by a hit, e.g. with text "abab", query "ab" and startPos 0, Next
	 * searches from 1 and finds 2, and a following Previous searches back from 1 and finds 0.
	 */
	void doSearch(SearchKind kind) {
		String tAText = textArea.getText();
		Highlighter hi = textArea.getHighlighter();
		int hit = -1;
		switch (kind) {
		case First:
			// No break: after the reset, control falls into Next, which then searches from index
			// 0.
			startPos = -1;
		case Next: {
			hit = tAText.indexOf(searchField.getText(), startPos + 1);
			if (hit != -1)
				startPos = hit;
			break;
		}

		case Last:
			// Falls into Previous, which then searches back from the last index of the text.
			startPos = tAText.length();
		case Previous: {
			hit = tAText.lastIndexOf(searchField.getText(), startPos - 1);
			if (hit != -1)
				startPos = hit;
			break;
		}
		}
		// A failed search leaves the previous highlight, scroll position and startPos as they
		// were.
		if (hit != -1) {
			hi.removeAllHighlights();
			try {
				hi.addHighlight(hit, hit + searchField.getText().length(), highlightPainter);
				Rectangle r = textArea.modelToView(hit);
				textArea.scrollRectToVisible(r);
			} catch (BadLocationException e) {
			}
		}
	}

	class SearchActionListener implements ActionListener {
		SearchKind searchKind;

		SearchActionListener(SearchKind sK) {
			searchKind = sK;
		}

		public void actionPerformed(ActionEvent e) {
			doSearch(searchKind);
		}
	}

	class SearchButton extends JButton {
		SearchKind searchKind;

		SearchButton(String title, SearchKind aSearchKind) {
			super(title);
			searchKind = aSearchKind;
			addActionListener(new SearchActionListener(searchKind));
		}
	}

	// The position of the last hit, from which Next and Previous go on.
	int startPos = -1;
	boolean foward = true;
	Highlighter.HighlightPainter highlightPainter;

}
