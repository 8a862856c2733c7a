import java.util.Vector;

/**
 * List of game objects (projectiles, monsters, effects, pickups) walked by index.
 */
public final class ObjectList {

    /** Number of objects held. */
    public int count;

    private final Vector items = new Vector();

    public final void add(Object item) {
        items.addElement(item);
        count++;
    }

    public final Object get(int index) {
        return items.elementAt(index);
    }

    public final void removeAt(int index) {
        items.removeElementAt(index);
        count--;
    }

    public final void clear() {
        items.removeAllElements();
        count = 0;
    }
}
