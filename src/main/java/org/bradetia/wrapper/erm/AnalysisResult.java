package org.bradetia.wrapper.erm;

/**
 * One result of an assembly analysis, a row of the analysis result tables of the assembly analysis form.
 * The forms name this class as the item class of those tables only; its columns are named by
 * the forms.
 */
public class AnalysisResult {
}
