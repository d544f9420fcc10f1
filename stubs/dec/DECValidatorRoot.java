/*
 * Stand-in for the host framework's validator base. It reads a document with the JDK's SAX parser
 * (namespace aware), checks each element against the tag and precedence tables given to init and
 * hands the elements that pass to validareStartTag and validareEndTag; an element that fails, with
 * all it holds, is not handed on. It also reads and checks the attributes that the record objects
 * ask for, and collects the document's errors.
 */
package dec;

import java.io.File;
import java.io.IOException;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public abstract class DECValidatorRoot {

    /**
     * True when the last attribute read was present and valid.
     */
    public boolean _attributeOK;

    /**
     * The date of the last typ 3 attribute read, null when absent or bad.
     */
    public Date _dateValue;

    /**
     * 0 for a full pass, 1 for an extract pass; the validator sets it to 2 to stop the parse.
     */
    public int _extractValuesFlag;

    public boolean _writeDB;

    public Info _info;

    Object _params;

    final List<String> _errors = new ArrayList<String>();

    private DECTag[] _tags;
    private final Set<Long> _precedence = new HashSet<Long>();
    private String _namespace;

    private Attributes _attributes;
    private String _tagName;
    private Set<String> _atribList;

    private static final int[] CUI_WEIGHTS = {7, 5, 3, 2, 1, 7, 5, 3, 2};

    protected void init(DECTag[] tags, long[] precedence, String namespace) {

        _tags = tags;
        for (long step : precedence) _precedence.add(step);
        _namespace = namespace;
    }

    // One allowed step: the event (start or end) of tag a right after the event of tag b.
    private static long step(int kind, int a, int b) {

        return ((long) kind << 32) | ((long) a << 16) | (b + 1);
    }

    protected static long start(int a) { return step(0, a, -1); }

    protected static long startStart(int a, int b) { return step(1, a, b); }

    protected static long startEnd(int a, int b) { return step(2, a, b); }

    protected static long endEnd(int a, int b) { return step(3, a, b); }

    protected static long endStart(int a, int b) { return step(4, a, b); }

    public abstract void initializareDocument();

    public abstract void finalizareDocument(Info info);

    public abstract int validareStartTag(int tag);

    public abstract int validareEndTag(int tag);

    protected abstract DECDbAccessRoot getDbAccess();

    protected abstract void endDeclaratie(int declarareID);

    /**
     * One pass over the document; a malformed document gives one error.
     */
    void parse(File fisier) {

        initializareDocument();
        int[] count = new int[_tags.length];

        try {
            SAXParserFactory factory = SAXParserFactory.newInstance();
            factory.setNamespaceAware(true);
            factory.newSAXParser().parse(fisier, new DefaultHandler() {

                int _skip;
                int _lastTag = -1;
                boolean _lastStart;

                @Override
                public void startElement(String uri, String localName, String qName, Attributes atts)
                        throws SAXException {

                    if (_skip > 0) {
                        _skip++;
                        return;
                    }
                    int ii = indexOf(localName);
                    String code = null;
                    String text = null;
                    if (ii < 0) {
                        code = "RTag";
                        text = "unknown tag";
                    } else if (_tags[ii]._root && !_namespace.equals(uri)) {
                        code = "RNamespace";
                        text = "namespace '" + uri + "' where '" + _namespace + "' is expected";
                    } else if (!_precedence.contains(step(_lastTag < 0 ? 0 : _lastStart ? 1 : 2,
                            _tags[ii]._id, _lastTag))) {
                        code = "RPrecedenta";
                        text = "tag out of order";
                    } else if (count[ii] == _tags[ii]._max) {
                        code = "RMax";
                        text = "more than " + _tags[ii]._max + " occurrences";
                    }
                    if (code != null) {
                        addError(1, code, qName, text);
                        _skip = 1;
                        return;
                    }
                    count[ii]++;
                    _lastTag = _tags[ii]._id;
                    _lastStart = true;
                    _attributes = atts;
                    _tagName = localName;
                    validareStartTag(_lastTag);
                    if (_extractValuesFlag == 2) throw new SAXException("extract pass done");
                }

                @Override
                public void endElement(String uri, String localName, String qName) {

                    if (_skip > 0) {
                        _skip--;
                        return;
                    }
                    int id = _tags[indexOf(localName)]._id;
                    if (!_precedence.contains(step(_lastStart ? 4 : 3, id, _lastTag))) {
                        addError(1, "RPrecedenta", qName, "end tag out of order");
                        return;
                    }
                    _lastTag = id;
                    _lastStart = false;
                    validareEndTag(id);
                }
            });

            for (int ii = 0; ii < _tags.length; ii++)
                if (count[ii] < _tags[ii]._min)
                    addError(1, "RMin", _tags[ii]._name,
                            "at least " + _tags[ii]._min + " occurrences expected, found " + count[ii]);

        } catch (SAXException | IOException | ParserConfigurationException e) {

            // The extract pass stops itself by an exception once the flag is 2.
            if (_extractValuesFlag != 2) addError(1, "RXml", fisier.getName(), e.getMessage());
        }

        finalizareDocument(_info);
    }

    private int indexOf(String name) {

        for (int ii = 0; ii < _tags.length; ii++)
            if (_tags[ii]._name.equals(name)) return ii;
        return -1;
    }

    public void addError(int severity, String code, String where, String text) {

        _errors.add(code + (where.isEmpty() ? "" : " (" + where + ")") + ": " + text);
    }

    public String fillParams(String text, Object[] params) {

        for (int ii = 0; ii < params.length; ii++)
            text = text.replace("@" + ii + "@", String.valueOf(params[ii]));
        return text;
    }

    public String adjustString(String s) {

        return s == null ? "" : s;
    }

    public Object getParams() {

        return _params;
    }

    /**
     * Reads attribute name of the element in hand: typ 3 a date written yyyy-MM-dd, typ 4 a text
     * of at most length characters; flag 1 where it is required. An absent attribute reads as "".
     */
    public String nextAttribute(String name, int length, int typ, int flag) {

        _atribList.add(name);
        _attributeOK = false;
        _dateValue = null;
        String value = _attributes.getValue("", name);
        String where = _tagName + " @" + name;

        if (value == null || value.isEmpty()) {
            if (flag == 1) addError(1, "RObligatoriu", where, "required attribute is missing");
            return "";
        }
        if (typ == 3) {
            try {
                _dateValue = Date.from(LocalDate.parse(value).atStartOfDay(ZoneId.systemDefault()).toInstant());
            } catch (DateTimeParseException e) {
                addError(1, "RData", where, fillParams("'@0@' is not a date written yyyy-MM-dd",
                        new Object[]{value}));
                return value;
            }
        } else if (value.length() > length) {
            addError(1, "RLungime", where, fillParams("'@0@' is longer than @1@ characters",
                    new Object[]{value, length}));
            return value;
        }
        _attributeOK = true;
        return value;
    }

    /**
     * A Romanian fiscal code: 2 to 10 digits, the last one the check digit.
     */
    public String nextAttributeAsCui(String name, int flag) {

        String value = nextAttribute(name, 10, 4, flag);
        if (!_attributeOK) return value;

        boolean ok = value.matches("[0-9]{2,10}");
        if (ok) {
            String cifre = "000000000".substring(value.length() - 1) + value.substring(0, value.length() - 1);
            int suma = 0;
            for (int ii = 0; ii < 9; ii++) suma += (cifre.charAt(ii) - '0') * CUI_WEIGHTS[ii];
            ok = suma * 10 % 11 % 10 == value.charAt(value.length() - 1) - '0';
        }
        if (!ok) {
            _attributeOK = false;
            addError(1, "RCui", _tagName + " @" + name, fillParams("'@0@' is not a valid CUI",
                    new Object[]{value}));
        }
        return value;
    }

    @SuppressWarnings("unchecked")
    public void initializeAtribList(Object list) {

        _atribList = list == null ? new HashSet<String>() : (Set<String>) list;
    }

    /**
     * Every attribute of the element in hand that was never asked for is an error; returns the
     * list of names asked for, to be handed back next time.
     */
    public Object finalizeAttribCheck() {

        for (int ii = 0; ii < _attributes.getLength(); ii++)
            if (_attributes.getURI(ii).isEmpty() && !_atribList.contains(_attributes.getLocalName(ii)))
                addError(1, "RAtribut", _tagName + " @" + _attributes.getLocalName(ii), "unknown attribute");
        return _atribList;
    }
}
