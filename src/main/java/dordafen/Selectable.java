/*
 * Base class for items that can be selected and dragged on a panel. All instances share a static
 * snap grid whose absolute spacing is derived from gridSize and the panel width. setSelectionPoint
 * must be called before moveTo, so the item keeps its offset from the point where it was grabbed.
 */
package dordafen;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.font.FontRenderContext;

import lorlalia.Config;

public abstract class Selectable {
	public Selectable() {
		selectionState = SelectionState.UNSELECTED;
		config = Directory.getDirectory().getConfig();
		frc = Directory.getDirectory().getFontRenderContext();
	}
	
	/**
	 * Hard coded here is the fact that the panelWidth is 200
	 */
	static int gridSize = 2;
	
	/**
	 * Must be set through setAbsPanelWidth before the grid spacing means anything. While it is 0
	 * the absolute spacing is 1.
	 */
	static int absPanelWidth = 0;

	static int absGridSize = 2;

	static boolean doSnapGrid = false;

	/**
	 * Rounds to the nearest multiple of the absolute grid spacing. With a spacing of 5, an x of 7
	 * gives 5 and an x of 8 gives 10.
	 */
	int snapToGrid(int x) {
		if (doSnapGrid) {
			return absGridSize * ((x + absGridSize / 2) / absGridSize);
		} else {
			return x;
		}
	}
	
	public int toScreen(int x) {
		return (int) (x * config.scale);
	}

	public int fromScreen(int x) {
		return (int) (x / config.scale);
	}

	public abstract boolean inBounds(int x, int y);

	public abstract boolean onScreen(int x, int y, int displayWidth, int displayHeight);

	public abstract boolean leftOfBar(int x, int y);

	public abstract void paintComponent(Graphics g);

	public void setSelectionState(SelectionState state) {
		selectionState = state;
	}

	public abstract Selectable duplicate();

	public SelectionState getSelectionState() {
		return selectionState;
	}

	/**
	 * Stores the item's position minus the grab point, so moveTo can add it back.
	 */
	public void setSelectionPoint(int x, int y) {
		xOffset = this.x - x;
		yOffset = this.y - y;
	}

	public void rightClick(Component parent,ResponseElement ra) {
	}
	
	public void moveTo(int x, int y, int displayWidth, int displayHeight) {
		// A move is applied only when the subclass accepts the pointer position as on screen.
		// Otherwise the item stays where it is.
		if (onScreen(x,y,displayWidth, displayHeight)) {
			this.x = snapToGrid(x + xOffset);
			this.y = snapToGrid(y + yOffset);
		}
	}

	public void moveCentreTo(int x, int y, int displayWidth, int displayHeight) {
		moveTo(x,y,displayWidth, displayHeight);
	}

	public static void setGridSize(int gs) {
		gridSize = gs;
		// Integer spacing: a gridSize of 2 on a 400-wide panel gives 1+800/200=5.
		absGridSize = 1 + (gridSize * absPanelWidth / 200);
	}

	public static int getGridSize() {
		return gridSize;
	}

	public static int getAbsGridSize() {
		return absGridSize;
	}

	public static void gridIncrease() {
		// gridIncrease and gridDecrease keep gridSize between 1 and 20 and recompute the absolute
		// spacing each time.
		if (gridSize < 20) {
			gridSize = gridSize + 1;
			absGridSize = 1 + (gridSize * absPanelWidth / 200);
		}
	}

	public static void gridDecrease() {
		if (gridSize > 1) {
			gridSize = gridSize - 1;
			absGridSize = 1 + (gridSize * absPanelWidth / 200);
		}
	}

	public static void setGridSnap(boolean gs) {
		doSnapGrid = gs;
	}

	public static boolean getGridSnap() {
		return doSnapGrid;
	}

	public static void setAbsPanelWidth(int aPW) {
		absPanelWidth = aPW;
		absGridSize = 1 + (gridSize * absPanelWidth / 200);
	}

	public int x;
	public int xOffset = 0;
	public int y;
	public int yOffset = 0;
	Config config;
	FontRenderContext frc;
	public int tempId;
	SelectionState selectionState;
}
