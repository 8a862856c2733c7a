import java.io.IOException;
import java.util.Hashtable;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * MIDlet entry point.
 */
public class Startup extends MIDlet {
    /** Canvas display. */
    private Display display;

    /** Game canvas. */
    public RumbleCanvas gameCanvas;

    static Hashtable configHashTable;
    static boolean isStartInstanceRunning;

    /**
     * Shows the display / main canvas
     **/
    public final void startMainApp() {
        display = Display.getDisplay(this);
        display.setCurrent(gameCanvas);
        // The canvas is made current before the game starts.
        gameCanvas.initGame();
    }

    /**
     * Called when the MIDlet is destroyed; releases the game canvas.
     **/
    public final void destroyApp(boolean unconditional) {
        // gameCanvas is null if construction failed.
        if (gameCanvas != null) gameCanvas.release();
    }

    /**
     * Sets the MIDlet to paused state
     **/
    protected final void pauseApp() {
        if (gameCanvas != null) gameCanvas.pause();
    }

    /**
     * Shows the Ad
     **/
    public final void showAd() {
        // The canvas is released before the end screen is shown.
        destroyApp(true);
        configHashTable = new Hashtable();
        configHashTable.put("showAt", "both");// string type
        configHashTable.put("appId", "YOUR_APP_ID"); // string type
        configHashTable.put("viewMandatory", "true"); // string type
        new VservManager(this, configHashTable).showAtEnd();

    }

    /**
     * Creates the canvas upon the starting of the game
     **/
    public void constructorMainApp() {
        try {
            gameCanvas = new RumbleCanvas();
            // Only set when the canvas was built. After an IOException gameCanvas stays null,
            // hence the null checks elsewhere.
            RumbleCanvas.startup = this;
        } catch (IOException e) {
            System.out.println(e.getMessage());
        }

    }

    /**
     * Method to show the Ad upon the opening of the game
     **/
    protected void startApp() {
        // startApp runs again on resume. The static flag keeps the start screen to the first
        // launch.
        if (isStartInstanceRunning) {
            if (gameCanvas != null) gameCanvas.startThread(); // resumed: the canvas is still current, the game goes on
        } else {
            isStartInstanceRunning = true;
            configHashTable = new Hashtable();
            configHashTable.put("showAt", "both");// string type
            configHashTable.put("appId", "YOUR_APP_ID"); // string type
            configHashTable.put("viewMandatory", "true"); // string type
            new VservManager(this, configHashTable).showAtStart();
        }

    }
}
