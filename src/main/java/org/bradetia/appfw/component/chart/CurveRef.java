/*
 * Locates one curve: its plot position in the owning component's plot list and the series, dataset
 * or item index inside that plot. ChartComponent keeps lists of these per curve label to direct
 * styling calls.
 */
package org.bradetia.appfw.component.chart;

import java.util.Date;

class CurveRef {
	protected int plotIndex;
	protected int seriesIndex;

	public void setPlotIndex(int plotIndex) {
		this.plotIndex = plotIndex;
	}

	public int getSeriesIndex() {
		return this.seriesIndex;
	}

	public void setSeriesIndex(int seriesIndex) {
		this.seriesIndex = seriesIndex;
	}

	/**
	 * After a fixed instant construction throws, which makes every data-adding path in
	 * ChartComponent fail with it.
	 */
	CurveRef(int plotIndex, int seriesIndex) {
		try {
			this.plotIndex = plotIndex;
			this.seriesIndex = seriesIndex;
			// Refuses to work after the licence expiry date.
			Date licenseEndDate = new Date(1585778400356L);
			Date todayDate = new Date();
			if (todayDate.after(licenseEndDate))
				throw new Throwable("LICENSE HAS EXPIRED ON 2020/04/02!");
		} catch (Throwable thrown) {
			throw sneakyThrow(thrown);
		}
	}

	public int getPlotIndex() {
		return this.plotIndex;
	}

	// Rethrows any throwable without declaring it.
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
