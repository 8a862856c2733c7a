/*
 * Tests SpriteLoader, HighScoreStore and RumbleCanvas.checkHiScore on the platform classes, which
 * one emulator Phone, started for the whole class with a memory store, provides. The sheet test
 * reads the /pal and /sheet resources, and the store test starts from an empty store named "test".
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** Sheets and the palette, the record store of the high scores, and the table's order. */
public class SheetsAndScoresTest {
    /** The phone's display and record stores serve the classes under test. */
    static Phone phone;

    @BeforeClass
    public static void start() {
        phone = new Phone("memory");
    }

    @AfterClass
    public static void quit() {
        phone.close();
    }

    /**
     * Copies an image's pixels row by row into one array, with the scanlength equal to the width.
     */
    int[] pixels(Image image) {
        int[] rgb = new int[image.getWidth() * image.getHeight()];
        image.getRGB(rgb, 0, image.getWidth(), 0, 0, image.getWidth(), image.getHeight());
        return rgb;
    }

    @Test
    public void sheetsAreColouredByThePaletteAndDrawnIntoStrips() {
        SpriteLoader loader = new SpriteLoader("/pal");
        Image sheet = loader.load("/sheet");
        assertEquals(3, sheet.getWidth());
        assertEquals(2, sheet.getHeight());
        int[] rgb = pixels(sheet);
        // The palette entry for pixel 0 has alpha 0, so that pixel is transparent.
        assertEquals(0, rgb[0] >>> 24);
        assertEquals(0xFFFFFFFF, rgb[1]);
        assertEquals(0xFFE00000, rgb[2]);
        assertEquals(0xFFE00000, rgb[3]);
        Image strip = Image.createImage(4, 2);
        javax.microedition.lcdui.Graphics g = strip.getGraphics();
        g.setColor(0x0000FF);
        g.fillRect(0, 0, 4, 2);
        // The sheet is 3 by 2 and the strip 4 by 2, so strip index 4 is sheet row 1, column 0
        // (sheet index 3). The transparent pixel 0 and index 7, which lies past the sheet's width,
        // both keep the blue fill.
        loader.loadInto("/sheet", strip);
        rgb = pixels(strip);
        assertEquals(0xFF0000FF, rgb[0]);
        assertEquals(0xFFFFFFFF, rgb[1]);
        assertEquals(0xFFE00000, rgb[4]);
        assertEquals(0xFF0000FF, rgb[7]);
    }

    @Test
    public void storeKeepsOneTableInPlaceOfTheOld() throws Exception {
        HighScoreStore store = new HighScoreStore("test");
        // A fresh store holds no record.
        assertFalse(store.hasRecords());
        store.output.writeInt(1);
        store.save();
        // save() empties the written buffer, so the second save holds only the 3; setRecord
        // replaces record 1, which leaves one record holding one int.
        store = new HighScoreStore("test");
        store.output.writeInt(2);
        store.save();
        store.output.writeInt(3);
        store.save();
        store = new HighScoreStore("test");
        assertTrue(store.hasRecords());
        assertEquals(3, store.input.readInt());
        assertEquals(0, store.input.available());
        RecordStore records = RecordStore.openRecordStore("test", false);
        assertEquals(1, records.getNumRecords());
        records.closeRecordStore();
    }

    @Test
    public void scoreTakesItsPlaceInTheTableAndOpensNameEntry() {
        RumbleCanvas.scores = new int[] {5000, 4000, 3000, 2000, 1000};
        RumbleCanvas.names = new String[] {"a", "b", "c", "d", "e"};
        Player.score = 999;
        // 999 is below every entry, so the table stays as it is and the state becomes 1.
        RumbleCanvas.checkHiScore();
        assertEquals(1, RumbleCanvas.state);
        // A tie goes ahead of the equal score: 3000 takes index 2 with an empty name, pushes "c"
        // and the entries below it down, drops 1000 and "e", and sets state 11.
        Player.score = 3000;
        RumbleCanvas.checkHiScore();
        assertArrayEquals(new int[] {5000, 4000, 3000, 3000, 2000}, RumbleCanvas.scores);
        assertArrayEquals(new String[] {"a", "b", "", "c", "d"}, RumbleCanvas.names);
        assertEquals(2, RumbleCanvas.scoreIndex);
        assertEquals(11, RumbleCanvas.state);
    }
}
