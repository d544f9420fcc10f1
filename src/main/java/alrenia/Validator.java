/*
 * Registers the t100 declaration name and its one-entry date/version table with the ValidatorRoot
 * base on construction.
 */
package alrenia;

import dec.ValidatorRoot;

public class Validator extends ValidatorRoot {
    public static final String DECLARATION_name = "t100";

    private static String[] _dateVersionTable = {
                                                    "2011-01 J1.0.0 0 0 2012-01-05"
    };

    public Validator() {

        initialize(DECLARATION_name, _dateVersionTable);

    }

}
