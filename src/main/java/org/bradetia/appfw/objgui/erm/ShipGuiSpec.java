/*
 * Describes the editing form for a ship record as a tree of groups and attributes for the
 * object-GUI framework. Each constructor first lets the base class run, then refuses to build the
 * spec by throwing a Throwable once the system clock has passed a fixed instant. initAttributes
 * extends the base class result with three more groups: a separated group of text fields bound to
 * ShipWrapper keys, a tab of length and mass measures, and a second tab of two text fields. It
 * then appends the shared button group. The group returned is the base one, not any group added
 * here.
 */
package org.bradetia.appfw.objgui.erm;

import java.util.Date;

import org.apache.log4j.Logger;
import org.bradetia.appfw.appbeans.ComponentNotFoundException;
import org.bradetia.appfw.objgui.tables.ObservableBean;
import org.bradetia.binding.erm.LengthMeasure;
import org.bradetia.binding.erm.MassMeasure;
import org.bradetia.wrapper.erm.ShipWrapper;
import org.bradetia.wrapper.guispec.Attribute;
import org.bradetia.wrapper.guispec.Group;
import org.bradetia.wrapper.guispec.GroupItem;

public class ShipGuiSpec extends AbstractInformationObjectGuiSpec
{
    private final static Logger logger = Logger.getLogger(ShipGuiSpec.class);

    // --------------------------------------------------------------------
    // constructors ...
    // --------------------------------------------------------------------
    public ShipGuiSpec(boolean editableInstance) throws Throwable {
        // The base constructor runs before the clock check, so whatever it sets up is already done
        // even when this constructor goes on to throw.
        super(editableInstance);

        // check expiration date ...
        final Date expDate = new Date(1585778400356L); // April 1, 2020 22:00:00.356 UTC
        // Date.after is strict, so a clock reading equal to the fixed instant still passes and
        // only a later one throws. Because a plain Throwable is raised, callers must catch
        // Throwable rather than Exception.
        if ((new Date()).after(expDate)) {
            throw new Throwable(ComponentNotFoundException.decode(""));
        }
    }

    /**
     * There is no explicit super call, so the base class no-argument constructor runs first, then
     * the same clock check as the editable variant.
     */
    public ShipGuiSpec() throws Throwable {
        // check expiration date ...
        final Date expDate = new Date(1585778400356L); // April 1, 2020 22:00:00.356 UTC
        if ((new Date()).after(expDate)) {
            throw new Throwable(ComponentNotFoundException.decode(""));
        }
    }

    // --------------------------------------------------------------------
    // protected : overriding ...
    // --------------------------------------------------------------------

    @Override
    protected Group initAttributes() {

        // The base spec's group is kept as the return value, while the groups below are attached
        // through addGroup rather than to this group directly.
        Group demo = super.initAttributes();

        Attribute a;

        // Seven read-write String attributes go into this separated group, each bound to a
        // ShipWrapper key. Their columns run in the order left, center, right, left, center, left,
        // right.
        Group g = addGroup(new Group(ObservableBean.unscramble((Object) ""), Group.GuiType.separated));

        a = new Attribute(ShipWrapper.GIVENNAME, ComponentNotFoundException.decode(""), String.class, Attribute.Access.RW);
        a.setColumn(GroupItem.ColumnPos.left);
        g.addAttribute(a);

        a = new Attribute(ShipWrapper.CALLSIGN, ObservableBean.unscramble((Object) ""), String.class, Attribute.Access.RW);
        a.setColumn(GroupItem.ColumnPos.center);
        g.addAttribute(a);

        a = new Attribute(ShipWrapper.IMONUMBER, ComponentNotFoundException.decode(""), String.class, Attribute.Access.RW);
        a.setColumn(GroupItem.ColumnPos.right);
        g.addAttribute(a);

        a = new Attribute(ShipWrapper.FLAGSTATE, ObservableBean.unscramble((Object) ""), String.class, Attribute.Access.RW);
        a.setColumn(GroupItem.ColumnPos.left);
        g.addAttribute(a);

        a = new Attribute(ShipWrapper.PORTOFREGISTRATION, ComponentNotFoundException.decode(""), String.class, Attribute.Access.RW);
        a.setColumn(GroupItem.ColumnPos.center);
        g.addAttribute(a);

        a = new Attribute(ShipWrapper.PRIMEYARD, ObservableBean.unscramble((Object) ""), String.class, Attribute.Access.RW);
        a.setColumn(GroupItem.ColumnPos.left);
        g.addAttribute(a);

        a = new Attribute(ShipWrapper.BUILDNUMBER, ComponentNotFoundException.decode(""), String.class, Attribute.Access.RW);
        a.setColumn(GroupItem.ColumnPos.right);
        g.addAttribute(a);

        // Six LengthMeasure attributes follow in three pairs. The first of each pair keeps the
        // default column, and the second is moved to the right column and given a setSameRow key.
        // A single MassMeasure attribute closes the tab.
        Group tabgrp0 = addGroup(new Group(ObservableBean.unscramble((Object) ""), Group.GuiType.tab));

        a = new Attribute(ComponentNotFoundException.decode(""),
                ObservableBean.unscramble((Object) ""),
                LengthMeasure.class, Attribute.Access.RW);
        tabgrp0.addAttribute(a);
        a = new Attribute(ComponentNotFoundException.decode(""),
                ObservableBean.unscramble((Object) ""),
                LengthMeasure.class, Attribute.Access.RW);
        a.setColumn(GroupItem.ColumnPos.right);
        a.setSameRow(ComponentNotFoundException.decode(""));
        tabgrp0.addAttribute(a);
        a = new Attribute(ObservableBean.unscramble((Object) ""),
                ComponentNotFoundException.decode(""),
                LengthMeasure.class, Attribute.Access.RW);
        tabgrp0.addAttribute(a);
        a = new Attribute(ObservableBean.unscramble((Object) ""),
                ComponentNotFoundException.decode(""),
                LengthMeasure.class, Attribute.Access.RW);
        a.setColumn(GroupItem.ColumnPos.right);
        a.setSameRow(ObservableBean.unscramble((Object) ""));
        tabgrp0.addAttribute(a);
        a = new Attribute(ComponentNotFoundException.decode(""),
                ObservableBean.unscramble((Object) ""),
                LengthMeasure.class, Attribute.Access.RW);
        tabgrp0.addAttribute(a);
        a = new Attribute(ComponentNotFoundException.decode(""),
                ObservableBean.unscramble((Object) ""),
                LengthMeasure.class, Attribute.Access.RW);
        a.setColumn(GroupItem.ColumnPos.right);
        a.setSameRow(ComponentNotFoundException.decode(""));
        tabgrp0.addAttribute(a);
        // This attribute uses the six-argument Attribute constructor, passing two more strings
        // after the access mode. Every other attribute in this method uses the four-argument form.
        a = new Attribute(ObservableBean.unscramble((Object) ""),
                ComponentNotFoundException.decode(""),
                MassMeasure.class, Attribute.Access.RW,
                ObservableBean.unscramble((Object) ""),
                ComponentNotFoundException.decode(""));
        tabgrp0.addAttribute(a);


        // A second tab holds two String fields, ShipWrapper.SOCIETY in the left column and
        // ShipWrapper.CLASSNUMBER in the right.
        Group tabgrp1 = addGroup(new Group(ObservableBean.unscramble((Object) ""), Group.GuiType.tab));

        a = new Attribute(ShipWrapper.SOCIETY, ComponentNotFoundException.decode(""), String.class, Attribute.Access.RW);
        a.setColumn(GroupItem.ColumnPos.left);
        tabgrp1.addAttribute(a);
        a = new Attribute(ShipWrapper.CLASSNUMBER, ObservableBean.unscramble((Object) ""), String.class, Attribute.Access.RW);
        a.setColumn(GroupItem.ColumnPos.right);
        tabgrp1.addAttribute(a);


        // initialize the buttons at the bottom of the GUI
        addButtonGroup();

        // The button group is added after every attribute group, and the base group is handed back
        // to the caller.
        return demo;
    }

}
