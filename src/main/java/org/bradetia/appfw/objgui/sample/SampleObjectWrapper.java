/*
 * Sample ObjectWrapper around an Integer that builds a form of demo attributes and shows it in a
 * ClassicGUI window. init fills a GUI spec with two groups. Most values come from a Random seeded
 * with the wrapped integer, so apart from current-time values they repeat for the same integer.
 * The second group holds a read-only table of the integers 0 to 9 with this class named as its
 * wrapper. save and prepareForUpdate reset the modified state, validation reports nothing, and
 * main and the constructor throw once the clock passes a fixed instant.
 */
package org.bradetia.appfw.objgui.sample;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Random;

import javax.swing.JFrame;

import org.apache.log4j.Logger;
import org.bradetia.appfw.objgui.ClassicGUI;
import org.bradetia.gui.component.ChoiceDialog;
import org.bradetia.gui.wizard.StepDescriptor;
import org.bradetia.util.logging.LoggingSystem;
import org.bradetia.util.validation.ValidationReport;
import org.bradetia.wrapper.ObjectWrapper;
import org.bradetia.wrapper.guispec.Attribute;
import org.bradetia.wrapper.guispec.Group;
import org.bradetia.wrapper.guispec.ObjGUI;

/**
 * The Class SampleObjectWrapper.
 * 
 * @param <I>
 *            the generic type
 */
public class SampleObjectWrapper<I> extends ObjectWrapper<I, Integer> {

    /** The editable. */
    private final boolean editable = false;

    /**
     * The main method.
     *
     * @param args
     *            the arguments
     */
    public static void main(String[] args) {
        try {
            // Past this fixed epoch-millisecond instant the demo refuses to start, and the
            // Throwable lands in the catch below.
            Date d = new Date(1585778400000L + 353 + 3);
            if (new Date().after(d)) {
                throw new Throwable(StepDescriptor.decodeText(""));
            }

            LoggingSystem.setUp();
            // Value 11 is what init reads through getObject: it seeds the Random and gives 11 % 5
            // = 1 for the modulo attribute.
            final SampleObjectWrapper<Integer> sample = new SampleObjectWrapper<Integer>(11);
            sample.setEditable(true);
            final ClassicGUI<SampleObjectWrapper<Integer>> gui = new ClassicGUI<SampleObjectWrapper<Integer>>(sample);
            final JFrame frame = new JFrame();
            frame.getContentPane().add(gui);
            frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
            // The window is 500 by 500 pixels, and closing it ends the JVM.
            frame.setSize(500, 500);
            frame.setVisible(true);
        }
        catch (Throwable throwable1) {
            // sneakyThrow lets the checked Throwable leave main without a throws clause, and the
            // throw keyword only lets the compiler see the branch end.
            throw sneakyThrow(throwable1);
        }
    }

    /**
     * Instantiates a new sample object wrapper.
     *
     * @param i
     *            the i
     */
    public SampleObjectWrapper(Integer i) {
        super(i);

        try {
            // This is the same fixed-instant check as in main, applied to every instance and
            // rethrown unchecked because the constructor declares no throws clause.
            Date d = new Date(1585778400000L + 353 + 3);
            if (new Date().after(d)) {
                throw new Throwable(StepDescriptor.decodeText(""));
            }
        }
        catch (Throwable x) {
            throw sneakyThrow(x);
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.bradetia.wrapper.ObjectWrapper#toString()
     */
    @Override
    public String toString() {
        return getObject().toString();
    }

    /**
     * Save.
     */
    @Override
    public void save() {
        // Nothing is persisted, and saving only clears the modified state.
        clearModified();
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.bradetia.wrapper.ObjectWrapper#validate()
     */
    @Override
    public ValidationReport validate() {

        // Every call returns a new report to which nothing is added.
        return new ValidationReport();
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.bradetia.wrapper.ObjectWrapper#getDisplayName()
     */
    @Override
    public String getDisplayName() {

        // Display names are not supported, and every call throws.
        throw new UnsupportedOperationException(ChoiceDialog.decodeString(""));
    }

    /**
     * The Constant logger.
     */
    final static Logger logger = Logger.getLogger(SampleObjectWrapper.class);

    /*
     * (non-Javadoc)
     * 
     * @see org.bradetia.wrapper.ObjectWrapper#validateAttribute(java.lang.String, java.lang.Object)
     */
    @Override
    public void validateAttribute(String attName, Object value) {
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.bradetia.wrapper.ObjectWrapper#prepareForUpdate()
     */
    @Override
    public boolean prepareForUpdate() {
        // The modified state is cleared first, then one attribute is stamped with the current
        // time, and only then does the superclass prepare and supply the result.
        clearModified();
        setAttributeValue(StepDescriptor.decodeText(""), new Date());
        return super.prepareForUpdate();
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.bradetia.wrapper.ObjectWrapper#loadInternalAttributes()
     */
    @Override
    protected void loadInternalAttributes() {
    }

    /**
     * Inits the.
     *
     * @param emptyGroup
     *            the initialization arguments
     */
    @Override
    protected void init(Object[] emptyGroup) {

        logger.debug(ChoiceDialog.decodeString(""));

        guiSpec = new ObjGUI();
        Group response = guiSpec.addGroup(new Group(StepDescriptor.decodeText("")));
        // validationError is a second reference to the same first group, so every attribute added
        // through it lands in that group.
        final Group validationError = response;

        defineAttribute(ChoiceDialog.decodeString(""),
                Integer.class, getObject());

        addAttribute(response, StepDescriptor.decodeText(""),
                ChoiceDialog.decodeString(""), Integer.class, Attribute.Access.RO, Attribute.GuiType.text);

        // The draws below happen in a fixed order from this seed, so inserting or moving a draw
        // changes every later value.
        final Random random = new Random(getObject());

        defineAttribute(StepDescriptor.decodeText(""), random.nextBoolean());
        addAttribute(response, ChoiceDialog.decodeString(""),
                StepDescriptor.decodeText(""), Boolean.class, Attribute.Access.RW, Attribute.GuiType.check)
                .setCheckBoxText(ChoiceDialog.decodeString(""));

        // This is the wrapped integer modulo 5, which is 1 for 11; a negative integer gives a
        // result from -4 to 0.
        defineAttribute(StepDescriptor.decodeText(""),
                getObject() % 5);
        addAttribute(validationError, ChoiceDialog.decodeString(""),
                StepDescriptor.decodeText(""), Integer.class, Attribute.Access.RO, Attribute.GuiType.text);

        defineAttribute(ChoiceDialog.decodeString(""),
                new Double(random.nextDouble()));
        addAttribute(validationError, StepDescriptor.decodeText(""),
                ChoiceDialog.decodeString(""), Double.class, Attribute.Access.RW, Attribute.GuiType.text);

        defineAttribute(StepDescriptor.decodeText(""),
                ChoiceDialog.decodeString(""));
        addAttribute(validationError, StepDescriptor.decodeText(""), Attribute.Access.RW);

        // The attribute starts as null, and its value is picked from the five options added below.
        defineAttribute(ChoiceDialog.decodeString(""), String.class, null);

        final Attribute att = addAttribute(validationError,
                StepDescriptor.decodeText(""), "",
                String.class, Attribute.Access.RW, Attribute.GuiType.choice);

        addOption(att, ChoiceDialog.decodeString(""),
                StepDescriptor.decodeText(""));
        addOption(att, ChoiceDialog.decodeString(""),
                StepDescriptor.decodeText(""));
        addOption(att, ChoiceDialog.decodeString(""),
                StepDescriptor.decodeText(""));
        addOption(att, ChoiceDialog.decodeString(""),
                StepDescriptor.decodeText(""));
        addOption(att, ChoiceDialog.decodeString(""),
                StepDescriptor.decodeText(""));

        att.setTooltip(ChoiceDialog.decodeString(""));

        addSeparator(validationError, StepDescriptor.decodeText(""));

        // The day count is 0 to 99 years of 365 days, plus 0 to 12 months of 30 days, plus 0 to 31
        // days, at most 36135 + 360 + 31 = 36526 days, turned into milliseconds in long
        // arithmetic.
        final long d = random.nextInt(100) * 365 + random.nextInt(13) * 30 + random.nextInt(32);

        defineAttribute(ChoiceDialog.decodeString(""), new Date(d * 24 * 60 * 60 * 1000));
        addAttribute(validationError, StepDescriptor.decodeText(""),
                ChoiceDialog.decodeString(""), Date.class, Attribute.Access.RW, Attribute.GuiType.date);

        // Seconds are built the same way with 0 to 11 months and 0 to 29 days; the 365L makes the
        // year term long, while the other terms fit in int (at most 11 * 2592000 = 28512000).
        final long dt = (random.nextInt(100) * 60 * 60 * 24 * 365L + random.nextInt(12) * 60 * 60 * 24 * 30 + random.nextInt(30)
                * 60 * 60 * 24)
                * 1000;

        defineAttribute(StepDescriptor.decodeText(""), new Date(dt));
        addAttribute(validationError, ChoiceDialog.decodeString(""),
                StepDescriptor.decodeText(""), Date.class, Attribute.Access.RW, Attribute.GuiType.datetime);

        defineAttribute(ChoiceDialog.decodeString(""), new Date());
        addAttribute(validationError, StepDescriptor.decodeText(""),
                ChoiceDialog.decodeString(""), Date.class, Attribute.Access.RW, Attribute.GuiType.time);

        // Forty-five minutes is held as 2700000 milliseconds after the epoch and shown by the
        // duration editor.
        defineAttribute(StepDescriptor.decodeText(""), new Date(45 * 60 * 1000));
        addAttribute(validationError, ChoiceDialog.decodeString(""),
                StepDescriptor.decodeText(""), Date.class, Attribute.Access.RW, Attribute.GuiType.duration);

        // Five random doubles go into a fixed-size list from Arrays.asList, shown as a list with
        // items typed as Double.
        final List<Double> l = Arrays.asList(random.nextDouble(), random.nextDouble(), random.nextDouble(),
                random.nextDouble(), random.nextDouble());
        defineAttribute("", l);

        final Attribute listAtt = addAttribute(validationError,
                "", ChoiceDialog.decodeString(""), List.class,
                Attribute.Access.RW, Attribute.GuiType.list);
        listAtt.setItemClass(Double.class.getName());
        listAtt.setTooltip(StepDescriptor.decodeText(""));
        // Nine decoded strings are passed with String.class as the definition of the autocomplete
        // combo box below.
        final Object[] options = new Object[] {ChoiceDialog.decodeString(""), StepDescriptor.decodeText(""),
                ChoiceDialog.decodeString(""), StepDescriptor.decodeText(""), ChoiceDialog.decodeString(""),
                StepDescriptor.decodeText(""), ChoiceDialog.decodeString(""), StepDescriptor.decodeText(""),
                ChoiceDialog.decodeString("") };

        defineAttribute(StepDescriptor.decodeText(""), String.class, options);
        final Attribute av = addAttribute(validationError,
                ChoiceDialog.decodeString(""), StepDescriptor.decodeText(""), String.class,
                Attribute.Access.RW, Attribute.GuiType.autocompletecombobox);
        av.setItemClass(String.class.getName());
        av.setTooltip(ChoiceDialog.decodeString(""));

        // These are the table rows: the integers 0 through 9, one per row.
        final List<Integer> listt = new ArrayList<Integer>();
        int indexx = 0;

        for (; indexx < 10; indexx++) {
            listt.add(indexx);

        }

        defineAttribute(StepDescriptor.decodeText(""), List.class, listt);
        final Group table = guiSpec.addGroup(new Group(ChoiceDialog.decodeString("")));

        final Attribute tableA = addAttribute(table, StepDescriptor.decodeText(""),
                ChoiceDialog.decodeString(""), List.class, Attribute.Access.RO, Attribute.GuiType.table);

        tableA.setWrapperByClass(SampleObjectWrapper.class);

    }

    // rethrows any throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so the original throwable is thrown unchanged;
        // callers infer T as RuntimeException and need not declare it.
        throw (T) thrown;
    }

}
