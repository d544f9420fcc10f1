/*
 * Drives t100 validation through the tag and precedence tables handed to the base class; the tag
 * table gives declaratieT100 the bounds 1 and 1 and gives detaliuT100 the bounds 1 and 1000.
 * validareStartTag and validareEndTag take a tag id: they reset and check the header or the next
 * pooled detail and count finished details. At the header's end tag they run aggregation and, when
 * _writeDB is set, insert the header and then each detail through the DbAccessImpl made by
 * getDbAccess. finalizareDocument copies the results into an Info object.
 */
package alrenia.v0;

import dec.DECDbAccessRoot;
import dec.DECTag;
import dec.DECValidatorRoot;
import dec.Info;

public class ValidatorImpl extends DECValidatorRoot  {

    static final String DEC_NAMESPACE = "mfp:anaf:dgti:t100:declaratie:v1";

    static final int ID_DECLARATIET100	= 0;
    static final int ID_DETALIUT100	   	= 1;

    /**
     * Size of the detail pool built in initializareDocument and the upper bound given to
     * detaliuT100 in _taguri.
     */
    static final int MAX_OCC_DETALIUT100			   	= 1000;

    private static DECTag[] _taguri = new DECTag[] {

    new DECTag( "declaratieT100"       , ID_DECLARATIET100, 1,  1							, true),
    new DECTag( "detaliuT100"    	   , ID_DETALIUT100   , 1, MAX_OCC_DETALIUT100			, false)
    };

    private static long[] _tabelPrecedenta = new long[] {

         start(ID_DECLARATIET100)
        ,startStart(ID_DETALIUT100,    ID_DECLARATIET100)
        ,startEnd(  ID_DETALIUT100,    ID_DETALIUT100)
        ,endEnd(    ID_DECLARATIET100, ID_DETALIUT100)
        ,endStart(  ID_DETALIUT100,    ID_DETALIUT100)
    };

    /**
     * Set only by getDbAccess; once set, finalizareDocument returns early and the end tag handler
     * writes through it.
     */
    private DbAccessImpl _dbObj = null;

    DeclaratieT100 _declaratieT100 = null;
    DetaliuT100[] _detaliuT100 = null;

	/**
	 * Number of detail records completed in the current declaration; it is also the pool slot for
	 * the record being read and the length of the arrays finalizareDocument builds.
	 */
	int _cntDetaliuT100;

    public ValidatorImpl() {

                init(_taguri, _tabelPrecedenta, DEC_NAMESPACE);
    }

    /**
     * The first call builds the header and a pool of 1000 details, each with the header as parent;
     * later calls keep those objects and only refresh their parameters through setParams.
     */
    public void initializareDocument() {

        if (_declaratieT100 == null) {

            _declaratieT100 = new DeclaratieT100(this, null);

           _detaliuT100= new DetaliuT100[MAX_OCC_DETALIUT100];

            for (int ii=0; ii<MAX_OCC_DETALIUT100; ii++)
                _detaliuT100[ii] = new DetaliuT100(this, _declaratieT100);

        } else {

            _declaratieT100.setParams();

            for (int ii=0; ii<MAX_OCC_DETALIUT100; ii++)
                _detaliuT100[ii].setParams();
        }
    }

    public void finalizareDocument(Info info) {

        if (_dbObj != null) {
            return;
        }

        // Without a DbAccessImpl, the period fields are filled first: type L, the month, the month
        // again as the period, and the year.
        info._tipPerioada = "L";
        info._luna = adjustString(_declaratieT100._luna);
        info._perioada = info._luna;
        info._an = adjustString(_declaratieT100._an);

        // Any nonzero extract flag, including the 2 set by validareStartTag, stops after the
        // period fields.
        if (_extractValuesFlag != 0){
            return;
        }

        info._cif = adjustString(_declaratieT100._cui);
        info._denumire = adjustString(_declaratieT100._denumire);
        info._adresa = adjustString(_declaratieT100._adresa);
        info._telefon = adjustString(_declaratieT100._telefon);
        info._fax = adjustString(_declaratieT100._fax);
        info._mail = adjustString(_declaratieT100._email);
        info._numeDeclar = adjustString(_declaratieT100._nume_declar);
        info._prenumeDeclar = adjustString(_declaratieT100._prenume_declar);
        info._functieDeclar = adjustString(_declaratieT100._functie_declar);
        info._sumaControl = adjustString(_declaratieT100._sumaC);

        info.setValue("totalTransp", adjustString(_declaratieT100._totalTransp));
        info.setValue("id_declaratie", adjustString(_declaratieT100._id_declaratie));
        info.setValue("data_declarare", adjustString(_declaratieT100._data_declarare));
        
        // One array per detail field, each sized by the count: 3 details give arrays of length 3,
        // filled slot by slot from the pool.
        String[] id_transport = new String[_cntDetaliuT100];
        String[] expeditor = new String[_cntDetaliuT100];
        String[] destinatar = new String[_cntDetaliuT100];
        String[] loc_incarcare = new String[_cntDetaliuT100];
        String[] loc_livrare = new String[_cntDetaliuT100];
        String[] transportator = new String[_cntDetaliuT100];
        String[] numar_cap_tractor = new String[_cntDetaliuT100];
        String[] numar_remorca = new String[_cntDetaliuT100];
        String[] descriere_marfa = new String[_cntDetaliuT100];
        String[] data_expediere = new String[_cntDetaliuT100];
        String[] data_intr_estimata = new String[_cntDetaliuT100];
        
        for (int ii=0; ii<_cntDetaliuT100; ii++) {
            id_transport[ii] = adjustString(_detaliuT100[ii]._id_transport);
            expeditor[ii] = adjustString(_detaliuT100[ii]._expeditor);
            destinatar[ii] = adjustString(_detaliuT100[ii]._destinatar);
            loc_incarcare[ii] = adjustString(_detaliuT100[ii]._loc_incarcare);
            loc_livrare[ii] = adjustString(_detaliuT100[ii]._loc_livrare);
            transportator[ii] = adjustString(_detaliuT100[ii]._transportator);
            numar_cap_tractor[ii] = adjustString(_detaliuT100[ii]._numar_cap_tractor);
            numar_remorca[ii] = adjustString(_detaliuT100[ii]._numar_remorca);
            descriere_marfa[ii] = adjustString(_detaliuT100[ii]._descriere_marfa);
            data_expediere[ii] = adjustString(_detaliuT100[ii]._data_expediere);
            data_intr_estimata[ii] = adjustString(_detaliuT100[ii]._data_intr_estimata);
        }

        info.setValue("id_transport", id_transport);
        info.setValue("expeditor", expeditor);
        info.setValue("destinatar", destinatar);
        info.setValue("loc_incarcare", loc_incarcare);
        info.setValue("loc_livrare", loc_livrare);
        info.setValue("transportator", transportator);
        info.setValue("numar_cap_tractor", numar_cap_tractor);
        info.setValue("numar_remorca", numar_remorca);
        info.setValue("descriere_marfa", descriere_marfa);
        info.setValue("data_expediere", data_expediere);
        info.setValue("data_intr_estimata", data_intr_estimata);
}

    protected DECDbAccessRoot getDbAccess() {

        _dbObj = new DbAccessImpl();
        return _dbObj;
    }

    /**
     * Always returns 0. A header start zeroes the detail count before anything else, so details
     * are counted per declaration.
     */
    public int validareStartTag(int tag) {

        switch (tag) {

        case ID_DECLARATIET100:

            _cntDetaliuT100 = 0;
            _declaratieT100.initialization();
            _declaratieT100.checkTag(DeclaratieT100.ID_INT_DECLARATIET100);
            // Extract flag 1 becomes 2 once the header has been checked, after checkTag has
            // returned early.
            if (_extractValuesFlag == 1) _extractValuesFlag = 2;
            break;

        case ID_DETALIUT100:

            // Uses the slot at the current count, which advances only at the detail's end tag, so
            // the start and end of one record reach the same object.
            _detaliuT100[_cntDetaliuT100].initialization();
            _detaliuT100[_cntDetaliuT100].checkTag(DetaliuT100.ID_INT_DETALIUT100);
            break;

        }
        return 0;
    }

    public int validareEndTag(int tag) {

        switch (tag) {

        case ID_DECLARATIET100:

        	// aggregation needs the final detail count, and the header row is inserted before its
        	// details.
        	_declaratieT100.aggregation(DeclaratieT100.ID_INT_DECLARATIET100);
            if (_writeDB) _dbObj.insertDeclaratieT100(_declaratieT100);
            for (int ii=0; ii<_cntDetaliuT100; ii++) {
                    if (_writeDB) _dbObj.insertDetaliuT100(_detaliuT100[ii]);
                }

            break;

        case ID_DETALIUT100:

        	// The uniqueness check runs first, then the count advances so the next detail takes a
        	// new slot.
        	_detaliuT100[_cntDetaliuT100].aggregation(DetaliuT100.ID_INT_DETALIUT100);
        	_cntDetaliuT100++;
            break;

        }

        return 0;
    }

    /**
     * Delegates to the stored DbAccessImpl, so getDbAccess must have run before this is called.
     */
    protected void endDeclaratie(int declarareID) {

        _dbObj.endDeclaratie(declarareID);
    }

}
