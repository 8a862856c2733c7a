import java.util.Hashtable;

/**
 * Stand-in for the Vserv ad SDK (no registry serves it): shows no ad.
 * At the start it hands the MIDlet on to its own start; at the end it ends the MIDlet.
 */
public class VservManager {

    private final Startup midlet;

    public VservManager(Startup midlet, Hashtable config) {
        this.midlet = midlet;
    }

    public void showAtStart() {
        midlet.constructorMainApp();
        midlet.startMainApp();
    }

    public void showAtEnd() {
        midlet.notifyDestroyed();
    }
}
