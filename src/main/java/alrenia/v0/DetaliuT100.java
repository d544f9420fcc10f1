/*
 * Holds and checks one transport detail record; ValidatorImpl keeps a pool of these, all pointing
 * at the one DeclaratieT100 as parent, and reuses one slot per record. checkTag reads eleven
 * attributes in a fixed order, keeping each value and its _attributeOK flag and, for the two
 * dates, the parsed Date. aggregation then rejects a transport id already used in the same
 * declaration by checking the parent's _idUnic set. initialization clears every attribute field,
 * so a pooled object carries no values over from an earlier record.
 */
package alrenia.v0;

import java.util.Date;

public class DetaliuT100 extends DataObjectRoot {

    /**
     * One tag, so one saved attribute list at index 0.
     */
    public static final int TAG_COUNT = 1;

    public static final int ID_INT_DETALIUT100 = 0;

    // attributes

    String _id_transport;
    /**
     * Each value below sits next to the _attributeOK flag reported right after it was read.
     */
    boolean _id_transport_ok;

    String _expeditor;
    boolean _expeditor_ok;

    String _destinatar;
    boolean _destinatar_ok;

    String _loc_incarcare;
    boolean _loc_incarcare_ok;

    String _loc_livrare;
    boolean _loc_livrare_ok;

    String _transportator;
    boolean _transportator_ok;

    String _numar_cap_tractor;
    boolean _numar_cap_tractor_ok;

    String _numar_remorca;
    boolean _numar_remorca_ok;

    String _descriere_marfa;
    boolean _descriere_marfa_ok;

    String _data_expediere;
    /**
     * The date fields also keep the parsed value the validator left in _dateValue.
     */
    Date _data_expediere_f;
    boolean _data_expediere_ok;

    String _data_intr_estimata;
    Date _data_intr_estimata_f;
    boolean _data_intr_estimata_ok;

    public DetaliuT100(ValidatorImpl validator, DataObjectRoot parent) {
        super(validator, parent, TAG_COUNT);
    }

    public void checkTag(int index) {

        // Starts from this record's saved attribute list; endValidation at the end of checkTag
        // stores the updated one.
        startValidation(index);

        // This id is the value aggregation checks for uniqueness.
        _id_transport = _validator.nextAttribute(
                "id_transport"                                              // name
                ,30                                                         // length
                ,4                                                          // typ
                ,1);                                                        // optional
        _id_transport_ok = _validator._attributeOK;

        _expeditor = _validator.nextAttribute(
                "expeditor"                                                 // name
                ,250                                                        // length
                ,4                                                          // typ
                ,1);                                                        // optional
        _expeditor_ok = _validator._attributeOK;

        _destinatar = _validator.nextAttribute(
                "destinatar"                                                // name
                ,250                                                        // length
                ,4                                                          // typ
                ,1);                                                        // optional
        _destinatar_ok = _validator._attributeOK;

        _loc_incarcare = _validator.nextAttribute(
                "loc_incarcare"                                             // name
                ,250                                                        // length
                ,4                                                          // typ
                ,1);                                                        // optional
        _loc_incarcare_ok = _validator._attributeOK;

        _loc_livrare = _validator.nextAttribute(
                "loc_livrare"                                               // name
                ,250                                                        // length
                ,4                                                          // typ
                ,1);                                                        // optional
        _loc_livrare_ok = _validator._attributeOK;

        _transportator = _validator.nextAttribute(
                "transportator"                                             // name
                ,250                                                        // length
                ,4                                                          // typ
                ,1);                                                        // optional
        _transportator_ok = _validator._attributeOK;

        // The tractor and trailer numbers and both dates pass 0 as the last argument; the other
        // detail attributes pass 1.
        _numar_cap_tractor = _validator.nextAttribute(
                "numar_cap_tractor"                                         // name
                ,50                                                         // length
                ,4                                                          // typ
                ,0);                                                        // optional
        _numar_cap_tractor_ok = _validator._attributeOK;

        _numar_remorca = _validator.nextAttribute(
                "numar_remorca"                                             // name
                ,50                                                   		// length
                ,4                                                          // typ
                ,0);                                                        // optional
        _numar_remorca_ok = _validator._attributeOK;

        _descriere_marfa = _validator.nextAttribute(
                "descriere_marfa"                                           // name
                ,500                           								// length
                ,4                                                          // typ
                ,1);                                                        // optional
        _descriere_marfa_ok = _validator._attributeOK;


        // Both dates pass length 0 and typ 3, and _dateValue is copied at once because the same
        // validator field serves both dates.
        _data_expediere = _validator.nextAttribute(
                "data_expediere"                                            // name
                ,0                                                          // length
                ,3                                                          // typ
                ,0);   							                            // optional
        _data_expediere_f = _validator._dateValue;
        _data_expediere_ok = _validator._attributeOK;

         _data_intr_estimata = _validator.nextAttribute(
                "data_intr_estimata"                                        // name
                ,0                                                          // length
                ,3                                                          // typ
                ,0);   							                            // optional
        _data_intr_estimata_f = _validator._dateValue;
        _data_intr_estimata_ok = _validator._attributeOK;

        // Saves the validator's list for index 0 only when it is not null.
        endValidation(index);
    }

    /*
        Index 1: detaliuT100
        _parent is DeclaratieT100
    */
    public void aggregation(int index) {

        // The cast holds because ValidatorImpl builds every pooled detail with the declaration as
        // its parent.
        DeclaratieT100 parent = (DeclaratieT100) _parent;

        if (parent._idUnic.contains(this._id_transport))
            _validator.addError(1, "RId_transport", "",
                    _validator.fillParams(
                    "id_transport '@0@' trebuie sa fie unic in cadrul declaratiei",
                     new Object[]{
                    this._id_transport}));
        else
            parent._idUnic.add(_id_transport);
    }

    /**
     * Called from ValidatorImpl before each checkTag, so a reused slot shows no attribute value
     * from a previous record.
     */
    public void initialization() {

        _id_transport = null; _id_transport_ok = false;
        _expeditor = null; _expeditor_ok = false;
        _destinatar = null; _destinatar_ok = false;
        _loc_incarcare = null; _loc_incarcare_ok = false;
        _loc_livrare = null; _loc_livrare_ok = false;
        _transportator = null; _transportator_ok = false;
        _numar_cap_tractor = null; _numar_cap_tractor_ok = false;
        _numar_remorca = null; _numar_remorca_ok = false;
        _descriere_marfa = null; _descriere_marfa_ok = false;
        _data_expediere = null; _data_expediere_f = null; _data_expediere_ok = false;
        _data_intr_estimata = null; _data_intr_estimata_f = null; _data_intr_estimata_ok = false;
     }
}
