package org.bradetia.wrapper.erm;

/**
 * One content entry of an assembly analysis, a row of the analysis content table of the assembly analysis form.
 * The forms name this class as the item class of those tables only; its columns are named by
 * the forms.
 */
public class AnalysisContentResult {
}
