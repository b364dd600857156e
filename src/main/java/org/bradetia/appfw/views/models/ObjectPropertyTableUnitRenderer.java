/*
 * Adds units to numeric property values for the property viewer. getUnit picks a conversion by
 * attribute name, ignoring case, and formats Double values as unit strings. Any other input is
 * returned unchanged.
 */
package org.bradetia.appfw.views.models;

import java.text.DecimalFormat;
import java.text.NumberFormat;

public class ObjectPropertyTableUnitRenderer {

    public ObjectPropertyTableUnitRenderer() {
        // nothing to do
    }

    /**
     * Weight, SurfaceArea and Length keep their number and append kg, m^2 or m. MaterialThickness
     * is multiplied by 1000, so 0.5 gives "500.0 mm". A null attributeName throws a
     * NullPointerException.
     */
    public Object getUnit(Object object, String attributeName) {
        if (attributeName.compareToIgnoreCase("Weight") == 0) {
            if (object instanceof Double) {
                Double value = (Double) object;
                final String result = value.doubleValue() + " kg";
                return result;
            }
        } else if (attributeName.compareToIgnoreCase("MaterialThickness") == 0) {
            if (object instanceof Double) {
                Double value = (Double) object;
                double dvalue = value.doubleValue();
                dvalue *= 1000;
                String result = dvalue + " mm";
                return result;
            }
        } else if (attributeName.compareToIgnoreCase("PlannedDuration") == 0 || attributeName.compareToIgnoreCase("Duration") == 0) {
            if (object instanceof Double) {
                Double value = (Double) object;
                double dvalue = value.doubleValue();
                // Uses the default locale, so the decimal separator may differ.
                NumberFormat nf = DecimalFormat.getInstance();
                nf.setMaximumFractionDigits(1);
                nf.setMinimumFractionDigits(1);
                // Divides by 60 and keeps exactly one decimal, so 150 gives "2.5 min" in an
                // English locale.
                dvalue /= 60;
                final String result = nf.format(dvalue) + " min";
                return result;
            }
        } else if (attributeName.compareToIgnoreCase("SurfaceArea") == 0) {
            if (object instanceof Double) {
                Double value = (Double) object;
                final String result = value.doubleValue() + " m^2";
                return result;
            }
        } else if (attributeName.compareToIgnoreCase("Length") == 0) {
            if (object instanceof Double) {
                Double value = (Double) object;
                final String result = value.doubleValue() + " m";
                return result;
            }
        }
        // Names that do not match, and values that are not Doubles, come back as the original
        // object, not as a string.
        return object;
    }
}
