/*
 * Holds and checks the single declaration header. checkTag reads its attributes in a fixed order
 * from the validator, saving each value and its _attributeOK flag, and derives month and year from
 * the declaration date. aggregation runs once all detail records are counted and fills the
 * transport total and a control sum from that count and the date. The _idUnic set is shared with
 * the DetaliuT100 records, which use it to reject repeated transport ids, and initialization
 * clears everything so the same object can serve the next document.
 */
package alrenia.v0;

import java.util.Date;
import java.util.Set;
import java.util.TreeSet;

public class DeclaratieT100 extends DataObjectRoot {
    /**
     * One tag, so one saved attribute list, addressed by index 0.
     */
    public static final int TAG_COUNT = 1;

    public static final int ID_INT_DECLARATIET100 = 0;

    /**
     * Transport ids already seen in the current declaration; DetaliuT100.aggregation adds to it
     * and only initialization clears it.
     */
    Set<String> _idUnic = new TreeSet<String>();

    // pseudo attributes

    String _luna;
     /**
      * _luna and _an come from the declaration date, and _sumaC and _totalTransp come from
      * aggregation; each string is the decimal form of its long.
      */
     long _luna_f;

    String _an;
     long _an_f;

    String _sumaC;
    long _sumaC_f;

    String _totalTransp;
     long _totalTransp_f;

    // attributes

    String  _id_declaratie;
    /**
     * Each attribute below is paired with the _attributeOK flag the validator reported right after
     * reading it.
     */
    boolean _id_declaratie_ok;

    String  _data_declarare;
    Date    _data_declarare_f;
    boolean _data_declarare_ok;

    String  _cui;
    boolean _cui_ok;

    String  _denumire;
    boolean _denumire_ok;

    String  _adresa;
    boolean _adresa_ok;

    String  _telefon;
    boolean _telefon_ok;

    String  _fax;
    boolean _fax_ok;

    String  _email;
    boolean _email_ok;

    String  _nume_declar;
    boolean _nume_declar_ok;

    String  _prenume_declar;
    boolean _prenume_declar_ok;

    String  _functie_declar;
    boolean _functie_declar_ok;


    public DeclaratieT100(ValidatorImpl validator, DataObjectRoot parent) {
        super(validator, parent, TAG_COUNT);

    }

    /*
        Index 0: declaratieT100
    */
    public void checkTag(int index) {

       // Must come first, so the validator starts from this tag's saved attribute list.
       startValidation(index);

        _id_declaratie = _validator.nextAttribute(
                "id_declaratie"                                             // name
                ,30                                                         // length
                ,4                                                          // typ
                ,1);                                                        // optional
        // The flag is copied right after each call, because _attributeOK is a single validator
        // field that is read after every call.
        _id_declaratie_ok = _validator._attributeOK;

        _data_declarare = _validator.nextAttribute(
                "data_declarare"                                            // name
                ,0                                                          // length
                ,3                                                          // typ
                ,1);   							                            // optional
        // Only the typ-3 calls are followed by a read of _dateValue; here it holds the parsed
        // declaration date.
        _data_declarare_f = _validator._dateValue;
        _data_declarare_ok = _validator._attributeOK;

        // Month and year are derived only from a date that passed; otherwise they keep the null
        // and 0 set by initialization.
        if (_data_declarare_ok) {
            // Date.getMonth is zero-based and getYear counts from 1900: a date in March 2012 gives
            // 2 and 112, so _luna_f is 3 and _an_f is 2012.
            _luna_f = 1 + _data_declarare_f.getMonth();
            _luna = Long.toString(_luna_f);

            _an_f = 1900 + _data_declarare_f.getYear();
            _an = Long.toString(_an_f);
        }

        // In extract mode (flag 1) only the id and the date, and so month and year, are read;
        // returning here also skips endValidation.
        if (_validator._extractValuesFlag == 1) return;

        _cui = _validator.nextAttributeAsCui(
                "cui"                                                       // name
                ,1);                                                        // optional
        _cui_ok = _validator._attributeOK;

        _denumire = _validator.nextAttribute(
                "denumire"                                                  // name
                ,200                                                        // length
                ,4                                                          // typ
                ,1);                                                        // optional
        _denumire_ok = _validator._attributeOK;

        _adresa = _validator.nextAttribute(
                "adresa"                                                    // name
                ,200                                                        // length
                ,4                                                          // typ
                ,1);                                                        // optional
        _adresa_ok = _validator._attributeOK;

        // Telefon, fax and email pass 0 as the last argument, where the other header attributes
        // pass 1.
        _telefon = _validator.nextAttribute(
                "telefon"                                                   // name
                ,15	                                                        // length
                ,4									                        // typ
                ,0);								                        // optional
        _telefon_ok = _validator._attributeOK;

        _fax = _validator.nextAttribute(
                "fax"                                                       // name
                ,15	                                                        // length
                ,4									                        // typ
                ,0);								                        // optional
        _fax_ok = _validator._attributeOK;

        _email = _validator.nextAttribute(
                "email"                                                     // name
                ,200	                                                    // length
                ,4									                        // typ
                ,0);								                        // optional
        _email_ok = _validator._attributeOK;

        _nume_declar = _validator.nextAttribute(
                "nume_declar"                                               // name
                ,75                                                         // length
                ,4                                                          // typ
                ,1);                                                        // optional
        _nume_declar_ok = _validator._attributeOK;

        _prenume_declar = _validator.nextAttribute(
                "prenume_declar"                                            // name
                ,75                                                         // length
                ,4                                                          // typ
                ,1);                                                        // optional
        _prenume_declar_ok = _validator._attributeOK;

        _functie_declar = _validator.nextAttribute(
                "functie_declar"                                            // name
                ,50                                                         // length
                ,4                                                          // typ
                ,1);                                                        // optional
        _functie_declar_ok = _validator._attributeOK;

        // Stores the attribute list the validator returns, if there is one, for index 0.
        endValidation(index);
    }

    /**
     * Runs at the declaration's end tag, after each detail end tag has raised _cntDetaliuT100, so
     * the count is final here.
     */
    public void aggregation(int index) {

         _totalTransp_f = _validator._cntDetaliuT100;
       _totalTransp = Long.toString(_totalTransp_f);

          // The control sum is detail count plus month plus year: 5 details in March 2012 give 5 +
          // 3 + 2012 = 2020.
          _sumaC_f = _validator._cntDetaliuT100+_luna_f+_an_f;
          _sumaC = Long.toString(_sumaC_f);

    }
    /**
     * Resets the derived values, the id set and every attribute before a new declaration is read,
     * because the object is reused across documents.
     */
    public void initialization() {

         _luna_f = 0;
         _luna = null;
          _an_f = 0;
          _an = null;
          _sumaC_f = 0;
           _sumaC = null;
          _totalTransp_f = 0;
         _totalTransp = null;

        _idUnic.clear();

        _id_declaratie = null; _id_declaratie_ok = false;
        _data_declarare = null; _data_declarare_f = null; _data_declarare_ok = false;
        _cui = null; _cui_ok = false;
        _denumire = null; _denumire_ok = false;
        _adresa = null; _adresa_ok = false;
        _telefon = null; _telefon_ok = false;
        _fax = null; _fax_ok = false;
        _email = null; _email_ok = false;
        _nume_declar = null; _nume_declar_ok = false;
        _prenume_declar = null; _prenume_declar_ok = false;
        _functie_declar = null; _functie_declar_ok = false;
    }
}
