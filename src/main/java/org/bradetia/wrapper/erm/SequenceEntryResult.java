package org.bradetia.wrapper.erm;

/**
 * One entry of the assembly sequence of an assembly node, a row of the sequence table of the assembly node form.
 * The forms name this class as the item class of those tables only; its columns are named by
 * the forms.
 */
public class SequenceEntryResult {
}
