/*
 * Checks that font and grid changes from the menu reach the settings file and the next window.
 * Larger font adds 2 to the size, Larger grid adds 1 to the grid size, and Show grid flips the
 * grid flag.
 */
package dordafen;

import static org.junit.jupiter.api.Assertions.*;

import javax.swing.UIManager;
import javax.swing.plaf.FontUIResource;

import org.junit.jupiter.api.Test;

/**
 * View changes are saved in the settings file and applied when the next window starts.
 */
class ViewSettingsTest {
	@Test
	void fontAndGridComeBackAtTheNextStart() {
		DordaFenGUI gui = TestSupport.gui("student");
		int size = gui.settings.getFontSize();
		boolean shown = gui.settings.getShowGrid();
		int gridSize = Selectable.getGridSize();
		int messageHeight = gui.messageArea.getPreferredSize().height;
		TestSupport.click(gui, "Larger font");
		// A larger font must grow the message area at once, not only after a restart.
		assertTrue(gui.messageArea.getPreferredSize().height > messageHeight, "the message area follows the font");
		TestSupport.click(gui, "Show grid");
		TestSupport.click(gui, "Larger grid");
		// The bold font, grid flag and grid size are shared statics, so they are first set to
		// other values. The next window then passes only if it reapplies them from the settings.
		UIManager.put("bold.font", new FontUIResource("SansSerif", 0, 5));
		GraphAnswerPane.setShowGrid(shown);
		Selectable.setGridSize(gridSize);
		DordaFenGUI next = TestSupport.gui("student");
		assertEquals(size + 2, next.settings.getFontSize());
		assertEquals(size + 2, UIManager.getFont("bold.font").getSize());
		assertEquals(!shown, next.settings.getShowGrid());
		assertEquals(!shown, GraphAnswerPane.getShowGrid());
		assertEquals(gridSize + 1, next.settings.getGridSize());
		assertEquals(gridSize + 1, Selectable.getGridSize());
	}
}
