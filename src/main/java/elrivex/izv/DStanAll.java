/*
 * Keeps the list of radio stations in one SQLite table and maps its rows to DStanStav objects.
 * onCreate lays out fifteen columns whose order fixes the indexes the four row readers use with
 * SELECT *, so those readers and the CREATE statement must change together. Each setter rewrites
 * one column of the row with a given id and reports whether a row was hit. The is-checks read one
 * column and reduce it to a boolean, with "1" as the only true value. All access goes through
 * getWritableDatabase; some methods close that handle after use while others leave it open.
 */
package elrivex.izv;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

public class DStanAll extends SQLiteOpenHelper {

    // Konstante variabele za bazu podataka
    private static final int DATABASE_VERSION = 1;

    // Ime baze podataka
    private static final String DATABASE_NAME ="rstations" ;

    // Tabela radio stanica
    private static final String TABLE_RSTATIONS = "tbl_rstations";

    // Kolone tabele
    private static final String KEY_SID = "id";
    private static final String KEY_SNAME = "station_title";
    private static final String KEY_SSTREAM = "stream";
    private static final String KEY_SPICTURE_LINK = "spicture_link";
    private static final String KEY_SGENRE = "genre";
    private static final String KEY_SACTIVE="SACTIVE";
    private static final String KEY_SWEBSOFFIC="link";
    private static final String KEY_DATEOF_UPDATE = "DATEOF_UPDATE";

    // kolona koja svako RS ima, iz tbl_rstations
    private static final String KEY_SFAVORITE="favorite";
    //tagovi
    private static final String KEY_TAGS="STAGS";
    //alarm postavljen i njegove verzije
    private static final String KEY_ALARM_APPOINTED = "alarm_appointed";
    private static final String KEY_LAST_VERSION = "LAST_VERSION";
    //proracunata adresa slike
    private static final String CALC_IMGADR = "CALC_IMGADR";
    private static final String KEY_THEBADVOTED = "THEBADVOTED";
    //verzija u fajlu xml
    private static final String KEY_VZXMLA ="verzxmla";


    /**
     * Passes the fixed database name and version; the null cursor factory means SQLite's default
     * cursors are used.
     */
    public DStanAll(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    // Kreira tabele u kojima se cuvaju radiostanica:
    @Override
    public void onCreate(SQLiteDatabase db) {

        // Column order here sets positions 0 to 14 for the row readers, for instance favorite at
        // index 6 and LAST_VERSION at index 11. Because id is an INTEGER PRIMARY KEY, each id
        // matches at most one row.
        String CREATE_STATIONS_TABLE = "CREATE TABLE " + TABLE_RSTATIONS + "("
                + KEY_SID + " INTEGER PRIMARY KEY," + KEY_SNAME + " TEXT,"
                + KEY_SSTREAM + " TEXT," + KEY_SPICTURE_LINK + " TEXT," + KEY_SGENRE + " TEXT,"+ KEY_SACTIVE+" TEXT,"+KEY_SFAVORITE+" TEXT," +
                 CALC_IMGADR+" TEXT,"+ KEY_SWEBSOFFIC+" INTEGER"+","+KEY_DATEOF_UPDATE+" TEXT"+","
                +KEY_ALARM_APPOINTED+" TEXT"+","+KEY_LAST_VERSION+" TEXT"+","+KEY_TAGS+" TEXT"+","+KEY_THEBADVOTED+" TEXT"+","+KEY_VZXMLA+" TEXT"  +")";
        db.execSQL(CREATE_STATIONS_TABLE);
    }

    /**
     * Dropping the table on a version change discards every stored station, favorite flag and
     * alarm setting, so the data must be loaded again after DATABASE_VERSION is raised.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        //brise postojecu tabelu
        db.execSQL("DROP TABLE IF EXISTS "+ TABLE_RSTATIONS);
        //napravi novu
        this.onCreate(db);
    }
    //samo da se saljuje Sqlite objekat i da se radi sa prakticnim funkcijama
    //klase SQLITEDATABASE koja direknto komunicira sa bazom
    public SQLiteDatabase returnAPointerToTheBase()
    {
        // The setters go through this to obtain the writable handle for their update calls.
        return this.getWritableDatabase();
    }


    // Vraca sve stanice sa baze  svih radio stanica
    public ArrayList<DStanStav> giveAllStations() {
        ArrayList<DStanStav> stationList = new ArrayList<DStanStav>();
        // Select All Query
        String selectQuery = "SELECT  * FROM " + TABLE_RSTATIONS+" ORDER BY id" ;

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        // iterira kroz sve redove u tabeli
        if (cursor.moveToFirst()) {
            do {

                DStanStav station = new DStanStav();
                // Indices follow the CREATE TABLE order, so index 7 is CALC_IMGADR, index 8 the
                // link column and index 11 the alarm version.
                station.setID(cursor.getInt(0));
                station.setSName(cursor.getString(1));
                station.setStream(cursor.getString(2));
                station.setLinkSlike(cursor.getString(3));
                station.setGenre(cursor.getString(4));
                station.aktivna=cursor.getString(5);
                station.setFavorite(cursor.getString(6));
                station.adresaSlike =cursor.getString(7);
                station.set_websites(cursor.getString(8));
                station.dateOfLastUpdate=cursor.getString(9);
                station.setAlarmPosted(cursor.getString(10));
                station.setsTheLatestVersionForTheRightAlarm(cursor.getInt(11));
                station.tagovi=cursor.getString(12);
                station.bad_strm=cursor.getString(13);
                station.VERXML=cursor.getString(14);
                stationList.add(station);
            } while (cursor.moveToNext());
        }
        cursor.close();
        // vraca RS
        return stationList;
    }

    // vraca stanicu sa specificnim Id-em
    public DStanStav returnStationWithId( int IdStanice) {
        // When no row has this id, the caller gets this freshly constructed station with none of
        // the column setters applied, not null.
        DStanStav station = new DStanStav();
        String selectQuery = "SELECT  * FROM " + TABLE_RSTATIONS + " WHERE "+ KEY_SID+ "="+IdStanice;

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        // Iterira kroz sve redove tableli
        if (cursor.moveToFirst()) {
            // Since id is the primary key, this body runs at most once.
            do {
                station.setID(cursor.getInt(0));
                station.setSName(cursor.getString(1));
                station.setStream(cursor.getString(2));
                station.setLinkSlike(cursor.getString(3));
                station.setGenre(cursor.getString(4));
                station.aktivna=cursor.getString(5);
                station.setFavorite(cursor.getString(6));
                station.adresaSlike =cursor.getString(7);
                station.set_websites(cursor.getString(8));
                station.dateOfLastUpdate=cursor.getString(9);
                station.setAlarmPosted(cursor.getString(10));
                station.setsTheLatestVersionForTheRightAlarm(cursor.getInt(11));
                station.tagovi=cursor.getString(12);
                station.bad_strm=cursor.getString(13);
                station.VERXML=cursor.getString(14);
            } while (cursor.moveToNext());
        }
        cursor.close();
        //vraca tu RS
        return station;
    }



    //brise sve radiostanice iz tbl_RSTATIONS
    public void clearAllStations()
    {
        SQLiteDatabase db = this.getWritableDatabase();
        // A null where clause deletes every row but keeps the table itself; the handle is then
        // closed.
        db.delete(TABLE_RSTATIONS, null, null);
        db.close();
    }

    // u koloni "favorite" pise da li je radiostanica ima '1' ili nema '0' flag za omiljenu
    public boolean setFavorite(long id,boolean stanjeStr)
    {
        String favorite_yes_no;
        // The flag is stored as the text "1" or "0", the same values that isFavorite and the
        // favorite=1 filter look for.
        if(stanjeStr)
        {
            favorite_yes_no="1";
        }
        else
        {
            favorite_yes_no="0";
        }


        ContentValues args = new ContentValues();
        args.put(KEY_SFAVORITE, favorite_yes_no);
        // update returns the number of changed rows, so false means no station has this id.
        return returnAPointerToTheBase().update(TABLE_RSTATIONS, args, KEY_SID + "=" + id, null) > 0;
    }

    public boolean setCurrentVersionOfAlarm(long id,int version)
    {

        ContentValues args = new ContentValues();
        args.put(KEY_LAST_VERSION, version);
        return returnAPointerToTheBase().update(TABLE_RSTATIONS, args, KEY_SID + "=" + id, null) > 0;
    }

    public int giveCurrentVersionOfAlarm(int id)
    {
        // Stays 0 when no row matches the id.
        int version=0;
        String selectQuery = "SELECT "+KEY_LAST_VERSION+" FROM " + TABLE_RSTATIONS + " where "+ KEY_SID+ "="+id;
        SQLiteDatabase database=this.getWritableDatabase();
        Cursor cursor = database.rawQuery(selectQuery, null);

        if (cursor.moveToFirst()) {
            do {
                version=cursor.getInt(0);

            } while (cursor.moveToNext());
        }
        cursor.close();
        database.close();
        return version;
    }


    //omiljena ili nije
    public boolean isFavorite(int idStation)
    {
        String str = "";
        String selectQuery = "SELECT "+KEY_SFAVORITE+" FROM " + TABLE_RSTATIONS + " where "+ KEY_SID+ "="+idStation;
        SQLiteDatabase database=this.getWritableDatabase();
        Cursor cursor = database.rawQuery(selectQuery, null);

        if (cursor.moveToFirst()) {
            do {
                // A null favorite value closes the cursor and the database and returns false
                // early.
                if(cursor.getString(0)==null) {cursor.close();database.close();return false;}
                str = cursor.getString(0);

            } while (cursor.moveToNext());
        }
        cursor.close();
        database.close();
        // Any value other than "1" gives false, including "0" or the empty default left when no
        // row matches.
        if(str.equals("1"))
            return true;
        return false;
    }

    // u koloni "alarm_appointed" pise da li je alarm postavljen
    public boolean setAlarmPosted(long id,String alarmPost)
    {

        ContentValues args = new ContentValues();
        // The value is stored as passed; isItAlarmIsSet treats only "1" as a set alarm.
        args.put(KEY_ALARM_APPOINTED, alarmPost);
        return returnAPointerToTheBase().update(TABLE_RSTATIONS, args, KEY_SID + "=" + id, null) > 0;
    }


    public boolean setAdressOfImage(long id, String imageName)
    {
        ContentValues args = new ContentValues();
        // Readers place this column in the station's adresaSlike field.
        args.put(CALC_IMGADR, imageName);
        return returnAPointerToTheBase().update(TABLE_RSTATIONS, args, KEY_SID + "=" + id, null) > 0;
    }

    // upisuje oznaku da adresa za streaming nije dobra
    public boolean setBadStream(long id, String badStream)
    {
        ContentValues args = new ContentValues();
        // The stored value shows up as bad_strm when the station is read back.
        args.put(KEY_THEBADVOTED, badStream);
        return returnAPointerToTheBase().update(TABLE_RSTATIONS, args, KEY_SID + "=" + id, null) > 0;
    }


    public boolean isItAlarmIsSet(int idStation)
    {
        String str = "";
        String selectQuery = "SELECT "+KEY_ALARM_APPOINTED+" FROM " + TABLE_RSTATIONS + " where "+ KEY_SID+ "="+idStation;
        SQLiteDatabase database=this.getWritableDatabase();
        Cursor cursor = database.rawQuery(selectQuery, null);
        if (cursor.moveToFirst()) {
            do {
                if(cursor.getString(0)==null) {cursor.close();database.close();return false;}
                str = cursor.getString(0);

            } while (cursor.moveToNext());
        }
        cursor.close();
        database.close();

        // Only "1" counts as a set alarm; a missing row leaves str empty and returns false.
        if(str.equals("1"))
            return true;
        return false;

    }


    // dobavlja sve radiostanice koje su oznacene kao omiljene
    public ArrayList<DStanStav> giveAllFavorites() {
        ArrayList<DStanStav> stationList = new ArrayList<DStanStav>();

        // svaka stanica sa flagom za omilljenu
        String selectQuery = "SELECT  * FROM " + TABLE_RSTATIONS+" where favorite=1 ORDER BY id" ;
        
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        // Favorites are renumbered from 1 in id order. With favorites at ids 4 and 9, the first
        // gets ID 1 and orgID 4 and the second ID 2 and orgID 9. Each also receives the same
        // number through favporedusetuj before the counter advances.
        int BrojacFavorit=1;
        // Iterira kroz sve redove tabele
        if (cursor.moveToFirst()) {
            do {
                DStanStav station = new DStanStav();
                station.setOrgID(cursor.getInt(0));
                station.setID(BrojacFavorit);
                station.setSName(cursor.getString(1));
                station.setStream(cursor.getString(2));
                station.setLinkSlike(cursor.getString(3));
                station.setGenre(cursor.getString(4));
                station.aktivna=cursor.getString(5);
                station.setFavorite(cursor.getString(6));
                station.adresaSlike =cursor.getString(7);
                station.set_websites(cursor.getString(8));
                station.dateOfLastUpdate=cursor.getString(9);
                station.setAlarmPosted(cursor.getString(10));
                station.setsTheLatestVersionForTheRightAlarm(cursor.getInt(11));
                station.tagovi=cursor.getString(12);
                station.bad_strm=cursor.getString(13);
                station.VERXML=cursor.getString(14);
                // redni broj stanice medju omiljenima
                station.favporedusetuj(BrojacFavorit++);

                stationList.add(station);
            } while (cursor.moveToNext());
        }
        cursor.close();
        // return station list
        return stationList;
    }


    public DStanStav returnStationWithFId( int IdStanice) {
        DStanStav station = new DStanStav();
        // Returns a filled station only when the id exists and is flagged favorite; otherwise the
        // caller gets the empty new object. Unlike giveAllFavorites, it keeps the real id in ID
        // and does not set orgID.
        String selectQuery = "SELECT  * FROM " + TABLE_RSTATIONS + " where favorite=1 and id=" +IdStanice+" ORDER BY id";

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);


        if (cursor.moveToFirst()) {
            do {
                station.setID(cursor.getInt(0));
                station.setSName(cursor.getString(1));
                station.setStream(cursor.getString(2));
                station.setLinkSlike(cursor.getString(3));
                station.setGenre(cursor.getString(4));
                station.aktivna=cursor.getString(5);
                station.setFavorite(cursor.getString(6));
                station.adresaSlike =cursor.getString(7);
                station.set_websites(cursor.getString(8));
                station.dateOfLastUpdate=cursor.getString(9);
                station.setAlarmPosted(cursor.getString(10));
                station.setsTheLatestVersionForTheRightAlarm(cursor.getInt(11));
                station.tagovi=cursor.getString(12);
                station.bad_strm=cursor.getString(13);
                station.VERXML=cursor.getString(14);
            } while (cursor.moveToNext());
        }
        cursor.close();
        // Vraca radio stanicu
        return station;
    }


}
