/*
 * Stand-in for the host framework's result holder: the period and header fields that a validator
 * fills, and the named values (a String or a String[]) that it keeps for the host.
 */
package dec;

import java.util.LinkedHashMap;
import java.util.Map;

public class Info {

    public String _tipPerioada;
    public String _luna;
    public String _perioada;
    public String _an;
    public String _cif;
    public String _denumire;
    public String _adresa;
    public String _telefon;
    public String _fax;
    public String _mail;
    public String _numeDeclar;
    public String _prenumeDeclar;
    public String _functieDeclar;
    public String _sumaControl;

    /**
     * Index of the date/version table row that serves the document.
     */
    public int _indexOfPair;

    public final Map<String, Object> _values = new LinkedHashMap<String, Object>();

    public void setValue(String name, Object value) {

        _values.put(name, value);
    }
}
