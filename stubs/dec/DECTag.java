/*
 * Stand-in for the host framework's tag descriptor: a tag's name and id, how often it may occur
 * (min and max) and whether it is the document's root.
 */
package dec;

public class DECTag {

    final String _name;
    final int _id;
    final int _min;
    final int _max;
    final boolean _root;

    public DECTag(String name, int id, int min, int max, boolean root) {

        _name = name;
        _id = id;
        _min = min;
        _max = max;
        _root = root;
    }
}
