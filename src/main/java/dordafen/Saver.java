/*
 * Runs on a background thread and polls every CHECK_TIME, through saverTask, for a periodic save,
 * a periodic auto-copy and the time-up condition. When the configuration stops reporting the
 * id-name file, the user is warned and a pen-down deadline is set. After that deadline the loop
 * ends and a last-chance submit runs. stopGoing ends the loop from outside and makes a final
 * auto-copy.
 */
package dordafen;

import java.time.LocalDateTime;

import lorlalia.Config;
import lorlalia.ConfigDeployment;

public class Saver extends Thread {
	public Saver(DordaFenGUI dordaFenGUI) {
		this.dordaFenGUI = dordaFenGUI;
		config = Directory.getDirectory().getConfig();
		keepGoing = true;
		timeUp = false;
		doSaveOnEDT = new DoSaveOnEDT(this.dordaFenGUI);
		lastAutoCopy = LocalDateTime.now();
		// The configured times are multiplied by 1,000,000 to give nanoseconds, so they are
		// treated as milliseconds: a SAVE_TIME of 60000 gives 60 seconds.
		autoCopyNanos = config.AUTOCOPY_TIME * 1000000L;
		nextAutoCopy = lastAutoCopy.plusNanos(autoCopyNanos);
		lastSave = LocalDateTime.now();
		saveNanos = config.SAVE_TIME * 1000000L;
		penDownNanos = config.PEN_DOWN_TIME * 1000000L;
		nextSave = lastAutoCopy.plusNanos(saveNanos);
	}

	boolean keepGoing;

	DordaFenGUI dordaFenGUI;

	DoSaveOnEDT doSaveOnEDT;

	/**
	 * Wraps saverTask as a Runnable so it can be handed to another thread to run.
	 */
	class DoSaveOnEDT implements Runnable {

		DordaFenGUI dordaFenGUI;

		public DoSaveOnEDT(DordaFenGUI dordaFenGUI) {
			this.dordaFenGUI = dordaFenGUI;
		}

		@Override
		public void run() {
			saverTask();
		}

	}

	boolean timeUp;

	Config config;

	LocalDateTime lastAutoCopy;
	LocalDateTime nextAutoCopy;
	LocalDateTime lastSave;
	LocalDateTime nextSave;
	LocalDateTime penDownTime;
	long autoCopyNanos;
	long saveNanos;
	long penDownNanos;

	@Override
	public void run() {
		while (keepGoing) {
			try {
				saverTask();
			} catch (Exception e) {
				System.out.println(e);
				e.printStackTrace();
			}
			try {
				sleep(config.CHECK_TIME);
			} catch (InterruptedException e) {
			}
		}
	}

	void saverTask() {
		LocalDateTime currentTime = LocalDateTime.now();
		if (currentTime.isAfter(nextSave)) {
			dordaFenGUI.doSave();
			lastSave = currentTime;
			nextSave = lastSave.plusNanos(saveNanos);
		}
		// Auto-copy runs only when the deployment is not OFFLINE and the assignment is not a
		// practice one. stopGoing checks the same condition.
		if (!(config.getDeployment() == ConfigDeployment.OFFLINE) && !dordaFenGUI.getAssignment().getPractice()) {
			if (currentTime.isAfter(nextAutoCopy)) {
				dordaFenGUI.doAutoCopy(false);
				lastAutoCopy = currentTime;
				nextAutoCopy = lastAutoCopy.plusNanos(autoCopyNanos);
			}
		}
		// timeUp makes the warning fire only once. The pen-down deadline is measured from that
		// moment.
		if (!timeUp && !dordaFenGUI.getConfig().existsIdNameFile()) {
			// After the time up message, and before the end of the personal
			// deadline
			timeUp = true;
			penDownTime = currentTime.plusNanos(penDownNanos);
			dordaFenGUI.warnTimeIsUp();
		}
		if (timeUp && currentTime.isAfter(penDownTime)) {
			// Now past the personal deadline
			keepGoing = false;
			// The loop flag is cleared first, so run exits after this pass.
			dordaFenGUI.lastChanceSubmit();
		}
	}

	public void stopGoing() {
		keepGoing = false;
		// Interrupting wakes the thread from its sleep, so the loop sees the cleared flag at once.
		interrupt();

		if (!(config.getDeployment() == ConfigDeployment.OFFLINE) && !dordaFenGUI.getAssignment().getPractice()) {
			dordaFenGUI.doAutoCopy(true);
		}
	}
}
