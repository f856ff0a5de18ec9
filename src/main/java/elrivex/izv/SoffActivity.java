package elrivex.izv;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.fentalia.elrivex.R;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import kankan.wheel.widget.OnWheelScrollListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.ArrayWheelAdapter;

/**
 * Activity koji implementira Koloseum slajder za podesavanje vrednosti tajmera
 * za gasenje radio stanice
 */
public class SoffActivity extends Activity implements android.view.View.OnClickListener {
	// TEXT VIEW koji prikazuje vrednost tajmera na ekranu
	private TextView txtVrednTmr;
	// minute tajmera
	private int selektMinute;
	// sekunde tajmera
	private int selektSekunde;
	/**
	 * Selected hours of the duration (0–23)
	 */
	private int selektSate;
	// taster za povratak
	private Button soffNazadT;
	// ovo je taster za podesavanje ili otkazivanje tajmera
	private Button tasterKreniStani;
	// BROADCAST receiver kojim se pomera vreme na ekranu
	private SwoffTmBroadcast mSTimeBroadcast;

	// Static reference to the time counter
	public static SoffCounter swoffTimeCounter;

	// wheela
	private String[] satiniz = new String[24];
	private final String[] minutiniz = new String[60];
	private final String[] sekundeniz = new String[60];
	// wheel listeners koji osluskuju skrolovanje KOLOSEUM slajdera
	OnWheelScrollListener wheelScrollListener = new OnWheelScrollListener() {
		public void onScrollingStarted(WheelView wheel) {
		}

		// Selected values are refreshed only when a scroll finishes. Until then they stay at their
		// initial 0.
		public void onScrollingFinished(WheelView wheel) {
			SoffActivity.this.updateStatus();
		}



		public void onScrollStarts(WheelView wheel) {
		}

		public void onScrollEnds(WheelView wheel) {
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.swtchoff_rs);
		tasterKreniStani = (Button) findViewById(R.id.btnSetCancel); // ovo je Set Timer
		txtVrednTmr = (TextView) findViewById(R.id.sltimeIndiktr); // ovo je tajmer na ekranu
		soffNazadT = (Button) findViewById(R.id.btnBackFrm); // ovo je taster za povratak
		// Each label is its index as text, so parsing the label at index n gives n back.
		for (int h = 0; h <= 23; h++) {
			satiniz[h] = (h + "");
		}
		for (int i = 0; i < 60; i++) {
			minutiniz[i] = (i + "");
		}
		for (int s = 0; s < 60; s++) {
			sekundeniz[s] = (s + "");
		}
		initWheel1_hours(R.id.trak1);
		initWheel2_minutes(R.id.trak2);
		initWheel3_sec(R.id.trak3);
		getWheel(R.id.trak1).setCurrentItem(0);
		getWheel(R.id.trak2).setCurrentItem(0);
		getWheel(R.id.trak3).setCurrentItem(0);
		tasterKreniStani.setOnClickListener(this);
		soffNazadT.setOnClickListener(this);
		// ukoliko je tajmer vec setovan
		if (SoffCounter.brojacJePokrenut == true) {
			// tekst tastera za start u otkazivanje
			tasterKreniStani.setText(R.string.cancel_timer);
		}
		// novi broadcastReciever
		mSTimeBroadcast = new SwoffTmBroadcast();
		// registrovanje pravljenog BroadCast Receivera
		LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(
				mSTimeBroadcast, new IntentFilter("sleeper_time_broadcast"));
	}

	// Inicijalizovanje prvog tocka
	private void initWheel1_hours(int id) { // inicijalizuje PRVI tocak
		WheelView wheel = (WheelView) findViewById(id);
		wheel.setViewAdapter(new ArrayWheelAdapter<String>(this, satiniz));
		wheel.setCurrentItem(0);
		wheel.addScrollingListener(wheelScrollListener);
	}

	// inicijalizovanje 2. tocka
	private void initWheel2_minutes(int id) {
		WheelView wheel = (WheelView) findViewById(id);
		wheel.setViewAdapter(new ArrayWheelAdapter<String>(this, minutiniz));
		wheel.setCurrentItem(0);
		wheel.addScrollingListener(wheelScrollListener);
	}

	// inicijalizovanje 3. tocka
	private void initWheel3_sec(int id) {
		WheelView wheel = (WheelView) findViewById(id);
		wheel.setViewAdapter(new ArrayWheelAdapter<String>(this, sekundeniz));
		wheel.setCurrentItem(0);
		wheel.addScrollingListener(wheelScrollListener);
	}

	// Pusta se nakon pomeranja bilo kog od 3 tocka kod koliseum slajdera
	private void updateStatus() {
		// Reads the current position of each wheel and turns it into hours, minutes and seconds.
		selektSate = Integer.parseInt(satiniz[getWheel(R.id.trak1).getCurrentItem()]);
		selektMinute = Integer.parseInt(minutiniz[getWheel(R.id.trak2).getCurrentItem()]);
		selektSekunde = Integer.parseInt(sekundeniz[getWheel(R.id.trak3).getCurrentItem()]);
	}

	// vraca tocak sa datim id-em
	private WheelView getWheel(int id) {
		return (WheelView) findViewById(id);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// UNREGISTROVANJE BR RICEIVERA
		LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(mSTimeBroadcast);
		if (SoffCounter.brojacJePokrenut == false) {
		}
	}

	// kada se klikne Set ili Cancel timer,
	@Override
	public void onClick(View v) {
		if (v.equals(tasterKreniStani)) {
			// ukoliko brojac nije pokrenut
			if (SoffCounter.brojacJePokrenut == false) {
				// ako su sve vrednosti nula, tj. korisnik nije uneo vrednost
				if (selektSate == 0 && selektMinute == 0 && selektSekunde == 0) {
					Toast.makeText(getApplicationContext(), "Please select duration", Toast.LENGTH_SHORT).show();
				} else {
					// promenjen tekst tastera + Timer startovan
					tasterKreniStani.setText(R.string.cancel_timer);
					// Example: 1 h 2 min 3 s gives 3,600,000 + 120,000 + 3,000 = 3,723,000 ms. The
					// maximum, 23:59:59, is 86,399,000 ms, which fits in an int. The display
					// refreshes every 500 ms, and the constructor starts the countdown itself.
					SoffCounter.activity = getApplicationContext();
					swoffTimeCounter = new SoffCounter(selektSate * 3600 * 1000 + selektMinute * 60 * 1000 + 1000 * selektSekunde, 500);
				}
			} else // PRITISNUT Cancel Timer
			{

				// Cancel the counter
				swoffTimeCounter.cancel();
				// Clearing the flag also makes any tick still queued skip its broadcast.
				SoffCounter.brojacJePokrenut = false;
				swoffTimeCounter = null;
				// cisti prikaz na ekranu
				txtVrednTmr.setText("00:00:00");
				// vraca tekst pocetnog tastera za start timer
				tasterKreniStani.setText(R.string.set_timer);
			}
		}
		// vracanje nazad odavde
		if (v.equals(soffNazadT)) {
			LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(mSTimeBroadcast);
			// frmtFile selects where to return: 2 goes to the favorites player, and 1 or any other
			// number goes to the station player. An empty or missing file makes Integer.valueOf
			// throw.
			int returnForm = Integer.valueOf(read("frmtFile"));
			Intent backIntent = null;
			switch (returnForm) {
				case 1:

					backIntent = new Intent(getApplicationContext(), StrplActivity.class);
					break;
				case 2:

                    backIntent = new Intent(getApplicationContext(),
							StrplActivity.class);
					break;
				default:
					backIntent = new Intent(getApplicationContext(), StrplActivity.class);
					break;
			}
			// CLEAR_TOP reuses an existing instance of the target in the task and drops the
			// activities above it.
			backIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			backIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(backIntent);
			finish();
		}
	}
	// ++++++++++++++++++++++++++++++++++++++++++++++++

	public String read(String nameOfFile) {
		String str = "";
		try {
			FileInputStream openFileInput = openFileInput(nameOfFile);
			byte[] buffer = new byte[openFileInput.available()];
			while (openFileInput.read(buffer) > 0)
				;
			openFileInput.close();
			str = str + new String(buffer);
			return str;

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return "";
	}

// /writing to files
	public void write(String inputLetter, String fajl) {
		try {
			FileOutputStream fOut = openFileOutput(fajl, Context.MODE_PRIVATE); // fajl
			fOut.write(inputLetter.getBytes());
			fOut.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	// customtimer broadcast receiver koji prikazuje vreme coundowna
	private class SwoffTmBroadcast extends BroadcastReceiver {
		/**
		 * One action carries both ticks and the finish signal. timer_finished tells them apart, so
		 * it must be set before the broadcast is sent.
		 */
		@Override
		public void onReceive(Context context, Intent intent) {
			// ukoliko je tajmer iscten
			if (SoffCounter.timer_finished) {
				// button za start / cancel
				tasterKreniStani.setText(R.string.set_timer);
				// prazan opet CounterSwoffTime
				SoffActivity.swoffTimeCounter= null;
			} else {
				// ispisivanje vrednosti na ekranu
				txtVrednTmr.setText(SoffCounter.timerValue);
			}
		}
	}
} // KRAJ
