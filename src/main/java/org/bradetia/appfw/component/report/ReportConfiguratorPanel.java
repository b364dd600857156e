/*
 * Shows a header form for choosing a class, a name, an attribute and a diagram type above an XY
 * chart. The header ObjGUI is built while the fields are initialized, and the constructor then
 * lays out the form, binds it to a four-slot array wrapper with a change listener, and adds the
 * chart. Callers fill the class and attribute choices through setTargetClasses and
 * setTargetAttributes. setDataSources walks evaluation results down to the states of recorded
 * simulation events.
 */
package org.bradetia.appfw.component.report;

import java.awt.BorderLayout;
import java.awt.LayoutManager;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.swing.JPanel;

import lombok.SneakyThrows;

import org.apache.log4j.Logger;
import org.bradetia.appfw.component.chart.ChartComponent;
import org.bradetia.appfw.component.chart.PlotType;
import org.bradetia.appfw.objgui.FormPanel;
import org.bradetia.binding.erm.EvaluationResult;
import org.bradetia.binding.erm.InformationObject;
import org.bradetia.binding.erm.KeyValue;
import org.bradetia.binding.erm.RecordedEvent;
import org.bradetia.binding.erm.SimulationEventState;
import org.bradetia.binding.erm.SimulationLog;
import org.bradetia.util.KeyValueHelper;
import org.bradetia.wrapper.ObjectAttributeChangeListener;
import org.bradetia.wrapper.ObjectAttributeChangedEvent;
import org.bradetia.wrapper.SimpleArrayObjectWrapper;
import org.bradetia.wrapper.guispec.Attribute;
import org.bradetia.wrapper.guispec.Group;
import org.bradetia.wrapper.guispec.GroupItem;
import org.bradetia.wrapper.guispec.ObjGUI;
import org.bradetia.wrapper.guispec.Option;

public class ReportConfiguratorPanel extends JPanel {
    
    private static final Logger log = Logger.getLogger(ReportConfiguratorPanel.class);
    
    private static final String CLASS = "class";
    private static final String NAME = "name";
    private static final String ATTRNAME = "attrName";
    private static final String PLOTTYPE = "plotType";
    /**
     * Both choice attributes are assigned inside initHeaderObjGUI, which runs from the headerPanel
     * field initializer; they have no initializer of their own, so the assignments survive and
     * both are set before the constructor body runs.
     */
    private Attribute classAttr;
    private Attribute attrNameAttr;
    private Set<Class> targetClasses;
    private boolean allowTargetSubclasses = false;
    private Set<String> targetAttributes;
    private Object[] dataSources;
    private final FormPanel<SimpleArrayObjectWrapper> headerPanel = new FormPanel(initHeaderObjGUI());
    private ChartComponent chartComponent;
    private SimpleArrayObjectWrapper<?> headerWrapper;
    private ObjectAttributeChangeListener  headerAttrChangeListener;
    
    public ReportConfiguratorPanel() {
        initComponents();
        initWrapper();
        initGraphView();
    }
    
    private void initComponents() {
        LayoutManager layout = new BorderLayout(5, 5);
        setLayout(layout);
        add(headerPanel, BorderLayout.NORTH);
    }
    
    /**
     * Builds one "Configuration" group with four attributes; the class and attribute choices start
     * with a single placeholder option that later setTarget calls append to rather than replace,
     * and the diagram type choice gets no options here.
     */
    private ObjGUI initHeaderObjGUI() {
        ObjGUI objGUI = new ObjGUI();
        Group group = objGUI.addGroup(new Group("Configuration"));
        Attribute attr = group.addAttribute(new Attribute(CLASS, "Class", String.class, Attribute.Access.RW));
        attr.setGuitype(Attribute.GuiType.choice);
        attr.addOption(new Option("Dummy"));
        attr.setColumn(GroupItem.ColumnPos.left);
        classAttr = attr;
        attr = group.addAttribute(new Attribute(NAME, "Name", String.class, Attribute.Access.RW));
        attr.setColumn(GroupItem.ColumnPos.center);
        attr = group.addAttribute(new Attribute(ATTRNAME, "Attribute", String.class, Attribute.Access.RW));
        attr.setGuitype(Attribute.GuiType.choice);
        attr.addOption(new Option("Dummy"));
        attr.setColumn(GroupItem.ColumnPos.right);
        attrNameAttr = attr;
        attr = group.addAttribute(new Attribute(PLOTTYPE, "Diagram Type", PlotType.class, Attribute.Access.RW));
        attr.setColumn(GroupItem.ColumnPos.left);
        attr.setGuitype(Attribute.GuiType.choice);
        return objGUI;
    }
    
    private void initWrapper() {
        // The name and type arrays pair up by index (CLASS with Class, NAME and ATTRNAME with
        // String, PLOTTYPE with PlotType), and the names match the header ObjGUI attribute keys so
        // the form binds each field to its slot.
        headerWrapper = new SimpleArrayObjectWrapper<>("Configuration", new String[]{CLASS, NAME, ATTRNAME, PLOTTYPE}, new Class[]{Class.class, String.class, String.class, PlotType.class});
        headerPanel.setWrapper(headerWrapper);
        headerAttrChangeListener = new HeaderAttributeChangeListener();
        headerWrapper.addObjectAttributeChangeListener(headerAttrChangeListener);       
    }
    
    private class HeaderAttributeChangeListener implements ObjectAttributeChangeListener{
        @Override
        public void valueChanged(ObjectAttributeChangedEvent evt) {
            log.info("got ObjectAttributeChange event " + evt);
            String attributeName = evt.getAttributeName();
            // Every changed slot is read as a String, whatever attribute fired the event.
            String attributeValue = (String)headerWrapper.getAttributeValueOfType(attributeName, String.class);
            switch(attributeName){
                case CLASS:
                break;
                case ATTRNAME:
                    
                break;
            }
        }
        
    }
    
    @SneakyThrows
    private void initGraphView() {
        chartComponent = new ChartComponent(PlotType.XY);
        chartComponent.addPlot("Chart");
        add(chartComponent, BorderLayout.CENTER);
    }
    
    /**
     * Sets the target classes and adds them as options of the class choice.
     * @param targetClasses classes to be set as target classes.
     */
    public void setTargetClasses(Collection<Class> targetClasses){
        // Copying into a HashSet drops duplicates within one call and detaches the panel from
        // later changes to the caller's collection; repeated calls still add to the options left
        // by earlier calls.
        this.targetClasses = new HashSet<>(targetClasses);
        List<Option> options = classAttr.getOptions();
        for (Iterator<Class> it = this.targetClasses.iterator(); it.hasNext();) {
            Class clazz = it.next();
            // Each option is built from the full class name and the simple name, so equal simple
            // names in different packages still differ by their full name.
            Option option = new Option(clazz.getName(), clazz.getSimpleName());
            options.add(option);
        }
        // Sorting after appending keeps the choice ordered, and updateAttributeLayout then
        // refreshes the choice shown in the header form.
        Collections.sort(options);
        classAttr.setOptions(options);
        headerPanel.updateAttributeLayout(classAttr);
    }
    
    /**
     * sets whether the target class and all of its subclasses are meant to
     * match.
     * @param allow true if subclasses of the target classes match as well
     */
    public void setAllowTargetClassSubtypes(boolean allow){
        this.allowTargetSubclasses = allow;
    }
    
    public void setTargetAttributes(Collection<String> targetAttributes){
        // Works like setTargetClasses, but each option is built only from the attribute name.
        this.targetAttributes = new HashSet<>(targetAttributes);
        List<Option> options = attrNameAttr.getOptions();
        for (Iterator<String> it = this.targetAttributes.iterator(); it.hasNext();) {
            String attrName = it.next();
            Option option = new Option(attrName);
            options.add(option);
        }
        Collections.sort(options);
        attrNameAttr.setOptions(options);        
        headerPanel.updateAttributeLayout(attrNameAttr);
    }
    
    /**
     * Sources that are not EvaluationResult, results that are null and typed values that are not a
     * SimulationLog are skipped; a null array throws NullPointerException at the loop.
     */
    public void setDataSources(Object[] dataSources){
        this.dataSources = dataSources;
        for (Object dataSource : dataSources) {
            if (dataSource instanceof EvaluationResult){
                EvaluationResult evalRes = (EvaluationResult)dataSource;
                KeyValue result = evalRes.getResult();
                if (result != null){
                    Object typedValue = KeyValueHelper.getTypedValue(result);
                    if (typedValue instanceof SimulationLog){
                        SimulationLog simLog = (SimulationLog)typedValue;
                        Set<RecordedEvent> simulationEvents = simLog.getEvents();
                        for (Iterator<RecordedEvent> it = simulationEvents.iterator(); it.hasNext();) {
                            RecordedEvent simEvent = it.next();
                            // An event state of any other type than SimulationEventState makes
                            // this cast throw ClassCastException.
                            SimulationEventState state = (SimulationEventState) simEvent.getState();
                            state.getState().getCommonName();
                        }
                    }
                }
            }
        }
    }
    
    private <T extends InformationObject> Set<T> findMatchingObjects(Class<T> clazz){
        return null;
    }

}
