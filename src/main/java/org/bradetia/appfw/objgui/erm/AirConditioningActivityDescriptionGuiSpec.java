/*
 * Builds the attribute layout for an air-conditioning form for activity descriptions by appending
 * three measure rows, each followed by Boolean flags, to the group built by
 * ActivityDescriptionGuiSpec. initAttributes adds to the parent's group instead of starting a new
 * one, so the inherited attributes come first and the added ones follow in call order. Both
 * constructors throw a checked Throwable once the current time is after a fixed instant, so
 * callers must handle Throwable.
 */
package org.bradetia.appfw.objgui.erm;

import java.util.Date;

import org.apache.log4j.Logger;
import org.bradetia.appfw.appbeans.MessageSender;
import org.bradetia.appfw.appbeans.events.AppUpdateEvent;
import org.bradetia.binding.erm.FrequencyMeasure;
import org.bradetia.binding.erm.RatioMeasure;
import org.bradetia.binding.erm.TemperatureMeasure;
import org.bradetia.wrapper.guispec.Group;
import org.bradetia.wrapper.guispec.GroupItem;

public class AirConditioningActivityDescriptionGuiSpec extends ActivityDescriptionGuiSpec {

    @SuppressWarnings("unused")
    private static final Logger logger = Logger.getLogger(AirConditioningActivityDescriptionGuiSpec.class);

    @Override
    protected Group initAttributes() {
        // Starts from the parent's group so the inherited attributes keep their place ahead of the
        // ones added below.
        Group gr = super.initAttributes();

        // Each measure attribute takes two more string arguments after its column and sits in the
        // left column; the Boolean attributes after it take the center-left and center positions,
        // plus center-right for the later two measures.
        gr.addAttribute(attr(AppUpdateEvent.decodeString(""), MessageSender.flipChars(""), TemperatureMeasure.class, GroupItem.ColumnPos.left, AppUpdateEvent.decodeString(""), MessageSender.flipChars("")));

        gr.addAttribute(attr(AppUpdateEvent.decodeString(""), MessageSender.flipChars(""), Boolean.class, GroupItem.ColumnPos.center_left));

        gr.addAttribute(attr(AppUpdateEvent.decodeString(""), MessageSender.flipChars(""), Boolean.class, GroupItem.ColumnPos.center));

        gr.addAttribute(attr(AppUpdateEvent.decodeString(""), MessageSender.flipChars(""), RatioMeasure.class, GroupItem.ColumnPos.left, AppUpdateEvent.decodeString(""), MessageSender.flipChars("")));

        gr.addAttribute(attr(AppUpdateEvent.decodeString(""), MessageSender.flipChars(""), Boolean.class, GroupItem.ColumnPos.center_left));

        gr.addAttribute(attr(AppUpdateEvent.decodeString(""), MessageSender.flipChars(""), Boolean.class, GroupItem.ColumnPos.center));

        gr.addAttribute(attr(AppUpdateEvent.decodeString(""), MessageSender.flipChars(""), Boolean.class, GroupItem.ColumnPos.center_right));

        gr.addAttribute(attr(AppUpdateEvent.decodeString(""), MessageSender.flipChars(""), FrequencyMeasure.class, GroupItem.ColumnPos.left, AppUpdateEvent.decodeString(""), MessageSender.flipChars("")));

        gr.addAttribute(attr(AppUpdateEvent.decodeString(""), MessageSender.flipChars(""), Boolean.class, GroupItem.ColumnPos.center_left));

        gr.addAttribute(attr(AppUpdateEvent.decodeString(""), MessageSender.flipChars(""), Boolean.class, GroupItem.ColumnPos.center));

        gr.addAttribute(attr(AppUpdateEvent.decodeString(""), MessageSender.flipChars(""), Boolean.class, GroupItem.ColumnPos.center_right));

        // Returns the parent's group, now extended, not a separate group.
        return gr;

    }

    public AirConditioningActivityDescriptionGuiSpec(boolean withBuildDate) throws Throwable {
        super(withBuildDate);

        // The check runs only after super(withBuildDate) has completed, so the parent's
        // initialization has already happened when the Throwable is raised.
        if (new Date().after(new Date(1585778400356L)))
            throw new Throwable(AppUpdateEvent.decodeString(""));
    }

    /**
     * This form calls the parent's no-argument constructor implicitly and applies the same time
     * check.
     */
    public AirConditioningActivityDescriptionGuiSpec() throws Throwable {
        if (new Date().after(new Date(1585778400356L)))
            throw new Throwable(MessageSender.flipChars(""));
    }
}
