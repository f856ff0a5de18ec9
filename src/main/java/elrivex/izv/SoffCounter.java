package elrivex.izv;

import android.content.Context;
import android.content.Intent;
import android.os.CountDownTimer;
import android.support.v4.content.LocalBroadcastManager;

/**
 * Klasa koja implementira funkcionalnost tajmera za gasenje radio stanice;
 * vrednost se prikazuje preko broadcast receivera SwoffTmBroadcast u klasi SoffActivity
 */
public class SoffCounter extends CountDownTimer { 

	// INTENT za slanje vrednosti vremena tajmera na ekran površinskog dela mobilnog
	// uređaja
	private Intent mIntent;
	// ukoliko je tajmer TRK running ovo je true
	public static boolean brojacJePokrenut;
	// Context activity
	public static Context activity;
	/**
	 * Static state means only one countdown is visible to the screens at a time. activity must be
	 * assigned before the first tick, because every broadcast is sent through it.
	 */
	public static SrvRadio radioService;
	// TEKUCA VREDNOST KOJA TRENUTNO JE NA EKRANU TIMERA OSVEZENA - STRINGE
	public static String timerValue;
	public static boolean timer_finished;
	// flag za ponovno pokretanje tajmera
	public boolean timeChanged = false;


	// Constructor
	public SoffCounter(long millisInFuture, long countDownInterval) {
		// Building an instance starts the countdown immediately. The flags are set first so the
		// screen already sees a running timer.
		super(millisInFuture, countDownInterval);
		// tajmer jeste pokrenut
		brojacJePokrenut = true;
		timer_finished = false;
		mIntent = new Intent("sleeper_time_broadcast");
		start();
	}

	/* (non-Javadoc)
	 * @see android.os.CountDownTimer#onTick(long)
	 */
	@Override
	public void onTick(long millisUntilFinished) {
		try {

			if (brojacJePokrenut == true) {

				// Example: 3,723,000 ms gives 01:02:03. The % 24 never wraps for durations set on
				// the timer screen, since they stay below 24 h.
				String hourString = Long.toString((millisUntilFinished / (3600*1000)) % 24);
				// Pads single digits so the display always reads HH:MM:SS.
				hourString = (hourString.length() == 1) ? "0" + hourString: hourString;
				
				String minString = Long.toString((millisUntilFinished / (60*1000)) % 60);
				minString = (minString.length() == 1) ? "0" + minString: minString;
				
				String secString = Long.toString((millisUntilFinished / 1000) % 60);
				secString = (secString.length() == 1) ? "0" + secString : secString;
				
				timerValue = hourString + ":" + minString + ":" + secString;
				
				// Here we send the activity the value to show it
				LocalBroadcastManager.getInstance(activity).sendBroadcast(mIntent);
				brojacJePokrenut = true;

				// start() restarts from the full original duration, not from the time left. The flag
				// is cleared first, so one change restarts the countdown once.
				if (timeChanged) {
					timeChanged = false;
					start();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/* (non-Javadoc)
	 * @see android.os.CountDownTimer#onFinish()
	 */
	@Override
	public void onFinish() {
		try {

			// vraca se na false
			brojacJePokrenut = false;
			// ovo je flag za vreme
			timer_finished = true;

			LocalBroadcastManager.getInstance(activity).sendBroadcast(mIntent);
			SoffActivity.swoffTimeCounter = null;

			// Both players' services are stopped, whichever one is running.
			if (StrplActivity.radioService != null) {
				StrplActivity.radioService.exitNotification();
				StrplActivity.radioService.stop();
			}

			if (StrplActivity.fadioService != null) {
				StrplActivity.fadioService.exitNotification();
				StrplActivity.fadioService.stop();
			}
			// ponovno pokretanje ako je vreme promenjeno
			if (timeChanged) {
				timeChanged = false;
				start();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
