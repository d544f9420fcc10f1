/*
 * Stand-in for the host framework's validator entry. A row of the date/version table, such as
 * "2011-01 J1.0.0 0 0 2012-01-05", reads: the first period it serves, the version, N for
 * <package>.v<N>.ValidatorImpl, M for <package>.parameters.Parameters_v<M>, and a date.
 * validare reads the period in an extract pass, picks the row that serves it, runs the full pass
 * and, when the host hands a connection and the document has no error, writes it to the database.
 */
package dec;

import java.io.File;
import java.sql.Connection;
import java.util.List;

public abstract class ValidatorRoot {

    private String _name;
    private String[] _dateVersionTable;

    public Info _info;

    protected void initialize(String name, String[] dateVersionTable) {

        _name = name;
        _dateVersionTable = dateVersionTable;
    }

    /**
     * Returns the document's errors; _info holds its values. With a connection (else null), a
     * document without errors is written and closed with idDeclaratie.
     */
    public List<String> validare(File fisier, Connection connection, int idDeclaratie) {

        _info = new Info();

        DECValidatorRoot impl = prepare(_dateVersionTable.length - 1, null);
        impl._extractValuesFlag = 1;
        impl.parse(fisier);

        int perioada;
        try {
            perioada = Integer.parseInt(_info._an) * 100 + Integer.parseInt(_info._luna);
        } catch (NumberFormatException e) {
            perioada = -1;
        }
        int index = -1;
        for (int ii = 0; ii < _dateVersionTable.length; ii++)
            if (Integer.parseInt(_dateVersionTable[ii].substring(0, 7).replace("-", "")) <= perioada) index = ii;

        if (index < 0) {
            impl.addError(1, "RVersiune", "", "no version of " + _name + " for period " + _info._an + "-" + _info._luna);
            return impl._errors;
        }

        impl = prepare(index, impl);
        impl._errors.clear();
        impl._extractValuesFlag = 0;
        impl.parse(fisier);

        if (connection == null || !impl._errors.isEmpty()) return impl._errors;

        String mesaj = impl.getDbAccess().connectDB(connection);
        if (mesaj != null) {
            impl.addError(1, "RDb", "", mesaj);
            return impl._errors;
        }
        impl._writeDB = true;
        impl.parse(fisier);
        impl.endDeclaratie(idDeclaratie);
        return impl._errors;
    }

    // Makes the row's Parameters and, unless impl is already of its class, its ValidatorImpl.
    private DECValidatorRoot prepare(int index, DECValidatorRoot impl) {

        String[] rand = _dateVersionTable[index].split("\\s+");
        String pachet = getClass().getPackage().getName();
        try {
            Class<?> clasa = Class.forName(pachet + ".v" + rand[2] + ".ValidatorImpl");
            if (impl == null || impl.getClass() != clasa)
                impl = (DECValidatorRoot) clasa.getDeclaredConstructor().newInstance();
            impl._params = Class.forName(pachet + ".parameters.Parameters_v" + rand[3])
                    .getDeclaredConstructor().newInstance();
            impl._info = _info;
            _info._indexOfPair = index;
            return impl;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("row " + index + " of " + _name + ": " + e, e);
        }
    }
}
