/*
 * Base for the validated record objects: each keeps its validator, parent, shared Parameters and
 * one saved attribute list per tag index. startValidation hands the saved list for an index to the
 * validator and endValidation stores the list it returns, so the two must bracket each tag's
 * checks.
 */
package alrenia.v0;

import alrenia.Parameters;

public abstract class DataObjectRoot {

    ValidatorImpl _validator;
    DataObjectRoot _parent;
    Parameters _params;

    Object[] _attribFullList;

    public DataObjectRoot(ValidatorImpl validator, DataObjectRoot parent,
            int tags) {

        _validator = validator;

        _parent = parent;

        setParams();

        // A tag count of 0 still gets one slot, so index 0 is always valid.
        if (tags == 0) tags++;

        _attribFullList = new Object[tags];

        for (int ii=0; ii<tags; ii++) _attribFullList[ii] = null;
    }

    public DataObjectRoot(ValidatorImpl validator, DataObjectRoot parent) {

        this(validator,parent,1);
    }
    protected void startValidation(int index) {

        _validator.initializeAtribList(_attribFullList[index]);
    }

    protected void endValidation(int index) {

        Object list = _validator.finalizeAttribCheck();

        if (list != null) _attribFullList[index] = list;
    }

    public void setParent(DataObjectRoot parent) {

        _parent = parent;
    }

    public void setParams() {

         // Needs _validator already assigned, which is why the constructor sets it before calling
         // this.
         _params = ( Parameters) _validator.getParams();
        _params._indexOfPair = _validator._info._indexOfPair;
    }

}
