/*
 * Unit tests for Validator without a database: validare gets null and 0, so only the extract and
 * full parsing passes run, giving an error list plus _info. The static helpers build T100
 * documents as text and are shared with T100LoaderTest. brokenRules pairs an error code with a
 * document that breaks one rule, and the parameterized test looks for an error that starts with
 * that code.
 */
package alrenia;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Stream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.Arguments;
import org.junit.jupiter.params.provider.MethodSource;

import dec.Info;

class ValidatorTest {

    static final String NS = "mfp:anaf:dgti:t100:declaratie:v1";
    /**
     * The CUI 12345674 passes the check digit: padded to 001234567 and weighted 7,5,3,2,1,7,5,3,2
     * it sums to 95, and 950 % 11 % 10 is 4, its last digit; 12345675 in brokenRules fails for
     * that reason.
     */
    static final String HEADER = "id_declaratie=\"D1\" data_declarare=\"2012-03-15\" cui=\"12345674\""
            + " denumire=\"Firma SRL\" adresa=\"Cluj\" nume_declar=\"Pop\" prenume_declar=\"Ion\""
            + " functie_declar=\"director\"";

    @TempDir
    Path _dir;

    /**
     * extra lands just before the closing />, for optional or unknown attributes; an empty extra
     * only leaves a space.
     */
    static String detaliu(String id, String extra) {
        return "<detaliuT100 id_transport=\"" + id + "\" expeditor=\"A\" destinatar=\"B\" loc_incarcare=\"C\""
                + " loc_livrare=\"D\" transportator=\"E\" descriere_marfa=\"F\" data_expediere=\"2012-03-01\" "
                + extra + "/>";
    }

    /**
     * details go in verbatim, so an empty string gives a root with no detail at all.
     */
    static String declaratie(String header, String details) {
        return "<declaratieT100 xmlns=\"" + NS + "\" " + header + ">" + details + "</declaratieT100>";
    }

    /**
     * Each call overwrites the same t100.xml in dir.
     */
    static File write(Path dir, String xml) throws IOException {
        return Files.writeString(dir.resolve("t100.xml"), xml).toFile();
    }

    @Test
    void validDeclarationGivesItsValues() throws IOException {
        Validator validator = new Validator();
        List<String> errors = validator.validare(write(_dir, declaratie(HEADER,
                detaliu("T1", "data_intr_estimata=\"2012-03-02\"") + detaliu("T2", "") + detaliu("T3", ""))), null, 0);

        assertEquals(List.of(), errors);
        Info info = validator._info;
        assertEquals("L", info._tipPerioada);
        assertEquals("3", info._luna);
        assertEquals("2012", info._an);
        assertEquals("12345674", info._cif);
        assertEquals("2018", info._sumaControl);
        assertEquals("3", info._values.get("totalTransp"));
        assertArrayEquals(new String[]{"T1", "T2", "T3"}, (String[]) info._values.get("id_transport"));
        // Values kept per detail are arrays in document order; a detail without the optional
        // attribute gives an empty string in its slot.
        assertArrayEquals(new String[]{"2012-03-02", "", ""}, (String[]) info._values.get("data_intr_estimata"));
    }

    /**
     * In these cases 2012-02-30 is no calendar date, and T1 to T1001 are 1001 details with
     * distinct ids. Dropping the closing root tag makes the XML malformed, and the RVersiune case
     * expects 2010-12-31 to fall before every row of the version table. Of the two RPrecedenta
     * cases, one ends the root right after its start and the other opens a detail inside a detail.
     */
    static Stream<Arguments> brokenRules() {
        String two = detaliu("T1", "") + detaliu("T2", "");
        return Stream.of(
                Arguments.of("RId_transport", declaratie(HEADER, detaliu("T1", "") + detaliu("T1", ""))),
                Arguments.of("RObligatoriu", declaratie(HEADER.replace("denumire=\"Firma SRL\"", ""), two)),
                Arguments.of("RLungime", declaratie(HEADER.replace("\"D1\"", "\"" + "D".repeat(31) + "\""), two)),
                Arguments.of("RData", declaratie(HEADER, detaliu("T1", "data_intr_estimata=\"2012-02-30\""))),
                Arguments.of("RCui", declaratie(HEADER.replace("12345674", "12345675"), two)),
                Arguments.of("RAtribut", declaratie(HEADER, detaliu("T1", "culoare=\"rosu\""))),
                Arguments.of("RPrecedenta", declaratie(HEADER, "")),
                Arguments.of("RPrecedenta", declaratie(HEADER,
                        detaliu("T1", "").replace("/>", ">" + detaliu("T2", "") + "</detaliuT100>"))),
                Arguments.of("RMax", declaratie(HEADER, Stream.iterate(1, ii -> ii + 1).limit(1001)
                        .map(ii -> detaliu("T" + ii, "")).reduce("", String::concat))),
                Arguments.of("RNamespace", declaratie(HEADER, two).replace(NS, "urn:alt")),
                Arguments.of("RXml", declaratie(HEADER, two).replace("</declaratieT100>", "")),
                Arguments.of("RVersiune", declaratie(HEADER.replace("2012-03-15", "2010-12-31"), two)));
    }

    @ParameterizedTest
    @MethodSource("brokenRules")
    void brokenRuleGivesItsError(String code, String xml) throws IOException {
        List<String> errors = new Validator().validare(write(_dir, xml), null, 0);

        assertTrue(errors.stream().anyMatch(error -> error.startsWith(code)), errors.toString());
    }
}
