package org.bradetia.appfw.plugin.propertyViewer;

import java.text.DecimalFormat;
import java.text.NumberFormat;

/**
 * public class ObjectPropertyTableUnitRenderer - returns to object a specific unit
 *
 * plugin mechanism - is called by ObjectPropertyTableModel
 *
 */
public class ObjectPropertyTableUnitRenderer {

    public ObjectPropertyTableUnitRenderer() {
    }

    /**
     * returns to objects a unit
     * @param object  object from erm  to be renderd
     * @param attributeName  attribute name (method name of the object)
     * @return Unit  as Object or string (later is prefered: Unit as string )
     */
    public Object getUnit(Object object, String attributeName) {

        // Weight, SurfaceArea and Length only append a unit, e.g. 2.5 gives "2.5 kg".
        if ((attributeName.compareToIgnoreCase("Weight") == 0)) {
            if ((object instanceof Double)) {
                Double value = (Double) object;
                String result = (value.doubleValue()) + " kg";
                return result;
            }
        }
        if ((attributeName.compareToIgnoreCase("MaterialThickness") == 0)) {
            if ((object instanceof Double)) {
                Double value = (Double) object;
                double dvalue = value.doubleValue();
                // Metres to millimetres: 0.5 gives "500.0 mm".
                dvalue = dvalue * 1000;
                String result = (dvalue) + " mm";
                return result;
            }
        }
        if ((attributeName.compareToIgnoreCase("PlannedDuration") == 0) || (attributeName.compareToIgnoreCase("Duration") == 0)) {
            if ((object instanceof Double)) {
                Double value = (Double) object;
                double dvalue = value.doubleValue();
                NumberFormat nf = DecimalFormat.getInstance();
                nf.setMaximumFractionDigits(1);
                nf.setMinimumFractionDigits(1);
                // Seconds to minutes, with exactly one decimal in the default locale: 90 gives
                // "1.5 min".
                dvalue = dvalue / 60;
                String result = nf.format(dvalue) + " min";
                return result;
            }
        }

        if ((attributeName.compareToIgnoreCase("SurfaceArea") == 0)) {
            if ((object instanceof Double)) {
                Double value = (Double) object;
                String result = (value.doubleValue()) + " m^2";
                return result;
            }
        }

        if ((attributeName.compareToIgnoreCase("Length") == 0)) {
            if ((object instanceof Double)) {
                Double value = (Double) object;
                String result = (value.doubleValue()) + " m";
                return result;
            }
        }

        return object;
    }
}
