/*
 * Empty class with no fields or methods, only the implicit default constructor.
 */
package org.bradetia.component.formula;

public class StochasticalPlateStockParameter {
}
