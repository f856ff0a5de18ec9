/*
 * Bound music service that plays one station stream at a time through a MediaPlayer prepared
 * asynchronously; activities reach it through RadioBinder.getService. play, pause and stop drive
 * the player, and its prepared, error, completion and info callbacks move the state on; setState
 * stores a status text with each broadcast. Play time is a saved total plus the span since the
 * last start. Once a stream plays, a background thread opens a second connection to the same URL
 * for ICY titles and publishes artist and track; releasing the player also stops that thread.
 */
package elrivex.izv;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Binder;
import android.os.IBinder;
import android.os.SystemClock;

import com.fentalia.elrivex.R;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Locale;

/**
 * Plays the stations of one list: all stations for form type 1, the favourites for form type 4.
 * Every change of state is sent as a broadcast named after it, which StrplActivity listens for.
 */
public class SrvRadio extends Service implements MediaPlayer.OnPreparedListener,
        MediaPlayer.OnErrorListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnInfoListener {

    /**
     * One id for the ongoing notification, so showNotification replaces it and exitNotification
     * removes it.
     */
    private static final int NOTIFICATION_ID = 1;
    /**
     * The form type that selects the favourites list; any other value selects all stations.
     */
    private static final int TIPF_FAVORITES = 4;

    private final IBinder binder = new RadioBinder();
    private DStanAll allStDatabase;
    /**
     * Loaded from the database on create and again on each setTekuciTipfID; currentStationID
     * indexes into it.
     */
    private ArrayList<DStanStav> stations = new ArrayList<DStanStav>();
    /**
     * Starts at 1, so until onBind passes FRMTIP12 the service works on all stations.
     */
    private int tekuciTipfID = 1;
    private int currentStationID = 0;

    private MediaPlayer player;
    private String status = "";
    /**
     * True between prepareAsync and onPrepared; isPlaying is false while it is set.
     */
    private boolean preparing;
    /**
     * Set only by pause, so the next play resumes this player instead of building a new one.
     */
    private boolean paused;
    /**
     * Set and cleared by onInfo; while set, getStatus shows the buffering text in place of status.
     */
    private boolean buffering;
    /**
     * Elapsed-realtime mark of the last start or resume; playedMillis holds the total of earlier
     * spans.
     */
    private long playingSince;
    private long playedMillis;

    /**
     * Written by the metadata thread and read from the main thread, hence volatile.
     */
    private volatile String artist = "";
    private volatile String track = "";
    private Thread metadataReader;
    /**
     * Kept so stopMetadataReader can close it and wake a reader blocked in readFully, which
     * interrupt alone does not do for socket reads.
     */
    private volatile InputStream metadataStream;

    public class RadioBinder extends Binder {
        public SrvRadio getService() {
            return SrvRadio.this;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        allStDatabase = new DStanAll(this);
        stations = readStations();
        setState("CREATED", "");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        setState("STARTED", "Ready");
        // If the system kills the service, it is not recreated with a null intent.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // The form type arrives as text, e.g. "4" for favourites; non-numeric text makes
        // Integer.valueOf throw NumberFormatException.
        String tipf = intent.getStringExtra("FRMTIP12");
        if (tipf != null) {
            setTekuciTipfID(Integer.valueOf(tipf));
        }
        return binder;
    }

    @Override
    public void onDestroy() {
        // Stops first so the player and metadata thread are released before the database closes.
        stop();
        exitNotification();
        allStDatabase.close();
        setState("DESTROYED", "");
        super.onDestroy();
    }

    private ArrayList<DStanStav> readStations() {
        return tekuciTipfID == TIPF_FAVORITES ? allStDatabase.giveAllFavorites() : allStDatabase.giveAllStations();
    }

    /**
     * Every form type set reads its list again; only a new type stops playback. The index stays
     * inside the list.
     */
    public void setTekuciTipfID(int tipfID) {
        if (tipfID != tekuciTipfID) {
            tekuciTipfID = tipfID;
            stop();
        }
        stations = readStations();
        // Example: index 7 with a new list of 5 becomes 4. An empty list gives max(0, -1) = 0, an
        // index with no station behind it.
        currentStationID = Math.max(0, Math.min(currentStationID, stations.size() - 1));
    }

    public int getTotalStationNumber() {
        return stations.size();
    }

    public int getCurrentStationID() {
        return currentStationID;
    }

    /**
     * The caller keeps the index within 0 to getTotalStationNumber() - 1, since getCurrentStation
     * and play read it directly.
     */
    public void setCurrentStationID(int stationID) {
        currentStationID = stationID;
    }

    /**
     * Stops at the last station instead of wrapping, as setPreviousStation stops at 0; neither
     * touches the player.
     */
    public void setNextStation() {
        if (currentStationID < stations.size() - 1) {
            currentStationID++;
        }
    }

    public void setPreviousStation() {
        if (currentStationID > 0) {
            currentStationID--;
        }
    }

    /**
     * Needs a non-empty list; stations.get throws IndexOutOfBoundsException otherwise.
     */
    public DStanStav getCurrentStation() {
        return stations.get(currentStationID);
    }

    public String getCurrentStationName() {
        return stations.get(currentStationID).getSName();
    }

    public String getCurrentStationType() {
        // Judged only by the URL ending, ignoring case: ".../live.AAC" gives "aac", while anything
        // else, such as a playlist link or no extension, gives "mp3".
        return stations.get(currentStationID).getStream().toLowerCase().endsWith(".aac") ? "aac" : "mp3";
    }

    public void play() {
        // The resume path restarts the paused player without a network check and opens a new play
        // span.
        if (paused && player != null) {
            paused = false;
            player.start();
            playingSince = SystemClock.elapsedRealtime();
            setState("PLAYING", "Playing");
            return;
        }
        // Checked before any player exists, so an offline attempt leaves nothing behind and a
        // later play can try again.
        if (!isConnected()) {
            setState("ERROR", "No Connection");
            return;
        }
        // A player that is already connecting or playing, or an empty list, makes play do nothing.
        if (player != null || stations.isEmpty()) {
            return;
        }
        setState("CONNECTING", "Connecting...");
        player = new MediaPlayer();
        player.setAudioStreamType(AudioManager.STREAM_MUSIC);
        player.setOnPreparedListener(this);
        player.setOnErrorListener(this);
        player.setOnCompletionListener(this);
        player.setOnInfoListener(this);
        // If setDataSource fails, the half-built player is released so the next play starts clean.
        try {
            player.setDataSource(stations.get(currentStationID).getStream());
        } catch (IOException e) {
            releasePlayer();
            setState("ERROR", "Error");
            return;
        }
        // isPlaying stays false from here until onPrepared clears the flag.
        preparing = true;
        setState("START_PREPARING", "Preparing...");
        player.prepareAsync();
    }

    public void pause() {
        if (isPlaying()) {
            player.pause();
            paused = true;
            // Adds the span that just ended; for example, resumed at 10 000 ms and paused at 25
            // 000 ms adds 15 000.
            playedMillis += SystemClock.elapsedRealtime() - playingSince;
            setState("PAUSED", "Paused");
        }
    }

    public void stop() {
        if (player != null) {
            releasePlayer();
            setState("STOPPED", "Stopped");
        }
    }

    /**
     * Shared by stop, onError, onCompletion and a failed setDataSource. It resets every play flag
     * and the time total so the next stream counts from zero. Artist and track are kept;
     * resetMetadata clears them.
     */
    private void releasePlayer() {
        stopMetadataReader();
        player.release();
        player = null;
        preparing = false;
        paused = false;
        buffering = false;
        playedMillis = 0;
    }

    public boolean isPlaying() {
        return player != null && !preparing && !paused;
    }

    public boolean isPreparingStarted() {
        return preparing;
    }

    public String getStatus() {
        return buffering ? getString(R.string.status_buffering) : status;
    }

    /**
     * The time the current stream has played, as MM:SS.
     */
    public String getPlayingTime() {
        // Example: 83 500 ms gives 83 s, shown as "01:23"; past 99 minutes the minutes field grows
        // beyond two digits.
        long millis = playedMillis;
        if (isPlaying()) {
            millis += SystemClock.elapsedRealtime() - playingSince;
        }
        long seconds = millis / 1000;
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    public String getArtist() {
        return artist;
    }

    public String getTrack() {
        return track;
    }

    public String getAlbum() {
        return "";
    }

    public Bitmap getAlbumCover() {
        return null;
    }

    public void resetMetadata() {
        artist = "";
        track = "";
    }

    public void showNotification() {
        Intent intent = new Intent(this, StrplActivity.class);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, 0);
        // Guards the empty list, where getCurrentStationName would throw.
        String name = stations.isEmpty() ? "" : getCurrentStationName();
        Notification notification = new Notification.Builder(this)
                .setContentTitle(getString(R.string.app_name))
                .setContentText(name)
                .setSmallIcon(R.drawable.icon)
                .setOngoing(true)
                .setContentIntent(pendingIntent)
                .build();
        ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).notify(NOTIFICATION_ID, notification);
    }

    public void exitNotification() {
        ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).cancel(NOTIFICATION_ID);
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // preparing is cleared before the PLAYING broadcast so receivers see isPlaying true; the
        // metadata reader starts only once audio has begun.
        preparing = false;
        setState("PREPARED", "Prepared");
        mp.start();
        playingSince = SystemClock.elapsedRealtime();
        setState("PLAYING", "Playing");
        startMetadataReader(stations.get(currentStationID).getStream());
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // Returning true marks the error as handled, so MediaPlayer does not also call
        // onCompletion.
        releasePlayer();
        setState("ERROR", "Error");
        return true;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        releasePlayer();
        setState("COMPLETED", "Completed");
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        // Buffering broadcasts bypass setState and leave status as it was; returning false leaves
        // every info event unconsumed.
        if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
            buffering = true;
            sendBroadcast(new Intent("BUFFERING_START"));
        } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
            buffering = false;
            sendBroadcast(new Intent("BUFFERING_END"));
        }
        return false;
    }

    /**
     * The text is stored before the broadcast, so a receiver calling getStatus sees the new value.
     */
    private void setState(String action, String newStatus) {
        status = newStatus;
        sendBroadcast(new Intent(action));
    }

    private boolean isConnected() {
        NetworkInfo net = ((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        // Only Wi-Fi and mobile networks count; any other connected type is reported as no
        // connection.
        return net != null && net.isConnected()
                && (net.getType() == ConnectivityManager.TYPE_WIFI || net.getType() == ConnectivityManager.TYPE_MOBILE);
    }

    /**
     * Asks the stream for ICY metadata and reads each StreamTitle='Artist - Track' while it plays.
     */
    private void startMetadataReader(final String stream) {
        metadataReader = new Thread() {
            public void run() {
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(stream).openConnection();
                    connection.setRequestProperty("Icy-MetaData", "1");
                    // icy-metaint is the number of audio bytes between metadata blocks. When the
                    // header is absent it is 0, the loop never runs and the stream is simply
                    // closed.
                    int metaint = connection.getHeaderFieldInt("icy-metaint", 0);
                    metadataStream = connection.getInputStream();
                    DataInputStream in = new DataInputStream(new BufferedInputStream(metadataStream));
                    byte[] audio = new byte[metaint];
                    while (metaint > 0 && !isInterrupted()) {
                        in.readFully(audio);
                        // The length byte counts 16-byte units, e.g. 3 means 48 bytes; 0 gives an
                        // empty block with no title.
                        byte[] meta = new byte[in.readUnsignedByte() * 16];
                        in.readFully(meta);
                        String text = new String(meta, "UTF-8");
                        int start = text.indexOf("StreamTitle='");
                        if (start >= 0 && !isInterrupted()) {
                            // 13 is the length of StreamTitle=' so the title runs from just after
                            // the quote to the next ';.
                            setStreamTitle(text.substring(start + 13, text.indexOf("';", start + 13)));
                        }
                    }
                    in.close();
                } catch (IOException e) {
                    // the stream ended or was closed by stop()
                }
            }
        };
        metadataReader.start();
    }

    private void stopMetadataReader() {
        if (metadataReader != null) {
            // The interrupt ends the loop at its next check; closing the stream breaks a read that
            // is already blocked.
            metadataReader.interrupt();
            metadataReader = null;
            try {
                if (metadataStream != null) {
                    metadataStream.close();
                }
            } catch (IOException ignored) {
            }
            metadataStream = null;
        }
    }

    /**
     * Splits an ICY title around " - " into artist and track; a title without it is all track.
     */
    private void setStreamTitle(String title) {
        int split = title.indexOf(" - ");
        String newArtist = split < 0 ? "" : title.substring(0, split);
        String newTrack = split < 0 ? title : title.substring(split + 3);
        // Example: "Band - Song" gives artist "Band" and track "Song". A repeated title changes
        // nothing and sends no broadcast.
        if (!newArtist.equals(artist) || !newTrack.equals(track)) {
            artist = newArtist;
            track = newTrack;
            sendBroadcast(new Intent("METADATA_UPDATED"));
        }
    }
}
