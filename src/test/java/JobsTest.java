/*
 * Plays the game end to end through Phone: each test starts the MIDlet in the emulator, presses
 * keys, then polls the game's static fields until a state or value appears, failing once
 * Phone.await's fifteen-second limit runs out. States are compared only by number; Phone.play
 * shows 2 as the title menu, 6 as the level preview at GET READY and 7 as play. Tests that pass
 * "memory" start with an empty score store, while the game-over test passes "file" so that a
 * second Phone can read what the first one saved.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.FutureTask;

import org.junit.After;
import org.junit.Test;

/** Each job of the game, played through the real Startup inside MicroEmulator. */
public class JobsTest {
    /**
     * JUnit builds a new JobsTest for every test method, so each test sets its own phone before
     * touching the game.
     */
    Phone phone;

    /**
     * Runs after every test, failed ones too, so each test's MIDlet is destroyed before the next
     * test starts its own.
     */
    @After
    public void quit() {
        phone.close();
    }

    @Test
    public void startShowsLogoThenTitleMenu() throws Exception {
        phone = new Phone("memory");
        // Phone.get reads static fields, so the midlet it passes to Field.get plays no part in the
        // lookup; the canvas keeps the running MIDlet in startup.
        assertEquals(phone.midlet, phone.get("RumbleCanvas", "startup"));
        assertEquals(0, phone.state());
        phone.awaitState(2);
        assertEquals(96, ((javax.microedition.lcdui.Image) phone.get("RumbleCanvas", "titleImage")).getWidth());
        // Even with an empty record store the table holds five entries, and the last one is 1000.
        assertEquals(1000, ((int[]) phone.get("RumbleCanvas", "scores"))[4]);
        // cameraY keeps moving on the title screen, so the test only waits for it to drop below
        // the first value it read.
        int turn = phone.num("RumbleCanvas", "cameraY");
        phone.await("title turning", () -> phone.num("RumbleCanvas", "cameraY") < turn);
    }

    @Test
    public void menuWalksEntriesAndOptionsChangePlay() throws Exception {
        phone = new Phone("memory");
        phone.awaitState(2);
        // Six DOWN presses from entry 0 stop at entry 4, so the menu has five entries and does not
        // wrap.
        for (int a = 0; a < 6; a++)
            phone.tap(Phone.DOWN);
        assertEquals(4, phone.num("RumbleCanvas", "menuIndex"));
        // Entry 3 toggles highGraphics and entry 2 toggles simpleKeys; FIRE leaves the cursor
        // where it was, as the UP presses that follow show.
        phone.tap(Phone.UP);
        phone.tap(Phone.FIRE);
        assertFalse((Boolean) phone.get("RumbleCanvas", "highGraphics"));
        phone.tap(Phone.UP);
        phone.tap(Phone.FIRE);
        assertTrue((Boolean) phone.get("RumbleCanvas", "simpleKeys"));
        phone.tap(Phone.UP);
        phone.tap(Phone.UP);
        assertEquals(0, phone.num("RumbleCanvas", "menuIndex"));
        // Play starts with the options just set: a shot appears without any key, and holding FIRE
        // lifts the player above the landed height 216.
        phone.play();
        phone.await("shoots by itself", () -> phone.count("projectiles") > 0);
        phone.hold(Phone.FIRE, "FIRE jumps", () -> phone.num("Player", "posY") < 216);
    }

    @Test
    public void helpShowsInstructionsAndFireReturns() throws Exception {
        phone = new Phone("memory");
        phone.awaitState(2);
        // Entry 1 opens state 12, and one more FIRE returns to the menu.
        phone.tap(Phone.DOWN);
        phone.tap(Phone.FIRE);
        assertEquals(12, phone.state());
        phone.tap(Phone.FIRE);
        assertEquals(2, phone.state());
    }

    @Test
    public void newGameLoadsLevelOneAndPreviewsIt() throws Exception {
        phone = new Phone("memory");
        phone.awaitState(2);
        phone.tap(Phone.FIRE);
        phone.awaitState(6);
        // 48 is column 3 at 16 pixels a column, the same scale as RulesTest, where tileX 2 gives
        // posX 32.
        assertEquals(48, phone.num("Player", "posX"));
        assertEquals(5, phone.count("monsters"));
        assertNotNull(phone.get("RumbleCanvas", "monsterSprites"));
        // During state 6 the view scrolls across the level, and FIRE ends the preview.
        int preview = phone.num("RumbleCanvas", "tileOffsetX");
        phone.await("preview scrolls", () -> phone.num("RumbleCanvas", "tileOffsetX") > preview);
        phone.tap(Phone.FIRE);
        phone.awaitState(7);
    }

    @Test
    public void shotsBreakBlocksAndAFallCostsALife() throws Exception {
        phone = new Phone("memory");
        phone.play();
        // The first FIRE in play fires along the ground and clears tile (7, 14) ahead of the
        // player.
        phone.tap(Phone.FIRE);
        phone.await("block broken", () -> phone.tile(7, 14) == 0);
        // Walking right then ends in a fall that takes lives from 3 to 2, and livesDigit holds the
        // count as a character.
        phone.hold(Phone.RIGHT, "fell", () -> phone.num("Player", "lives") == 2);
        assertEquals('2', phone.num("Player", "livesDigit"));
        // Respawn counts deathTimer down to 0 and puts the player back at 216 while the state
        // stays at 7.
        phone.await("respawned", () -> phone.num("Player", "deathTimer") == 0 && phone.num("Player", "posY") == 216);
        assertEquals(7, phone.state());
    }

    @Test
    public void partsAndLevelsLeadToTheEnding() throws Exception {
        phone = new Phone("memory");
        phone.play();
        // Leaving part 3 past the right edge shows the preview of level 2, part 1.
        phone.set("RumbleCanvas", "subLevel", (byte) 3);
        pastRightEdge();
        phone.awaitState(6);
        assertEquals(2, phone.num("RumbleCanvas", "level"));
        assertEquals(1, phone.num("RumbleCanvas", "subLevel"));
        phone.tap(Phone.FIRE);
        phone.awaitState(7);
        // Leaving part 3 of level 4 leads to state 10 instead of a preview; the first tile of the
        // map then holds 'W' - 33, and FIRE returns to the title menu.
        phone.set("RumbleCanvas", "level", (byte) 4);
        phone.set("RumbleCanvas", "subLevel", (byte) 3);
        pastRightEdge();
        phone.awaitState(10);
        assertEquals('W' - 33, phone.tile(0, 0));
        phone.tap(Phone.FIRE);
        phone.awaitState(2);
    }

    /**
     * Sets posX to 200 on every poll rather than once, and stops as soon as the state leaves 7.
     */
    void pastRightEdge() throws Exception {
        phone.await("past the edge", () -> {
            phone.set("Player", "posX", 200);
            return phone.state() != 7;
        });
    }

    @Test
    public void pauseReturnsToMenuAndContinueResumes() throws Exception {
        phone = new Phone("memory");
        phone.play();
        phone.hold(Phone.RIGHT, "walked", () -> phone.num("Player", "posX") > 60);
        int x = phone.num("Player", "posX");
        // STAR, SOFT1, and a pause then start of the MIDlet from the emulator each lead to the
        // title menu with canContinue set.
        phone.tap(Phone.STAR);
        resume(x);
        phone.tap(Phone.SOFT1);
        resume(x);
        org.microemu.MIDletBridge.getMIDletAccess().pauseApp();
        org.microemu.MIDletBridge.getMIDletAccess().startApp();
        resume(x);
        // A second Startup goes through pause, start and destroy; get() rethrows whatever it
        // throws, wrapped in ExecutionException, so the test fails on it.
        FutureTask<Void> adShowing = new FutureTask<>(() -> { // before the ad hands on: no canvas yet
            Startup midlet = new Startup();
            Startup.isStartInstanceRunning = true;
            midlet.pauseApp();
            midlet.startApp();
            midlet.destroyApp(true);
            return null;
        });
        new Thread(adShowing).start();
        adShowing.get();
    }

    /**
     * Checks that continuing returns play at the same posX x, so no position was lost while
     * paused.
     */
    void resume(int x) throws Exception {
        phone.awaitState(2);
        assertTrue((Boolean) phone.get("RumbleCanvas", "canContinue"));
        phone.tap(Phone.FIRE);
        phone.awaitState(7);
        assertEquals(x, phone.num("Player", "posX"));
    }

    @Test
    public void gameOverEntersNameAndTableIsKept() throws Exception {
        // The "file" store outlives this Phone, so the game reopened below reads the table saved
        // here.
        phone = new Phone("file");
        phone.play();
        phone.tap(Phone.FIRE);
        // Same opening as shotsBreakBlocksAndAFallCostsALife, but with no lives left the fall
        // takes lives below zero.
        phone.await("block broken", () -> phone.tile(7, 14) == 0);
        phone.set("Player", "lives", (byte) 0);
        phone.set("Player", "score", 5000);
        phone.hold(Phone.RIGHT, "game over", () -> phone.num("Player", "lives") < 0);
        // 5000 beats every default score, so it takes index 0 and state 11 opens name entry.
        phone.awaitState(11);
        assertEquals(0, phone.num("RumbleCanvas", "scoreIndex"));
        // FIRE presses alternate with letter(), which moves cameraY to each given value; names[0]
        // reads "A" during entry and "a" after the table is saved and read back.
        phone.tap(Phone.FIRE);
        letter(Phone.RIGHT, 30);
        phone.tap(Phone.FIRE);
        letter(Phone.LEFT, 27);
        phone.tap(Phone.FIRE);
        letter(Phone.RIGHT, 28);
        assertEquals("A", ((String[]) phone.get("RumbleCanvas", "names"))[0]);
        phone.tap(Phone.FIRE);
        phone.awaitState(2);
        phone.close();
        phone = new Phone("file");
        phone.awaitState(2);
        assertEquals(5000, ((int[]) phone.get("RumbleCanvas", "scores"))[0]);
        assertEquals("a", ((String[]) phone.get("RumbleCanvas", "names"))[0]);
    }

    void letter(int key, int at) throws Exception {
        // Each hold lasts only until cameraY changes once, and the loop then checks again, so it
        // stops on the target when cameraY changes one step at a time.
        while (phone.num("RumbleCanvas", "cameraY") != at) {
            int from = phone.num("RumbleCanvas", "cameraY");
            phone.hold(key, "letter", () -> phone.num("RumbleCanvas", "cameraY") != from);
        }
    }

    @Test
    public void quitReleasesTheGameAndEndsTheMidlet() throws Exception {
        phone = new Phone("memory");
        phone.awaitState(2);
        // Entry 4 quits: FIRE there destroys the MIDlet and clears the canvas's running flag.
        for (int a = 0; a < 4; a++)
            phone.tap(Phone.DOWN);
        phone.tap(Phone.FIRE);
        phone.await("destroyed", () -> (Boolean) phone.get("javax.microedition.midlet.MIDlet", "destroyed"));
        assertFalse((Boolean) phone.get("RumbleCanvas", "running"));
    }
}
