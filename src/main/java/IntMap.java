import java.util.Hashtable;

/**
 * Hashtable keyed by int.
 */
public final class IntMap extends Hashtable {
    public final Object get(int key) {
        return this.get(new Integer(key));
    }
}
