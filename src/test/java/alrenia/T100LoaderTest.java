/*
 * Integration tests that run Validator.validare with a live PostgreSQL connection and read back
 * the rows in the t100_loader tables. load builds a document from ValidatorTest's helpers with a
 * fresh id_declaratie and writes it to the per-test temp directory. It then validates the
 * document, so one without errors is also written and closed with the given idDeclarare. The last
 * test drives DbAccessImpl directly and counts the error lines that its failed calls print to
 * standard error.
 */
package alrenia;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import alrenia.v0.DbAccessImpl;

/**
 * Needs the t100 database of the README, with src/main/resources/t100_loader.sql applied.
 */
class T100LoaderTest {

    @TempDir
    Path _dir;

    static Connection connect() throws SQLException {
        return DriverManager.getConnection("jdbc:postgresql://localhost/t100", "t100", "t100");
    }

    /**
     * Binds id to the query's single parameter and returns the first column of each row, in the
     * order the query gives; no match gives an empty list. Closing the statement also closes its
     * ResultSet.
     */
    static List<String> rows(Connection connection, String sql, String id) throws SQLException {
        List<String> rows = new ArrayList<String>();
        try (PreparedStatement select = connection.prepareStatement(sql)) {
            select.setString(1, id);
            ResultSet result = select.executeQuery();
            while (result.next()) rows.add(result.getString(1));
        }
        return rows;
    }

    /**
     * Swaps the header's id D1 for id, so the rows can be found by it afterwards.
     */
    List<String> load(Connection connection, String id, String details, int idDeclarare) throws IOException {
        return new Validator().validare(ValidatorTest.write(_dir, ValidatorTest.declaratie(
                ValidatorTest.HEADER.replace("\"D1\"", "\"" + id + "\""), details)), connection, idDeclarare);
    }

    /**
     * concat_ws joins the columns with single spaces, and PostgreSQL renders a true boolean as t,
     * so a closed header reads like 3 2012 2017 2 77 t.
     */
    static final String HEADER_ROW = "select concat_ws(' ', luna, an, suma_control, total_transp, id_declarare, inchisa)"
            + " from t100_loader.declaratie where id_declaratie = ?";

    @Test
    void validDeclarationIsLoadedAndClosed() throws Exception {
        // nanoTime gives an id of its own, so rows left by earlier runs do not match the queries.
        String id = "L" + System.nanoTime();
        try (Connection connection = connect()) {
            List<String> errors = load(connection, id, ValidatorTest.detaliu("T1", "") + ValidatorTest.detaliu("T2", ""), 77);

            assertEquals(List.of(), errors);
            assertEquals(List.of("3 2012 2017 2 77 t"), rows(connection, HEADER_ROW, id));
            assertEquals(List.of("T1", "T2"), rows(connection, "select d.id_transport from t100_loader.detaliu d"
                    + " join t100_loader.declaratie h on h.nr = d.nr_declaratie where h.id_declaratie = ? order by d.nr", id));
        }
    }

    @Test
    void declarationWithAnErrorWritesNothing() throws Exception {
        String id = "E" + System.nanoTime();
        try (Connection connection = connect()) {
            // Two details both with id T1 break the duplicate rule, and validare returns before
            // any write once there are errors, so no header row should exist.
            List<String> errors = load(connection, id, ValidatorTest.detaliu("T1", "") + ValidatorTest.detaliu("T1", ""), 78);

            assertFalse(errors.isEmpty());
            assertEquals(List.of(), rows(connection, HEADER_ROW, id));
        }
    }

    @Test
    void failedCallsBecomeLoggedMessages() throws Exception {
        PrintStream err = System.err;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        // Captures standard error, where the logged messages are printed; autoflush puts each line
        // into the buffer at once.
        System.setErr(new PrintStream(log, true));
        try (Connection connection = connect()) {
            DbAccessImpl dbAccess = new DbAccessImpl();
            dbAccess.connectDB(connection);

            // nothing was inserted on this connection
            assertNotNull(dbAccess.endDeclaratie(79));
            // On the closed connection the second call fails inside JDBC and must still come back
            // as a message.
            connection.close();
            assertNotNull(dbAccess.endDeclaratie(79));
        } finally {
            System.setErr(err);
        }
        // split with limit -1 keeps trailing empty pieces, so the piece count minus one counts
        // every occurrence, even one at the very end; 2 means both calls were logged.
        assertEquals(2, log.toString().split("eroare endDeclaratie", -1).length - 1, log.toString());
    }
}
