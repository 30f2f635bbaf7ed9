/*
 * The four states a selectable item can be in, from unselected to selected.
 */
package dordafen;

public enum SelectionState {
	UNSELECTED,HOVERED,SELECTED_OFF_BOARD,SELECTED; 
}
