/*
 * Changes the text of a Swing text component or label on the event dispatch thread and waits until
 * the change is done.
 */
package dordafen;

import javax.swing.JLabel;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

// Class to set text from within event dispatch thread.
public class TextSetter {
	
	class ChangeTextComponent extends Thread {
		JTextComponent field;
		String string;
		
		ChangeTextComponent(JTextComponent field, String string) {
			this.field = field;
			this.string = string;
		}
		public void run() {
			field.setText(string);
		}
	}
	
	public void doSetText(JTextComponent jc, String text) {
		try {
			// invokeAndWait only runs the object as a Runnable, never starting it as a thread; an
			// interruption or an exception from setText is printed, and the caller is not told.
			SwingUtilities.invokeAndWait(new ChangeTextComponent(jc,text));
		}
		catch (Exception e) {
			System.out.println(e);
		}
	}
	
	class ChangeLabel extends Thread {
		JLabel field;
		String string;
		
		ChangeLabel(JLabel field, String string) {
			this.field = field;
			this.string = string;
		}
		public void run() {
			field.setText(string);
		}
	}
	
	public void doSetText(JLabel jl, String text) {
		try {
			SwingUtilities.invokeAndWait(new ChangeLabel(jl,text));
		}
		catch (Exception e) {
			System.out.println(e);
		}
	}
}
