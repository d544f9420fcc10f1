/*
 * Stand-in for the host program: runs alrenia.Validator on one file and prints its errors or its
 * values. With a declaration id it also loads the document into t100_loader.
 * Usage: <file.xml> [id_declaratie [jdbc-url [user [password]]]]
 */
package dec;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.util.List;
import java.util.Map;

import alrenia.Validator;

public class Main {

    public static void main(String[] args) throws Exception {

        if (args.length < 1) {
            System.err.println("usage: <file.xml> [id_declaratie [jdbc-url [user [password]]]]");
            System.exit(2);
        }
        Connection connection = null;
        int idDeclaratie = 0;
        if (args.length > 1) {
            idDeclaratie = Integer.parseInt(args[1]);
            connection = DriverManager.getConnection(arg(args, 2, "jdbc:postgresql://localhost/t100"),
                    arg(args, 3, "t100"), arg(args, 4, "t100"));
        }

        Validator validator = new Validator();
        List<String> errors = validator.validare(new File(args[0]), connection, idDeclaratie);
        if (!errors.isEmpty()) {
            errors.forEach(System.out::println);
            System.exit(1);
        }

        Info info = validator._info;
        System.out.println("tipPerioada = " + info._tipPerioada);
        System.out.println("luna = " + info._luna);
        System.out.println("an = " + info._an);
        System.out.println("cif = " + info._cif);
        System.out.println("denumire = " + info._denumire);
        System.out.println("adresa = " + info._adresa);
        System.out.println("telefon = " + info._telefon);
        System.out.println("fax = " + info._fax);
        System.out.println("mail = " + info._mail);
        System.out.println("numeDeclar = " + info._numeDeclar);
        System.out.println("prenumeDeclar = " + info._prenumeDeclar);
        System.out.println("functieDeclar = " + info._functieDeclar);
        System.out.println("sumaControl = " + info._sumaControl);
        for (Map.Entry<String, Object> value : info._values.entrySet())
            System.out.println(value.getKey() + " = " + (value.getValue() instanceof String[]
                    ? String.join(", ", (String[]) value.getValue()) : value.getValue()));

        if (connection != null) {
            System.out.println("sent to t100_loader and closed with id " + idDeclaratie
                    + " (failures are logged above)");
            connection.close();
        }
    }

    private static String arg(String[] args, int index, String implicit) {

        return args.length > index ? args[index] : implicit;
    }
}
