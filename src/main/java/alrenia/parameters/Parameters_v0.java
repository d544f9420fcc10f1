/*
 * Concrete, empty subclass of Parameters that adds nothing to the inherited pair index.
 */
package alrenia.parameters;

import alrenia.Parameters;

public class Parameters_v0 extends Parameters {
    
}
