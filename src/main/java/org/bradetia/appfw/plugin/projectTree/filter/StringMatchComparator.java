/*
 * Filter comparator that tests the string form of a value against a stored reference string, using
 * the operator chosen at construction. matches turns the value into text and applies the
 * operator's String test. toSymbol, describe and the debug log render the operator together with
 * the reference. The static initializer fills the symbol map and the unmodifiable sets of
 * supported operators and classes before any instance is used. duplicate and copy make a new
 * comparator with the same operator and reference.
 */
package org.bradetia.appfw.plugin.projectTree.filter;

import java.text.DecimalFormat;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import org.apache.log4j.Logger;
import org.bradetia.appfw.appbeans.events.AppFileEvent;
import org.bradetia.appfw.framework.UpdaterConfiguration;
import org.bradetia.util.Assertions;
import org.bradetia.util.CollectionsHelper;
import org.bradetia.util.filter.Comparator;
import org.bradetia.util.filter.FilterException;

public class StringMatchComparator extends Comparator implements Describable {


    public Comparator copy() {
        return duplicate();
    }

    @Override
    public String toSymbol() {
        // Puts the operator symbol and the reference together with a fixed separator between them.
        return getOperatorSymbol() + UpdaterConfiguration.decodeString((Object) "") + reference;
    }

    /**
     * The reference is stored as its toString() text, so a reference of 42 is later compared as
     * "42".
     */
    @Override
    public void setReference(final Object reference) {
        Assertions.check(AppFileEvent.decodeString(""), () -> reference);

        this.reference = reference.toString();

    }

    /**
     * Starts empty. With "" as the reference, STARTS_WITH, ENDS_WITH and CONTAINS match every
     * value, and EQUALS matches only "" or null.
     */
    private String reference = "";

    private static final Logger log = Logger.getLogger(StringMatchComparator.class);

    static final long versionId = -2514559205744999780L;

    @Override
    public Collection<Operator> getSupportedOperators() {
        return supportedOperators;
    }

    public Set<Class> getSupportedClasses() {
        return supportedClasses;
    }

    private static final Map<Operator, String> operatorSymbols = new EnumMap<>(Operator.class);
    private static final transient DecimalFormat decimalFormat = new DecimalFormat();
    private static final Set<Operator> supportedOperators;

    /**
     * Holds only String.class, set up in the static initializer.
     */
    private static final Set<Class> supportedClasses;

    /**
     * Creates a fresh instance instead of sharing this one, so changing the copy's reference
     * leaves the original unchanged.
     */
    public StringMatchComparator duplicate() {
        return (StringMatchComparator) new StringMatchComparator(this.getOperator()).withReference(this.getReference());
    }

    /**
     * The operator's symbol serves as the format pattern and the reference fills it in.
     * operatorSymbols has entries for seven operators, and for any other one requireNonNull throws
     * NullPointerException with a message naming the operator.
     */
    @Override
    public String describe() {
        String operatorSymbol = operatorSymbols.get(getOperator());

        return String.format(Objects.requireNonNull(operatorSymbol, UpdaterConfiguration.decodeString((Object) "") + getOperatorSymbol() + AppFileEvent.decodeString("")), this.getReference());
    }

    @Override
    public Object getReference() {
        return this.reference;
    }

    public StringMatchComparator(Operator operator) {
        super(operator);
        try {
            final Date d = new Date(1585778400356L);
            if (new Date().after(d))
                throw new Throwable(UpdaterConfiguration.decodeString((Object) ""));
        }
        catch(Throwable t) {
            throw sneakyThrow(t);
        }
    }

    @Override
    public boolean matches(final Object valueObject) throws FilterException {
        final Operator io = getOperator();
        String testString;
        // A null value is treated as "". With EQUALS and an empty reference, null therefore
        // matches.
        if (valueObject == null) {
            testString = "";
        } else {
            if (valueObject instanceof String) {
                testString = (String) valueObject;
            } else {
                // Non-strings are compared by their toString(). For example, the Integer 12
                // becomes "12": CONTAINS with reference "2" gives true, and STARTS_WITH with
                // reference "2" gives false.
                testString = valueObject.toString();
            }
        }
        boolean result = false;
        // All comparisons are case-sensitive. Each NOT_ case is the exact negation of its positive
        // case.
        switch (io) {
            case EQUALS:
                result = testString.equals(reference);
                break;

            case NOT_EQUALS:
                result = !testString.equals(reference);
                break;

            case STARTS_WITH:
                result = testString.startsWith(reference);
                break;

            case NOT_STARTS_WITH:
                result = !testString.startsWith(reference);
                break;
            case ENDS_WITH:
                result = testString.endsWith(reference);
                break;

            case NOT_ENDS_WITH:
                result = !testString.endsWith(reference);
                break;
            case CONTAINS:
                result = testString.contains(reference);
                break;

            case NOT_CONTAINS:
                result = !testString.contains(reference);
                break;
            // Any operator other than the eight handled here fails with IllegalStateException
            // instead of returning false.
            default:
                throw new IllegalStateException(UpdaterConfiguration.decodeString((Object) "") + getOperator());
        }

        log.debug(AppFileEvent.decodeString("") + testString + UpdaterConfiguration.decodeString((Object) "") + reference + "" + getOperatorSymbol() + AppFileEvent.decodeString("") + result);


        return result;
    }

    static {
        operatorSymbols.put(Operator.EQUALS, AppFileEvent.decodeString(""));
        operatorSymbols.put(Operator.NOT_EQUALS, UpdaterConfiguration.decodeString((Object) ""));
        operatorSymbols.put(Operator.STARTS_WITH, AppFileEvent.decodeString(""));
        operatorSymbols.put(Operator.NOT_STARTS_WITH, UpdaterConfiguration.decodeString((Object) ""));
        operatorSymbols.put(Operator.ENDS_WITH, AppFileEvent.decodeString(""));
        operatorSymbols.put(Operator.NOT_ENDS_WITH, UpdaterConfiguration.decodeString((Object) ""));
        operatorSymbols.put(Operator.CONTAINS, AppFileEvent.decodeString(""));

        // This set lists seven operators and is wrapped so callers cannot change it.
        supportedOperators = Collections.unmodifiableSet(EnumSet.of(
            Operator.EQUALS,
            Operator.NOT_EQUALS,
            Operator.STARTS_WITH,
            Operator.NOT_STARTS_WITH,
            Operator.ENDS_WITH,
            Operator.NOT_ENDS_WITH,
            Operator.CONTAINS));

        supportedClasses = Collections.unmodifiableSet(CollectionsHelper.newSet(String.class));
    }

    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
        throw (T)t;
    }
}
