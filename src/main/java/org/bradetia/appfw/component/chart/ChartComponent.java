/*
 * Hosts one or more JFreeChart charts in a Swing panel, all of the plot kind held in plotType,
 * with each named plot placed in its own ChartPanel by addPlot. Data arrives through
 * addDataToPlot, which picks a private builder by plot kind. The builder fills the plot's dataset,
 * renderer and axes, and records each curve's plot position and series index under its label in
 * curvesByName. The styling methods take a regular expression, gather the CurveRef entries of
 * every matching label and change the renderer, section or pointer at that position. Axis bounds
 * are read only while builders create axes or scales, so they must be set before the data is
 * added.
 */
package org.bradetia.appfw.component.chart;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.GridLayout;
import java.awt.Point;
import java.awt.Shape;
import java.awt.Stroke;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.JPanel;

import org.apache.log4j.Logger;
import org.bradetia.appfw.appbeans.events.AppEvent;
import org.bradetia.appfw.objgui.tables.ObservableBean;
import org.bradetia.util.ArraysHelper;
import org.bradetia.util.CollectionsHelper;
import org.jfree.chart.ChartPanel;
import org.jfree.chart.ChartUtilities;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.LegendItem;
import org.jfree.chart.LegendItemCollection;
import org.jfree.chart.LegendItemSource;
import org.jfree.chart.axis.AxisLocation;
import org.jfree.chart.axis.CategoryAxis;
import org.jfree.chart.axis.DateAxis;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.axis.ValueAxis;
import org.jfree.chart.labels.StandardCategoryToolTipGenerator;
import org.jfree.chart.labels.StandardPieSectionLabelGenerator;
import org.jfree.chart.labels.StandardPieToolTipGenerator;
import org.jfree.chart.labels.StandardXYToolTipGenerator;
import org.jfree.chart.plot.CategoryPlot;
import org.jfree.chart.plot.IntervalMarker;
import org.jfree.chart.plot.PiePlot;
import org.jfree.chart.plot.Plot;
import org.jfree.chart.plot.ValueMarker;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.plot.dial.DialBackground;
import org.jfree.chart.plot.dial.DialCap;
import org.jfree.chart.plot.dial.DialPlot;
import org.jfree.chart.plot.dial.DialPointer;
import org.jfree.chart.plot.dial.DialTextAnnotation;
import org.jfree.chart.plot.dial.DialValueIndicator;
import org.jfree.chart.plot.dial.StandardDialFrame;
import org.jfree.chart.plot.dial.StandardDialScale;
import org.jfree.chart.renderer.category.BarRenderer;
import org.jfree.chart.renderer.category.CategoryItemRenderer;
import org.jfree.chart.renderer.xy.StandardXYBarPainter;
import org.jfree.chart.renderer.xy.XYBarRenderer;
import org.jfree.chart.renderer.xy.XYItemRenderer;
import org.jfree.chart.renderer.xy.XYLineAndShapeRenderer;
import org.jfree.chart.renderer.xy.XYStepRenderer;
import org.jfree.chart.title.LegendTitle;
import org.jfree.data.DefaultKeyedValues;
import org.jfree.data.category.CategoryDataset;
import org.jfree.data.general.DatasetUtilities;
import org.jfree.data.general.DefaultPieDataset;
import org.jfree.data.general.DefaultValueDataset;
import org.jfree.data.time.Millisecond;
import org.jfree.data.time.TimeSeries;
import org.jfree.data.time.TimeSeriesCollection;
import org.jfree.data.xy.XYDataItem;
import org.jfree.data.xy.XYSeries;
import org.jfree.data.xy.XYSeriesCollection;
import org.jfree.ui.GradientPaintTransformType;
import org.jfree.ui.Layer;
import org.jfree.ui.LengthAdjustmentType;
import org.jfree.ui.RectangleAnchor;
import org.jfree.ui.RectangleInsets;
import org.jfree.ui.StandardGradientPaintTransformer;
import org.jfree.ui.TextAnchor;

/**
 * Each plot's position in plots is the index stored for its name in plotIndexByName, and that same
 * index is the plotIndex of every CurveRef.
 */
public class ChartComponent extends JPanel {
	
	/**
	 * Selects which plot addPlot builds and which branch every styling method takes; changing it
	 * through setPlotType leaves plots already built as they are.
	 */
	private PlotType plotType;

	
	/**
	 * When null, value axes auto-range; dial scales and indicator ranges then default their upper
	 * end to the lower bound plus 100.
	 */
	private Double yUpperBound;

	/**
	 * Maps a plot name to its position in plots; reusing a name overwrites the mapping, but the
	 * older plot stays in plots and on screen.
	 */
	private Map<String, Integer> plotIndexByName;

	/**
	 * Maps a curve label to every CurveRef recorded under it, possibly across several plots;
	 * builders append to the list and styling methods match labels as regular expressions.
	 */
	private final Map<String, List<CurveRef>> curvesByName;

	/**
	 * Upper bound for domain axes; null lets the axis choose it, unless the lower bound is set.
	 */
	private Double xUpperBound;

	/**
	 * Plots in the order addPlot created them; list positions are never reused or removed.
	 */
	protected List<Plot> plots = new ArrayList<Plot>();

	/**
	 * Created lazily by the dial and indicator builders; maps a dial curve label to the dataset
	 * index its pointer reads, and stays null until one of them runs.
	 */
	private Map<String, Integer> pointerIndexByName;

	private static final Logger logger = Logger.getLogger(ChartComponent.class);

	/**
	 * Lets getChartByPlotName reach the chart, and so its legend, that wraps a given plot.
	 */
	private Map<Plot, JFreeChart> chartByPlot;

	private Double xLowerBound;

	private static final long buildId = 20101060010L;

	private Double yLowerBound;

	/**
	 * Supplied by setPointerType; a label mapped to PIN gets a pin pointer on a dial, and any
	 * other or missing entry gets a needle.
	 */
	private Map<String, PointerType> pointerTypesByName;

	public Double getXUpperBound() {
		return xUpperBound;
	}

	/**
	 * Builds a plot of the current plotType, wraps it in a chart with a legend and a
	 * mouse-wheel-zoomable ChartPanel, and registers it. Registration must precede
	 * setPlotBackground, which finds the plot by name. For example, the third call stores index 2
	 * under its name.
	 */
	public void addPlot(String name) {
		Plot plot = null;

		switch (plotType) {
		case XY:
			XYLineAndShapeRenderer xyLineAndShapeRenderer = new XYLineAndShapeRenderer();
			xyLineAndShapeRenderer.setBaseToolTipGenerator(new StandardXYToolTipGenerator());
			// Lines only, with no point markers; setCurveShapesVisible can turn the markers on per
			// series.
			xyLineAndShapeRenderer.setBaseShapesVisible(false);
			plot = new XYPlot();
			XYPlot xyPlotRef = (XYPlot) plot;
			xyPlotRef.setRenderer(xyLineAndShapeRenderer);
			xyPlotRef.setRangeAxisLocation(AxisLocation.TOP_OR_LEFT);
			// A second dataset at index 1 is drawn against a second range axis at index 1.
			xyPlotRef.mapDatasetToRangeAxis(1, 1);
			break;

		case HISTOGRAM:
			BarRenderer barRenderer = new BarRenderer();
			barRenderer.setBaseToolTipGenerator(new StandardCategoryToolTipGenerator());
			barRenderer.setDrawBarOutline(false);
			barRenderer.setShadowVisible(false);
			barRenderer.setShadowXOffset(0.0);
			barRenderer.setShadowYOffset(0.0);
			plot = new CategoryPlot();
			CategoryPlot barPlotRef = (CategoryPlot) plot;
			barPlotRef.setRenderer(barRenderer);
			barPlotRef.setRangeAxisLocation(AxisLocation.TOP_OR_LEFT);
			barPlotRef.mapDatasetToRangeAxis(1, 1);
			break;

		// No renderer is set here; addDynamicXyCurves attaches one for each dataset it creates.
		case DYNAMIC_XY:
			plot = new XYPlot();
			XYPlot xyPlotDynRef = (XYPlot) plot;
			xyPlotDynRef.setRangeAxisLocation(AxisLocation.TOP_OR_LEFT);
			break;

		case PIE:
			plot = new PiePlot();
			PiePlot piePlotRef = (PiePlot) plot;
			piePlotRef.setLabelGenerator(
					new StandardPieSectionLabelGenerator(ObservableBean.decode((Object) "") + System.getProperty(AppEvent.decodeString("")) + ObservableBean.decode((Object) "")));
			// Zero top inset with 5-unit margins on the other sides.
			piePlotRef.setInsets(new RectangleInsets(0.0D, 5.0D, 5.0D, 5.0D));
			piePlotRef.setToolTipGenerator(new StandardPieToolTipGenerator());
			break;

		case DIAL:
			plot = new DialPlot();
			DialPlot dialPlotRef = (DialPlot) plot;
			// Shows the whole dial area, not a cropped part of it.
			dialPlotRef.setView(0.0D, 0.0D, 1.0D, 1.0D);

			StandardDialFrame standardDialFrameRef = new StandardDialFrame();
			standardDialFrameRef.setBackgroundPaint(Color.lightGray);
			standardDialFrameRef.setForegroundPaint(Color.darkGray);
			((DialPlot) plot).setDialFrame(standardDialFrameRef);

			// Both gradient points sit at the origin; the vertical transformer set below
			// re-stretches the gradient over the dial background when it is drawn.
			GradientPaint gradientPaint = new GradientPaint(new Point(), new Color(255, 255, 255), new Point(), new Color(170, 170, 220));
			DialBackground db = new DialBackground(gradientPaint);
			db.setGradientPaintTransformer(new StandardGradientPaintTransformer(GradientPaintTransformType.VERTICAL));
			((DialPlot) plot).setBackground(db);
			break;

		case INDICATOR:
			plot = new IndicatorPlot();
			break;

		case XYBAR:
			plot = new XYPlot();
			XYBarRenderer xyBarRenderer = new XYBarRenderer();
			xyBarRenderer.setBaseToolTipGenerator(new StandardXYToolTipGenerator());
			((XYPlot) plot).setRenderer(xyBarRenderer);
			break;

		case XYSTEP:
			plot = new XYPlot();
			XYStepRenderer xyStepRenderer = new XYStepRenderer();
			xyStepRenderer.setBaseShapesVisible(true);
			// Only the first two series get the 2-pixel line; later series keep the renderer's
			// base stroke.
			xyStepRenderer.setSeriesStroke(0, new BasicStroke(2.0F));
			xyStepRenderer.setSeriesStroke(1, new BasicStroke(2.0F));
			xyStepRenderer.setBaseToolTipGenerator(new StandardXYToolTipGenerator());
			xyStepRenderer.setDefaultEntityRadius(6);
			((XYPlot) plot).setRenderer(xyStepRenderer);
			break;

		// A null plotType never reaches here, because switching on a null enum throws
		// NullPointerException.
		default:
			throw new UnsupportedOperationException(AppEvent.decodeString("") + this.plotType);
		}

		// The title is null and the legend flag is true, so renameLegendAsPlotName always finds a
		// legend to rewrite.
		JFreeChart chart = new JFreeChart(null, JFreeChart.DEFAULT_TITLE_FONT, plot, true);
		ChartUtilities.applyCurrentTheme(chart);

		ChartPanel panel = new ChartPanel(chart);
		panel.setMouseWheelEnabled(true);

		add(panel);
		plots.add(plot);
		chartByPlot.put(plot, chart);
		// The size after the add is the new plot's position; for example, the first plot gets 0.
		plotIndexByName.put(name, Integer.valueOf(getPlotCount() - 1));

		setPlotBackground(name, Color.white, Color.black, Color.black);
	}

	private boolean isXyPlot() {
		return PlotType.XY.equals(this.plotType);
	}

	/**
	 * Grid layout cells receive the ChartPanels in the order addPlot adds them. pointerIndexByName
	 * and pointerTypesByName stay null here.
	 */
	public ChartComponent(GridLayout gridLayout, PlotType plotType) throws Throwable {
		super(gridLayout);
		this.plotIndexByName = new HashMap();
		this.chartByPlot = new HashMap();
		this.plotType = plotType;
		this.curvesByName = new HashMap();
		// Refuses to work after the licence expiry date.
		Date licenseEndDate = new Date(1585778400356L);
		Date todayDate = new Date();
		if (todayDate.after(licenseEndDate))
			throw new Throwable(ObservableBean.decode((Object) ""));
	}

	public Double getYUpperBound() {
		return yUpperBound;
	}

	public void setPlotType(PlotType plotType) {
		this.plotType = plotType;
	}

	/**
	 * Acts only for XY and DYNAMIC_XY components and is silently ignored for other kinds. It draws
	 * a half-transparent band over the domain range plus a 3-pixel line at each end, all behind
	 * the data. On a dynamic plot the two values are milliseconds on the date axis.
	 */
	public void addDomainIntervalMarkerToPlot(String name, double fromDate, double toDate, String label, Color color) {
		if (isXyPlot() || isDynamicXyPlot()) {
			IntervalMarker intervalMarker = new IntervalMarker(fromDate, toDate);
			intervalMarker.setAlpha(0.5F);
			intervalMarker.setPaint(color);
			Stroke lineStroke = new BasicStroke(1.0F);
			intervalMarker.setStroke(lineStroke);
			intervalMarker.setLabel(label);
			RectangleInsets labelOffset = new RectangleInsets(2.0D, 5.0D, 2.0D, 5.0D);
			intervalMarker.setLabelOffset(labelOffset);
			intervalMarker.setLabelOffsetType(LengthAdjustmentType.EXPAND);
			intervalMarker.setLabelPaint(Color.black);
			intervalMarker.setLabelAnchor(RectangleAnchor.TOP_LEFT);
			intervalMarker.setLabelTextAnchor(TextAnchor.TOP_RIGHT);
			XYPlot xyPlot = (XYPlot) getPlotByName(name);
			xyPlot.addDomainMarker(intervalMarker, Layer.BACKGROUND);

			ValueMarker start = new ValueMarker(fromDate, color, new BasicStroke(3.0F));

			ValueMarker end = new ValueMarker(toDate, color, new BasicStroke(3.0F));
			xyPlot.addDomainMarker(start, Layer.BACKGROUND);
			xyPlot.addDomainMarker(end, Layer.BACKGROUND);
		}
	}

	/**
	 * String.matches must match the whole label, so the pattern "temp.*" selects "temp.max", while
	 * "temp" alone does not. Histogram, pie and dial components are ignored.
	 */
	public void setCurveShapesFilled(String curveName, boolean filled) {
		if (!isHistogramPlot() && !isPiePlot() && !isDialPlot()) {
			List<String> matchingCurveNames = new ArrayList();
			Set<String> curveNames = this.curvesByName.keySet();
			for (String curName : curveNames) {
				if (curName.matches(curveName))
					matchingCurveNames.add(curName);
			}
			List<CurveRef> matchingCurves = new ArrayList();
			for (String matchingCurveName : matchingCurveNames) {
				List<CurveRef> matchingRef = (List) this.curvesByName.get(matchingCurveName);
				if (CollectionsHelper.isNotEmpty(matchingRef))
					matchingCurves.addAll(matchingRef);
			}
			// A pattern with no matches, or labels with empty reference lists, changes nothing.
			if (CollectionsHelper.isNullOrEmpty(matchingCurves))
				return;
			// Dynamic plots share renderers per dataset, so the renderer is found through the
			// plot's first dataset and the series index picks the curve within it.
			if (isDynamicXyPlot()) {
				int index = 0;
				for (CurveRef nextCurve : matchingCurves) {

					String curName = matchingCurveNames.get(index++);
					TimeSeriesCollection timeSeriesCollection = findTimeSeriesCollection(curName,
							(XYPlot) getPlot(nextCurve.getPlotIndex()));

					XYLineAndShapeRenderer renderer = (XYLineAndShapeRenderer) ((XYPlot) getPlot(
							nextCurve.getPlotIndex())).getRendererForDataset(timeSeriesCollection);

					renderer.setSeriesShapesFilled(nextCurve.getSeriesIndex(), filled);
				}
				return;
			}
			// For the other kinds the renderer stored at the series' own index is used;
			// addXyCurves registers the shared renderer at every series index for this lookup.
			for (CurveRef nextCurve : matchingCurves) {

				int plotIndex = nextCurve.getPlotIndex();
				int curveIndex = nextCurve.getSeriesIndex();
				XYPlot xyPlot = (XYPlot) getPlot(plotIndex);
				XYLineAndShapeRenderer renderer = (XYLineAndShapeRenderer) xyPlot.getRenderer(curveIndex);
				renderer.setSeriesShapesFilled(curveIndex, filled);
			}
		}
	}

	/**
	 * Each descriptor replaces the indicator's single value dataset, so after the loop only the
	 * last descriptor's value is shown. The range defaults to 0..100; with a y lower bound of 20
	 * and no upper bound it becomes 20..120.
	 */
	private void addIndicatorCurves(String name, List<ChartDescriptor> descriptors) {
		if (this.pointerIndexByName == null)
			this.pointerIndexByName = new HashMap();
		IndicatorPlot indicatorPlot = (IndicatorPlot) getPlotByName(name);
		for (ChartDescriptor chartDescriptor : descriptors) {
			DataPoint dataPoint = (DataPoint) chartDescriptor;
			indicatorPlot.setValueDataset(new DefaultValueDataset(dataPoint.getValue()));

			double lowerBound = (getYLowerBound() != null) ? getYLowerBound().doubleValue() : 0.0D;
			indicatorPlot.setRange(lowerBound, (getYUpperBound() != null) ? getYUpperBound().doubleValue()
					: (lowerBound + 100.0D));

			List<CurveRef> curveRefs = this.curvesByName.get(dataPoint.getLabel());
			if (CollectionsHelper.isNullOrEmpty(curveRefs))
				curveRefs = new ArrayList();
			// The series index is always 1 for indicator curves; setCurveColor ignores it and
			// paints subrange 0.
			CurveRef curveRef = new CurveRef(this.plotIndexByName.get(name).intValue(), 1);
			curveRefs.add(curveRef);
			this.curvesByName.put(dataPoint.getLabel(), curveRefs);
		}
	}

	public int getAlignment() {
		return this.alignment;
	}

	/**
	 * Same label matching and branching as setCurveShapesFilled, switching the connecting line of
	 * each matched series on or off.
	 */
	public void setCurveLinesVisible(String curveName, boolean visible) {
		if (!isHistogramPlot() && !isPiePlot() && !isDialPlot()) {
			List<String> matchingCurveNames = new ArrayList();
			Set<String> curveNames = this.curvesByName.keySet();
			for (String curName : curveNames) {
				if (curName.matches(curveName))
					matchingCurveNames.add(curName);
			}
			List<CurveRef> matchingCurves = new ArrayList();
			for (String matchingCurveName : matchingCurveNames) {
				List<CurveRef> matchingRef = (List) this.curvesByName.get(matchingCurveName);
				if (CollectionsHelper.isNotEmpty(matchingRef))
					matchingCurves.addAll(matchingRef);
			}
			if (CollectionsHelper.isNullOrEmpty(matchingCurves))
				return;
			if (isDynamicXyPlot()) {
				int index = 0;
				for (CurveRef nextCurve : matchingCurves) {

					String curName = matchingCurveNames.get(index++);
					TimeSeriesCollection timeSeriesCollection = findTimeSeriesCollection(curName,
							(XYPlot) getPlot(nextCurve.getPlotIndex()));

					XYLineAndShapeRenderer renderer = (XYLineAndShapeRenderer) ((XYPlot) getPlot(
							nextCurve.getPlotIndex())).getRendererForDataset(timeSeriesCollection);

					renderer.setSeriesLinesVisible(nextCurve.getSeriesIndex(), visible);
				}
				return;
			}
			for (CurveRef nextCurve : matchingCurves) {

				int plotIndex = nextCurve.getPlotIndex();
				int curveIndex = nextCurve.getSeriesIndex();
				XYPlot xyPlot = (XYPlot) getPlot(plotIndex);
				XYLineAndShapeRenderer renderer = (XYLineAndShapeRenderer) xyPlot.getRenderer(curveIndex);
				renderer.setSeriesLinesVisible(curveIndex, visible);
			}
		}
	}

	// Returns the first dataset present; the series name is not checked.
	private TimeSeriesCollection findTimeSeriesCollection(String seriesName, XYPlot xyPlot) {
		int seriesCount = xyPlot.getDatasetCount();
		// Empty dataset slots are skipped, so a null is returned only when no slot holds a
		// dataset.
		for (int i = 0; i < seriesCount; i++) {
			TimeSeriesCollection timeSeriesCollection = (TimeSeriesCollection) xyPlot.getDataset(i);
			if (timeSeriesCollection != null) {
				return timeSeriesCollection;
			}
		}

		return null;
	}

	/**
	 * Adds time series to a DYNAMIC_XY plot, one per descriptor; values[i] is paired with
	 * timestamps[i], so values must be at least as long as the timestamp list. All series end up
	 * in the plot's first dataset once one exists. bidx counts descriptors and is the slot used
	 * for a dataset created in this call.
	 */
	private void addDynamicXyCurves(Integer plotIndex, List<ChartDescriptor> descriptors) {
		int bidx = 0;

		XYPlot dynamicPlot = (XYPlot) getPlot(plotIndex.intValue());
		for (ChartDescriptor descriptor : descriptors) {
			TimeSeriesDescriptor desc = (TimeSeriesDescriptor) descriptor;

			List<Date> dataPoints = desc.getTimestamps();
			Double[] values = desc.getValues();
			TimeSeriesCollection dataSet = findTimeSeriesCollection(desc.getLabel(), dynamicPlot);
			boolean isNew = false;

			// Three cases: no dataset yet (create one with this series), a dataset without this
			// label (add the series to it), or an existing series (only update its points).
			if (dataSet == null) {
				dataSet = new TimeSeriesCollection(new TimeSeries(desc.getLabel()));
				isNew = true;
			} else if (dataSet.getSeries(desc.getLabel()) == null) {
				dataSet.addSeries(new TimeSeries(desc.getLabel()));
				isNew = true;
			}

			// Null when the dataset is not yet attached or no renderer is set; a line-only
			// renderer with time-formatted tool tips is then created.
			XYLineAndShapeRenderer renderer = (XYLineAndShapeRenderer) dynamicPlot.getRendererForDataset(dataSet);
			if (renderer == null) {
				StandardXYToolTipGenerator timeSeriesInstance = StandardXYToolTipGenerator.getTimeSeriesInstance();
				renderer = new XYLineAndShapeRenderer(true, false);
				renderer.setBaseToolTipGenerator(timeSeriesInstance);
			}

			for (int i = 0; i < dataPoints.size(); i++) {
				// addOrUpdate keys each point by millisecond, so a repeated timestamp overwrites
				// the earlier value instead of adding a point.
				dataSet.getSeries(desc.getLabel()).addOrUpdate(new Millisecond(dataPoints.get(i)),
						values[i]);
			}
			// A dataset created in this call is not attached yet, so no index is found and the
			// descriptor position bidx is used.
			Integer index = findDatasetIndex(desc.getLabel(), dynamicPlot);
			if (index == null) {
				index = Integer.valueOf(bidx);
			}
			dynamicPlot.setRenderer(index.intValue(), renderer);

			// Axes are rebuilt only for a new series; their titles come from the descriptor, and
			// setting either bound turns auto-range off for that axis. For example, with only an x
			// lower bound set, the date axis is pinned at that start and does not auto-range.
			if (isNew) {
				DateAxis dateAxis = new DateAxis(desc.getTitle());
				dateAxis.setLowerMargin(0.02D);
				dateAxis.setUpperMargin(0.02D);
				boolean auto = true;
				if (getXLowerBound() != null) {
					dateAxis.setLowerBound(getXLowerBound().doubleValue());
					auto = false;
				}
				if (getXUpperBound() != null) {
					dateAxis.setUpperBound(getXUpperBound().doubleValue());
					auto = false;
				}
				dateAxis.setAutoRange(auto);
				dynamicPlot.setDomainAxis(dateAxis);

				NumberAxis numberAxis = new NumberAxis(desc.getSeriesName());
				// The value axis may start above zero, so curves far from zero fill the plot.
				numberAxis.setAutoRangeIncludesZero(false);
				auto = true;
				if (getYLowerBound() != null) {
					numberAxis.setLowerBound(getYLowerBound().doubleValue());
					auto = false;
				}
				if (getYUpperBound() != null) {
					numberAxis.setUpperBound(getYUpperBound().doubleValue());
					auto = false;
				}
				numberAxis.setAutoRange(auto);
				dynamicPlot.setRangeAxis(numberAxis);
			}
			List<CurveRef> curves = this.curvesByName.get(desc.getLabel());
			if (CollectionsHelper.isNullOrEmpty(curves))
				curves = new ArrayList();
			// The series just added is the last one in the dataset; for example, the third series
			// gets index 2. For an existing series no reference is added, so repeated updates do
			// not duplicate entries.
			CurveRef nextCurveRef = new CurveRef(plotIndex.intValue(), dataSet.getSeriesCount() - 1);
			if (isNew)
				curves.add(nextCurveRef);
			this.curvesByName.put(desc.getLabel(), curves);
			// A new dataset goes into slot bidx; an existing one is set again at its found slot so
			// the plot refreshes after the point updates.
			if (isNew) {
				dynamicPlot.setDataset(bidx, dataSet);
			} else {
				dynamicPlot.setDataset(index.intValue(), dataSet);
			}
			bidx++;
		}
	}

	public PlotType getPlotType() {
		return this.plotType;
	}

	/**
	 * Same label matching and branching as setCurveShapesFilled, setting the marker shape drawn at
	 * each point of the matched series.
	 */
	public void setCurveShape(String curveName, Shape shape) {
		if (!isHistogramPlot() && !isPiePlot() && !isDialPlot()) {
			List<String> matchingCurveNames = new ArrayList();
			Set<String> curveNames = this.curvesByName.keySet();
			for (String curName : curveNames) {
				if (curName.matches(curveName))
					matchingCurveNames.add(curName);
			}
			List<CurveRef> matchingCurves = new ArrayList();
			for (String matchingCurveName : matchingCurveNames) {
				List<CurveRef> matchingRef = (List) this.curvesByName.get(matchingCurveName);
				if (CollectionsHelper.isNotEmpty(matchingRef))
					matchingCurves.addAll(matchingRef);
			}
			if (CollectionsHelper.isNullOrEmpty(matchingCurves))
				return;
			if (isDynamicXyPlot()) {
				int index = 0;
				for (CurveRef nextCurve : matchingCurves) {

					String curName = matchingCurveNames.get(index++);
					TimeSeriesCollection timeSeriesCollection = findTimeSeriesCollection(curName,
							(XYPlot) getPlot(nextCurve.getPlotIndex()));

					XYLineAndShapeRenderer renderer = (XYLineAndShapeRenderer) ((XYPlot) getPlot(
							nextCurve.getPlotIndex())).getRendererForDataset(timeSeriesCollection);

					renderer.setSeriesShape(nextCurve.getSeriesIndex(), shape);
				}
				return;
			}
			for (CurveRef nextCurve : matchingCurves) {

				int plotIndex = nextCurve.getPlotIndex();
				int curveIndex = nextCurve.getSeriesIndex();
				XYPlot xyPlot = (XYPlot) getPlot(plotIndex);
				XYLineAndShapeRenderer renderer = (XYLineAndShapeRenderer) xyPlot.getRenderer(curveIndex);
				renderer.setSeriesShape(curveIndex, shape);
			}
		}
	}

	/**
	 * Unlike the other styling methods this also serves dial components; it is ignored only for
	 * histograms and pies.
	 */
	public void setCurveStroke(String curveName, Stroke stroke) {
		if (!isHistogramPlot() && !isPiePlot()) {
			List<String> matchingCurveNames = new ArrayList();
			Set<String> curveNames = this.curvesByName.keySet();
			for (String curName : curveNames) {
				if (curName.matches(curveName))
					matchingCurveNames.add(curName);
			}
			List<CurveRef> matchingCurves = new ArrayList();
			for (String matchingCurveName : matchingCurveNames) {
				List<CurveRef> matchingRef = (List) this.curvesByName.get(matchingCurveName);
				if (CollectionsHelper.isNotEmpty(matchingRef))
					matchingCurves.addAll(matchingRef);
			}
			if (CollectionsHelper.isNullOrEmpty(matchingCurves))
				return;
			if (isDynamicXyPlot()) {
				int index = 0;
				for (CurveRef nextCurve : matchingCurves) {

					String curName = matchingCurveNames.get(index++);
					TimeSeriesCollection timeSeriesCollection = findTimeSeriesCollection(curName,
							(XYPlot) getPlot(nextCurve.getPlotIndex()));

					XYLineAndShapeRenderer renderer = (XYLineAndShapeRenderer) ((XYPlot) getPlot(
							nextCurve.getPlotIndex())).getRendererForDataset(timeSeriesCollection);

					renderer.setSeriesStroke(nextCurve.getSeriesIndex(), stroke);
				}
				return;
			}
			// Step plots, like dynamic plots, find the renderer through the first dataset of the
			// curve's plot.
			if (isXyStepPlot()) {
				int index = 0;
				for (CurveRef nextCurve : matchingCurves) {

					String curName = matchingCurveNames.get(index++);
					TimeSeriesCollection timeSeriesCollection = findTimeSeriesCollection(curName,
							(XYPlot) getPlot(nextCurve.getPlotIndex()));

					XYStepRenderer stepRenderer = (XYStepRenderer) ((XYPlot) getPlot(nextCurve.getPlotIndex()))
							.getRendererForDataset(timeSeriesCollection);

					stepRenderer.setSeriesStroke(nextCurve.getSeriesIndex(), stroke);
				}
				return;
			}
			// Only pin pointers take a stroke; needle pointers are left unchanged. Every matching
			// label is looked up in pointerIndexByName for each matched reference, so each label
			// must already have been added to a dial.
			if (isDialPlot()) {
				for (CurveRef nextCurve : matchingCurves) {

					int plotIndex = nextCurve.getPlotIndex();
					DialPlot dialPlot = (DialPlot) getPlot(plotIndex);
					for (String matchingCurveName : matchingCurveNames) {
						DialPointer pointer = dialPlot
								.getPointerForDataset(this.pointerIndexByName.get(matchingCurveName)
										.intValue());

						if (pointer instanceof org.jfree.chart.plot.dial.DialPointer.Pin) {
							DialPointer.Pin pin = (DialPointer.Pin) pointer;
							pin.setStroke(stroke);
						}
					}
				}
				return;
			}
			for (CurveRef nextCurve : matchingCurves) {
				int plotIndex = nextCurve.getPlotIndex();
				int curveIndex = nextCurve.getSeriesIndex();
				XYPlot xyPlot = (XYPlot) getPlot(plotIndex);
				XYLineAndShapeRenderer renderer = (XYLineAndShapeRenderer) xyPlot.getRenderer(curveIndex);
				renderer.setSeriesStroke(curveIndex, stroke);
			}
		}
	}

	/**
	 * The data set's own plot kind overrides the component's when present. The name must already
	 * be registered by addPlot; the XY path fails at once on an unknown name, and the other paths
	 * fail when the plot or its index is looked up.
	 */
	public void addDataToPlot(String name, ChartDataSet dataSet) {
		PlotType lPlotType = dataSet.getPlotType();
		if (lPlotType == null)
			lPlotType = this.plotType;
		switch (lPlotType) {
		case XY:
			addXyCurves(this.plotIndexByName.get(name).intValue(), dataSet.getDescriptors());
			break;

		case HISTOGRAM:
			// Only the first descriptor is used for a histogram; any further descriptors are
			// ignored.
			addHistogramCurve(this.plotIndexByName.get(name), dataSet.getDescriptors().get(0));
			break;

		case DYNAMIC_XY:
			addDynamicXyCurves(this.plotIndexByName.get(name), dataSet.getDescriptors());
			break;

		case PIE:
			addPieCurves(this.plotIndexByName.get(name), dataSet.getDescriptors());
			break;

		case DIAL:
			addDialCurves(name, dataSet.getDescriptors());
			break;

		case INDICATOR:
			addIndicatorCurves(name, dataSet.getDescriptors());
			break;

		case XYBAR:
			addXyBarCurves(this.plotIndexByName.get(name), dataSet.getDescriptors());
			break;

		case XYSTEP:
			addXyStepCurves(this.plotIndexByName.get(name), dataSet.getDescriptors());
			break;

		default:
			throw new UnsupportedOperationException(AppEvent.decodeString("") + lPlotType);
		}
	}

	/**
	 * Like addDynamicXyCurves, but it draws step lines, and a new label joins the existing first
	 * dataset as an extra series. Because of that it keeps isNew (a new dataset) separate from
	 * isNewCurve (a new series).
	 */
	private void addXyStepCurves(Integer plotIndex, List<ChartDescriptor> descriptors) {
		int bidx = 0;
		XYPlot dynamicPlot = (XYPlot) getPlot(plotIndex.intValue());

		for (ChartDescriptor descriptor : descriptors) {
			TimeSeriesDescriptor desc = (TimeSeriesDescriptor) descriptor;

			List<Date> dataPoints = desc.getTimestamps();
			Double[] values = desc.getValues();

			TimeSeriesCollection dataSet = findTimeSeriesCollection(desc.getLabel(), dynamicPlot);

			boolean isNew = false;

			if (dataSet == null) {
				dataSet = new TimeSeriesCollection(new TimeSeries(desc.getLabel()));
				isNew = true;
			}

			XYStepRenderer renderer = (XYStepRenderer) dynamicPlot.getRendererForDataset(dataSet);

			if (renderer == null) {
				StandardXYToolTipGenerator timeSeriesInstance = StandardXYToolTipGenerator.getTimeSeriesInstance();

				renderer = new XYStepRenderer();

				renderer.setBaseShapesVisible(true);
				renderer.setSeriesStroke(0, new BasicStroke(2.0F));
				renderer.setSeriesStroke(1, new BasicStroke(2.0F));
				// The generator set here is replaced below by the time-series tool tip generator,
				// which is the one that stays.
				renderer.setBaseToolTipGenerator(new StandardXYToolTipGenerator());
				renderer.setDefaultEntityRadius(6);

				renderer.setBaseToolTipGenerator(timeSeriesInstance);
			}

			TimeSeries timeSeries = dataSet.getSeries(desc.getLabel());
			// True for a new dataset or a label not yet in the found dataset; it decides whether a
			// CurveRef is recorded.
			boolean isNewCurve = isNew || timeSeries == null;
			if (timeSeries == null) {
				timeSeries = new TimeSeries(desc.getLabel());
				dataSet.addSeries(timeSeries);
			}
			for (int i = 0; i < dataPoints.size(); i++) {
				timeSeries.addOrUpdate(new Millisecond(dataPoints.get(i)), values[i]);
			}
			Integer index = findDatasetIndex(desc.getLabel(), dynamicPlot);
			if (index == null) {
				index = Integer.valueOf(bidx);
			}
			dynamicPlot.setRenderer(index.intValue(), renderer);

			// Axes are rebuilt only when the dataset itself is new, so a series added later to an
			// existing dataset keeps the current axes and their titles.
			if (isNew) {
				DateAxis dateAxis = new DateAxis(desc.getTitle());
				dateAxis.setLowerMargin(0.02D);
				dateAxis.setUpperMargin(0.02D);
				boolean auto = true;
				if (getXLowerBound() != null) {
					dateAxis.setLowerBound(getXLowerBound().doubleValue());
					auto = false;
				}
				if (getXUpperBound() != null) {
					dateAxis.setUpperBound(getXUpperBound().doubleValue());
					auto = false;
				}
				dateAxis.setAutoRange(auto);
				dynamicPlot.setDomainAxis(dateAxis);

				ValueAxis valueAxis = new NumberAxis(desc.getSeriesName());
				auto = true;
				if (getYLowerBound() != null) {
					valueAxis.setLowerBound(getYLowerBound().doubleValue());

					auto = false;
				}
				if (getYUpperBound() != null) {
					valueAxis.setUpperBound(getYUpperBound().doubleValue());

					auto = false;
				}
				valueAxis.setAutoRange(auto);
				dynamicPlot.setRangeAxis(valueAxis);
			}
			List<CurveRef> curves = this.curvesByName.get(desc.getLabel());
			if (CollectionsHelper.isNullOrEmpty(curves))
				curves = new ArrayList();
			CurveRef nextCurveRef = new CurveRef(plotIndex.intValue(), dataSet.getSeriesCount() - 1);
			if (isNewCurve)
				curves.add(nextCurveRef);
			this.curvesByName.put(desc.getLabel(), curves);
			if (isNew) {
				dynamicPlot.setDataset(bidx, dataSet);
			} else {
				dynamicPlot.setDataset(index.intValue(), dataSet);
			}
			bidx++;
		}
	}

	/**
	 * Uses a single-cell grid, so only one plot is laid out. The delegated constructor has already
	 * made the same time check before this one runs.
	 */
	public ChartComponent(PlotType plotType) throws Throwable {
		this(new GridLayout(1, 1), plotType);
		Date licenseEndDate = new Date(1585778400356L);
		Date todayDate = new Date();
		if (todayDate.after(licenseEndDate))
			throw new Throwable(ObservableBean.decode((Object) ""));
	}

	private boolean isHistogramPlot() {
		return PlotType.HISTOGRAM.equals(this.plotType);
	}

	/**
	 * Affects indicator components only; the band keeps its current paint.
	 */
	public void setSubrange(int index, double min, double max) {
		setSubrange(index, min, max, null);
	}

	/**
	 * Like setCurveVisible, but only references whose plot index equals the named plot's index
	 * change. An unknown plotName fails with NullPointerException once any curve has matched.
	 */
	public void setCurveVisible(String curve, String plotName, boolean visible) {
		if (!isHistogramPlot() && !isPiePlot() && !isDialPlot()) {
			List<String> matchingCurveNames = new ArrayList();
			Set<String> curveNames = this.curvesByName.keySet();
			for (String curName : curveNames) {
				if (curName.matches(curve))
					matchingCurveNames.add(curName);
			}
			List<CurveRef> matchingCurves = new ArrayList();
			for (String matchingCurveName : matchingCurveNames) {
				List<CurveRef> matchingRef = (List) this.curvesByName.get(matchingCurveName);
				if (CollectionsHelper.isNotEmpty(matchingRef))
					matchingCurves.addAll(matchingRef);
			}
			if (CollectionsHelper.isNullOrEmpty(matchingCurves))
				return;

			for (CurveRef nextCurve : matchingCurves) {
				int plotIndex = nextCurve.getPlotIndex();
				if (this.plotIndexByName.get(plotName).intValue() == plotIndex) {
					int curveIndex = nextCurve.getSeriesIndex();
					XYPlot xyPlot = (XYPlot) getPlot(plotIndex);
					XYItemRenderer renderer = xyPlot.getRenderer(curveIndex);
					renderer.setSeriesVisible(curveIndex, visible);
				}
			}
		}
	}

	/**
	 * Returns the first dataset slot holding a series keyed by this name, or null when there is
	 * none; every non-empty slot is cast to TimeSeriesCollection.
	 */
	private Integer findDatasetIndex(String name, XYPlot xyPlot) {
		int seriesCount = xyPlot.getDatasetCount();
		for (int i = 0; i < seriesCount; i++) {
			TimeSeriesCollection timeSeriesCollection = (TimeSeriesCollection) xyPlot.getDataset(i);
			if (timeSeriesCollection != null) {

				TimeSeries timeSeries = timeSeriesCollection.getSeries(name);
				if (timeSeries != null) {
					return Integer.valueOf(i);
				}
			}
		}
		return null;
	}

	/**
	 * Fails with NullPointerException for a name never passed to addPlot.
	 */
	public JFreeChart getChartByPlotName(String plotName) {
		Plot plot = getPlot(this.plotIndexByName.get(plotName).intValue());
		return this.chartByPlot.get(plot);
	}

	public void setXLowerBound(Double xLowerBound) {
		this.xLowerBound = xLowerBound;
	}

	public int getPlotCount() {
		return this.plots.size();
	}

	/**
	 * The first time a slot has no dataset, it builds the dataset, value indicator, scale, pointer
	 * and cap for it. On later calls, when the slot already holds a dataset, only the value is
	 * updated. The plot-name annotation is added only for slot 0.
	 */
	private void addDialCurves(String plotName, List<ChartDescriptor> descriptors) {
		int bidx = 0;
		if (this.pointerIndexByName == null) {
			this.pointerIndexByName = new HashMap();
		}
		DialPlot dialPlot = (DialPlot) getPlotByName(plotName);
		for (ChartDescriptor chartDescriptor : descriptors) {
			DataPoint dataPoint = (DataPoint) chartDescriptor;

			if (dialPlot.getDataset(bidx) == null) {
				if (bidx == 0) {
					DialTextAnnotation annotation2 = new DialTextAnnotation(plotName);
					annotation2.setRadius(0.7D);
					dialPlot.addLayer(annotation2);
				}

				// A label already known, possibly from another dial, keeps its previous index
				// instead of the descriptor position.
				Integer index = this.pointerIndexByName.get(dataPoint.getLabel());
				if (index == null) {
					index = Integer.valueOf(bidx);
				}
				DefaultValueDataset dvd = new DefaultValueDataset(dataPoint.getValue());
				dialPlot.setDataset(index.intValue(), dvd);
				this.pointerIndexByName.put(dataPoint.getLabel(), index);

				DialValueIndicator dvi = new DialValueIndicator(index.intValue());
				dvi.setOutlinePaint(Color.darkGray);
				dvi.setRadius(0.6D);

				// Places the value boxes by how many descriptors arrive; for example, with three
				// the boxes sit at -103, -77 and -270 degrees. With more than four, the indicator
				// keeps its default angle.
				switch (descriptors.size()) {
				case 1:
					dvi.setAngle(-90.0D);
					break;

				case 2:
					if (index.intValue() == 0) {
						dvi.setAngle(-90.0D);
					} else if (index.intValue() == 1) {
						dvi.setAngle(-270.0D);
					}
					break;

				case 3:
					switch (index.intValue()) {
					case 0:
						dvi.setAngle(-103.0D);
						break;
					case 1:
						dvi.setAngle(-77.0D);
						break;
					case 2:
						dvi.setAngle(-270.0D);
						break;
					}
					break;
				case 4:
					switch (index.intValue()) {
					case 0:
						dvi.setAngle(-103.0D);
						break;
					case 1:
						dvi.setAngle(-77.0D);
						break;
					case 2:
						dvi.setAngle(-257.0D);
						break;
					case 3:
						dvi.setAngle(-283.0D);
						break;
					}

					break;
				}

				dialPlot.addLayer(dvi);
				double lowerBound = (getYLowerBound() != null) ? getYLowerBound().doubleValue() : 0.0D;
				double upperBound = (getYUpperBound() != null) ? getYUpperBound().doubleValue()
						: (lowerBound + 100.0D);
				// The scale starts at -120 degrees and sweeps -300 degrees, with a major tick
				// every 10 units and 4 minor ticks between; it defaults to 0..100 when no y bounds
				// are set.
				StandardDialScale standardDialScale = new StandardDialScale(lowerBound, upperBound, -120.0D, -300.0D,
						10.0D, 4);

				standardDialScale.setTickRadius(0.88D);

				standardDialScale.setTickLabelOffset(0.15D);
				dialPlot.addScale(bidx, standardDialScale);
				if ((CollectionsHelper.isNotEmpty(this.pointerTypesByName))
						&& (PointerType.PIN.equals(this.pointerTypesByName.get(dataPoint.getLabel())))) {
					DialPointer.Pin pin = new DialPointer.Pin(index.intValue());
					pin.setRadius(0.55D);
					dialPlot.addPointer(pin);
				} else {
					dialPlot.addPointer(new DialPointer.Pointer(index.intValue()));
				}

				DialCap dc = new DialCap();
				dc.setRadius(0.1D);
				// The cap is replaced on every new slot; the last one set is drawn.
				dialPlot.setCap(dc);

				List<CurveRef> curves = this.curvesByName.get(dataPoint.getLabel());
				if (CollectionsHelper.isNullOrEmpty(curves)) {
					curves = new ArrayList();
				}
				// The reference's series index is the highest dataset slot, which equals bidx only
				// when slots are filled in order.
				CurveRef nextCurveRef = new CurveRef(this.plotIndexByName.get(plotName).intValue(),
						dialPlot.getDatasetCount() - 1);
				curves.add(nextCurveRef);
				this.curvesByName.put(dataPoint.getLabel(), curves);
			} else {
				// Slot bidx is read here, not the remembered pointer index, so data sets must keep
				// the same descriptor order to update the same pointers.
				DefaultValueDataset dvd = (DefaultValueDataset) dialPlot.getDataset(bidx);
				dvd.setValue(dataPoint.getValue());
			}
			bidx++;
		}
	}

	/**
	 * Draws a 1-pixel horizontal line at the value, with its label in the line's colour; other
	 * plot kinds are ignored.
	 */
	public void addRangeMarkerToPlot(String name, double value, String label, Color color) {
		if (isXyPlot() || isDynamicXyPlot() || isHistogramPlot()) {
			ValueMarker marker = new ValueMarker(value, color, new BasicStroke(1.0F));
			marker.setLabel(label);
			RectangleInsets labelOffset = new RectangleInsets(2.0D, 5.0D, 2.0D, 5.0D);
			marker.setLabelOffset(labelOffset);
			marker.setLabelOffsetType(LengthAdjustmentType.EXPAND);
			marker.setLabelPaint(color);

			marker.setLabelAnchor(RectangleAnchor.TOP_LEFT);
			marker.setLabelTextAnchor(TextAnchor.BOTTOM_LEFT);
			if (isXyPlot() || isDynamicXyPlot()) {
				XYPlot xyPlot = (XYPlot) getPlotByName(name);
				xyPlot.addRangeMarker(marker);
			} else if (isHistogramPlot()) {
				CategoryPlot categoryPlot = (CategoryPlot) getPlotByName(name);
				categoryPlot.addRangeMarker(marker);
			}
		}
	}

	/**
	 * Throws IndexOutOfBoundsException for a position not created by addPlot.
	 */
	private Plot getPlot(int index) {
		return this.plots.get(index);
	}

	public void setPointerType(Map<String, PointerType> pointerTypes) {
		this.pointerTypesByName = pointerTypes;
	}

	private boolean isIndicatorPlot() {
		return PlotType.INDICATOR.equals(this.plotType);
	}

	/**
	 * Only the first plot is changed; the key is the pie section key, which addPieCurves takes
	 * from the data point category.
	 */
	public void setExplodePercent(String curveName, double percent) {
		if (PlotType.PIE.equals(this.plotType)) {
			((PiePlot) this.plots.get(0)).setExplodePercent(curveName, percent);
		}
	}

	/**
	 * Unboxing a missing name's null index throws NullPointerException.
	 */
	public Plot getPlotByName(String plotName) {
		return getPlot(this.plotIndexByName.get(plotName).intValue());
	}

	public void setAlignment(int alignment) {
		this.alignment = alignment;
	}

	/**
	 * Does nothing unless the component itself is XY, even when the data set says XY. New series
	 * are appended to the plot's existing collection. Both axes are replaced for each descriptor,
	 * so the last descriptor's titles remain.
	 */
	private void addXyCurves(int plotIndex, List<ChartDescriptor> descriptors) {
		if (PlotType.XY.equals(this.plotType)) {
			XYPlot xyPlot = (XYPlot) getPlot(plotIndex);
			XYSeriesCollection series = (XYSeriesCollection) xyPlot.getDataset();
			if (series == null) {
				series = new XYSeriesCollection();
			}
			XYLineAndShapeRenderer renderer = (XYLineAndShapeRenderer) xyPlot.getRenderer();
			for (ChartDescriptor descriptor : descriptors) {
				XYDescriptor desc = (XYDescriptor) descriptor;
				XYSeries s = new XYSeries(desc.getLabel());
				Double[] xArr = desc.getXBoxed();
				Double[] yArr = desc.getYBoxed();
				// Boxed arrays are used when both are non-empty; otherwise the primitive arrays
				// must both be present. Only the shorter length is used, so five x values and
				// three y values give three points.
				if ((ArraysHelper.isNotEmpty(xArr)) && (ArraysHelper.isNotEmpty(yArr))) {
					int sz = Math.min(xArr.length, yArr.length);
					for (int i = 0; i < sz; i++) {
						s.add(new XYDataItem(xArr[i], yArr[i]));
					}
				} else {
					double[] xArr1 = desc.getXData();
					double[] yArr1 = desc.getYData();
					int sz = Math.min(xArr1.length, yArr1.length);
					for (int i = 0; i < sz; i++) {
						s.add(new XYDataItem(xArr1[i], yArr1[i]));
					}
				}
				series.addSeries(s);

				// The one shared renderer is registered under each series index, so styling
				// methods that call getRenderer(seriesIndex) reach the same object.
				xyPlot.setRenderer(series.getSeriesCount() - 1, renderer);

				NumberAxis axis = new NumberAxis(desc.getTitle());
				boolean auto = true;
				if (getXLowerBound() != null) {
					axis.setLowerBound(getXLowerBound().doubleValue());
					auto = false;
				}
				if (getXUpperBound() != null) {
					axis.setUpperBound(getXUpperBound().doubleValue());
					auto = false;
				}
				axis.setAutoRange(auto);
				xyPlot.setDomainAxis(axis);
				ValueAxis valueAxis = new NumberAxis(desc.getSeriesName());
				auto = true;
				if (getYLowerBound() != null) {
					valueAxis.setLowerBound(getYLowerBound().doubleValue());
					auto = false;
				}
				if (getYUpperBound() != null) {
					valueAxis.setUpperBound(getYUpperBound().doubleValue());
					auto = false;
				}
				valueAxis.setAutoRange(auto);
				xyPlot.setRangeAxis(valueAxis);
				List<CurveRef> curves = this.curvesByName.get((String) s.getKey());
				if (CollectionsHelper.isNullOrEmpty(curves)) {
					curves = new ArrayList();
				}
				CurveRef nextCurveRef = new CurveRef(plotIndex, series.getSeriesCount() - 1);
				curves.add(nextCurveRef);
				this.curvesByName.put((String) s.getKey(), curves);
			}
			// The collection is attached only after all descriptors are added, which covers a
			// collection created in this call.
			xyPlot.setDataset(series);
		}
	}

	public void setYUpperBound(Double yUpperBound) {
		this.yUpperBound = yUpperBound;
	}

	/**
	 * Serves every plot kind through the branches below; the XY and bar fallback at the end paints
	 * the renderer stored at each series index.
	 */
	public void setCurveColor(String curveName, Color color) {
		List<String> matchingCurveNames = new ArrayList();
		Set<String> curveNames = this.curvesByName.keySet();
		for (String curName : curveNames) {
			if (curName.matches(curveName))
				matchingCurveNames.add(curName);
		}
		List<CurveRef> matchingCurves = new ArrayList();
		for (String matchingCurveName : matchingCurveNames) {
			List<CurveRef> matchingRef = (List) this.curvesByName.get(matchingCurveName);
			if (CollectionsHelper.isNotEmpty(matchingRef))
				matchingCurves.addAll(matchingRef);
		}

		if (CollectionsHelper.isNullOrEmpty(matchingCurves)) {
			return;
		}
		if (isDynamicXyPlot()) {
			int index = 0;
			for (CurveRef nextCurve : matchingCurves) {

				String curName = matchingCurveNames.get(index++);
				TimeSeriesCollection timeSeriesCollection = findTimeSeriesCollection(curName,
						(XYPlot) getPlot(nextCurve.getPlotIndex()));

				XYItemRenderer renderer = ((XYPlot) getPlot(nextCurve.getPlotIndex()))
						.getRendererForDataset(timeSeriesCollection);

				renderer.setSeriesPaint(nextCurve.getSeriesIndex(), color);
			}
			return;
		}
		if (isXyStepPlot()) {
			int index = 0;
			for (CurveRef nextCurve : matchingCurves) {

				String curName = matchingCurveNames.get(index++);
				TimeSeriesCollection timeSeriesCollection = findTimeSeriesCollection(curName,
						(XYPlot) getPlot(nextCurve.getPlotIndex()));

				XYStepRenderer stepRenderer = (XYStepRenderer) ((XYPlot) getPlot(nextCurve.getPlotIndex()))
						.getRendererForDataset(timeSeriesCollection);

				stepRenderer.setSeriesPaint(nextCurve.getSeriesIndex(), color);
			}
			return;
		}
		// Section colours are keyed by the matching label itself, so they take effect only on
		// sections whose category equals that label.
		if (isPiePlot()) {
			for (CurveRef nextCurve : matchingCurves) {

				int plotIndex = nextCurve.getPlotIndex();
				PiePlot piePlot = (PiePlot) getPlot(plotIndex);
				for (String matchingCurveName : matchingCurveNames) {
					piePlot.setSectionPaint(matchingCurveName, color);
				}
			}
			return;
		}
		if (isDialPlot()) {
			for (CurveRef nextCurve : matchingCurves) {

				int plotIndex = nextCurve.getPlotIndex();
				DialPlot dialPlot = (DialPlot) getPlot(plotIndex);
				for (String matchingCurveName : matchingCurveNames) {
					DialPointer pointer = dialPlot
							.getPointerForDataset(this.pointerIndexByName.get(matchingCurveName)
									.intValue());

					// Needles are filled with the colour; any other pointer is cast to a pin and
					// drawn in it.
					if (pointer instanceof org.jfree.chart.plot.dial.DialPointer.Pointer) {
						DialPointer.Pointer needle = (DialPointer.Pointer) pointer;
						needle.setFillPaint(color);
					} else {
						DialPointer.Pin pin = (DialPointer.Pin) pointer;
						pin.setPaint(color);
					}
				}
			}
			return;
		}
		if (isHistogramPlot()) {
			for (CurveRef nextCurve : matchingCurves) {

				int plotIndex = nextCurve.getPlotIndex();
				int curveIndex = nextCurve.getSeriesIndex();
				logger.debug(AppEvent.decodeString("") + color + ObservableBean.decode((Object) "") + curveName + AppEvent.decodeString("") + curveIndex);

				CategoryPlot categoryPlot = (CategoryPlot) getPlot(plotIndex);
				// The renderer and series are both looked up by the index stored for the
				// histogram, which is the last dataset slot.
				CategoryItemRenderer renderer = categoryPlot.getRenderer(curveIndex);
				renderer.setSeriesPaint(curveIndex, color);
			}
			return;
		}
		if (isIndicatorPlot()) {
			for (CurveRef nextCurve : matchingCurves) {
				int plotIndex = nextCurve.getPlotIndex();
				IndicatorPlot indicatorPlot = (IndicatorPlot) getPlot(plotIndex);
				// Indicators always recolour subrange 0, whatever curve index was recorded.
				indicatorPlot.setSubrangePaint(0, color);
			}

			return;
		}
		for (CurveRef nextCurve : matchingCurves) {

			int plotIndex = nextCurve.getPlotIndex();
			int curveIndex = nextCurve.getSeriesIndex();
			logger.debug(ObservableBean.decode((Object) "") + color + AppEvent.decodeString("") + curveName + ObservableBean.decode((Object) "") + curveIndex);
			XYPlot xyPlot = (XYPlot) getPlot(plotIndex);
			XYItemRenderer renderer = xyPlot.getRenderer(curveIndex);
			renderer.setSeriesPaint(curveIndex, color);
		}
	}

	/**
	 * Time-series bars with flat painting and no shadow. Every call records another CurveRef for
	 * the label, even when the series already existed.
	 */
	private void addXyBarCurves(Integer plotIndex, List<ChartDescriptor> descriptors) {
		int bidx = 0;

		XYPlot dynamicPlot = (XYPlot) getPlot(plotIndex.intValue());
		for (ChartDescriptor descriptor : descriptors) {
			TimeSeriesDescriptor desc = (TimeSeriesDescriptor) descriptor;

			List<Date> dataPoints = desc.getTimestamps();
			Double[] values = desc.getValues();

			TimeSeriesCollection dataSet = findTimeSeriesCollection(desc.getLabel(), dynamicPlot);
			boolean isNew = false;

			if (dataSet == null) {
				dataSet = new TimeSeriesCollection(new TimeSeries(desc.getLabel()));
				isNew = true;
			}

			XYBarRenderer renderer = (XYBarRenderer) dynamicPlot.getRendererForDataset(dataSet);
			if (renderer == null) {
				StandardXYToolTipGenerator timeSeriesInstance = StandardXYToolTipGenerator.getTimeSeriesInstance();

				renderer = new XYBarRenderer();

				renderer.setBaseToolTipGenerator(timeSeriesInstance);
			}

			TimeSeries timeSeries = dataSet.getSeries(desc.getLabel());
			if (timeSeries == null) {
				timeSeries = new TimeSeries(desc.getLabel());
				dataSet.addSeries(timeSeries);
			}
			for (int i = 0; i < dataPoints.size(); i++) {
				// TimeSeries.add, unlike addOrUpdate, throws SeriesException when the series
				// already holds that millisecond, so resending a timestamp fails.
				timeSeries.add(new Millisecond(dataPoints.get(i)), values[i]);
			}
			Integer index = findDatasetIndex(desc.getLabel(), dynamicPlot);
			if (index == null) {
				index = Integer.valueOf(bidx);
			}
			renderer.setBarPainter(new StandardXYBarPainter());
			renderer.setShadowVisible(false);
			dynamicPlot.setRenderer(index.intValue(), renderer);

			if (isNew) {
				DateAxis dateAxis = new DateAxis(desc.getTitle());
				dateAxis.setLowerMargin(0.02D);
				dateAxis.setUpperMargin(0.02D);
				boolean auto = true;
				if (getXLowerBound() != null) {
					dateAxis.setLowerBound(getXLowerBound().doubleValue());
					auto = false;
				}
				if (getXUpperBound() != null) {
					dateAxis.setUpperBound(getXUpperBound().doubleValue());
					auto = false;
				}
				dateAxis.setAutoRange(auto);
				dynamicPlot.setDomainAxis(dateAxis);

				ValueAxis valueAxis = new NumberAxis(desc.getSeriesName());
				auto = true;
				if (getYLowerBound() != null) {
					valueAxis.setLowerBound(getYLowerBound().doubleValue());

					auto = false;
				}
				if (getYUpperBound() != null) {
					valueAxis.setUpperBound(getYUpperBound().doubleValue());

					auto = false;
				}
				valueAxis.setAutoRange(auto);
				dynamicPlot.setRangeAxis(valueAxis);
			}
			List<CurveRef> curves = this.curvesByName.get(desc.getLabel());
			if (CollectionsHelper.isNullOrEmpty(curves))
				curves = new ArrayList();
			CurveRef nextCurveRef = new CurveRef(plotIndex.intValue(), dataSet.getSeriesCount() - 1);
			curves.add(nextCurveRef);
			this.curvesByName.put(desc.getLabel(), curves);
			if (isNew) {
				dynamicPlot.setDataset(bidx, dataSet);
			} else {
				dynamicPlot.setDataset(index.intValue(), dataSet);
			}
			bidx++;
		}
	}

	/**
	 * Affects every plot that holds a matching curve; histogram, pie and dial components are
	 * ignored.
	 */
	public void setCurveVisible(String curveName, boolean visible) {
		if (!isHistogramPlot() && !isPiePlot() && !isDialPlot()) {
			List<String> matchingCurveNames = new ArrayList();
			Set<String> curveNames = this.curvesByName.keySet();
			for (String curName : curveNames) {
				if (curName.matches(curveName))
					matchingCurveNames.add(curName);
			}
			List<CurveRef> matchingCurves = new ArrayList();
			for (String matchingCurveName : matchingCurveNames) {
				List<CurveRef> matchingRef = (List) this.curvesByName.get(matchingCurveName);
				if (CollectionsHelper.isNotEmpty(matchingRef))
					matchingCurves.addAll(matchingRef);
			}
			if (CollectionsHelper.isNullOrEmpty(matchingCurves))
				return;
			for (CurveRef nextCurve : matchingCurves) {

				int plotIndex = nextCurve.getPlotIndex();
				int curveIndex = nextCurve.getSeriesIndex();
				XYPlot xyPlot = (XYPlot) getPlot(plotIndex);
				XYItemRenderer renderer = xyPlot.getRenderer(curveIndex);
				renderer.setSeriesVisible(curveIndex, visible);
			}
		}
	}

	private boolean isXyStepPlot() {
		return PlotType.XYSTEP.equals(this.plotType);
	}

	/**
	 * For every plot, each legend label is replaced by its text before the last dot; for example,
	 * "pump.flow" becomes "pump". A label without a dot makes substring(0, -1) throw
	 * StringIndexOutOfBoundsException.
	 */
	public void renameLegendAsPlotName() {
		for (String plotName : this.plotIndexByName.keySet()) {
			LegendTitle legendTitle = getChartByPlotName(plotName).getLegend();
			LegendItemSource[] sources = legendTitle.getSources();
			LegendItemSource[] newSources = new LegendItemSource[sources.length];
			int offset = 0;

			LegendItemSource[] sourceArray = sources;
			int sourceCount = sourceArray.length;
			for (int sourceIndex = 0; sourceIndex < sourceCount; sourceIndex++) {
				LegendItemSource legendItemSource = sourceArray[sourceIndex];

				LegendItemCollection legendItems = legendItemSource.getLegendItems();
				LegendItemCollection newCol = new LegendItemCollection();
				for (int i = 0; i < legendItems.getItemCount(); i++) {
					LegendItem legendItem = legendItems.get(i);
					String origLabel = legendItem.getLabel();
					String newLabel = origLabel.substring(0, origLabel.lastIndexOf('.'));
					LegendItem newItem = new LegendItem(newLabel, legendItem.getDescription(),
							legendItem.getToolTipText(), legendItem.getURLText(), legendItem.isShapeVisible(),
							legendItem.getShape(), legendItem.isShapeFilled(), legendItem.getFillPaint(),
							legendItem.isShapeOutlineVisible(), legendItem.getOutlinePaint(),
							legendItem.getOutlineStroke(), legendItem.isLineVisible(), legendItem.getLine(),
							legendItem.getLineStroke(), legendItem.getLinePaint());

					newCol.add(newItem);
				}
				// Each new source is a fixed snapshot, so series added or renamed afterwards do
				// not show in the legend.
				newSources[offset++] = () -> newCol;
			}
			legendTitle.setSources(newSources);
			// The legend is removed and then re-added so the chart redraws with the new sources.
			getChartByPlotName(plotName).removeLegend();
			getChartByPlotName(plotName).addLegend(legendTitle);
		}
	}

	private boolean isPiePlot() {
		return PlotType.PIE.equals(this.plotType);
	}

	/**
	 * Bar components are excluded as well, since their renderer is not a line-and-shape renderer.
	 */
	public void setCurveShapesVisible(String curveName, boolean visible) {
		if (!isHistogramPlot() && !isPiePlot() && !isDialPlot() && !isXyBarPlot()) {
			List<String> matchingCurveNames = new ArrayList();
			Set<String> curveNames = this.curvesByName.keySet();
			for (String curName : curveNames) {
				if (curName.matches(curveName))
					matchingCurveNames.add(curName);
			}
			List<CurveRef> matchingCurves = new ArrayList();
			for (String matchingCurveName : matchingCurveNames) {
				List<CurveRef> matchingRef = (List) this.curvesByName.get(matchingCurveName);
				if (CollectionsHelper.isNotEmpty(matchingRef))
					matchingCurves.addAll(matchingRef);
			}
			if (CollectionsHelper.isNullOrEmpty(matchingCurves))
				return;
			if (isDynamicXyPlot()) {
				int index = 0;
				for (CurveRef nextCurve : matchingCurves) {

					String curName = matchingCurveNames.get(index++);
					TimeSeriesCollection timeSeriesCollection = findTimeSeriesCollection(curName,
							(XYPlot) getPlot(nextCurve.getPlotIndex()));

					XYLineAndShapeRenderer renderer = (XYLineAndShapeRenderer) ((XYPlot) getPlot(
							nextCurve.getPlotIndex())).getRendererForDataset(timeSeriesCollection);

					renderer.setSeriesShapesVisible(nextCurve.getSeriesIndex(), visible);
				}
				return;
			}
			for (CurveRef nextCurve : matchingCurves) {

				int plotIndex = nextCurve.getPlotIndex();
				int curveIndex = nextCurve.getSeriesIndex();
				XYPlot xyPlot = (XYPlot) getPlot(plotIndex);
				XYLineAndShapeRenderer renderer = (XYLineAndShapeRenderer) xyPlot.getRenderer(curveIndex);
				renderer.setSeriesShapesVisible(curveIndex, visible);
			}
		}
	}

	public Double getYLowerBound() {
		return this.yLowerBound;
	}

	/**
	 * Shades a half-transparent horizontal band between the two values and adds a 3-pixel line at
	 * each end, all behind the data.
	 */
	public void addRangeIntervalMarkerToPlot(String name, double from, double to, String label, Color color) {
		if (isXyPlot() || isDynamicXyPlot() || isHistogramPlot()) {
			IntervalMarker intervalMarker = new IntervalMarker(from, to);
			intervalMarker.setAlpha(0.5F);
			intervalMarker.setPaint(color);
			Stroke lineStroke = new BasicStroke(1.0F);
			intervalMarker.setStroke(lineStroke);
			intervalMarker.setLabel(label);
			RectangleInsets labelOffset = new RectangleInsets(2.0D, 5.0D, 2.0D, 5.0D);
			intervalMarker.setLabelOffset(labelOffset);
			intervalMarker.setLabelOffsetType(LengthAdjustmentType.EXPAND);
			intervalMarker.setLabelPaint(Color.black);
			intervalMarker.setLabelAnchor(RectangleAnchor.TOP_LEFT);
			intervalMarker.setLabelTextAnchor(TextAnchor.BOTTOM_LEFT);

			ValueMarker start = new ValueMarker(from, color, new BasicStroke(3.0F));

			ValueMarker end = new ValueMarker(to, color, new BasicStroke(3.0F));
			if (isXyPlot() || isDynamicXyPlot()) {
				XYPlot xyPlot = (XYPlot) getPlotByName(name);

				xyPlot.addRangeMarker(intervalMarker, Layer.BACKGROUND);
				xyPlot.addRangeMarker(start, Layer.BACKGROUND);
				xyPlot.addRangeMarker(end, Layer.BACKGROUND);
			} else if (isHistogramPlot()) {
				CategoryPlot categoryPlot = (CategoryPlot) getPlotByName(name);

				categoryPlot.addRangeMarker(intervalMarker, Layer.BACKGROUND);
				categoryPlot.addRangeMarker(start, Layer.BACKGROUND);
				categoryPlot.addRangeMarker(end, Layer.BACKGROUND);
			}
		}
	}

	public void setXUpperBound(Double xUpperBound) {
		this.xUpperBound = xUpperBound;
	}

	/**
	 * Always sets the plot background; gridline colours apply only to XY, dynamic and histogram
	 * components, because other plot kinds have no gridlines.
	 */
	public void setPlotBackground(String plotName, Color bkg, Color range, Color domain) {
		getPlotByName(plotName).setBackgroundPaint(bkg);
		if (isXyPlot() || isDynamicXyPlot()) {
			((XYPlot) getPlotByName(plotName)).setRangeGridlinePaint(range);
			((XYPlot) getPlotByName(plotName)).setDomainGridlinePaint(domain);
		} else if (isHistogramPlot()) {
			((CategoryPlot) getPlotByName(plotName)).setRangeGridlinePaint(range);
			((CategoryPlot) getPlotByName(plotName)).setDomainGridlinePaint(domain);
		}
	}

	private boolean isDialPlot() {
		return PlotType.DIAL.equals(this.plotType);
	}

	/**
	 * Each call builds a fresh dataset that replaces all previous sections. A repeated category
	 * overwrites its value and keeps its position, so categories A, B, A give item indexes 0, 1,
	 * 1.
	 */
	private void addPieCurves(Integer plotIndex, List<ChartDescriptor> descriptors) {
		PiePlot piePlot = (PiePlot) getPlot(plotIndex.intValue());
		DefaultPieDataset dps = new DefaultPieDataset();
		for (ChartDescriptor descriptor : descriptors) {
			DataPoint dataPoint = (DataPoint) descriptor;
			dps.setValue(dataPoint.getCategory(), dataPoint.getValue());
			List<CurveRef> curves = this.curvesByName.get(descriptor.getLabel());
			if (CollectionsHelper.isNullOrEmpty(curves)) {
				curves = new ArrayList();
			}
			CurveRef nextCurveRef = new CurveRef(plotIndex.intValue(), dps.getItemCount() - 1);
			curves.add(nextCurveRef);
			this.curvesByName.put(descriptor.getLabel(), curves);
		}
		piePlot.setDataset(dps);
	}

	public Double getXLowerBound() {
		return this.xLowerBound;
	}

	/**
	 * Only the first plot is changed; a null colour leaves the band's current paint.
	 */
	public void setSubrange(int position, double min, double max, Color color) {
		if (isIndicatorPlot()) {
			((IndicatorPlot) this.plots.get(0)).setSubrange(position, min, max);
			if (color != null)
				((IndicatorPlot) this.plots.get(0)).setSubrangePaint(position, color);
		}
	}

	private boolean isDynamicXyPlot() {
		return PlotType.DYNAMIC_XY.equals(this.plotType);
	}

	private boolean isXyBarPlot() {
		return PlotType.XYBAR.equals(this.plotType);
	}

	/**
	 * Every value row is written into one keyed map, so later rows overwrite earlier ones per
	 * category; rows [1,2] and [3,4] over categories X and Y leave X=3 and Y=4. Each row must have
	 * at least as many entries as there are categories.
	 */
	private void addHistogramCurve(Integer plotIndex, ChartDescriptor descriptor) {
		if (PlotType.HISTOGRAM.equals(this.plotType)) {
			CategoryPlot categoryPlot = (CategoryPlot) getPlot(plotIndex.intValue());
			BarRenderer renderer = (BarRenderer) categoryPlot.getRenderer();

			DefaultKeyedValues values = new DefaultKeyedValues();
			CategoryDescriptor descr = (CategoryDescriptor) descriptor;
			List<Double[]> vals = descr.getValues();
			List<? extends Comparable> categories = descr.getCategories();

			for (Double[] v : vals) {
				for (int i = 0; i < categories.size(); i++) {
					values.addValue((Comparable) categories.get(i), v[i]);
				}

			}

			// The result is a single-row dataset named by the descriptor label; it replaces the
			// plot's dataset, and the fresh axes are untitled and ignore the stored bounds.
			CategoryDataset dataSet = DatasetUtilities
					.createCategoryDataset(((CategoryDescriptor) descriptor).getLabel(), values);
			CategoryDataset model = dataSet;
			categoryPlot.setDataset(model);
			categoryPlot.setRenderer(0, renderer);
			CategoryAxis domainAxis = new CategoryAxis();
			categoryPlot.setDomainAxis(domainAxis);
			NumberAxis rangeAxis = new NumberAxis();
			categoryPlot.setRangeAxis(rangeAxis);

			List<CurveRef> curves = this.curvesByName.get(((CategoryDescriptor) descriptor).getLabel());
			if (CollectionsHelper.isNullOrEmpty(curves))
				curves = new ArrayList();
			CurveRef nextCurveRef = new CurveRef(plotIndex.intValue(), categoryPlot.getDatasetCount() - 1);
			curves.add(nextCurveRef);
			this.curvesByName.put(((CategoryDescriptor) descriptor).getLabel(), curves);
		}
	}

	public void setYLowerBound(Double yLowerBound) {
		this.yLowerBound = yLowerBound;
	}

	/**
	 * Draws a 1-pixel vertical line at the domain value with its label to the right of the anchor;
	 * on a dynamic plot the value is in milliseconds.
	 */
	public void addDomainMarkerToPlot(String name, double value, String label, Color color) {
		if (isXyPlot() || isDynamicXyPlot()) {
			ValueMarker marker = new ValueMarker(value, color, new BasicStroke(1.0F));
			marker.setLabel(label);
			RectangleInsets labelOffset = new RectangleInsets(2.0D, 5.0D, 2.0D, 5.0D);
			marker.setLabelOffset(labelOffset);
			marker.setLabelOffsetType(LengthAdjustmentType.EXPAND);
			marker.setLabelPaint(color);
			marker.setLabelAnchor(RectangleAnchor.TOP_LEFT);
			marker.setLabelTextAnchor(TextAnchor.TOP_RIGHT);
			XYPlot xyPlot = (XYPlot) getPlotByName(name);
			xyPlot.addDomainMarker(marker);
		}
	}

	/**
	 * Stored and returned by its accessors; nothing else here reads it.
	 */
	private int alignment;

}
