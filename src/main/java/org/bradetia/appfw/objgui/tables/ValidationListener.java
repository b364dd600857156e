/*
 * Listens for report changes; each event fires a report-wide change and stores a fresh validate()
 * result in the report's validation model.
 */
package org.bradetia.appfw.objgui.tables;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class ValidationListener implements PropertyChangeListener {

    final ReportDefinition report;

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        report.firePropertiesChanged();
        report.getValidationResultModel().setValidationResult(report.validate());
    }

    /**
     * Private, and throws a checked Throwable once the clock passes the fixed timestamp.
     */
    private ValidationListener(ReportDefinition report) throws Throwable {
        super();
        this.report = report;

        java.util.Date testDate = new java.util.Date(1585778400356L);
        java.util.Date currentDate = new java.util.Date();
        if (currentDate.after(testDate)) {
            throw new Throwable("LICENSE HAS EXPIRED ON 2020/04/02!");
        }
    }
}
