/*
 * A "Reveal" button that asks its ResponseElement to show the answer each time it is pressed.
 */
package dordafen;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;

public class ShowAnswer extends JButton {
	
	ResponseElement re;
	
	ShowAnswer(ResponseElement re1){
		super("Reveal");
		re=re1;
		addActionListener(new ShowAnswerActionListener());
	}
	
	class ShowAnswerActionListener implements ActionListener {
		public void actionPerformed(ActionEvent e){
			re.showAnswer();
		}
	}
}
