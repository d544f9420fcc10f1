/*
 * Calls three stored functions of the t100_loader package through JDBC callable statements: one
 * inserts a declaration header, one inserts a transport detail and one closes a declaration.
 * connectDB prepares all three once, after the base class connects, and the insert and close
 * methods reuse them for every record. Each call has the same layout: index 1 is an out VARCHAR
 * message, index 2 an out INTEGER severity, and the data starts at index 3. Failures are not
 * thrown to the caller; they become a message with severity 4.
 */
package alrenia.v0;

import dec.DECDbAccessRoot;
import dec.LogTrace;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.Types;

public class DbAccessImpl extends DECDbAccessRoot {
    private CallableStatement cstmtEndDeclaratie;
    private CallableStatement cstmtDeclaratieT100;
    private CallableStatement cstmtDetaliuT100;

    /**
     *
     * @param connection the database connection
     * @return the status from the base class, or the error message
     */
    @Override
    public String connectDB(Connection connection) {

        String errMsg = null;

        try {

            // The base status is kept and returned even when it is not null, and the statements
            // below are still prepared on the inherited _connection.
            errMsg = super.connectDB(connection);

            cstmtEndDeclaratie = _connection.prepareCall(
                    "{? = call t100_loader.end_declaratie(?, ?)}");

            cstmtDeclaratieT100 = _connection.prepareCall(
                    "{? = call t100_loader.insert_declaratieT100(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)}");

            cstmtDetaliuT100 = _connection.prepareCall(
                    "{? = call t100_loader.insert_detaliuT100(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)}");

            return errMsg;

        } catch (Throwable t) {

            errMsg = t.getMessage();
            return errMsg;
        }

    }

    /**
     * Runs the closing function for declaration idDeclar and returns its message, which is null
     * when the function returns SQL NULL. Severities above 1 are logged at level 2, including the
     * forced 4 on exceptions.
     */
    public String endDeclaratie(int idDeclar) {

        String errMessage = null;
        int errSeverity = 0;

        try {
            cstmtEndDeclaratie.registerOutParameter(1, Types.VARCHAR);
            cstmtEndDeclaratie.registerOutParameter(2, Types.INTEGER);

            cstmtEndDeclaratie.setInt(3, idDeclar);

            cstmtEndDeclaratie.execute();

            // Reading the outputs is guarded separately, so a failed read after a successful
            // execute is still reported as severity 4.
            try {

                errMessage = cstmtEndDeclaratie.getString(1);

                errSeverity = cstmtEndDeclaratie.getInt(2);

            } catch (Throwable t1) {

                // failed to extract the result, mark it as error
                errSeverity = 4;
                errMessage = t1.getMessage();
            }

        } catch (Throwable t) {

            errSeverity = 4;
            errMessage = t.getMessage();
        }

        if ( errSeverity > 1 )
            LogTrace.log("eroare endDeclaratie: "+errMessage, 2);

        return errMessage;

    }


    public String insertDeclaratieT100(DeclaratieT100 element) {

        String procedure = "declaratieT100";

        try {

            // Index 1 binds the function result and index 2 its first argument; the other 15
            // arguments take the header fields, and the last four are the values DeclaratieT100
            // derives rather than reads.
            cstmtDeclaratieT100.registerOutParameter(1, Types.VARCHAR);
            cstmtDeclaratieT100.registerOutParameter(2, Types.INTEGER);

            cstmtDeclaratieT100.setString(3, element._id_declaratie);
            cstmtDeclaratieT100.setString(4, element._data_declarare);
            cstmtDeclaratieT100.setString(5, element._cui);
            cstmtDeclaratieT100.setString(6, element._denumire);
            cstmtDeclaratieT100.setString(7, element._adresa);
            cstmtDeclaratieT100.setString(8, element._telefon);
            cstmtDeclaratieT100.setString(9, element._fax);
            cstmtDeclaratieT100.setString(10, element._email);
            cstmtDeclaratieT100.setString(11, element._nume_declar);
            cstmtDeclaratieT100.setString(12, element._prenume_declar);
            cstmtDeclaratieT100.setString(13, element._functie_declar);
            cstmtDeclaratieT100.setString(14, element._luna);
            cstmtDeclaratieT100.setString(15, element._an);
            cstmtDeclaratieT100.setString(16, element._sumaC);
            cstmtDeclaratieT100.setString(17, element._totalTransp);

            cstmtDeclaratieT100.execute();

            return establishResults(cstmtDeclaratieT100, procedure);

        } catch (Throwable t) {

            return establishResults(t.getMessage(), 4,
                    procedure);
        }

    }

    public String insertDetaliuT100(DetaliuT100 element) {

        String procedure = "detaliuT100";

        try {

            // Same layout as the header insert: the 11 detail fields fill indices 3 to 13, in the
            // order checkTag reads them.
            cstmtDetaliuT100.registerOutParameter(1, Types.VARCHAR);
            cstmtDetaliuT100.registerOutParameter(2, Types.INTEGER);

            cstmtDetaliuT100.setString( 3, element._id_transport);
            cstmtDetaliuT100.setString( 4, element._expeditor);
            cstmtDetaliuT100.setString( 5, element._destinatar);
            cstmtDetaliuT100.setString( 6, element._loc_incarcare);
            cstmtDetaliuT100.setString( 7, element._loc_livrare);
            cstmtDetaliuT100.setString( 8, element._transportator);
            cstmtDetaliuT100.setString( 9, element._numar_cap_tractor);
            cstmtDetaliuT100.setString(10, element._numar_remorca);
            cstmtDetaliuT100.setString(11, element._descriere_marfa);
            cstmtDetaliuT100.setString(12, element._data_expediere);
            cstmtDetaliuT100.setString(13, element._data_intr_estimata);

            cstmtDetaliuT100.execute();

            return establishResults(cstmtDetaliuT100, procedure);

        } catch (Throwable t) {

            return establishResults(t.getMessage(), 4,
                    procedure);
        }

    }

}
