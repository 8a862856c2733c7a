import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * The game started by MicroEmulator (Headless) in this JVM: keys go in through the phone,
 * and the game's own fields are read from the classes the phone's MIDlet loader loaded.
 */
final class Phone {
    /**
     * STAR is the character code of '*'; the others are the negative codes the emulator uses for
     * arrows, fire and the soft key.
     */
    static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, SOFT1 = -6, STAR = 42;

    final Object midlet;

    Phone(String rms) {
        Headless.main(new String[] {"--rms", rms, "--appclasspath", "target/classes", "Startup"});
        midlet = MIDletBridge.getCurrentMIDlet();
    }

    Field field(String cls, String name) throws Exception {
        // Game classes come from the MIDlet's class loader, so their statics differ from any
        // copies of the same name on the test classpath.
        Field f = midlet.getClass().getClassLoader().loadClass(cls).getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }

    Object get(String cls, String name) throws Exception {
        // Static fields ignore the object; instance fields, such as MIDlet's destroyed, are read
        // from the MIDlet itself.
        return field(cls, name).get(midlet);
    }

    int num(String cls, String name) throws Exception {
        return ((Number) get(cls, name)).intValue();
    }

    void set(String cls, String name, Object value) throws Exception {
        // The null target means only static fields can be set.
        field(cls, name).set(null, value);
    }

    int count(String list) throws Exception {
        Object l = get("RumbleCanvas", list);
        return l.getClass().getField("count").getInt(l);
    }

    int state() throws Exception {
        return num("RumbleCanvas", "state");
    }

    byte tile(int x, int y) throws Exception {
        return ((byte[][]) get("RumbleCanvas", "levelMap"))[x][y];
    }

    void await(String what, Callable<Boolean> done) throws Exception {
        // Polls every 2 ms for up to 15 s. The last call decides, so a condition met at the
        // deadline still passes.
        long end = System.currentTimeMillis() + 15000;
        while (!done.call() && System.currentTimeMillis() < end)
            Thread.sleep(2);
        assertTrue(what, done.call());
    }

    void awaitState(int s) throws Exception {
        await("state " + s, () -> state() == s);
    }

    DisplayAccess keys() {
        return MIDletBridge.getMIDletAccess().getDisplayAccess();
    }

    /** Holds a key for a few frames. */
    void tap(int key) throws Exception {
        keys().keyPressed(key);
        Thread.sleep(120);
        keys().keyReleased(key);
        Thread.sleep(80);
    }

    /** Holds a key until the game shows it has seen it. */
    void hold(int key, String what, Callable<Boolean> done) throws Exception {
        keys().keyPressed(key);
        await(what, done);
        keys().keyReleased(key);
        Thread.sleep(60);
    }

    /** From the title menu: NEW GAME, then FIRE at GET READY. */
    void play() throws Exception {
        awaitState(2);
        tap(FIRE);
        awaitState(6);
        tap(FIRE);
        awaitState(7);
        await("landed", () -> num("Player", "posY") == 216);
    }

    void close() {
        // Only a MIDlet that is still current is destroyed, so closing after the game quit, or
        // closing twice, does nothing.
        if (MIDletBridge.getCurrentMIDlet() == midlet)
            try {
                MIDletBridge.getMIDletAccess().destroyApp(true);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
    }
}
