/*
 * Stand-in for the host framework's database access base: it keeps the host's connection and
 * turns the message and severity that a stored function answers into the returned message.
 */
package dec;

import java.sql.CallableStatement;
import java.sql.Connection;

public abstract class DECDbAccessRoot {

    protected Connection _connection;

    /**
     * Keeps the connection; null means all is well.
     */
    public String connectDB(Connection connection) {

        _connection = connection;
        return null;
    }

    /**
     * Reads out parameter 1 (message) and 2 (severity); a failed read counts as severity 4.
     */
    protected String establishResults(CallableStatement cstmt, String procedure) {

        String message;
        int severity;

        try {
            message = cstmt.getString(1);
            severity = cstmt.getInt(2);
        } catch (Exception e) {
            message = e.getMessage();
            severity = 4;
        }
        return establishResults(message, severity, procedure);
    }

    protected String establishResults(String message, int severity, String procedure) {

        if (severity > 1)
            LogTrace.log("eroare " + procedure + ": " + message, 2);
        return message;
    }
}
