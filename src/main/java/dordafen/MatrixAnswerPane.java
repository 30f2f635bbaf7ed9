package dordafen;

import java.awt.Dimension;

import javax.swing.JPanel;
import javax.swing.event.DocumentListener;

/**
 * Pane to hold matrix for answering questions in answer region. Its
 * preferred and maximum size are fixed to the matrix's preferred size.
 */
public class MatrixAnswerPane extends JPanel {
	MatrixArea matrixArea;
	int numRows;
	int numColumns;
	ResponseElement responseElement;
	Dimension size;

	public MatrixAnswerPane(int numRows, int numColumns, DocumentListener dl, ResponseElement re){
		this.numRows = numRows;
		this.numColumns = numColumns;
		this.responseElement = re;
		setBackground(Directory.getDirectory().getConfig().getAnswerColour());
        matrixArea = new MatrixArea(this.numRows, this.numColumns, this.responseElement);
        add(matrixArea);
        // The size is captured once here, so later changes to the matrix's preferred size never
        // resize this pane. Both size getters return this same Dimension object.
        size = matrixArea.getPreferredSize();
	}

    @Override
    public Dimension getPreferredSize() {
        return size;
    }

    @Override
    public Dimension getMaximumSize() {
        return size;
    }

	public String getAnswer(){
		return this.matrixArea.getText();
	}

	public void putAnswer(String line){
		this.matrixArea.setText(line);
	}

	public boolean isAnswerEmpty() {
		return true;
	}

}
