package dordafen;

import static org.junit.jupiter.api.Assertions.*;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.UIManager;
import javax.swing.plaf.FontUIResource;

import org.junit.jupiter.api.Test;

/**
 * View changes are saved in the settings file and applied when the next window starts.
 */
class ViewSettingsTest {
	static void click(DordaFenGUI gui, String title) {
		JMenuBar bar = gui.getJMenuBar();
		for (int m = 0; m < bar.getMenuCount(); m++) {
			JMenu menu = bar.getMenu(m);
			for (int i = 0; i < menu.getItemCount(); i++) {
				JMenuItem item = menu.getItem(i);
				if (item != null && item.getText().equals(title)) {
					item.doClick();
					return;
				}
			}
		}
		fail("no menu item " + title);
	}

	@Test
	void fontSizeComesBackAtTheNextStart() {
		DordaFenGUI gui = TestSupport.gui("student");
		int size = gui.settings.getFontSize();
		gui.changeFontSize(2);
		UIManager.put("bold.font", new FontUIResource("SansSerif", 0, 5));
		DordaFenGUI next = TestSupport.gui("student");
		assertEquals(size + 2, next.settings.getFontSize());
		assertEquals(size + 2, UIManager.getFont("bold.font").getSize());
	}

	@Test
	void gridSettingsComeBackAtTheNextStart() {
		DordaFenGUI gui = TestSupport.gui("student");
		boolean shown = gui.settings.getShowGrid();
		int gridSize = Selectable.getGridSize();
		click(gui, "Show grid");
		click(gui, "Larger grid");
		GraphAnswerPane.setShowGrid(shown);
		Selectable.setGridSize(gridSize);
		DordaFenGUI next = TestSupport.gui("student");
		assertEquals(!shown, next.settings.getShowGrid());
		assertEquals(!shown, GraphAnswerPane.getShowGrid());
		assertEquals(gridSize + 1, next.settings.getGridSize());
		assertEquals(gridSize + 1, Selectable.getGridSize());
	}
}
