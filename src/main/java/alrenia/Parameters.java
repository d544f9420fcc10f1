/*
 * Abstract parameter base holding the pair index that DataObjectRoot.setParams fills.
 */
package alrenia;

public abstract class Parameters {
    public static final String DECLARATION_name = "t100";

    public int _indexOfPair;
}
