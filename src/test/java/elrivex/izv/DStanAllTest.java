/*
 * Robolectric tests of the DStanAll database helper, run against four stations inserted straight
 * into tbl_rstations before each test. The table starts empty, so SQLite gives the rows ids 1 to 4
 * in insertion order, and every check uses those ids.
 */
package elrivex.izv;

import android.content.ContentValues;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class DStanAllTest {

    private DStanAll db;

    @Before
    public void setUp() {
        db = new DStanAll(Host.app());
        for (String name : new String[]{"One", "Two", "Three", "Four"}) {
            ContentValues row = new ContentValues();
            row.put("station_title", name);
            row.put("stream", "http://127.0.0.1/" + name);
            // Every station starts as not favourite.
            row.put("favorite", "0");
            db.returnAPointerToTheBase().insert("tbl_rstations", null, row);
        }
    }

    @Test
    public void flagsCountOnlyWhenExactlyOne() {
        // setFavorite reports whether a row was changed, so id 99, which does not exist, gives
        // false.
        assertTrue(db.setFavorite(2, true));
        assertTrue(db.isFavorite(2));
        assertFalse(db.isFavorite(1));
        assertFalse(db.isFavorite(99));
        assertFalse(db.setFavorite(99, true));
        db.setFavorite(2, false);
        assertFalse(db.isFavorite(2));

        // Only the exact value "1" counts as set; "yes" does not.
        db.setAlarmPosted(3, "1");
        db.setAlarmPosted(4, "yes");
        assertTrue(db.isItAlarmIsSet(3));
        assertFalse(db.isItAlarmIsSet(4));
        assertFalse(db.isItAlarmIsSet(1));

        db.setCurrentVersionOfAlarm(3, 7);
        assertEquals(7, db.giveCurrentVersionOfAlarm(3));
        // An unknown station gives version 0.
        assertEquals(0, db.giveCurrentVersionOfAlarm(99));
    }

    @Test
    public void favouritesCarryTheirPositionAndTableId() {
        db.setFavorite(2, true);
        db.setFavorite(4, true);

        // Favourites come in table order, Two then Four. Four's getID and favporeduvrati give its
        // 1-based place in that list, 2, while getOrgID keeps its table id, 4.
        ArrayList<DStanStav> favourites = db.giveAllFavorites();
        assertEquals(2, favourites.size());
        assertEquals("Four", favourites.get(1).getSName());
        assertEquals(2, favourites.get(1).getID());
        assertEquals(2, favourites.get(1).favporeduvrati());
        assertEquals(4, favourites.get(1).getOrgID());

        assertEquals(4, db.returnStationWithFId(4).getID());
        // A lookup that finds nothing returns an empty station with a null name, not null.
        assertEquals(null, db.returnStationWithFId(3).getSName());
    }

    @Test
    public void stationByIdHoldsItsImageAndBadStreamMarks() {
        // The image address and bad-stream mark are read back from row 3 through public fields.
        db.setAdressOfImage(3, "three.png");
        db.setBadStream(3, "1");

        DStanStav three = db.returnStationWithId(3);
        assertEquals("Three", three.getSName());
        assertEquals("three.png", three.adresaSlike);
        assertEquals("1", three.bad_strm);
        assertEquals(null, db.returnStationWithId(99).getSName());
    }
}
