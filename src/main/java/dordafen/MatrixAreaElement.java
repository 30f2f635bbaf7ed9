/*
 * Supplies the Swing panel that displays a matrix.
 */
package dordafen;

import javax.swing.JPanel;

public interface MatrixAreaElement {
	JPanel getJPanel();
}
