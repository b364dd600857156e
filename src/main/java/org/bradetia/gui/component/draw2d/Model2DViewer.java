/*
 * Draws a shop floor or a ship product model as named 2D layers, and replays simulation logs as an
 * animation. prepareModel sorts the model objects by type, and each add method turns its objects
 * into Shape2D and Text2D items on a layer. Shop-floor types are drawn only while no projection is
 * set; hull contours, compartments, product components and bulkheads or decks are drawn only while
 * one is set, and are projected through it. Each movable item gets a Group2D, and setResult reads
 * the logs into event lists and starting MovingObjectState entries. AnimationThread then advances
 * currentTime, calls modelUpdate to move the groups, repaints and notifies listeners, while
 * showInPane adds zoom, layer and playback toolbars that drive the same methods.
 */
package org.bradetia.gui.component.draw2d;

import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Shape;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.geom.AffineTransform;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Line2D;
import java.awt.geom.Path2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.text.ParseException;
import java.time.Duration;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import javax.media.j3d.Transform3D;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSlider;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.vecmath.Point3d;
import javax.vecmath.Vector3d;

import org.apache.commons.lang3.tuple.Triple;
import org.apache.log4j.Logger;
import org.bradetia.binding.POID;
import org.bradetia.binding.erm.AnalysisCase;
import org.bradetia.binding.erm.AnalysisScenario;
import org.bradetia.binding.erm.AssemblyNode;
import org.bradetia.binding.erm.BlockVolume;
import org.bradetia.binding.erm.BoundingBox;
import org.bradetia.binding.erm.Building;
import org.bradetia.binding.erm.Compartment;
import org.bradetia.binding.erm.Context;
import org.bradetia.binding.erm.Contour;
import org.bradetia.binding.erm.CoordinateSystem;
import org.bradetia.binding.erm.Crane;
import org.bradetia.binding.erm.CurveBoundedSurface;
import org.bradetia.binding.erm.CurveDefinition;
import org.bradetia.binding.erm.CurveGeometry;
import org.bradetia.binding.erm.EvaluationResult;
import org.bradetia.binding.erm.ExplicitGeometry;
import org.bradetia.binding.erm.FunctionalSystemNode;
import org.bradetia.binding.erm.Geometry;
import org.bradetia.binding.erm.GeometryDefinition;
import org.bradetia.binding.erm.InformationObject;
import org.bradetia.binding.erm.LengthMeasure;
import org.bradetia.binding.erm.Location;
import org.bradetia.binding.erm.MaximumObject;
import org.bradetia.binding.erm.MouldedFormSurface;
import org.bradetia.binding.erm.OpenSpace;
import org.bradetia.binding.erm.ParameterSet;
import org.bradetia.binding.erm.Part;
import org.bradetia.binding.erm.PipingPart;
import org.bradetia.binding.erm.Plate;
import org.bradetia.binding.erm.Point;
import org.bradetia.binding.erm.PositionVector;
import org.bradetia.binding.erm.ProductComponent;
import org.bradetia.binding.erm.ProductSimulationEvent;
import org.bradetia.binding.erm.Profile;
import org.bradetia.binding.erm.RawMaterial;
import org.bradetia.binding.erm.RawPlate;
import org.bradetia.binding.erm.RawProfile;
import org.bradetia.binding.erm.SimulationEvent;
import org.bradetia.binding.erm.SimulationLog;
import org.bradetia.binding.erm.SteelFeature;
import org.bradetia.binding.erm.Store;
import org.bradetia.binding.erm.SystemFunctionType;
import org.bradetia.binding.erm.TransferNode;
import org.bradetia.binding.erm.TransportationEquipment;
import org.bradetia.binding.erm.TransportationEquipmentSimulationEvent;
import org.bradetia.binding.erm.TransportationEquipmentType;
import org.bradetia.binding.erm.TransportationNetwork;
import org.bradetia.binding.erm.TransportationNetworkType;
import org.bradetia.binding.erm.TransportationNode;
import org.bradetia.binding.erm.TransportationSegment;
import org.bradetia.binding.erm.Transporter;
import org.bradetia.binding.erm.WorkCenter;
import org.bradetia.binding.erm.Workplace;
import org.bradetia.component.generator.shape2d.Group2D;
import org.bradetia.component.generator.shape2d.Shape2D;
import org.bradetia.component.generator.shape2d.Text2D;
import org.bradetia.component.toolbox.ToolBox;
import org.bradetia.gui.ImageLoader;
import org.bradetia.gui.SwingExecutor;
import org.bradetia.objects.ObjectManager;
import org.bradetia.util.CollectionsHelper;
import org.bradetia.util.DateHelper;
import org.bradetia.util.NumberHelper;
import org.bradetia.util.StringHelper;
import org.bradetia.util.geom.BoundingBoxes;
import org.bradetia.util.geom.Contours;
import org.bradetia.util.geom.PLine;
import org.bradetia.util.geom.PathGeometry;
import org.bradetia.util.geom.Points;
import org.bradetia.util.geom.Polygon;
import org.bradetia.util.geom.Vectors;
import org.bradetia.wrapper.erm.toolbox.InformationObjectToolBox;
import org.bradetia.wrapper.erm.toolbox.ParameterSetToolBox;
import org.bradetia.wrapper.erm.toolbox.PlateToolBox;
import org.bradetia.wrapper.erm.toolbox.SimulationAnalysisCaseToolBox;
import org.bradetia.wrapper.erm.toolbox.SimulationLogToolBox;
import org.bradetia.wrapper.tasks.CompensateGeometryOfPlateTask;

	/**
	 * Builds on Draw2D, whose layer, shape, text, scale and painting methods are used throughout.
	 * Every layer is addressed by the name() string of a Layer constant.
	 */
	public class Model2DViewer extends Draw2D {

	private static final Logger log=Logger.getLogger(Model2DViewer.class);
	
	private static final long serialVersionUID = 10012018030117191L;

	/**
	 * The constant names are the layer keys passed to Draw2D and also the action commands of the
	 * layer toggle buttons, so renaming a constant renames both. When the constructor receives no
	 * layers, all constants are defined in declaration order.
	 */
	public static enum Layer {
		background,buildings,openspaces,productionLocations,workCenters,workplaces,stores,facilities
		,roads,rails,water,air,internalTransportationNetworks,transportNetworkNodes,transferAreas
		,transporters,cranes,conveyors
		,assemblies,structures,plates,profiles,pipes,holes
		,seams,markings,textMarkings,material
		,hullForm,compartments,decks,bulkheads,productComponents
		;

		/**
		 * Maps each transportation network type to the layer its segments are drawn on.
		 * getTNetworkLayer returns null for a type that was not put here.
		 */
		private static final Map<TransportationNetworkType,Layer> tnLayers = new HashMap<TransportationNetworkType,Layer>();
		static {
			Model2DViewer.Layer.tnLayers.put(TransportationNetworkType.AIR, Model2DViewer.Layer.air);
			Model2DViewer.Layer.tnLayers.put(TransportationNetworkType.INTERNAL, Model2DViewer.Layer.internalTransportationNetworks);
			Model2DViewer.Layer.tnLayers.put(TransportationNetworkType.RAIL, Model2DViewer.Layer.rails);
			Model2DViewer.Layer.tnLayers.put(TransportationNetworkType.ROAD, Model2DViewer.Layer.roads);
			Model2DViewer.Layer.tnLayers.put(TransportationNetworkType.WATER, Model2DViewer.Layer.water);
		}
		public static Layer getTNetworkLayer(TransportationNetworkType tnType) {
			return Model2DViewer.Layer.tnLayers.get(tnType);
		}
		
	}

	// ===============================================================================
	// Paint/Stroke Definition
	// ===============================================================================
	
	private static final BasicStroke thinStroke = new BasicStroke(1.f);
	private static final BasicStroke normalStroke = new BasicStroke(2.f);
	private static final BasicStroke thickStroke = new BasicStroke(3.f);
	private static final BasicStroke veryThickStroke = new BasicStroke(5.f);
	/**
	 * Dash arrays give alternating on and off lengths in stroke units: 6 and 6 here, 2 and 2 for
	 * the dotted stroke, and 8 and 8 on a 4-wide stroke for rails.
	 */
	private static final BasicStroke dashedStroke = new BasicStroke(1.f,BasicStroke.CAP_BUTT,BasicStroke.JOIN_BEVEL,0,new float[]{6,6},0);
	private static final BasicStroke dottedStroke = new BasicStroke(1.f,BasicStroke.CAP_BUTT,BasicStroke.JOIN_BEVEL,0,new float[]{2,2},0);
	private static final BasicStroke dashedRailStroke = new BasicStroke(4.f,BasicStroke.CAP_BUTT,BasicStroke.JOIN_BEVEL,0,new float[]{8,8},0);
	private static final BasicStroke roundedRoadStroke = new BasicStroke(5.f,BasicStroke.CAP_ROUND,BasicStroke.JOIN_BEVEL);

	/**
	 * Default strokes per layer, copied by every viewer into strokeMap. Only background,
	 * workplaces and stores have no entry, so get returns null for them. Transportation network
	 * drawing reads this default map directly, so changes to an instance's strokeMap do not reach
	 * roads, rails or nodes.
	 */
	private static final EnumMap<Layer,BasicStroke> defaultStrokeMap = new EnumMap<Layer,BasicStroke>(Layer.class);
	static {
		defaultStrokeMap.put(Layer.buildings, thickStroke);
		defaultStrokeMap.put(Layer.openspaces, normalStroke);
		defaultStrokeMap.put(Layer.productionLocations, normalStroke);
		defaultStrokeMap.put(Layer.workCenters, dottedStroke);
		defaultStrokeMap.put(Layer.facilities, normalStroke);
		defaultStrokeMap.put(Layer.transporters, normalStroke);
		defaultStrokeMap.put(Layer.cranes, normalStroke);
		defaultStrokeMap.put(Layer.conveyors, normalStroke);
		defaultStrokeMap.put(Layer.roads, roundedRoadStroke);
		defaultStrokeMap.put(Layer.rails, dashedRailStroke);
		defaultStrokeMap.put(Layer.water, veryThickStroke);
		defaultStrokeMap.put(Layer.air, veryThickStroke);
		defaultStrokeMap.put(Layer.internalTransportationNetworks, thickStroke);
		defaultStrokeMap.put(Layer.transportNetworkNodes, normalStroke);
		defaultStrokeMap.put(Layer.transferAreas, normalStroke);
		defaultStrokeMap.put(Layer.assemblies, normalStroke);
		defaultStrokeMap.put(Layer.plates, thinStroke);
		defaultStrokeMap.put(Layer.profiles, thinStroke);
		defaultStrokeMap.put(Layer.pipes, thinStroke);
		defaultStrokeMap.put(Layer.holes, thinStroke);
		defaultStrokeMap.put(Layer.seams, dottedStroke);
		defaultStrokeMap.put(Layer.markings, dashedStroke);
		defaultStrokeMap.put(Layer.textMarkings, normalStroke);
		defaultStrokeMap.put(Layer.material, thinStroke);
		defaultStrokeMap.put(Layer.hullForm, thinStroke);
		defaultStrokeMap.put(Layer.compartments, thinStroke);
		defaultStrokeMap.put(Layer.decks, normalStroke);
		defaultStrokeMap.put(Layer.bulkheads, normalStroke);
		defaultStrokeMap.put(Layer.productComponents, thinStroke);
	}
	
	/**
	 * Colours built with the two-argument constructor keep the alpha byte of the given int; the
	 * others are opaque. For roads and network nodes the mask keeps the colour channels of the
	 * named colour and lowers its alpha. As with strokes, only background, workplaces and stores
	 * have no entry.
	 */
	private static final EnumMap<Layer,Color> defaultPaintMap = new EnumMap<Layer,Color>(Layer.class);
	static {
		defaultPaintMap.put(Layer.buildings, Color.RED);
		defaultPaintMap.put(Layer.openspaces, Color.BLUE);
		defaultPaintMap.put(Layer.productionLocations, Color.ORANGE);
		defaultPaintMap.put(Layer.workCenters, Color.DARK_GRAY);
		defaultPaintMap.put(Layer.facilities, Color.BLACK);
		defaultPaintMap.put(Layer.transporters, new Color(0x00a0a0e0));
		defaultPaintMap.put(Layer.cranes, new Color(0x00d0d000));
		defaultPaintMap.put(Layer.conveyors, Color.YELLOW);
		defaultPaintMap.put(Layer.roads, new Color(Color.LIGHT_GRAY.getRGB()&0xf0ffffff,true));
		defaultPaintMap.put(Layer.rails, Color.BLACK);
		defaultPaintMap.put(Layer.water, Color.BLUE);
		defaultPaintMap.put(Layer.air, new Color(0x80d0d0ff,true));
		defaultPaintMap.put(Layer.internalTransportationNetworks, Color.MAGENTA);
		defaultPaintMap.put(Layer.transportNetworkNodes, new Color(Color.BLUE.getRGB()&0xf0ffffff,true));
		defaultPaintMap.put(Layer.transferAreas, new Color(0x80c0c0ff,true));
		defaultPaintMap.put(Layer.assemblies, Color.GREEN);
		defaultPaintMap.put(Layer.plates, new Color(0x00c00040));
		defaultPaintMap.put(Layer.profiles, new Color(0x001010ff));
		defaultPaintMap.put(Layer.pipes, new Color(0x00299529));
		defaultPaintMap.put(Layer.holes, new Color(0x00f0f0f0));
		defaultPaintMap.put(Layer.seams, new Color(0x00ffffff));
		defaultPaintMap.put(Layer.markings, new Color(0x00f0f0f0));
		defaultPaintMap.put(Layer.textMarkings, new Color(0x00ffffff));
		defaultPaintMap.put(Layer.material, new Color(0x00ffff40));
		defaultPaintMap.put(Layer.hullForm, Color.BLACK);
		defaultPaintMap.put(Layer.compartments, Color.ORANGE);
		defaultPaintMap.put(Layer.decks, Color.LIGHT_GRAY);
		defaultPaintMap.put(Layer.bulkheads, Color.RED);
		defaultPaintMap.put(Layer.productComponents, Color.BLUE);
	}
		
	/**
	 * Null selects the shop-floor drawing. A non-null transform selects the ship-geometry drawing
	 * and maps 3D points into the plane whose x and y are drawn. Setting it does not rebuild
	 * anything; it is read when the model is next built.
	 */
	private Transform3D projection;
	
	public Model2DViewer(Layer... definedLayers) {
		super();
		// With no arguments every Layer is defined. Otherwise only the given layers exist, and
		// makeToggleButton creates buttons only for defined layers.
		Layer[] layersToDefine = definedLayers.length==0?Layer.values():definedLayers;
		List<String> layerNames = Arrays.stream(layersToDefine)
						.map(Layer::name)
						.collect(Collectors.toList());
		setDefinedLayers(layerNames);
		// Start and end stay null until setResult parses a log, and getTime returns 0 while the
		// start is null.
		caseStartTime=null; caseEndTime=null;caseDuration=Duration.ZERO;
		currentTime = Instant.EPOCH;
		// Default playback speed. AnimationThread.run advances the simulated clock by timeScale
		// seconds per real second, so 60 plays one simulated minute per second.
		timeScale=60;
		showLayerTB=true;
		showAnimationTB=true;
	}
	
	public Transform3D getProjection() {
		return projection;
	}

	public void setProjection(Transform3D projection) {
		this.projection = projection;
	}

	/**
	 * Per-viewer copies of the defaults, so setPaint on one viewer leaves the other viewers
	 * unchanged.
	 */
	private final EnumMap<Layer,BasicStroke> strokeMap = new EnumMap<Layer,BasicStroke>(defaultStrokeMap);
	private final EnumMap<Layer,Color> paintMap = new EnumMap<Layer,Color>(defaultPaintMap);
	/**
	 * Absent entries read as level 0. Of all layers, only plates reads its level, and only while
	 * the model is being built, so set it before setModel or setSimCase.
	 */
	private final EnumMap<Layer,Integer> lodMap = new EnumMap<Layer,Integer>(Layer.class);
	/**
	 * Optional start transforms keyed by POID. They become the initial group transform of
	 * assemblies, plates, profiles, pipes and raw material; other object kinds ignore them.
	 */
	private final Map<POID,AffineTransform> modelTransformations = new HashMap<>();

	public int getLevelOfDetail(Layer layer) {
		return lodMap.getOrDefault(layer, 0);
	}

	/**
	 * Define the level of detail for a layer. 
	 * The meaning of the value depends on the layer.
	 * For the layer {@link Layer#plates plates}, this is a combination of flags:
	 * <ol><li> 0: rectangular outline only
	 * <li> 1: outer contour only
	 * <li> 2: additionally: include interior cutouts
	 * <li> 4: additionally: include markings
	 * <li> 8: additionally: include text markings
	 * <li> 0x10: additionally: mark the points of the outer contour, 0x20: also number them
	 * </ol>
	 * Any bits above <code>0x0f</code> also let the view show a compensated geometry, based on
	 * {@link CompensateGeometryOfPlateTask} with <code>scaling factor = (lod &amp; 0xfff0) &gt;&gt; 4</code>,
	 * e.g. <code>0x50</code> uses a scaling factor of 5.0.
	 * @param layer
	 * @param lod
	 * @return the lod prior to this call
	 */
	public Integer setLevelOfDetail(Layer layer, Integer lod) {
		// Takes effect only at the next model build. Example: 0x57 keeps bits 1, 2 and 4 (outer
		// contour, cutouts and markings) and gives a compensation scale of 0x50 >> 4 = 5. 0x50
		// alone has low bits 0 but is non-zero, so addPlates still draws the contour and not the
		// rectangle.
		return lodMap.put(layer, lod);
	}
	
	/**
	 * Returns the previous colour. The colour is read when shapes are created, so a change shows
	 * only after the model is rebuilt.
	 */
	public Color setPaint(Layer layer, Color paint) {
		return paintMap.put(layer,paint);
	}
	
	/**
	 * Both flags are read only by showInPane, so changing them after a pane has been built does
	 * not alter that pane.
	 */
	private boolean showAnimationTB;
	private boolean showLayerTB;
	
	public boolean isShowAnimationToolBar() {
		return showAnimationTB;
	}

	public void setShowAnimationTB(boolean showAnimationTB) {
		this.showAnimationTB = showAnimationTB;
	}

	public boolean isShowLayerTB() {
		return showLayerTB;
	}

	public void setShowLayerTB(boolean showLayerTB) {
		this.showLayerTB = showLayerTB;
	}
	
	/**
	 * Replaced by animate at each start. awaitAnimationThread joins it before setResult clears the
	 * state it reads.
	 */
	private AnimationThread at; 
	/**
	 * Simulated seconds per real second. It is handed to each new AnimationThread and forwarded to
	 * a running one by setTimeScale.
	 */
	private double timeScale; 
	private AnalysisCase simCase;
	/**
	 * Extra objects that prepareCase merges into the case's investigated objects. Setting them
	 * does not rebuild the model.
	 */
	private Collection<? extends InformationObject> transientModelObjects;
	private EvaluationResult result;
	/**
	 * the time at which the case has been started
	 */
	private Instant caseStartTime;
	/**
	 * the time at which the case is ended (e.g. the last event in its log)
	 */
	private Instant caseEndTime;
	/**
	 * simulated duration of the SimCase
	 */
	private Duration caseDuration;
	/**
	 * Simulated instant being shown. It is written by the animation thread and by setTime, and
	 * read by getTime.
	 */
	private Instant currentTime;
	/**
	 * modelUpdate moves groups from transpEq2GroupMap for TRANSPORT states and from
	 * product2GroupMap for PRODUCT states. part2GroupMap is filled and material2GroupMap is
	 * cleared, but modelUpdate reads neither.
	 */
	private Map<TransportationEquipment,Group2D> transpEq2GroupMap;
	private Map<RawMaterial, Group2D> material2GroupMap;
	private Map<InformationObject, Group2D> product2GroupMap;
	private Map<Part, Group2D> part2GroupMap;
	
	public AnalysisCase getSimCase() {
		return simCase;
	}

	/**
	 * The identity check means that passing the same case again keeps the loaded result. A
	 * different case drops the result and rebuilds all layers from that case's investigated
	 * objects.
	 */
	public void setSimCase(AnalysisCase simCase) {
		if (this.simCase == simCase) return;
		this.simCase = simCase;
		// setResult(null) stops a running or paused animation and empties the event tables before
		// the layers are replaced.
		setResult(null);
		setModel();
	}
	
	public Collection< ? extends InformationObject> getTransientModelObjects() {
		return transientModelObjects;
	}

	public void setTransientModelObjects(
			Collection< ? extends InformationObject> transientModelObjects) {
		this.transientModelObjects = transientModelObjects;
	}

	public EvaluationResult getResult() {
		return result;
	}

	/**
	 * Chooses the group map a state moves. TRANSPORT states come from
	 * TransportationEquipmentSimulationEvent entries, PRODUCT states from ProductSimulationEvent
	 * entries.
	 */
	public static enum EventType{
		TRANSPORT,
		PRODUCT;
	}
	
	/**
	 * Snapshot of one moving object at its next logged event after some instant. eventLog and
	 * eventLogIndex let the next lookup continue after this event without rescanning. deltaT is
	 * the time still left until that event; previousDeltaT is the gap that existed when the event
	 * was first found, and modelUpdate interpolates with the ratio of the two.
	 */
	public static class MovingObjectState {
		
		public final EventType type;
		public final InformationObject object;
		public final List<SimulationEvent> eventLog;
		/**
		 * Position of the source event in eventLog; findNextObjectStateAfter resumes scanning at
		 * the following index.
		 */
		public final int eventLogIndex;
		/**
		 * Timestamp of the event, not of the frame being drawn.
		 */
		public final Instant time;
		public final Duration deltaT;
		public final Duration previousDeltaT;
		public final Point2D.Double position;
		/**
		 * Position at the previous event. It is null for an object's first state, and modelUpdate
		 * then starts from the group's current translation.
		 */
		public Point2D.Double lastPosition;
		/**
		 * Set only from product events. Transport states keep null, and modelUpdate then takes the
		 * heading from the movement.
		 */
		public final Vector3d direction;
		public boolean beingTransported;
		/**
		 * Always false in the states built by this class.
		 */
		public boolean skip;
		public MovingObjectState(EventType type, InformationObject object, List<SimulationEvent> eventLog,
				int eventLogIndex, Instant time, Duration deltaT, Duration previousDeltaT, Point2D.Double position,
				Point2D.Double lastPosition, Vector3d direction, boolean beingTransported, boolean skip) {
			super();
			this.type = type;
			this.object = object;
			this.eventLog = eventLog;
			this.eventLogIndex = eventLogIndex;
			this.time = time;
			this.deltaT = deltaT;
			this.previousDeltaT = previousDeltaT;
			this.position = position;
			this.lastPosition = lastPosition;
			this.direction = direction;
			this.beingTransported = beingTransported;
			this.skip = skip;
		}
		
		@Override
		public String toString() {
			return "type="+type+", object="+((object==null)?"(null)":object.getPathName())
					+", eventLogIndex="+eventLogIndex
					+", time="+time+", deltaT="+deltaT.toMillis()+" msecs, previousDeltaT="+previousDeltaT.toMillis()+" msecs "
					+", position="+position+", lastPosition="+lastPosition
					+", direction="+direction+", beingTransported="+beingTransported;
		}

	}
	
	/**
	 * One state per logged moving object, replaced in each frame in which that object's next state
	 * is found. A value is null when no usable event follows its log's start, and modelUpdate
	 * skips such entries.
	 */
	private Map<InformationObject,MovingObjectState> movingObjectsStates =new HashMap<>();
	/**
	 * Maps each observed object to the time-sorted events of the log it was observed in; rebuilt
	 * by every setResult call.
	 */
	private Map<InformationObject,List<SimulationEvent>> loggedEventsTable;
	
	private static final SimulationLogToolBox sltb=ToolBox.getInstance(SimulationLogToolBox.class);
	/**
	 * Edge length, in model units, of the square drawn at every transportation node.
	 */
	private static final double INTERNAL_NETWORK_NODE_SIZE = 0.5;
		
	public void setResult(EvaluationResult result) {
		// The same instance returns at once, which is why animate clears with null first to force
		// a reload.
		if (this.result==result) return;
		// The AnalysisCase that owns the result. When both a result and a case are set, the two
		// cases must match by POID.
		AnalysisCase relatedCase = result==null?null:InformationObjectToolBox.getParent(result, AnalysisCase.class);
		if (result != null && simCase != null && !relatedCase.getPOID().equals(simCase.getPOID())) {
			throw new IllegalArgumentException("result is not related to AnalysisCase "+simCase.getPathName());
		}
		// Stops playback and waits for the animation thread before the tables that thread reads
		// are cleared.
		if (isAnimating() || isPaused()) {
			stop();
		}
		awaitAnimationThread();
		if (loggedEventsTable==null) {
			loggedEventsTable=new HashMap<>();
		}else {
			loggedEventsTable.clear();
		}
		if (movingObjectsStates==null) {
			movingObjectsStates=new HashMap<>();
		} else {
			movingObjectsStates.clear();
		}
		// The result is stored before the null check, so setResult(null) leaves a cleared viewer
		// with no start, end or duration.
		this.result = result;
		caseStartTime=null; caseEndTime=null; caseDuration=Duration.ZERO;
		if (result==null) return;
		// Each log contributes its start, its last event time and its observed objects, and the
		// case spans from the earliest start to the latest end. Example: logs running from 08:00
		// to 10:00 and from 07:30 to 09:15 give 07:30 to 10:00, a duration of 2.5 hours.
		List<SimulationLog> logsForResult = SimulationAnalysisCaseToolBox.getLogsForResult(relatedCase, result, null);
		for (SimulationLog simulationLog : logsForResult) {
			String startTimeStr=simulationLog.getStartTime();
			Instant startTime;
			try {
				startTime = DateHelper.parseIsoHiResDate(startTimeStr).toInstant();
				// A start at or before the epoch aborts the whole call with an exception. An
				// unparsable start, by contrast, only skips that log.
				if (!startTime.isAfter(Instant.EPOCH)) {
					throw new IllegalStateException("start time for log "+simulationLog.getPathName()+" is set to Jan 1, 1970 - this indicates a missing log initialization");
				}
				if (this.caseStartTime==null || startTime.isBefore(caseStartTime)) {
					caseStartTime=startTime;
				}
			} catch (ParseException e) {
				Model2DViewer.log.warn("SimulationLog "+simulationLog.getPathName()+" does not have a valid start time set: "+startTimeStr+", it will be skipped");
				continue;
			}
			Set<InformationObject>	observedObjects=Model2DViewer.sltb.getObservedObjects(simulationLog,null);
			// Copied into a new list once per log. That one list instance is then shared by every
			// object observed in the log and by all states built from it.
			List<SimulationEvent> eventsSortedByTime =new ArrayList<>( Model2DViewer.sltb.getEventsSortedByTime(simulationLog,null));
			Instant endTime=null;
			if (eventsSortedByTime.isEmpty()) {
				endTime=startTime;
			} else {
				// The reduction keeps the last element, which is the latest event because the list
				// is sorted by time.
				SimulationEvent lastEvent=eventsSortedByTime.stream()
						.reduce((previous,current)->current)
						.get();
				String endTimeStr=lastEvent.getTimeStamp();
				// An unparsable last timestamp leaves endTime null, and the log's start then
				// serves as its end if the case end is still unset.
				try {
					endTime=DateHelper.parseIsoHiResDate(endTimeStr).toInstant();
				} catch (ParseException e) {
				}
			}
			// The first log always sets the end; later logs move it only to a later end that could
			// be parsed.
			if (caseEndTime==null || (endTime!=null && endTime.isAfter(caseEndTime))) {
				caseEndTime=(endTime==null)?startTime:endTime;
			}
			for (InformationObject observedObject : observedObjects) {
				// Only these object kinds are animated; other observed objects get no state.
				if ((observedObject instanceof TransportationEquipment) 
				|| (observedObject instanceof Part)
				|| (observedObject instanceof AssemblyNode)
				|| (observedObject instanceof RawMaterial)) {
					loggedEventsTable.put(observedObject, eventsSortedByTime);
					// The first state is the first relevant event strictly after the log start,
					// with no previous position.
					MovingObjectState firstState = findObjectStateAt(observedObject,eventsSortedByTime,startTime,null);
					if (log.isDebugEnabled()) {
						if (firstState==null) {
							log.debug("stop");
						}
					}
					movingObjectsStates.put(observedObject,firstState);
				}
			}
		}
		// The duration stays zero if no log had a parsable start.
		if (caseStartTime!=null && caseEndTime!=null) {
			caseDuration = Duration.between(caseStartTime,caseEndTime);
		}
		Model2DViewer.log.info("log started at "+caseStartTime+" and finished at "+caseEndTime+", duration "+getCaseDuration().getSeconds()+" secs.");
	}

	/**
	 * Joins the animation thread when called from any other thread. On the animation thread itself
	 * it returns at once, since a thread joining itself would wait forever. An interrupt ends the
	 * wait early and restores the interrupt flag.
	 */
	private void awaitAnimationThread() {
		AnimationThread thread = at;
		if (thread!=null && thread!=Thread.currentThread()) {
			try {
				thread.join();
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
	}

	/**
	 * Scans from the first event of the log.
	 */
	private MovingObjectState findObjectStateAt(InformationObject object,List<SimulationEvent> eventLog, Instant time, Point2D.Double lastPosition) {
		return findObjectStateAt(object, eventLog, 0, time, lastPosition);
	}
	
	private MovingObjectState findNextObjectStateAfter(MovingObjectState lastState, Instant time) {
		
		InformationObject object = Objects.requireNonNull(lastState, "valid state required").object;
		List<SimulationEvent> eventLog = lastState.eventLog;
		int index = lastState.eventLogIndex;
		// The frame is still before the pending event, so that event is kept and only the
		// remaining time is recomputed. Example: with the event at 10:00:10 and the frame at
		// 10:00:04, deltaT is 6 s while previousDeltaT keeps its original value.
		if (lastState.time.isAfter(time)) {
			Duration deltaT = Duration.between(time, lastState.time);
			return new MovingObjectState(lastState.type,lastState.object, lastState.eventLog, lastState.eventLogIndex, lastState.time, deltaT, lastState.previousDeltaT, lastState.position, lastState.lastPosition, lastState.direction, lastState.beingTransported, lastState.skip);
		}
		
		// The pending event has been reached, so the scan continues after it and records the
		// reached position as lastPosition.
		return findObjectStateAt(object, eventLog, index+1, time, lastState.position);
	}
	
	/**
	 * Returns a state for the first usable event strictly after time, or null when there is none.
	 * Events whose timestamps cannot be parsed are skipped.
	 */
	private MovingObjectState findObjectStateAt(InformationObject object, List<SimulationEvent> eventLog, int startIndex, Instant time, Point2D.Double lastPosition) {
		
		Vector3d direction = null;
		for (int index=startIndex; index<eventLog.size(); index++) {
			SimulationEvent event = eventLog.get(index);
			try {
				Instant eventTime = DateHelper.parseIsoHiResDate(event.getTimeStamp()).toInstant();
				// Events at or before the requested time are passed over, including one at exactly
				// that time.
				if (!time.isBefore(eventTime)) {
					continue;
				}
				// A transport event is accepted without being compared against object, so it
				// belongs to whichever object this log is being read for.
				if (event instanceof TransportationEquipmentSimulationEvent) {
					EventType type = EventType.TRANSPORT;
					Point2D.Double position = Points.toPoint2D(((TransportationEquipmentSimulationEvent)event).getCurrentPosition());
					// deltaT and previousDeltaT start out equal, so interpolation from a new state
					// begins at lambda 0, that is, at lastPosition.
					Duration deltaT = Duration.between(time,eventTime);
					MovingObjectState movingObjectState = new MovingObjectState(type, object, eventLog, index, eventTime, deltaT, deltaT, position,lastPosition, direction, false, false);
					return movingObjectState;
				} else if(event instanceof ProductSimulationEvent) {
					ProductSimulationEvent pse = ((ProductSimulationEvent)event);
					InformationObject product=pse.getProduct();
					// A product event counts only for this object. The product's POID is passed
					// through maskVKey before it is compared with the object's POID.
					if (!product.getPOID().maskVKey().equals(object.getPOID())) {
						continue;
					}
					EventType type = EventType.PRODUCT;
					PositionVector nextPosition = pse.getPosition();
					Point2D.Double position = Points.toPoint2D(nextPosition.getPosition());
					direction = Vectors.toVector3d(nextPosition.getDirection());
					Duration deltaT = Duration.between(time,eventTime);
					return new MovingObjectState(type, object, eventLog, index, eventTime, deltaT, deltaT, position,lastPosition, direction, pse.getLocation() instanceof TransportationEquipment, false);
				}
			} catch (ParseException e) {
			}
		}
		return null;
	}

		
	/**
     * Sets the model graph to {@code modelObjects}.
     */
    public void setModel(Collection< ? extends InformationObject> modelObjects) {
    	// Displaying model objects directly excludes a case: once setSimCase has set one, this
    	// throws.
    	if (simCase != null) {
			throw new IllegalStateException("a case has already been set, cannot mix with other model objects");
		}
        // Grid and scale settings are read before clearing and set again afterwards, so rebuilding
        // the layers leaves these toggles as they were.
        boolean showGrid=isShowGrid();
        boolean showScales=isShowScales();
        clearModel();
        prepareModel(modelObjects);
        setShowGrid(showGrid);
        setShowScales(showScales);
        // repaint the diagram to draw the new model
        repaint();
    }

    /**
     * Stored by POID and applied only when the object's group is created, so call this before the
     * model is built.
     */
    public void setModelTransformation(InformationObject modelObject, AffineTransform transformation) {
    	modelTransformations.put(modelObject.getPOID(), transformation);
    }
    
    /**
     * Sets the model graph to the content of the EM {@link #simCase}.
     */
    private void setModel() {
	// Rebuilds the layers from the current case; with no case the layers are only cleared.
	boolean showGrid=isShowGrid();
	boolean showScales=isShowScales();
	clearModel();
	if(simCase != null) {
			prepareCase();
		}
		setShowGrid(showGrid);
		setShowScales(showScales);
		// repaint the diagram to draw the new model
		repaint();
	}

	/**
	 * Stops a running animation before its layers and groups are discarded.
	 */
	private void clearModel() {
		if (isAnimating()) stop();
		Iterator<String> layerNameIt = getLayers().keySet().iterator();
		while(layerNameIt.hasNext()){
			String currentLN = layerNameIt.next();
			// Layers whose names start with $ are left as they are; every Layer-named layer is
			// emptied.
			if(!currentLN.startsWith("$")){
				clearLayer(currentLN);
			}
		}
		// Clearing these maps means no old group is moved after the rebuild; the product and part
		// maps are reset in prepareModel.
		if (transpEq2GroupMap!=null) transpEq2GroupMap.clear();
		if (material2GroupMap!=null) material2GroupMap.clear();
	}
        
        
    private void prepareCase(){
    	if (simCase==null) throw new IllegalStateException("no SimCase has been set");
    	AnalysisScenario scenario=simCase.getScenario();
		Set<Context> contexts=scenario.getContexts();
		for(Context context:contexts){
			// Called for each context of the scenario before the investigated objects are read;
			// its return value is not used.
			ObjectManager.lookupManagerByContextPOID(context.getPOID());
		}
    	Set<InformationObject> modelObjects= simCase.getInvestigatedObjects();
    	// Transient objects are added into the set returned by getInvestigatedObjects.
    	if(CollectionsHelper.isNotEmpty(transientModelObjects)){
			modelObjects.addAll(transientModelObjects);
		}
        // An empty set after merging is an error, not an empty drawing.
        if (CollectionsHelper.isNullOrEmpty(modelObjects)) {
			throw new IllegalStateException("case does not include any investigated objects");
		}
        prepareModel(modelObjects);
    }
    
    /**
     * Each step filters the whole collection for one type, so an object that is an instance of
     * several of these types is drawn by each matching method. Shapes are added in the order of
     * the calls below.
     */
    private void prepareModel(Collection<? extends InformationObject> modelObjects) {

		List<Location> locations=modelObjects.stream()
				.filter(Location.class::isInstance)
				.map(Location.class::cast)
				.collect(Collectors.toList());
		addLocations(locations);
		
		List<WorkCenter> workCenters=modelObjects.stream()
				.filter(WorkCenter.class::isInstance)
				.map(WorkCenter.class::cast)
				.collect(Collectors.toList());
		addWorkCenters(workCenters);
		
		List<Workplace> workplaces=modelObjects.stream()
				.filter(Workplace.class::isInstance)
				.map(Workplace.class::cast)
				.collect(Collectors.toList());
		addWorkplaces(workplaces);

		List<Store> stores=modelObjects.stream()
				.filter(Store.class::isInstance)
				.map(Store.class::cast)
				.collect(Collectors.toList());
		addStores(stores);

		// Transporters and cranes register their groups in this map, so it must exist before
		// addTransporters and addCranes run.
		if (transpEq2GroupMap==null) {
			transpEq2GroupMap = new HashMap<>();
		} else {
			transpEq2GroupMap.clear();
		}
		List<Transporter> transporters=modelObjects.stream()
				.filter(Transporter.class::isInstance)
				.map(Transporter.class::cast)
				.collect(Collectors.toList());
		addTransporters(transporters);

		List<Crane> cranes=modelObjects.stream()
				.filter(Crane.class::isInstance)
				.map(Crane.class::cast)
				.collect(Collectors.toList());
		addCranes(cranes);
		
		List<TransportationNetwork> tNetworks=modelObjects.stream()
				.filter(TransportationNetwork.class::isInstance)
				.map(TransportationNetwork.class::cast)
				.collect(Collectors.toList());
		List<TransferNode> tfNodes=modelObjects.stream()
				.filter(TransferNode.class::isInstance)
				.map(TransferNode.class::cast)
				.collect(Collectors.toList());
		addTransportationNetworks(tNetworks, tfNodes);
		
		// Filled by addAssemblies and addRawMaterial. modelUpdate moves these groups when product
		// events arrive.
		if (product2GroupMap==null) {
			product2GroupMap = new HashMap<>();
		} else {
			product2GroupMap.clear();
		}
		List<AssemblyNode> assemblies=modelObjects.stream()
				.filter(AssemblyNode.class::isInstance)
				.map(AssemblyNode.class::cast)
				.collect(Collectors.toList());
		addAssemblies(assemblies);
		
		// Filled by addPlates, addProfiles and addPipes.
		if (part2GroupMap==null) {
			part2GroupMap = new HashMap<>();
		} else {
			part2GroupMap.clear();
		}
		List<Plate> plates=modelObjects.stream()
				.filter(Plate.class::isInstance)
				.map(Plate.class::cast)
				.collect(Collectors.toList());
		
		addPlates(plates);
		
		List<Profile> profiles=modelObjects.stream()
				.filter(Profile.class::isInstance)
				.map(Profile.class::cast)
				.collect(Collectors.toList());
		
		addProfiles(profiles);
		
		List<PipingPart> pipes=modelObjects.stream()
				.filter(PipingPart.class::isInstance)
				.map(PipingPart.class::cast)
				.collect(Collectors.toList());
		
		addPipes(pipes);
		
		List<RawMaterial> rawMaterials=modelObjects.stream()
				.filter(RawMaterial.class::isInstance)
				.map(RawMaterial.class::cast)
				.collect(Collectors.toList());
		
		addRawMaterial(rawMaterials);
		
		List<Contour> contours=modelObjects.stream()
				.filter(Contour.class::isInstance)
				.map(Contour.class::cast)
				.collect(Collectors.toList());
		addContours(contours);
		
		List<Compartment> compartments=modelObjects.stream()
				.filter(Compartment.class::isInstance)
				.map(Compartment.class::cast)
				.collect(Collectors.toList());
		addCompartments(compartments);
		
		
		
		// With a projection set, a functional system node of any type other than deck or bulkhead
		// throws. That ends the build, so the product components that follow are not drawn.
		List<FunctionalSystemNode> functionalSystemNodes = modelObjects.stream()
				.filter(FunctionalSystemNode.class::isInstance)
				.map(FunctionalSystemNode.class::cast)
				.collect(Collectors.toList());
		addFunctionalSystemNodes(functionalSystemNodes);

		List<ProductComponent> productComponents = modelObjects.stream()
				.filter(ProductComponent.class::isInstance)
				.map(ProductComponent.class::cast)
				.collect(Collectors.toList());
		addProductComponents(productComponents);


}

	private void addFunctionalSystemNodes(List<FunctionalSystemNode> fsns) {
		// Nothing is drawn without a projection, because the bulkhead and deck geometry is
		// projected through it.
		if (projection == null) {
			return;
		} else {
			for (FunctionalSystemNode fsn:fsns) {
				// Bulkheads, collision bulkheads and decks share one drawing routine, which picks
				// the layer from the node's type.
				if ( (fsn.getTypeX() == SystemFunctionType.BULKHEAD || fsn.getTypeX() == SystemFunctionType.COLLISION_BULKHEAD) ) {
					plotGeometryForBulkheadOrDeck(fsn);
				} else if (fsn.getTypeX() == SystemFunctionType.DECK) {
					plotGeometryForBulkheadOrDeck(fsn);
				} else {
					throw new IllegalArgumentException("currently no mechanism for FunctionalSystemNodes of type " + fsn.getTypeX().toString() + " available");
				}
			}
		}
	}


	/**
	 * Draws each boundary contour of a bulkhead or deck as a closed outline on the decks or
	 * bulkheads layer, projected through projection, which must therefore be set. Only a
	 * MouldedFormSurface shape whose definition is a CurveBoundedSurface with Contour boundaries
	 * is accepted; every other shape throws IllegalArgumentException, while a missing boundary set
	 * is only logged. A failure while building one path is logged, and only that contour is
	 * skipped.
	 */
	public void plotGeometryForBulkheadOrDeck(FunctionalSystemNode fsn) throws IllegalArgumentException {
		// extract the shape geometry from fsn
		Geometry shape = fsn.getShape();

		if (shape != null) {
			if (shape instanceof MouldedFormSurface) {
				MouldedFormSurface mfs = (MouldedFormSurface) shape;
				// access geometry definition
				GeometryDefinition defintion = mfs.getDefinition();
				if (defintion instanceof CurveBoundedSurface) {
					Set<CurveDefinition> boundaries = ((CurveBoundedSurface) defintion).getBoundaries();
					if (boundaries == null || boundaries.isEmpty()) {
						log.info(fsn.getCommonName() + ": CurveBoundedSurface has no boundaries");
						return;
					}
					for (CurveDefinition curve : boundaries) {
						if (curve instanceof Contour) {
							Contour cnt = (Contour) curve;
							PLine pline = Contours.ermContour2PLine(cnt,null,false);

							// close contours that lack the repeated first point
							if(pline.isClosed() == false){
								// A new Point3d with the first point's coordinates is appended, so
								// the closing point is a separate object from the first point.
								pline.add(new Point3d(pline.get(0).x,pline.get(0).y,pline.get(0).z));
							}
							// Projection happens before cleanup, so redundancy is judged on the
							// projected points with a tolerance of 1e-6.
							pline.transform(projection);
							pline.removeRedundantPoints(1e-6);	
							try {		  
								Path2D path = PathGeometry.createPath(pline);
								Layer layer=null; 
								if (fsn.getTypeX() == SystemFunctionType.DECK) {
									layer = Layer.decks;
								} else if (fsn.getTypeX() == SystemFunctionType.BULKHEAD || fsn.getTypeX() == SystemFunctionType.COLLISION_BULKHEAD){
									layer = Layer.bulkheads;
								}					
								// For a type other than deck or bulkhead, layer stays null; the
								// resulting exception is caught below and logged.
								Shape2D contour = new Shape2D(path,strokeMap.get(layer),paintMap.get(layer));
								addShape(layer.name(),contour);
							} catch (Exception ex) {
								log.error("could not plot contour");
							}
						} else {
							throw new IllegalArgumentException(fsn.getCommonName() + ": boundary curve type is not supported");
						}
					}

				} else {
					throw new IllegalArgumentException( fsn.getCommonName() + " has no GeometryDefinition of processable type");
				}

			} else {
				throw new IllegalArgumentException( fsn.getCommonName() + " has no shape of processable type");
			}
		} else {
			throw new IllegalArgumentException( fsn.getCommonName() + " has no shape");
		}
	}
	

		private void addContours(List<Contour> contours) {
			// Hull form contours are drawn only in projected mode; without a projection this
			// method does nothing.
			if (projection==null) {
				
			} else {
				for (Contour contour:contours) {
					// Each contour is projected and cleaned as for bulkheads but not closed, so an
					// open contour stays an open outline.
					PLine pline = Contours.ermContour2PLine(contour,null,false);
					pline.transform(projection);
					pline.removeRedundantPoints(1e-6);					
					try {
						Path2D path = PathGeometry.createPath(pline);
						Layer layer=Layer.hullForm;
						Shape2D shape = new Shape2D(path,strokeMap.get(layer),paintMap.get(layer));
						addShape(layer.name(),shape);
					} catch (Exception ex) {
						log.error("could not plot contour");
					}
				}
			}
		}		

		private void addCompartments(List<Compartment> compartments) {
			if (projection==null) {
				
			} else {
				for (Compartment compartment:compartments) {
					Geometry geometry = compartment.getShape();
					// Only explicit geometries are handled. Other shapes are skipped without a log
					// entry, and definitions that are not block volumes are logged.
					if (geometry instanceof ExplicitGeometry) {
						ExplicitGeometry explGeom= (ExplicitGeometry) geometry;
						GeometryDefinition geomDef = explGeom.getDefinition();
						if(geomDef instanceof BlockVolume) {
							BlockVolume blockVol = (BlockVolume) geomDef;
							// The extents are full edge lengths around the center of volume.
							// Example: center (10, 0, 5) with an X extent of 4 gives xmin 8 and
							// xmax 12.
							double xlength = blockVol.getX().doubleValue();
							double ylength = blockVol.getY().doubleValue();
							double zlength = blockVol.getZ().doubleValue();
							Point cov = compartment.getCenterOfVolume();
							if (cov==null) {
								log.error("compartment geometry is block volume but center of volume is null");
								continue;
							}
							double xmin = cov.getX().doubleValue()-xlength/2;
							double xmax = cov.getX().doubleValue()+xlength/2;
							double ymin = cov.getY().doubleValue()-ylength/2;
							double ymax = cov.getY().doubleValue()+ylength/2;
							double zmin = cov.getZ().doubleValue()-zlength/2;
							double zmax = cov.getZ().doubleValue()+zlength/2;
							// compute corner points of block volume
							Point3d lowerZ_1 = new Point3d(xmin,ymin,zmin);
							Point3d lowerZ_2 = new Point3d(xmax,ymin,zmin);
							Point3d lowerZ_3 = new Point3d(xmax,ymax,zmin);
							Point3d lowerZ_4 = new Point3d(xmin,ymax,zmin);
							
							Point3d upperZ_1 = new Point3d(xmin,ymin,zmax);
							Point3d upperZ_2 = new Point3d(xmax,ymin,zmax);
							Point3d upperZ_3 = new Point3d(xmax,ymax,zmax);
							Point3d upperZ_4 = new Point3d(xmin,ymax,zmax);
							
							// compose pLINES of this volume for all 6 sides
							PLine side1 = new PLine(Arrays.asList(lowerZ_1,lowerZ_2,lowerZ_3,lowerZ_4,lowerZ_1));
							PLine side2 = new PLine(Arrays.asList(upperZ_1,upperZ_2,upperZ_3,upperZ_4,upperZ_1));
							PLine side3 = new PLine(Arrays.asList(lowerZ_3,lowerZ_4,upperZ_4,upperZ_3,lowerZ_3));
							PLine side4 = new PLine(Arrays.asList(lowerZ_1,lowerZ_2,upperZ_2,upperZ_1,lowerZ_1));
							PLine side5 = new PLine(Arrays.asList(lowerZ_1,lowerZ_4,upperZ_4,upperZ_1,lowerZ_1));
							PLine side6 = new PLine(Arrays.asList(lowerZ_2,lowerZ_3,upperZ_3,upperZ_2,lowerZ_2));						
							Layer layer=Layer.compartments;
							// Six closed five-point loops (bottom, top and four walls) are each
							// projected and drawn, so all twelve box edges appear as a wireframe.
							Set<PLine> sides = CollectionsHelper.newSet(side1,side2, side3,side4,side5,side6);
							for (PLine side:sides) {
								side.transform(projection);
								Path2D path = PathGeometry.createPath(side);
								Shape2D shape = new Shape2D(path,strokeMap.get(layer),paintMap.get(layer));
								addShape(layer.name(),shape);
							}
							// The name label sits at the projected center of volume. A copy of the
							// center is transformed, so the model point itself is left unchanged.
							Point3d covTrans = new Point3d( cov.getX().doubleValue(), cov.getY().doubleValue(), cov.getZ().doubleValue());
							projection.transform(covTrans);
							Text2D text2d = new Text2D( covTrans.x, covTrans.y, 1, 0, compartment.getCommonName(), true);
							text2d.setPaint(paintMap.get(layer));
							addText(layer.name(), text2d);
						} else {
							log.error("compartment geometries of type "+geomDef.getClass().getSimpleName()+" are not supported yet");
						}
					}
				}
			}
		}
	
		private void addProductComponents(List<ProductComponent> productComponents) {
			if (projection==null) {
				
			} else {
				for (ProductComponent pc:productComponents) {
					Geometry geometry = pc.getShape();
					if (geometry instanceof ExplicitGeometry) {
						ExplicitGeometry explGeom= (ExplicitGeometry) geometry;
						GeometryDefinition geomDef = explGeom.getDefinition();
						if(geomDef instanceof BlockVolume) {
							BlockVolume blockVol = (BlockVolume) geomDef;
							double xlength = blockVol.getX().doubleValue();
							double ylength = blockVol.getY().doubleValue();
							double zlength = blockVol.getZ().doubleValue();
							// Same box drawing as for compartments, but centered on the origin of
							// the component's coordinate system. Only the origin is used, so the
							// axes do not rotate the box, and components without a position are
							// skipped silently.
							CoordinateSystem position = pc.getPosition();
							if (position!=null) {
								Point cov = position.getOrigin();
								if (cov==null) {
									log.error("compartment geometry is block volume but center of volume is null");
									continue;
								}
								double xmin = cov.getX().doubleValue()-xlength/2;
								double xmax = cov.getX().doubleValue()+xlength/2;
								double ymin = cov.getY().doubleValue()-ylength/2;
								double ymax = cov.getY().doubleValue()+ylength/2;
								double zmin = cov.getZ().doubleValue()-zlength/2;
								double zmax = cov.getZ().doubleValue()+zlength/2;
								// compute corner points of block volume
								Point3d lowerZ_1 = new Point3d(xmin,ymin,zmin);
								Point3d lowerZ_2 = new Point3d(xmax,ymin,zmin);
								Point3d lowerZ_3 = new Point3d(xmax,ymax,zmin);
								Point3d lowerZ_4 = new Point3d(xmin,ymax,zmin);
								
								Point3d upperZ_1 = new Point3d(xmin,ymin,zmax);
								Point3d upperZ_2 = new Point3d(xmax,ymin,zmax);
								Point3d upperZ_3 = new Point3d(xmax,ymax,zmax);
								Point3d upperZ_4 = new Point3d(xmin,ymax,zmax);
								
								// compose pLINES of this volume for all 6 sides
								PLine side1 = new PLine(Arrays.asList(lowerZ_1,lowerZ_2,lowerZ_3,lowerZ_4,lowerZ_1));
								PLine side2 = new PLine(Arrays.asList(upperZ_1,upperZ_2,upperZ_3,upperZ_4,upperZ_1));
								PLine side3 = new PLine(Arrays.asList(lowerZ_3,lowerZ_4,upperZ_4,upperZ_3,lowerZ_3));
								PLine side4 = new PLine(Arrays.asList(lowerZ_1,lowerZ_2,upperZ_2,upperZ_1,lowerZ_1));
								PLine side5 = new PLine(Arrays.asList(lowerZ_1,lowerZ_4,upperZ_4,upperZ_1,lowerZ_1));
								PLine side6 = new PLine(Arrays.asList(lowerZ_2,lowerZ_3,upperZ_3,upperZ_2,lowerZ_2));						
								// define layer and add primitive shapes to layer
								Layer layer=Layer.productComponents;
								Set<PLine> sides = CollectionsHelper.newSet(side1,side2, side3,side4,side5,side6);
								for (PLine side:sides) {
									side.transform(projection);
									Path2D path = PathGeometry.createPath(side);
									Shape2D shape = new Shape2D(path,strokeMap.get(layer),paintMap.get(layer));
									addShape(layer.name(),shape);
								}
								Point3d covTrans = new Point3d( cov.getX().doubleValue(), cov.getY().doubleValue(), cov.getZ().doubleValue());
								projection.transform(covTrans);
								Text2D text2d = new Text2D( covTrans.x, covTrans.y, 1, 0, pc.getCommonName(), true);
								text2d.setPaint(paintMap.get(layer));
								addText(layer.name(), text2d);
							}
						} else {
							log.error("compartment geometries of type "+geomDef.getClass().getSimpleName()+" are not supported yet");
						}
					}
				}
			}
		}
	
	private void addLocations(List<Location> locations) throws IllegalArgumentException {
		// Locations are drawn in shop-floor mode only.
		if (projection==null) {
			for (Location location:locations) {
				// The ground plan must be a CurveGeometry; any other geometry raises a
				// ClassCastException that ends the model build.
				CurveGeometry groundPlan = (CurveGeometry) location.getGroundPlan();
				Contour contour = Contours.getGeometryAsContour(groundPlan);
				Path2D path = PathGeometry.createPath(contour);
				double centerX = path.getBounds().getCenterX();
				double centerY = path.getBounds().getCenterY();
				// Buildings and open spaces have their own layers; every other location goes to
				// productionLocations.
				Layer layer = location instanceof Building?Layer.buildings:(location instanceof OpenSpace?Layer.openspaces:Layer.productionLocations); 
				Shape2D shape = new Shape2D(path,strokeMap.get(layer),paintMap.get(layer));
				addShape(layer.name(),shape);
				// Pixel heights are converted to model units by dividing by the current scale.
				// Example: at scale 3 an 18-pixel label is 6 units high, with y shifted by 9/3 = 3
				// units. textHeight/2 is integer division, so a height of 15 shifts by 7 pixels,
				// not 7.5.
				int textHeight = layer==Layer.productionLocations?15:18;
				Text2D label = new Text2D(centerX,centerY-textHeight/2/getScale(),textHeight/getScale(),0,location.getCommonName(),true
						,new Font("SansSerif",Font.BOLD,textHeight));
				addText(layer.name(),label);
			}
		}
	}
		
	private void addWorkCenters(List<WorkCenter> workCenters) throws IllegalArgumentException {
		if (projection==null) {
			for (WorkCenter workCenter:workCenters) {
				// The explicit location wins. Otherwise a Location parent is looked up, and a work
				// center with neither is not drawn.
				Location locatedAt = workCenter.getLocatedAt();
				if (locatedAt==null) {
					locatedAt=InformationObjectToolBox.getParent(workCenter, Location.class);
				}
				if (locatedAt!=null) {
					Contour contour = Contours.getGeometryAsContour(locatedAt.getGroundPlan());
					Path2D path = PathGeometry.createPath(contour);
					double cx = path.getBounds().getCenterX();
					double cy = path.getBounds().getCenterY();
					// Shrinks the outline about its center: translate the center to the origin,
					// scale, then translate back.
					path.transform(AffineTransform.getTranslateInstance(-cx, -cy));
					// Removes 4 pixels from each dimension, 2 on each side. Example: a width of
					// 100 units at scale 2 gives 1 - 4/2/100 = 0.98, so the width becomes 98.
					// getBounds returns integer bounds, so the centers and sizes used here are
					// rounded.
					double scaleX = 1-4/getScale()/path.getBounds().width;
					double scaleY = 1-4/getScale()/path.getBounds().height;
					path.transform(AffineTransform.getScaleInstance(scaleX, scaleY));
					path.transform(AffineTransform.getTranslateInstance(cx, cy));
					// The label is anchored 4 pixels inside the minimum corner of the shrunken
					// bounds.
					double x0=path.getBounds().getX()+4/getScale();
					double y0=path.getBounds().getY()+4/getScale();
					Layer layer=Layer.workCenters;
					Shape2D shape = new Shape2D(path,strokeMap.get(layer),paintMap.get(layer));
					addShape(layer.name(),shape);
					Text2D label = new Text2D(x0,y0,12/getScale(),0,workCenter.getCommonName(),true
							,new Font("SansSerif",Font.ITALIC,12));
					addText(layer.name(),label);
				}				
			}
		}
	}


	private void addWorkplaces(List<Workplace> workplaces)
			throws IllegalArgumentException {
		if (projection==null) {
			for (Workplace workplace:workplaces) {
				Location locatedAt = workplace.getLocatedAt();
				if (locatedAt==null) {
					locatedAt=InformationObjectToolBox.getParent(workplace, Location.class);
				}
				if (locatedAt!=null) {
					Contour contour = Contours.getGeometryAsContour(locatedAt.getGroundPlan());
					Path2D path = PathGeometry.createPath(contour);
					double cx = path.getBounds().getCenterX();
					double cy = path.getBounds().getCenterY();
					Layer layer=Layer.workplaces;
					// Workplaces draw no outline, only a label 20 pixels from the center of their
					// location's ground plan, so several workplaces at one location share that
					// anchor.
					Text2D label = new Text2D(cx,cy-20/getScale(),12/getScale(),0,workplace.getCommonName(),true
							,new Font("SansSerif",Font.ITALIC,12));
					addText(layer.name(),label);
				}				
			}
		}
	}

	private void addStores(List<Store> stores) throws IllegalArgumentException {
		if (projection==null) {
			for (Store store:stores) {
				// Same lookup and label placement as for workplaces, on the stores layer.
				Location locatedAt = store.getLocatedAt();
				if (locatedAt==null) {
					locatedAt=InformationObjectToolBox.getParent(store, Location.class);
				}
				if (locatedAt!=null) {
					Contour contour = Contours.getGeometryAsContour(locatedAt.getGroundPlan());
					Path2D path = PathGeometry.createPath(contour);
					double cx = path.getBounds().getCenterX();
					double cy = path.getBounds().getCenterY();
					Layer layer=Layer.stores;
					Text2D label = new Text2D(cx,cy-20/getScale(),12/getScale(),0,store.getCommonName(),true
							,new Font("SansSerif",Font.ITALIC,12));
					addText(layer.name(),label);
				}				
			}
		}
	}

	private void addTransporters(List<Transporter> transporters) {
		if (projection==null) {
			for (Transporter transporter:transporters) {
				MaximumObject capacity = transporter.getCapacity();
				LengthMeasure maxLengthLoad = capacity == null ? null : capacity.getLength();
				LengthMeasure maxBreadthLoad = capacity == null ? null : capacity.getBreadth();
				// The footprint follows the load capacity: length times 1.2 and breadth times 0.7,
				// each defaulting independently to 8 and 2.5. Example: a capacity of 20 by 10
				// gives 24 by 7.
				double length = maxLengthLoad == null ? 8 : maxLengthLoad.doubleValue() * 1.2;
				double breadth = maxBreadthLoad == null ? 2.5 : maxBreadthLoad.doubleValue() * 0.7;
//				solution to find location: 
//				get location of the (first) node of the first network this transporter is assigned to 
				Rectangle2D.Double rect = new Rectangle2D.Double(-length/2,-breadth/2,length,breadth);
				// The rectangle is centered on the group origin, so the group transform alone
				// places and turns it.
				Path2D path = new Path2D.Double(rect);
				Vector3d dir=new Vector3d(1,0,0);
				// Start pose: the location of the first node of the first network, facing along
				// that node's first connected segment, where "first" means whichever item the
				// collection yields first. Without them the transporter sits at the origin facing
				// +x.
				TransportationNetwork firstNetwork = CollectionsHelper.getFirstItem(transporter.getNetworks());
				Point3d p =new Point3d();
				if (firstNetwork!=null) {
					TransportationNode firstNode = CollectionsHelper.getFirstItem(firstNetwork.getNodes());
					if (firstNode!=null && (firstNode.getLocation()!=null && firstNode.getLocation().getValue()!=null)) {
						p=Points.ermPointToPoint3d(firstNode.getLocation());
						Set<TransportationSegment> connectedSegments = firstNode.getConnectedSegments();
						TransportationSegment firstSeg = CollectionsHelper.getFirstItem(connectedSegments);
						if (firstSeg!=null) {
							Vector3d segDir= Vectors.ermVectorToVector3d(firstSeg.getDirection());
							// A near-zero direction vector defines no angle, so the default +x
							// heading is kept.
							if (segDir.lengthSquared()>1e-12) {
								dir=segDir;
							}
						}
					}
				}
				Layer layer=Layer.transporters;
				Group2D tpGroup = new Group2D();
				// Registered so modelUpdate can move this transporter when transport events
				// arrive.
				transpEq2GroupMap.put(transporter,tpGroup);
				tpGroup.setTransform(AffineTransform.getTranslateInstance(p.x, p.y));
				// rotate(x, y) turns by the angle of that vector and is applied after the
				// translation, so the shape turns about its own center.
				tpGroup.getTransform().rotate(dir.x, dir.y);
				Shape2D shape = new Shape2D(path,strokeMap.get(layer),paintMap.get(layer),true,paintMap.get(layer),tpGroup);
				addShape(layer.name(),shape);
				// The label lies 6 pixels from the center in group coordinates, so it moves and
				// turns with the transporter.
				Text2D label = new Text2D(0,-6/getScale(),12/getScale(),0,transporter.getCommonName(),true
						,new Font("SansSerif",Font.BOLD,12),tpGroup);
				addText(layer.name(),label);
			}
		}
	}

	private void addCranes(List<Crane> cranes) {
		if (projection==null) {
			for (Crane crane:cranes) {
				// The start pose is found as for transporters, except that the first node is taken
				// at list index 0.
				TransportationNetwork firstNetwork = CollectionsHelper.getFirstItem(crane.getNetworks());
				Point3d p=new Point3d();
				Vector3d dir=new Vector3d(1,0,0);
				if (firstNetwork!=null) {
					List<TransportationNode> nodes = firstNetwork.getNodes();
					if (CollectionsHelper.isNotEmpty(nodes)) {
						TransportationNode firstNode = nodes.get(0);
						if (firstNode.getLocation()!=null && firstNode.getLocation().getValue()!=null) {
							p=Points.ermPointToPoint3d(firstNode.getLocation());
							Set<TransportationSegment> connectedSegments = firstNode.getConnectedSegments();
							TransportationSegment firstSeg = CollectionsHelper.getFirstItem(connectedSegments);
							if (firstSeg!=null) {
								Vector3d segDir= Vectors.ermVectorToVector3d(firstSeg.getDirection());
								if (segDir.lengthSquared()>1e-12) {
									dir=segDir;
								}
							}
						}
					}
				}
				TransportationEquipmentType typeX = crane.getTypeX();
				// Half-extents of the crane body: x runs from -1 to 1 and y from -breadth to
				// +breadth.
				double length = 1;
				double breadth = 1;
				Path2D path= new Path2D.Double();
				// A gantry is drawn as a band across its track: breadth becomes half the first
				// segment's breadth, and the two loading ranges add trapezoid bulges on the -y and
				// +y sides. Example: a segment breadth of 10 and range1 of 3 give the edge
				// (-1,-5), (-0.25,-8), (0.25,-8), (1,-5).
				if (typeX == TransportationEquipmentType.GANTRY_CRANE) {
					double range1 = crane.getLoadingRange() == null ? 0 : crane.getLoadingRange().doubleValue();
					double range2 = crane.getLoadingRange2() == null ? 0 : crane.getLoadingRange2().doubleValue();
					// use the first defined TransportationSegment if the corresponding TransportationNetwork is set as networks for this gantry crane
					if (firstNetwork!=null) {
						List<TransportationSegment> segments = firstNetwork.getSegments();
						TransportationSegment segment = CollectionsHelper.getFirstItem(segments);
						if (segment!=null && segment.getCapacity()!=null && segment.getCapacity().getBreadth()!=null) {
							breadth=segment.getCapacity().getBreadth().doubleValue()/2;
						}
					}
					path.moveTo(-length, -breadth);
					if (range1 > 0) {
						path.lineTo(-length/4,-breadth - range1);
						path.lineTo(length/4,-breadth - range1);
					}
					path.lineTo(length, -breadth);
					path.lineTo(length, breadth);
					if (range2 > 0) {
						path.lineTo(length/4,breadth + range2);
						path.lineTo(-length/4,breadth + range2);
					}
					path.lineTo(-length, breadth);
					path.closePath();
				}
				else {
					// Any other crane gets a 2 by 2 body with a jib narrowing to a tip 1 unit wide
					// at x = range, where range defaults to 8.
					double range = crane.getLoadingRange() == null ? 8 : crane.getLoadingRange().doubleValue();
					path.moveTo(-length, -breadth);
					path.lineTo(length, -breadth);
					path.lineTo(range, -0.5);
					path.lineTo(range, 0.5);
					path.lineTo(length, breadth);
					path.lineTo(-length, breadth);
					path.closePath();
				}
				Layer layer=Layer.cranes;
				Group2D crGroup = new Group2D();
				crGroup.setTransform(AffineTransform.getTranslateInstance(p.x, p.y));
				crGroup.getTransform().rotate(dir.x, dir.y); 
				Shape2D shape = new Shape2D(path,strokeMap.get(layer),paintMap.get(layer),true,paintMap.get(layer),crGroup);
				// Cranes share the transport-equipment group map with transporters, so transport
				// events move both.
				transpEq2GroupMap.put(crane, crGroup);
				addShape(layer.name(),shape);
				Text2D label = new Text2D(0,-6/getScale(),12/getScale(),0,crane.getCommonName(),true
						,new Font("SansSerif",Font.BOLD,12),crGroup);
				addText(layer.name(),label);
			}
		}
	}

	private void addTransportationNetworks(List<TransportationNetwork> tNetworks, List<TransferNode> tfNodes) throws IllegalArgumentException {
		if (projection==null) {
			// draw segments of transportation networks
			for (TransportationNetwork tNetwork:tNetworks) {
				// A network without a type is treated as a road.
				TransportationNetworkType typeX = tNetwork.getTypeX() == null ? TransportationNetworkType.ROAD : tNetwork.getTypeX();
				Layer layer=Layer.getTNetworkLayer(typeX);
				List<TransportationSegment> segments = tNetwork.getSegments();
				for (TransportationSegment tSeg:segments) {
					// 1st segment node
					TransportationNode n1 = tSeg.getNode1();
					Point3d p1= Points.ermPointToPoint3d(n1.getLocation());
					Set<TransportationSegment> connectedSegmentsNode1 = n1.getConnectedSegments();
					// A node with more than one connected segment is a junction and gets a disc.
					boolean drawC1 = connectedSegmentsNode1.size()>1;
					// 2nd segment node
					TransportationNode n2 = tSeg.getNode2();
					Point3d p2= Points.ermPointToPoint3d(n2.getLocation());
					Set<TransportationSegment> connectedSegmentsNode2 = n2.getConnectedSegments();
					boolean drawC2 = connectedSegmentsNode2.size()>1;
					// draw shape
					MaximumObject capacity = tSeg.getCapacity();		
					// Segments without a capacity breadth are 2 units wide.
					double breadth = capacity==null||capacity.getBreadth()==null?2.0:capacity.getBreadth().doubleValue();
					double b1=breadth, b2=breadth; // diameter for circle, should be minimum of the connected segments
					// The disc diameter is the smallest breadth among the segments meeting at the
					// node, this one included. Example: segments 4 and 2.5 wide meeting there give
					// a disc of 2.5.
					if (drawC1) {
						for (TransportationSegment connectedSegment:connectedSegmentsNode1) {
							MaximumObject cap = connectedSegment.getCapacity();
							double b = cap==null||cap.getBreadth()==null?2:cap.getBreadth().doubleValue();
							b1=Math.min(b1, b);
						}
					}
					if (drawC2) {
						for (TransportationSegment connectedSegment:connectedSegmentsNode2) {
							MaximumObject cap = connectedSegment.getCapacity();
							double b = cap==null||cap.getBreadth()==null?2:cap.getBreadth().doubleValue();
							b2=Math.min(b2, b);
						}
					}
					Line2D.Double line = new Line2D.Double(p1.x,p1.y,p2.x,p2.y);
					Shape2D shape; 
					// Rail segments wider than 2.5 become two thin parallel lines, one per rail,
					// half the breadth to either side of the center line.
					if(typeX==TransportationNetworkType.RAIL && breadth>2.5) {
						BasicStroke stroke = setStroke(defaultStrokeMap.get(layer),(int)scaleMCtoVC(0.5),0);
						// (dy, -dx) is perpendicular to the segment. Example: (0,0) to (10,0) with
						// breadth 3 gives (0,-10), scaled to (0,-1.5), so the first rail lies at y
						// = -1.5. The points are then moved by (0,3), putting the second rail at y
						// = +1.5.
						Vector3d orthoDir=new Vector3d(line.y2-line.y1,line.x1-line.x2,0);
						orthoDir.normalize();
						orthoDir.scale(breadth*0.5);
						p1.add(orthoDir);
						p2.add(orthoDir);
						Line2D line1 = new Line2D.Double(p1.x,p1.y,p2.x,p2.y);
						orthoDir.normalize();
						orthoDir.scale(breadth*-1);
						p1.add(orthoDir);
						p2.add(orthoDir);
						Line2D line2 = new Line2D.Double(p1.x,p1.y,p2.x,p2.y);
						shape = new Shape2D(line1,0.5,stroke,paintMap.get(layer));
						addShape(layer.name(),shape);
						shape = new Shape2D(line2,0.5,stroke,paintMap.get(layer));
					} else {
						// Other segments are drawn as a single line whose stroke width is the
						// breadth converted by scaleMCtoVC. The thin stroke set just after is used
						// for the junction discs.
						BasicStroke stroke = setStroke(defaultStrokeMap.get(layer),(int)scaleMCtoVC(breadth),0);
						shape = new Shape2D(line,breadth,stroke,paintMap.get(layer));
						stroke = setStroke(defaultStrokeMap.get(layer),(int)thinStroke.getLineWidth(),0);
						// shape is passed along: the segment line is added just before shape is
						// replaced by a disc. With no junction, only the line is added at the
						// final addShape. With a junction at node1 only, the line is added here
						// and the first disc at the end. With junctions at both ends, the line,
						// the first disc and finally the second disc are added.
						if (drawC1) {
							addShape(layer.name(),shape);
							java.awt.geom.Ellipse2D.Double circle1 = new Ellipse2D.Double(p1.x-b1*.5,p1.y-b1*.5,b1,b1);
							shape = new Shape2D(circle1
									,0.0001,stroke,paintMap.get(layer),true,paintMap.get(layer));
						}
						if (drawC2) {
							addShape(layer.name(),shape);
							java.awt.geom.Ellipse2D.Double circle2 = new Ellipse2D.Double(p2.x-b2*.5,p2.y-b2*.5,b2,b2);
							shape = new Shape2D(circle2
									,0.0001,stroke,paintMap.get(layer),true,paintMap.get(layer));
						}
					}
					// Adds whichever shape is pending: the line, the last disc, or the second
					// rail.
					addShape(layer.name(),shape);
					// Segment names are 6-pixel labels at the midpoint, rotated by pi/6. For wide
					// rails p1 and p2 are still shifted, so the label sits at the second rail's
					// midpoint.
					Text2D label3 = new Text2D((p1.x+p2.x)/2,(p1.y+p2.y)/2-3/getScale()
							,6/getScale(),Math.PI/6,tSeg.getCommonName(),true
							,new Font("SansSerif",Font.PLAIN,6));
					addText(layer.name(),label3);
				}
			}
			// draw transportation nodes
			for (TransportationNetwork tNetwork:tNetworks) {
				// Node squares are drawn in a second pass, after the segments of all networks.
				TransportationNetworkType typeX = tNetwork.getTypeX() == null ? TransportationNetworkType.ROAD : tNetwork.getTypeX();
				Layer layer=Layer.transportNetworkNodes;
				List<TransportationNode> nodes = tNetwork.getNodes();
				for (TransportationNode tNode:nodes) {
					Point3d p3D = Points.ermPointToPoint3d(tNode.getLocation());
					if (log.isDebugEnabled()) {
						log.debug("drawing node "+tNode.getPathName()+" at "+Vectors.round(p3D));
					}
					// Nodes of internal networks get a square but, as checked below, no name
					// label.
					Rectangle2D.Double rect = new Rectangle2D.Double(p3D.x-INTERNAL_NETWORK_NODE_SIZE*.5,p3D.y-INTERNAL_NETWORK_NODE_SIZE*.5,INTERNAL_NETWORK_NODE_SIZE,INTERNAL_NETWORK_NODE_SIZE);
					BasicStroke stroke = defaultStrokeMap.get(layer);
					Shape2D shape = new Shape2D(rect,stroke,paintMap.get(layer));
					addShape(layer.name(),shape);	
					if (typeX!=TransportationNetworkType.INTERNAL) {
						Text2D label = new Text2D(p3D.x,p3D.y-3/getScale(),6/getScale(),Math.PI/6,tNode.getCommonName(),true
								,new Font("SansSerif",Font.PLAIN,6));
						addText(layer.name(),label);
					}
				}
			}
			// draw transfer nodes
			for (TransferNode transferNode:tfNodes) {
				// A transfer node links two transportation nodes through an area. The area
				// outline, a red center square and dotted red lines to both nodes all go on the
				// transferAreas layer.
				TransportationNode node1 = transferNode.getNode1();
				Point3d p1 = Points.toPoint3d(node1.getLocation());	
				TransportationNode node2 = transferNode.getNode2();
				Point3d p2 = Points.toPoint3d(node2.getLocation());
				
				Geometry transferArea = transferNode.getTransferArea();
				Contour contour = Contours.getGeometryAsContour(transferArea);
				Polygon tfaPolygon = Contours.ermContour2Polygon(contour, null);
				// The 3D area is computed only for the debug message.
				double area3D = tfaPolygon.getArea3D();
				if (log.isDebugEnabled()) {
					log.debug("drawing transfer node "+transferNode.getPathName()+", transfer area size="+Vectors.round(area3D)+" m\u00b2");
				}
				Path2D path = PathGeometry.createPath(contour);
				Layer layer = Layer.transferAreas;
				Shape2D shape = new Shape2D(path,dottedStroke,Color.BLACK,true,strokeMap.get(layer),paintMap.get(layer));
				addShape(layer.name(),shape);
				
				Point3d centerPt = Points.ermPointToPoint3d(transferNode.getLocation());
				
				Rectangle2D.Double rect = new Rectangle2D.Double(centerPt.x-0.25,centerPt.y-0.25,0.5,0.5);
				shape = new Shape2D(rect,normalStroke,Color.RED);
				addShape(layer.name(),shape);
				
				java.awt.geom.Line2D.Double line1 = new Line2D.Double(centerPt.x, centerPt.y, p1.x, p1.y);
				Shape2D l1 = new Shape2D(line1,dottedStroke,Color.RED);
				addShape(layer.name(), l1);
				java.awt.geom.Line2D.Double line2 = new Line2D.Double(centerPt.x, centerPt.y, p2.x, p2.y);
				Shape2D l2 = new Shape2D(line2,dottedStroke,Color.RED);
				addShape(layer.name(), l2);
			}
		}
	}
	
	private void addAssemblies(List<AssemblyNode> assemblies) {
		if (projection==null) {
			for (AssemblyNode assembly:assemblies) {
				BoundingBox dimensions = assembly.getDimensions();
				if (dimensions==null) continue;
				double length = dimensions.getExtentX().doubleValue();
				double breadth = dimensions.getExtentY().doubleValue();
				// Assemblies without dimensions, or with both extents zero, are skipped and get no
				// group, so modelUpdate cannot move them.
				if (NumberHelper.isZero(length) && NumberHelper.isZero(breadth)) continue;
				Rectangle2D.Double rect = new Rectangle2D.Double(-length/2,-breadth/2,length,breadth);
				Layer layer=Layer.assemblies;
				Group2D assyGroup = new Group2D();
				// Without a stored transform the group starts at the identity, so the assembly is
				// centered on the origin until a product event moves it.
				AffineTransform tf = Optional.ofNullable(modelTransformations.get(assembly.getPOID()))
				.orElse(AffineTransform.getTranslateInstance(0, 0));
				assyGroup.setTransform(tf);
				Shape2D shape = new Shape2D(rect,true,strokeMap.get(layer),paintMap.get(layer),assyGroup);
				// Keyed by the assembly itself. modelUpdate looks groups up by the observed object
				// from the log, so the two must be equal as map keys.
				product2GroupMap.put(assembly,assyGroup);
				addShape(layer.name(),shape);
				int textHeight = 10;
				Text2D label = new Text2D(0,-textHeight/2/getScale(),textHeight/getScale(),0,assembly.getCommonName(),true
						,new Font("SansSerif",Font.BOLD,textHeight),assyGroup);
				addText(layer.name(),label);
			}
		}
	}
	
	private void addPlates(List<Plate> plates) {
		if (projection==null) {
			// The compensation scale comes from the level-of-detail bits above the low nibble.
			// Example: 0x35 gives 0x30 >> 4 = 3, so a compensation task with scaling factor 3 runs
			// for each plate; below 0x10 no task is created.
			double compensationScale = 0.0;
			CompensateGeometryOfPlateTask compTask = null;
			int loD=getLevelOfDetail(Layer.plates);
			if ((loD & 0xfff0)>0) {
				compensationScale=(loD & 0xfff0)>>4;
			}
			if (compensationScale>0) {
				compTask = new CompensateGeometryOfPlateTask();
				compTask.setScalingFactor(compensationScale);
			}

			Layer layer=Layer.plates;
			
			// Each plate gets its own group, placed by its stored transform, and all of the
			// plate's shapes and labels are attached to it.
			for (Plate plate:plates) {
				Shape plateShapeCompensated = null;
				Shape plateMarkingShape = null;
				// set parent group for this part
				Group2D partGroup = new Group2D();
				AffineTransform partTf = Optional.ofNullable(modelTransformations.get(plate.getPOID()))
						.orElse(AffineTransform.getTranslateInstance(0, 0));
				partGroup.setTransform(partTf);
				part2GroupMap.put(plate, partGroup);
				
				// === geometry without compensation ===============================================
				Shape plateShape;
				// simple rectangle-based geometry
				if (getLevelOfDetail(Layer.plates)==0) {
					// Level 0 draws a centered rectangle from the plate dimensions, or from the X
					// and Y of a computed bounding-box diagonal when the dimensions are missing.
					BoundingBox dimensions = plate.getDimensions();
					double length, breadth;
					if (dimensions==null) {
						// use bounding box calculation (this might not be precise)
						PlateToolBox plateToolBox = ToolBox.getInstance(PlateToolBox.class);
						javax.media.j3d.BoundingBox bbox = plateToolBox.getBoundingBox(plate, false, null);
						Vector3d diagonal = BoundingBoxes.getDiagonal(bbox);
						length = diagonal.x;
						breadth = diagonal.y;
					} else {
						length = dimensions.getExtentX().doubleValue();
						breadth = dimensions.getExtentY().doubleValue();
					}
					plateShape = new Rectangle2D.Double(-length/2,-breadth/2,length,breadth);
					
				} else {
					// geometry using outer countour (as a path)
					Contour outerContour = ToolBox.getInstance(PlateToolBox.class).getOuterContour(plate, false, null);
					// Any non-zero level draws the real outer contour.
					Path2D outerPath = PathGeometry.createPath(outerContour);

					// Even-odd winding makes interior cutouts appended to the same path render as
					// holes in the fill.
					Path2D platePath = new Path2D.Double(Path2D.WIND_EVEN_ODD);
					platePath.append(outerPath, false);

					// Bit 0x10 marks the contour points, and bit 0x20 also numbers them.
					if ((getLevelOfDetail(Layer.plates)&0b1_0000)>0) {
						BasicStroke ptStroke = defaultStrokeMap.get(layer);
						// Each marker is a square 0.02 units wide with both diagonals drawn.
						double ptSize = 0.02; // in meters
						int iPt=0;
						for (Point2D defPt:PathGeometry.getPoints(outerPath)) {
							// The first point of the outer path is not marked. It is still
							// counted, so labels start at #1.
							if (iPt>0) {
								Rectangle2D.Double rect = new Rectangle2D.Double(defPt.getX()-ptSize/2,defPt.getY()-ptSize/2,ptSize,ptSize);
								Path2D pt = new Path2D.Double(rect);
								// After the rectangle subpath closes, the current point is its
								// first corner (x - s/2, y - s/2), so this lineTo draws the first
								// diagonal; the moveTo and lineTo below add the second.
								pt.lineTo(defPt.getX()+ptSize/2,defPt.getY()+ptSize/2);
								pt.moveTo(defPt.getX()-ptSize/2,defPt.getY()+ptSize/2);
								pt.lineTo(defPt.getX()+ptSize/2,defPt.getY()-ptSize/2);
								Shape2D shape = new Shape2D(pt,ptStroke,Color.BLUE,partGroup);
								addShape(layer.name(),shape);
								if ((getLevelOfDetail(Layer.plates)&0b10_0000)>0) {
									// add the count number of the point as text
									Text2D label = new Text2D(defPt.getX(),defPt.getY(),ptSize,Math.PI/6
											,plate.getCommonName()+"#"+iPt,true
											,new Font("SansSerif",Font.PLAIN,5),partGroup);
									addText(layer.name(),label);
								}
							}
							iPt++;
						}
					}
					
					// Bits 0x2, 0x4 and 0x8 add cutouts, markings and text markings on top of the
					// outer contour.
					boolean withInteriourCutouts = (getLevelOfDetail(Layer.plates)&0b0010) !=0 ;
					if (withInteriourCutouts) {
						List<Contour> internalContours = ToolBox.getInstance(PlateToolBox.class).getInternalContours(plate, true);
						for (Contour internalContour:internalContours) {
							Path2D interiorPath = PathGeometry.createPath(internalContour);
							platePath.append(interiorPath, false);
						}
					}
					
					boolean withMarkings = (getLevelOfDetail(Layer.plates)&0b0100) !=0 ;
					if (withMarkings) {
						Path2D plateMarkingsPath = new Path2D.Double();
						List<Contour> markingContours = ToolBox.getInstance(PlateToolBox.class).getMarkingContours(plate, true);
						for (Contour markingContour:markingContours) {
							Path2D markingPath = PathGeometry.createPath(markingContour);
							plateMarkingsPath.append(markingPath, false);
						}
						plateMarkingShape = plateMarkingsPath; // add it later, because it has a different layer
					}
					
					boolean withTextMarkings = (getLevelOfDetail(Layer.plates)&0b1000) !=0 ;
					if (withTextMarkings) {
						
						List<SteelFeature> textMarkings = ToolBox.getInstance(PlateToolBox.class).getTextMarkings(plate, null);
						for (SteelFeature textMarking:textMarkings) {
							ParameterSet tmParamSet = textMarking.getParameters();
							Map<String, Object> parameterMap = ParameterSetToolBox.getParameterMap(tmParamSet);
							// Text marking parameters come from the feature's ParameterSet. STRING
							// must be present and non-empty; position, angle and height default to
							// 0, 0, 0 and 0.1. Values are parsed from their string form, so one
							// that cannot be parsed throws NumberFormatException.
							String text = (String) parameterMap.get("STRING");
							if (StringHelper.isNotEmpty(text)) {
								double pos_u = Optional.ofNullable(parameterMap.get("STRING_POSITION_U")).map(Object::toString).map(Double::valueOf).orElse(0.0);
								double pos_v = Optional.ofNullable(parameterMap.get("STRING_POSITION_V")).map(Object::toString).map(Double::valueOf).orElse(0.0);
								double angle = Optional.ofNullable(parameterMap.get("STRING_ANGLE")).map(Object::toString).map(Double::valueOf).orElse(0.0);
								double textHeight = Optional.ofNullable(parameterMap.get("STRING_HEIGHT")).map(Object::toString).map(Double::valueOf).orElse(0.1);
								// Text markings go to the textMarkings layer but share the plate's
								// group, so they move with the plate.
								Text2D tmString = new Text2D( pos_u, pos_v, textHeight, angle, text, true, new Font(Font.MONOSPACED, Font.BOLD, 10), partGroup );
								addText(Layer.textMarkings.name(), tmString);
							}
						}
					}
					
					plateShape = platePath;
					
					// The compensation task reuses the cutout and marking flags. Its result holds
					// the outer polygon, the inner polygons and the marking polylines, which are
					// all appended into one even-odd path when an outer polygon exists.
					if (compTask!=null) {
						compTask.setPart(plate);
						compTask.setIncludeInteriourCutouts(withInteriourCutouts);
						compTask.setIncludeMarkings(withMarkings);
						compTask.run();
						Triple<Polygon, List<Polygon>, List<PLine>> compensatedGeometries = compTask.getResult();
						
						if (compensatedGeometries.getLeft() != null) {
							Path2D compPlatePath = new Path2D.Double(Path2D.WIND_EVEN_ODD);
							Path2D compOuterPath = PathGeometry.createPath(compensatedGeometries.getLeft());
							compPlatePath.append(compOuterPath, false);
							
							for (Polygon compensatedGeometry: compensatedGeometries.getMiddle()) { 
								Path2D cgPath = PathGeometry.createPath(compensatedGeometry);
								compPlatePath.append(cgPath, false);
							}
							for (PLine compensatedGeometry: compensatedGeometries.getRight()) { 
								Path2D cgPath = PathGeometry.createPath(compensatedGeometry);
								compPlatePath.append(cgPath, false);
							}
							plateShapeCompensated = compPlatePath;
						}
					}
				}
				
				// Label positions come from the bounds of the uncompensated shape, in group
				// coordinates.
				double xCenter = plateShape.getBounds2D().getCenterX();
				double yCenter = plateShape.getBounds2D().getCenterY();
				double xLeft = plateShape.getBounds2D().getMinX();
				double yBelow = plateShape.getBounds2D().getMinY();
				double yAbove = plateShape.getBounds2D().getMaxY();
				
				log.info("center of plate "+plate.getPathName()+": "+xCenter+", "+yCenter);
				
				// Black outline, filled with the layer colour whose alpha byte is limited by the
				// mask.
				Shape2D shape = new Shape2D(plateShape,Color.BLACK,true,strokeMap.get(layer),new Color(paintMap.get(layer).getRGB()&0x18ffffff,true),partGroup);
				addShape(layer.name(),shape);
				
				if (plateMarkingShape!=null) {
					Shape2D shapeMarking = new Shape2D(plateMarkingShape, strokeMap.get(Layer.markings),paintMap.get(Layer.markings),partGroup);
					addShape(Layer.markings.name(), shapeMarking);
				}
	
				if (plateShapeCompensated!=null) {				
					// The compensated outline is drawn over the original on the same layer, in its
					// own colour.
					Shape2D shapeDistorted = new Shape2D(plateShapeCompensated,new Color(0x00c00000),true,strokeMap.get(layer),new Color(0x18c00000,true),partGroup);
					addShape(layer.name(),shapeDistorted);
				}
				
				double textHeight = 0.1;

				String textString = plate.getPathName();
				// The path-name label sits two text heights beyond the minimum y edge and the
				// scale note one text height beyond the maximum y edge. These heights are in model
				// units (0.1), not pixels.
				Text2D label = new Text2D(xLeft,yBelow-2*textHeight,textHeight,0,textString,true,new Font("SansSerif",Font.BOLD,10),partGroup);
				addText(layer.name(), label);
				
				if (plateShapeCompensated!=null) {
					String compScaleMsg = "Compensation Scale = x"+compensationScale;
					Text2D compScale = new Text2D(xLeft,yAbove+textHeight,textHeight,0,compScaleMsg,true,new Font("SansSerif",Font.BOLD,10),partGroup);
					addText(layer.name(), compScale);
				}
			}

		}
	}

	private void addProfiles(List<Profile> profiles) {
		if (projection==null) {
			for (Profile profile:profiles) {
				BoundingBox dimensions = profile.getDimensions();
				// Profiles and pipes are drawn as centered rectangles from their dimensions, which
				// must be present. They are registered in part2GroupMap, which modelUpdate does
				// not read.
				double length = dimensions.getExtentX().doubleValue();
				double breadth = dimensions.getExtentY().doubleValue();
				Rectangle2D.Double rect = new Rectangle2D.Double(-length/2,-breadth/2,length,breadth);
				Layer layer=Layer.profiles;
				Group2D partGroup = new Group2D();
				AffineTransform partTf = Optional.ofNullable(modelTransformations.get(profile.getPOID()))
						.orElse(AffineTransform.getTranslateInstance(0, 0));
				partGroup.setTransform(partTf);
				Shape2D shape = new Shape2D(rect,true,strokeMap.get(layer),paintMap.get(layer),partGroup);
				part2GroupMap.put(profile, partGroup);
				addShape(layer.name(),shape);
				int textHeight = 10;
				Text2D label = new Text2D(0,-textHeight/2/getScale(),textHeight/getScale(),0,profile.getCommonName(),true
						,new Font("SansSerif",Font.BOLD,textHeight),partGroup);
				addText(layer.name(),label);
			}
		}
	}

	private void addPipes(List<PipingPart> pipes) {
		if (projection==null) {
			// Same drawing as for profiles, on the pipes layer.
			for (PipingPart pipe:pipes) {
				BoundingBox dimensions = pipe.getDimensions();
				double length = dimensions.getExtentX().doubleValue();
				double breadth = dimensions.getExtentY().doubleValue();
				Rectangle2D.Double rect = new Rectangle2D.Double(-length/2,-breadth/2,length,breadth);
				Layer layer=Layer.pipes;
				Group2D partGroup = new Group2D();
				AffineTransform partTf = Optional.ofNullable(modelTransformations.get(pipe.getPOID()))
						.orElse(AffineTransform.getTranslateInstance(0, 0));
				partGroup.setTransform(partTf);
				Shape2D shape = new Shape2D(rect,true,strokeMap.get(layer),paintMap.get(layer),partGroup);
				part2GroupMap.put(pipe, partGroup);
				addShape(layer.name(),shape);
				int textHeight = 10;
				Text2D label = new Text2D(0,-textHeight/2/getScale(),textHeight/getScale(),0,pipe.getCommonName(),true
						,new Font("SansSerif",Font.BOLD,textHeight),partGroup);
				addText(layer.name(),label);
			}
		}
	}

	private void addRawMaterial(List<RawMaterial> materials) throws UnsupportedOperationException {
		if (projection==null) {
			for (RawMaterial rawMaterial:materials) {
				double length, breadth;
				if (rawMaterial instanceof RawPlate) {
					RawPlate rawPlate = (RawPlate) rawMaterial;
					length = rawPlate.getLength().doubleValue();
					breadth = rawPlate.getBreadth().doubleValue();
				} else if (rawMaterial instanceof RawProfile){
					RawProfile rawProfile = (RawProfile) rawMaterial;
					length = rawProfile.getLength().doubleValue();
					// Raw profiles supply no breadth here, so a fixed 0.2 units is used.
					breadth =.2;
				} else {
					// Any other raw material type ends the model build with this exception.
					throw new UnsupportedOperationException("unknown raw material type "+rawMaterial);
				}

				Rectangle2D.Double rect = new Rectangle2D.Double(-length/2,-breadth/2,length,breadth);
				Layer layer = Layer.material;

				Group2D rawPlateGroup = new Group2D();
				AffineTransform tf = Optional.ofNullable(modelTransformations.get(rawMaterial.getPOID()))
				.orElse(AffineTransform.getTranslateInstance(0, 0));
				rawPlateGroup.setTransform(tf);
				Shape2D shape = new Shape2D(rect,true,strokeMap.get(layer),paintMap.get(layer),rawPlateGroup);
				// Raw material is animated through the product group map, like assemblies.
				product2GroupMap.put(rawMaterial, rawPlateGroup);
				addShape(layer.name(),shape);
				int textHeight = 10;
				Text2D label = new Text2D(0,-textHeight/2/getScale(),textHeight/getScale(),0, rawMaterial.getCommonName()
						,true,new Font("SansSerif",Font.BOLD,textHeight),rawPlateGroup);
				addText(layer.name(),label);
			}
		}
	}

	/**
	 * Called once per frame by the animation thread. For each moving object it advances the state
	 * to currentTime and gives the object's group an interpolated position and heading; frameCount
	 * is not used here.
	 */
	private void modelUpdate(Instant currentTime, long frameCount) {
		for (MovingObjectState lastMovingObjectState:movingObjectsStates.values()) {
			// An object whose log had no event after its start has a null state and never moves.
			if (lastMovingObjectState==null) {
				continue;
			}
			InformationObject movingObject = lastMovingObjectState.object;
			if (log.isDebugEnabled()) {
				log.debug("");
				log.debug("---------------------------------"+movingObject.getPathName()+"-----------------------------------");
			}
			// A null next state means the log holds no further event for this object, so the group
			// keeps its last transform and the old state stays in the map.
			MovingObjectState nextMovingObjectState = findNextObjectStateAfter(lastMovingObjectState, currentTime);
			if (nextMovingObjectState==null) {
				continue;
			}
			// Replacing the value of an existing key while iterating over values() does not change
			// the HashMap's structure, so the iteration continues normally.
			movingObjectsStates.put(nextMovingObjectState.object, nextMovingObjectState);
			Instant t2 = nextMovingObjectState.time;
			Point2D.Double p2 = nextMovingObjectState.position;
			// The group is chosen by the type of the previous state.
			Group2D trGroup = lastMovingObjectState.type==EventType.TRANSPORT
					? transpEq2GroupMap.get(movingObject) : product2GroupMap.get(movingObject);
			if (p2!=null && trGroup!=null) {
				Duration deltaT = nextMovingObjectState.deltaT;
				Duration previousDeltaT = nextMovingObjectState.previousDeltaT;
				AffineTransform transform = trGroup.getTransform();
				// The interpolation starts from the position at the previous event, or from the
				// group's current translation for an object's first state.
				Point2D.Double p1 = nextMovingObjectState.lastPosition;
				if (p1==null) {
					p1 = new Point2D.Double(transform.getTranslateX(), transform.getTranslateY());
				}
				boolean use_new_dir = false;
				Vector3d dir2 = nextMovingObjectState.direction;
				// A product event with a non-zero direction supplies the heading; otherwise the
				// heading is taken from the movement.
				if (nextMovingObjectState.type==EventType.PRODUCT && dir2!=null && dir2.lengthSquared()>1e-12) {
					if (log.isDebugEnabled()) {
						log.debug("dir2 assigned from product pvec direction: "+dir2+" from event "
								+nextMovingObjectState.eventLog.get(nextMovingObjectState.eventLogIndex).getPathName());
					}
					use_new_dir = true;
				}
				if (log.isDebugEnabled()) {
					log.debug("deltaT="+deltaT.toMillis()+", previousDeltaT="+previousDeltaT.toMillis());
					log.debug("p1="+p1+", p2="+p2);
				}
				// The old transform is kept so setTransform can be skipped when nothing changed.
				AffineTransform lastTf = (AffineTransform) transform.clone();
				// For a translation followed by a rotation by angle a, scaleX is cos a and shearY
				// is sin a, so this is the current heading as a unit vector.
				Vector3d dir1 = new Vector3d(transform.getScaleX(), transform.getShearY(), 0);
				// lambda is the fraction of the gap already elapsed. Example: previousDeltaT 10 s
				// and deltaT 4 s give 0.6, so with p1 (0,0) and p2 (10,0) the object is placed at
				// (6,0).
				if (!previousDeltaT.isNegative() && !previousDeltaT.isZero()) {
					// interpolate linearly between the last and the next position
					double lambda = 1-(double)deltaT.toNanos()/previousDeltaT.toNanos();
					double dx = p2.x-p1.x;
					double dy = p2.y-p1.y;
					double xc = p1.x+lambda*dx;
					double yc = p1.y+lambda*dy;
					// setToTranslation discards the previous rotation; the heading is applied
					// again below.
					transform.setToTranslation(xc, yc);
					if (log.isDebugEnabled()) {
						log.debug("lambda="+lambda+" - new  position ("+transform.getTranslateX()+", "+transform.getTranslateY()+")");
					}
					// When the object stands still, a missing heading falls back to the current
					// one, so the object does not turn.
					if (NumberHelper.epsilon2Equals(dx, 0.0) && NumberHelper.epsilon2Equals(dy, 0.0)) {
						if (dir2==null) {
							dir2 = dir1;
						}
					} else if (dir2==null || !use_new_dir) {
						// A moving object faces along its movement unless a product direction was
						// given.
						dir2 = new Vector3d(dx, dy, 0);
					}
				} else {
					// With no gap to interpolate over, the object jumps to p2 and keeps its
					// current heading, even over a product direction.
					double xc = p2.x;
					double yc = p2.y;
					dir2 = dir1;
					transform.setToTranslation(xc, yc);
					if (log.isDebugEnabled()) {
						log.debug("new INITIAL or exact NODE position ("+transform.getTranslateX()+", "+transform.getTranslateY()+")");
					}
				}
				// angle() returns a value between 0 and pi, so a remainder near 0 modulo pi means
				// the new heading is parallel or opposite to the current one. Only in that case is
				// the rotation skipped, and only for a gantry crane.
				double deltaA = dir2.angle(dir1);
				// gantry cranes keep their orientation when only reversing direction
				if (NumberHelper.epsilonEquals(deltaA % Math.PI, 0.0)) {
					if (!(movingObject instanceof Crane)
							|| ((Crane)movingObject).getTypeX()!=TransportationEquipmentType.GANTRY_CRANE) {
						transform.rotate(dir2.x, dir2.y);
					}
				} else {
					transform.rotate(dir2.x, dir2.y);
				}
				if (!transform.equals(lastTf)) {
					if (log.isDebugEnabled()) {
						log.debug("moving "+movingObject.getPathName()+" to position ("+transform.getTranslateX()+", "+transform.getTranslateY()
								+") at angle "+Math.toDegrees(Math.atan2(dir2.y, dir2.x))+"\u00b0");
					}
					trGroup.setTransform(transform);
				}
			}
		}
	}

	public void resetTime() {
		setTime(0);
	}

	/**
	 * @return the current progress of the case as a fraction of its duration
	 */
	public double getTime() {
		// Example: with a start of 08:00, a duration of 2 hours and a current time of 08:30, the
		// progress is 0.25. The distance is taken as an absolute value, so a time before the start
		// also gives a positive value.
		Duration duration = getCaseDuration();
		if (caseStartTime==null) return 0;
		double progress = (double)Duration.between(caseStartTime, currentTime).abs().toNanos()/duration.toNanos();
		return progress;
	}

	public void setTime(double progress) {
		if (progress<1e-12) {
			currentTime = caseStartTime==null?Instant.EPOCH:caseStartTime;
		} else if (1-progress<1e-12) {
			currentTime = caseEndTime==null?Instant.EPOCH:caseEndTime;
		}
		Duration duration = getCaseDuration();
		// The current time becomes the start plus that fraction of the duration, or the epoch
		// without a start. Example: progress 0.5 of 2 hours gives the start plus 1 hour. Listeners
		// are notified, but groups are moved only by modelUpdate in the animation thread.
		currentTime = caseStartTime==null?Instant.EPOCH
				:caseStartTime.plus(Duration.ofNanos((long)(duration.toNanos()*progress)));
		fireAnimationEvent();
	}

	public Duration getCaseDuration() {
		return caseDuration;
	}

	public void animate(double timeScale) {
		setTimeScale(timeScale);
		animate();
	}

	public void animate() {
		// Needs a result with at least one log whose start could be parsed.
		if (result==null || caseStartTime==null) {
			throw new IllegalStateException("no result with a valid simulation log has been set");
		}
		// Rebuilds every layer, so each group returns to its start transform.
		setModel();
		// Clearing and then setting the same result again bypasses the identity check in
		// setResult, so the event tables and first states are rebuilt from the logs.
		EvaluationResult boundResult = result;
		setResult(null);
		setResult(boundResult);
		// Only one animation may run at a time; a second start throws.
		if (!animating.compareAndSet(false, true)) {
			throw new IllegalStateException("animation is already active");
		}
		paused.set(false);
		// A new thread is created for each start and uses the current time scale.
		at = new AnimationThread(timeScale);
		at.start();
	}

	public double getTimeScale() {
		return timeScale;
	}

	/**
	 * run() multiplies the whole elapsed real time by the scale on every frame, so a change
	 * rescales the simulated time from the animation start. Example: after 10 s at 60 the clock is
	 * 600 s in; switching to 120 moves it to 1200 s.
	 */
	public void setTimeScale(double timeScale) {
		this.timeScale = timeScale;
		if (at!=null) {
			at.setTimeScale(timeScale);
		}
	}
 	
	/**
	 * Action commands of the view and layer buttons. The layer commands are Layer names, which
	 * setVisibleLayer receives unchanged.
	 */
	private static final String AUTO_SCALE = "Autoscale";
    private static final String ZOOM_IN_CMD = "Zoom in";
    private static final String ZOOM_OUT_CMD = "Zoom out";
    private static final String LAYER_GRID_SWITCH = "Grid";
    private static final String LAYER_SCALES_SWITCH = "Scales";
    private static final String LAYER_BACKGROUND_SWITCH = Layer.background.name();
    private static final String LAYER_BUILDINGS_SWITCH = Layer.buildings.name();
    private static final String LAYER_OPENSPACES_SWITCH = Layer.openspaces.name();
    private static final String LAYER_PRODLOCS_SWITCH = Layer.productionLocations.name();
    private static final String LAYER_WORKCENTERS_SWITCH = Layer.workCenters.name();
    private static final String LAYER_WORKPLACES_SWITCH = Layer.workplaces.name();
    private static final String LAYER_STORES_SWITCH = Layer.stores.name();
    private static final String LAYER_FACILITIES_SWITCH = Layer.facilities.name();
    private static final String LAYER_ROADS_SWITCH = Layer.roads.name();
    private static final String LAYER_RAILS_SWITCH = Layer.rails.name();
    private static final String LAYER_WATER_SWITCH = Layer.water.name();
    private static final String LAYER_AIR_SWITCH = Layer.air.name();
    private static final String LAYER_INTERNAL_TNETS_SWITCH = Layer.internalTransportationNetworks.name();
    private static final String LAYER_TNODES_SWITCH = Layer.transportNetworkNodes.name();
    private static final String LAYER_TFAREAS_SWITCH = Layer.transferAreas.name();
    private static final String LAYER_TRANSPORTERS_SWITCH = Layer.transporters.name();
    private static final String LAYER_CRANES_SWITCH = Layer.cranes.name();
    private static final String LAYER_CONVEYORS_SWITCH = Layer.conveyors.name();
    private static final String LAYER_ASSEMBLIES_SWITCH = Layer.assemblies.name();
    private static final String LAYER_PLATES_SWITCH = Layer.plates.name();
    private static final String LAYER_PROFILES_SWITCH = Layer.profiles.name();
    private static final String LAYER_PIPES_SWITCH = Layer.pipes.name();
    private static final String LAYER_HOLES_SWITCH = Layer.holes.name();
    private static final String LAYER_SEAMS_SWITCH = Layer.seams.name();
    private static final String LAYER_MARKINGS_SWITCH = Layer.markings.name();
    private static final String LAYER_TEXT_MARKINGS_SWITCH = Layer.textMarkings.name();
	private static final String LAYER_MATERIALS_SWITCH = Layer.material.name();
    
    /**
     * Action commands of the playback buttons. PlayActionListener switches on them and flips the
     * play button between Start and Pause.
     */
    private static final String PLAY_START = "Start";
    private static final String PLAY_STOP = "Stop";
    private static final String PLAY_PAUSE = "Pause";
    private static final String PLAY_TO_START = "To Start";
    private static final String PLAY_BACKWARD = "Backward";
    private static final String PLAY_FORWARD = "Forward";
    private static final String PLAY_TO_END = "To End";
    
    /**
     * Frame loop: it maps elapsed real time to simulated time, moves the groups, renders and
     * notifies listeners, then sleeps to keep a fixed frame period. It runs until the animating
     * flag is cleared by pause, by stop or on reaching the case end.
     */
    private class AnimationThread extends Thread{
    	
	    /**
	     * Used only for the frame estimate in the start log message; the loop period itself is
	     * frameDuration.
	     */
	    public final static int FPS = 50;  		
	    /**
	     * Upper bound on how many frame periods of lag are counted as skipped in one pass of the
	     * loop.
	     */
	    private final int MAX_FRAME_SKIPS = 5;
	    private final Duration MAX_STATS_INTERVAL=Duration.ofSeconds(1);
	    
		/**
		 * Number of statistics intervals kept for the averages.
		 */
		private static final int NUM_FPS = 10;
	    // used for gathering statistics
	    private Instant realStartTime, prevStatsTime;
		/**
		 * Target period of one loop pass: 40 ms.
		 */
		private final Duration frameDuration = Duration.ofNanos(40000000L);
	    /**
	     * Skips counted since the last statistics interval; storeStats adds them to
	     * totalFramesSkipped.
	     */
	    private long framesSkipped;
		private long totalFramesSkipped;
		private long frameCount;
	    private Duration statsInterval = Duration.ZERO;
	    private Duration elapsedRealTime;  
	    private Duration totalElapsedTime = Duration.ZERO; 
	      // used at the end of the statistics
	    private final double fpsStore[] = new double[NUM_FPS];
	    private final double upsStore[] = new double[NUM_FPS];
	    private int statsCount;
	    private double averageFPS;
	    private double averageUPS;
		private double timeScale;
		private Duration elapsedAnimationTime;

	    public AnimationThread(double timeScale){
	    	this.timeScale=timeScale;
	    }
		
		public double getTimeScale() {
			return timeScale;
		}

		public void setTimeScale(double timeScale) {
			this.timeScale = timeScale;
		}

	    public void run(){
	    	Duration overSleepTime=Duration.ZERO, excess=Duration.ZERO;
	    	frameCount=0;
	    	realStartTime = Instant.now();
	    	// Fired with zero elapsed real time, so an animating viewer reports started.
	    	fireAnimationEvent();
	    	prevStatsTime = realStartTime;
    		Instant beforeTime = realStartTime;
		    Duration duration = getCaseDuration();
		    // Real length of the playback. Example: 2 simulated hours at time scale 60 take 120
		    // seconds.
		    Duration animationDuration = Duration.ofNanos((long)(duration.toNanos()/timeScale));
		    log.info("animation for case "+ result.getPathName()+", simulated start time "+caseStartTime+", end time "+caseEndTime+" (duration "+duration.toHours()+" hrs.)");
		    log.info("using a time scale of "+timeScale +" this will run for "+animationDuration.toMillis()/1000+" seconds, producing approx. "+Math.round(animationDuration.toMillis()/1000*FPS)+" frames with a new frame every "+NumberHelper.round(timeScale/FPS,2)+" secs (sim.time) between frames");
	    	
    		// Leaves the flag unchanged; the loop runs while it stays set.
    		animating.compareAndSet(true, true);
    		while (animating.get()) {
    			Instant timeNow = Instant.now();
	        	elapsedRealTime = Duration.between(realStartTime, timeNow);
	        	// Simulated progress is the real elapsed time multiplied by the scale. Example: 10
	        	// s of real time at scale 60 is 600 s of simulated time.
	        	elapsedAnimationTime = Duration.ofNanos((long)(elapsedRealTime.toNanos()*timeScale));
	        	currentTime = caseStartTime.plus(elapsedAnimationTime);
	        	// Past the end the flags are cleared, but this frame is still updated and drawn
	        	// before the loop ends.
	        	if (currentTime.isAfter(caseEndTime)) {
	        		log.info("stopping animation");
		    		animating.set(false);
		    		paused.set(false);
	        	}
        		modelUpdate(currentTime,frameCount);
        		render(null);
		    	// Rendering and painting run on this thread, through getGraphics().
		    	paintScreen(getGraphics());
		    	// Listeners receive the real and simulated elapsed times and the progress. With a
		    	// positive real time, an animating viewer reports timeModified.
		    	fireAnimationEvent(isAnimating(),isPaused(),timeNow,elapsedRealTime, currentTime, elapsedAnimationTime,getTime());
        		
        		Instant afterTime = Instant.now();
        		Duration timeDiff = Duration.between(beforeTime, afterTime);
        		// Sleep for what remains of the period after the work and the previous oversleep.
        		// Example: 15 ms of work and 2 ms of oversleep leave 40 - 15 - 2 = 23 ms.
        		Duration sleepTime = frameDuration.minus(timeDiff).minus(overSleepTime);
        		if (sleepTime.isNegative() || sleepTime.isZero()) {
        			// A late frame adds its overrun to excess. Example: 55 ms of work gives -15 ms
        			// of sleep and adds 15 ms to excess.
        			excess = excess.minus(sleepTime);
    			    log.info("frame excess "+excess.toMillis()+" ms");
            		overSleepTime = Duration.ZERO;        			
	    		    
        		} else {
        		// sleep to fill out the required time
        			try {
						// An interrupt only cuts the sleep short; the loop condition decides
						// whether to continue.
						Thread.sleep(sleepTime.toMillis());
					} catch (InterruptedException e) {
					}
        		
        			// How much longer the sleep took than requested; this is subtracted from the
        			// next sleep.
        			overSleepTime = Duration.between(afterTime,Instant.now()).minus(sleepTime);
        		}
        		
        	    // The next frame's work time is measured from here, after the sleep.
        	    beforeTime = Instant.now();
        	    
    			int skips = 0;
    			// Whole periods of excess are turned into skip counts, at most five per pass, and
    			// the remainder carries over. Skips only enter the statistics; no extra model
    			// updates are run.
    			while ((excess.compareTo(frameDuration) > 0) && (skips < MAX_FRAME_SKIPS) ) {
    			    excess = excess.minus(frameDuration);
    			    skips++;
    			}
    			framesSkipped += skips;
    			storeStats();
    		}
    		printStats();
    	}
	    
		/*
	     * The statistics: - the summed periods for all the iterations in this
	     * interval (period is the amount of time a single frame iteration
	     * should take), the actual elapsed time in this interval; - the total
	     * frame count, which is the total number of loop iterations in run();
	     * - the frames skipped in this interval, the total number of frames
	     * skipped; - the FPS (frames/sec) and UPS (updates/sec) for this
	     * interval, the average FPS & UPS over the last NUM_FPSs intervals.
	     */
	    private void storeStats(){
	        // Runs once per loop pass, so frameCount counts passes.
	        frameCount++;
	        // The interval grows by the nominal 40 ms per pass rather than by real time, so
	        // statistics are taken every 25 passes.
	        statsInterval = statsInterval.plus(frameDuration);

	        if (statsInterval.compareTo(MAX_STATS_INTERVAL)>-1) { // record stats every 1 second 
	        	Instant timeNow = Instant.now();
	        	elapsedRealTime = Duration.between(realStartTime, timeNow);
	            Duration realElapsedTimeInterval = Duration.between(prevStatsTime, timeNow);
				totalElapsedTime = totalElapsedTime.plus(realElapsedTimeInterval);
	            
	            // calculate the latest FPS and UPS
	            totalFramesSkipped += framesSkipped;
	            double actualFPS = 0;
	            double actualUPS = 0;
	            if (!totalElapsedTime.isNegative() && !totalElapsedTime.isZero()) {
	            	// Rates are computed over the whole run so far. Example: 250 passes in 10 s
	            	// give 25 frames/s; with 50 skips counted, the update rate is 30.
	            	actualFPS = frameCount / (double) totalElapsedTime.toNanos() * 1000000000L;	
	            	actualUPS = (frameCount + totalFramesSkipped)/ (double) totalElapsedTime.toNanos() * 1000000000L;
	            }
	            // store the latest FPS and UPS
	            fpsStore[statsCount % NUM_FPS] = actualFPS;
	            upsStore[statsCount % NUM_FPS] = actualUPS;
	            statsCount++;

	            // calculate the average FPS and UPS over NUM_FPSs intervals
	            double totalFPS = 0.0;
	            double totalUPS = 0.0;
	            for(int i=0; i < NUM_FPS; i++){
	                totalFPS += fpsStore[i];
	                totalUPS += upsStore[i];
	            }
	        	// Empty slots are zero and the divisor counts only filled slots, at most NUM_FPS.
	        	// Example: after 3 intervals at 25 fps the average is 75/3 = 25.
	        	averageFPS = totalFPS / Math.min(statsCount,NUM_FPS);
	        	averageUPS = totalUPS / Math.min(statsCount,NUM_FPS);
	            framesSkipped = 0;
	            prevStatsTime = timeNow;
	            statsInterval = Duration.ZERO; // reset
	        }
	    } // end of storeStats()  
	    
	    private void printStats(){
	        log.info("Frame Count/Loss:  "+frameCount + " / " + totalFramesSkipped);
	        log.info(String.format("Average frames/s:  %.2f",averageFPS));  // frames/sec
	        log.info(String.format("Average updates/s: %.2f",averageUPS));  // updates/sec
	        log.info("Elapsed real time: "+(elapsedRealTime.toMillis()/1000)+" secs");
	    } // end of printStats()
    	
    }
    
    public double pause() {
    	// Only a running animation can be paused. Clearing the flag ends the thread's loop, and a
    	// later animate starts a new thread from a rebuilt model.
    	if (!animating.compareAndSet(true, false)) {
    		throw new IllegalStateException("no animation currently running");
    	}
		paused.set(true);
		fireAnimationEvent();
		// Returns the progress at the moment of pausing.
		return getTime();
	}
    
	/**
	 * Listeners are called in registration order on the thread that fires the event, which is the
	 * animation thread during playback.
	 */
	private final List<AnimationListener> animationListeners = new ArrayList<>();

    public void stop(){
    	// Allowed when running or paused. If the first compareAndSet succeeds, the second is not
    	// evaluated, and paused is cleared just below.
    	if (!animating.compareAndSet(true,false) && !paused.compareAndSet(true, false)) {
    		throw new IllegalStateException("no animation currently running");	
    	}
		paused.set(false);
    	// Returns to the case start and notifies listeners with both flags cleared.
    	resetTime();
    	fireAnimationEvent();
    }

	/**
	 * Reports zero elapsed real time, which makes an animating viewer report started, and passes
	 * the case duration as the elapsed animation time.
	 */
	private void fireAnimationEvent() {
		fireAnimationEvent(isAnimating(),isPaused(),Instant.now(),Duration.ZERO, currentTime,getCaseDuration(),getTime());
	}
	
	/**
	 * Chooses the callbacks from the state. Animating with zero or negative real time gives
	 * started; animating otherwise gives timeModified. Not animating gives paused or stopped, each
	 * followed by timeModified.
	 */
	private void fireAnimationEvent(boolean animating, boolean paused, Instant timeNow, Duration elapsedRealTime, Instant currentAnimationTime, Duration elapsedAnimationTime, double progress) {
		if (!animationListeners.isEmpty()) {
			AnimationEvent ev = new AnimationEvent(this,animating,paused,timeNow,elapsedRealTime, currentAnimationTime, elapsedAnimationTime, progress);
			for (AnimationListener l:animationListeners) {
				if (ev.isAnimating()) {
					if (ev.getElapsedRealTime().isNegative() || ev.getElapsedRealTime().isZero()) {
						l.started(ev);
					} else {
						l.timeModified(ev);
					}
				} else {
					if (ev.isPaused()) {
						l.paused(ev);
					} else {
						l.stopped(ev);
					}
					l.timeModified(ev);
				}
			}
		}
	}

	public void addAnimationListener(AnimationListener listener) {
		animationListeners.add(listener);
	}
	
	public void removeAnimationListener(AnimationListener listener) {
		animationListeners.remove(listener);
	}
	
	/**
	 * Create a panel visualizing this model viewer and displaying additional controls.
	 * @return the panel
	 */
	public JPanel showInPane() {
		
		// Each call builds a new panel with the viewer in a scroll pane, the view and play
		// toolbars to the north and the layer toolbar to the south.
		JPanel pane=new JPanel(new BorderLayout());
		JScrollPane scrollPane = new JScrollPane(this);
		pane.add(scrollPane,BorderLayout.CENTER);
		JPanel tbNorthPane=new JPanel(new FlowLayout(FlowLayout.LEFT));
		pane.add(tbNorthPane,BorderLayout.NORTH);
		   
		JToolBar viewTB=new JToolBar("View");
		ViewActionListener val = new ViewActionListener();
		viewTB.add(makeButton(Model2DViewer.ZOOM_IN_CMD,val,"general/ZoomIn24.gif"));
		viewTB.add(makeButton(Model2DViewer.ZOOM_OUT_CMD,val,"general/ZoomOut24.gif"));
		viewTB.add(makeButton(Model2DViewer.AUTO_SCALE,val,"general/AlignCenter24.gif"));
		tbNorthPane.add(viewTB);
		
		if (isShowLayerTB()) {
			   
			JPanel tbSouthPane=new JPanel(new FlowLayout(FlowLayout.LEFT));
			pane.add(tbSouthPane,BorderLayout.SOUTH);
				
			// Layers hullForm, compartments, decks, bulkheads and productComponents get no toggle
			// button.
			JToolBar layersTB=new JToolBar("Layers");
			LayersActionListener lal = new LayersActionListener();
			// somethingAdded records whether a group produced any button, so a separator follows
			// only non-empty groups.
			boolean somethingAdded=false;
			somethingAdded|=null!=makeToggleButton(layersTB,Model2DViewer.LAYER_GRID_SWITCH,lal,"grid-24.gif",isShowGrid());
			somethingAdded|=null!=makeToggleButton(layersTB,Model2DViewer.LAYER_SCALES_SWITCH,lal,"viewer/ShowAxis24.gif",isShowScales());
			somethingAdded|=null!=makeToggleButton(layersTB,Layer.background,lal,"image-24.png");
			// Only the separator depends on the if; resetting somethingAdded, written on the same
			// line, runs every time.
			if (somethingAdded) layersTB.addSeparator(); somethingAdded=false;
			
			somethingAdded|=null!=makeToggleButton(layersTB,Layer.buildings,lal,"building-24.png");
			somethingAdded|=null!=makeToggleButton(layersTB,Layer.openspaces,lal,"openspace-24.png");
			somethingAdded|=null!=makeToggleButton(layersTB,Layer.productionLocations,lal,"productionLocation-24.png");
			if (somethingAdded) layersTB.addSeparator(); somethingAdded=false;

			somethingAdded|=null!=makeToggleButton(layersTB,Layer.workCenters,lal,"activity-24.png");
			somethingAdded|=null!=makeToggleButton(layersTB,Layer.workplaces,lal,"activity.gif");
			somethingAdded|=null!=makeToggleButton(layersTB,Layer.stores,lal,"Stock.gif");
			somethingAdded|=null!=makeToggleButton(layersTB,Layer.facilities,lal,"facilities.gif");
			if (somethingAdded) layersTB.addSeparator(); somethingAdded=false;
			
			somethingAdded|=null!=makeToggleButton(layersTB,Layer.roads,lal,"crossroad-24.png");
			somethingAdded|=null!=makeToggleButton(layersTB,Layer.rails,lal,"railtrack-24.png");
			somethingAdded|=null!=makeToggleButton(layersTB,Layer.water,lal,"water-24.png");
			somethingAdded|=null!=makeToggleButton(layersTB,Layer.air,lal,"cloud-24.png");
			somethingAdded|=null!=makeToggleButton(layersTB,Layer.internalTransportationNetworks,lal,"navigation-24.png");
			somethingAdded|=null!=makeToggleButton(layersTB,Layer.transportNetworkNodes,lal,"point-24.png");
			somethingAdded|=null!=makeToggleButton(layersTB,Layer.transferAreas,lal,"draw-vertex-24.png");
			if (somethingAdded) layersTB.addSeparator(); somethingAdded=false;
			
			somethingAdded|=null!=makeToggleButton(layersTB,Layer.transporters,lal,"transporter-24.png");
			somethingAdded|=null!=makeToggleButton(layersTB,Layer.cranes,lal,"crane-24.png");
			somethingAdded|=null!=makeToggleButton(layersTB,Layer.conveyors,lal,"conveyor-24.png");
			if (somethingAdded) layersTB.addSeparator(); somethingAdded=false;
			
			somethingAdded|=null!=makeToggleButton(layersTB,Layer.assemblies,lal,"block-24.png");
			somethingAdded|=null!=makeToggleButton(layersTB,Layer.plates,lal,"plate-24.png");
			somethingAdded|=null!=makeToggleButton(layersTB,Layer.profiles,lal,"profile-24.png");
			somethingAdded|=null!=makeToggleButton(layersTB,Layer.pipes,lal,"pipebranch_pipingdesign-24.png");
			somethingAdded|=null!=makeToggleButton(layersTB,Layer.holes,lal,"flange-24.png");
			somethingAdded|=null!=makeToggleButton(layersTB,Layer.seams,lal,"burner-24.png");
			somethingAdded|=null!=makeToggleButton(layersTB,Layer.markings,lal,"nesting-24.png");
			somethingAdded|=null!=makeToggleButton(layersTB,Layer.textMarkings,lal,"text/AlignLeft24.gif");
			if (somethingAdded) layersTB.addSeparator(); somethingAdded=false;
			makeToggleButton(layersTB,Layer.material,lal,"materials-24.png");

			tbSouthPane.add(layersTB);
			
		}		
		
		if (isShowAnimationToolBar()) {
			// PLAY
			JToolBar playTB=new JToolBar("Play");
			
			// The play listener is also an animation listener, so the play button switches between
			// Start and Pause as the state changes.
			PlayActionListener pal=new PlayActionListener();	
			addAnimationListener(pal);
			JButton playButton = makeButton(Model2DViewer.PLAY_START,pal,"media/Play24.gif");
			JButton stopButton = makeButton(Model2DViewer.PLAY_STOP,pal,"media/Stop24.gif");
			// Stop becomes enabled through the started and paused callbacks.
			stopButton.setEnabled(false);
			pal.setPlayButton(playButton);
			pal.setStopButton(stopButton);
			
			playTB.add(makeButton(Model2DViewer.PLAY_TO_START,pal,"media/Rewind24.gif"));
			playTB.add(makeButton(Model2DViewer.PLAY_BACKWARD,pal,"media/StepBack24.gif"));
			playTB.add(playButton);
	        playTB.add(stopButton);
			playTB.add(makeButton(Model2DViewer.PLAY_FORWARD,pal,"media/StepForward24.gif"));
			playTB.add(makeButton(Model2DViewer.PLAY_TO_END,pal,"media/FastForward24.gif"));
			// The timeline slider runs from 0 to 1000 in thousandths of the case duration; its
			// labels read as percent.
			JSlider dateSlider = new JSlider();
			dateSlider.setMinimum(0);
			dateSlider.setMaximum(1000);
			dateSlider.setValue(0);
			dateSlider.setMajorTickSpacing(50);
			dateSlider.setPaintTicks(true);
			dateSlider.setPaintLabels(true);
			@SuppressWarnings("rawtypes")
			Hashtable dsLabelTable = new Hashtable();
			dsLabelTable.put( 0, new JLabel("0") );
			dsLabelTable.put( 500, new JLabel("50") );
			dsLabelTable.put( 1000, new JLabel("100"));
			dateSlider.setLabelTable( dsLabelTable );
			TimelineChangeListener tal = new TimelineChangeListener();
			dateSlider.addChangeListener(tal);
			addAnimationListener(tal);
			tal.setSlider(dateSlider);
			playTB.add(dateSlider);
			
			JTextField timeTF = new JTextField();
			timeTF.setColumns(18);
			tal.setTextField(timeTF);
			playTB.add(timeTF);
			
			JSlider timeScaleSlider = new JSlider();
			timeScaleSlider.setMinimum(0);
			timeScaleSlider.setMaximum(1000);
			// Inverse of the slider mapping in TimelineChangeListener: value = cube root of 10000
			// * (scale - 0.5). Example: scale 60 gives the cube root of 595000, about 84.
			timeScaleSlider.setValue((int)Math.pow(10000*((timeScale<0.5?0:timeScale-0.5)),(1/3.)));
			timeScaleSlider.setMajorTickSpacing(50);
			timeScaleSlider.setPaintTicks(true);
			timeScaleSlider.setPaintLabels(true);
			@SuppressWarnings("rawtypes")
			Hashtable ttsLabelTable = new Hashtable();
			// Labels placed at slider values whose scales are about 1.08 (at 18), 3594 (at 330)
			// and 100000 (at 1000).
			ttsLabelTable.put( 18, new JLabel("1:1") );
			ttsLabelTable.put( 330, new JLabel("1 hr/s") );
			ttsLabelTable.put( 1000, new JLabel("1 day/s"));
			timeScaleSlider.setLabelTable( ttsLabelTable );
			timeScaleSlider.addChangeListener(tal);
			tal.setScaleSlider(timeScaleSlider);
			playTB.add(timeScaleSlider);
			
			JTextField scaleTF = new JTextField();
			scaleTF.setColumns(10);
			scaleTF.setText(""+getTimeScale());
			tal.setScaleField(scaleTF);
			playTB.add(scaleTF);
			
			tbNorthPane.add(playTB);
			
		}
		
		return pane;
	}
	
	/**
	 * Icon-only button whose tooltip is its action command.
	 */
	private static JButton makeButton(String actionCommand, ActionListener listener, String iconName) {
        JButton button = new JButton();
        button.setActionCommand(actionCommand);
        button.addActionListener(listener);
        button.setIcon(ImageLoader.loadIcon(iconName));
        button.setToolTipText(actionCommand);
        return button;
    }
	
	/**
	 * Adds the button to the toolbar itself and returns it, never null.
	 */
	private static JToggleButton makeToggleButton(JToolBar toolBar, String actionCommand, ActionListener listener, String iconName, boolean selected) {
        JToggleButton button = new JToggleButton();
        button.setActionCommand(actionCommand);
        button.addActionListener(listener);
        button.setIcon(ImageLoader.loadIcon(iconName));
        button.setToolTipText(actionCommand);
        button.setSelected(selected);
        toolBar.add(button);
        return button;
    }
	
	/**
	 * Returns null, adding nothing, when the layer is not defined; the separator logic in
	 * showInPane relies on that. The tooltip is the layer name split into spaced words with an
	 * upper-case first letter.
	 */
	private JToggleButton makeToggleButton(JToolBar toolBar, Layer layer, ActionListener listener, String iconName) {
		JToggleButton button=null;
		if (isLayerDefined(layer.name())) {
			String actionCommand = layer.name();
			button = new JToggleButton();
			button.setActionCommand(actionCommand);
			button.addActionListener(listener);
			button.setIcon(ImageLoader.loadIcon(iconName));
			button.setToolTipText(StringHelper.toFirstCharUpperCase(StringHelper.toSegmentedCamelCase(actionCommand, " ", true)));
			button.setSelected(isVisibleLayer(actionCommand));
			toolBar.add(button);
		}
		
        return button;
    }
	
	private class ViewActionListener implements ActionListener{
		
		@Override
		public void actionPerformed(ActionEvent e) {
			String actionCommand = e.getActionCommand();
			double scaleFactor=getScale();
			switch (actionCommand) {
			case AUTO_SCALE:
				autoScale();
				break;
			case ZOOM_IN_CMD:
				// Zoom steps multiply or divide the current scale by 1.2. Example: scale 2.0
				// becomes 2.4 on zoom in and about 1.67 on zoom out.
				scaleFactor *= 1.2;
				setScale(scaleFactor);
				break;
			case ZOOM_OUT_CMD:
				scaleFactor *= 1/1.2;
				setScale(scaleFactor);
				break;

			default:
				break;
			}
		}
		
	}
	
	private class LayersActionListener implements ActionListener{
		
		@Override
		public void actionPerformed(ActionEvent e) {
			String actionCommand = e.getActionCommand();
			// Every command comes from a toggle button, so the cast holds. Grid and scales have
			// their own setters; every other command is a layer name.
			JToggleButton button = (JToggleButton)e.getSource();
			switch (actionCommand) {
			case LAYER_GRID_SWITCH:
				setShowGrid(button.isSelected());
				break;
			case LAYER_SCALES_SWITCH:
				setShowScales(button.isSelected());
				break;
			default:
				setVisibleLayer(actionCommand, button.isSelected());				
				break;
			}
		}
		
	}
	
	/**
	 * Turns playback commands into calls on the viewer and updates the play and stop buttons from
	 * the animation callbacks.
	 */
	private class PlayActionListener extends AnimationEventAdapter implements ActionListener{

		private JButton playButton;
		private JButton stopButton;

		@Override
		public void actionPerformed(ActionEvent e) {
			String actionCommand = e.getActionCommand();
			switch (actionCommand) {
			case PLAY_START:
				animate();
				break;
			case PLAY_PAUSE:
				pause();
				break;
			case PLAY_STOP:
				stop();
				break;
			// While running, returning to the start goes through stop and animate; otherwise only
			// the time is reset.
			case PLAY_TO_START:
				if (animating.get()) {
					stop();
					animate();
				} else {
					resetTime();
				}
				break;
			case PLAY_BACKWARD:
				// Steps of 0.05 move by 5 percent of the case duration, clamped to the range 0 to
				// 1.
				double newTimePosB = getTime()-0.05;
				if (newTimePosB<0) {
					newTimePosB=0;
				}
				// While running, the step pauses, sets the time and starts a new animation.
				if (animating.get()) {
					pause();
					setTime(newTimePosB);
					animate();
				} else {
					setTime(newTimePosB);
				}
				break;
			// Forward and To End only set the time; they do not pause a running animation.
			case PLAY_FORWARD:
				double newTimePosF = getTime()+0.05;
				if (newTimePosF>1) {
					newTimePosF=1;
				}
				setTime(newTimePosF);
				break;
			case PLAY_TO_END:
				setTime(1);
				break;

			default:
				break;
			}
		}

		private void setPlayButton(JButton playButton) {
			this.playButton=playButton;
		}

		private void setStopButton(JButton stopButton) {
			this.stopButton=stopButton;
		}
		
		@Override
		public void stopped(AnimationEvent ev) {
			// stopped and paused restore the Start command; started switches the same button to
			// Pause.
			stopButton.setEnabled(false);
			playButton.setIcon(ImageLoader.loadIcon("media/Play24.gif"));
			playButton.setActionCommand(PLAY_START);
			playButton.setToolTipText(PLAY_START);
		}
		
		@Override
		public void paused(AnimationEvent ev) {
			stopButton.setEnabled(true);
			playButton.setIcon(ImageLoader.loadIcon("media/Play24.gif"));
			playButton.setActionCommand(PLAY_START);
			playButton.setToolTipText(PLAY_START);
		}
		
		@Override
		public void started(AnimationEvent ev) {
			stopButton.setEnabled(true);
			playButton.setIcon(ImageLoader.loadIcon("media/Pause24.gif"));
			playButton.setActionCommand(PLAY_PAUSE);
			playButton.setToolTipText(PLAY_PAUSE);
		}
		
		@Override
		public void timeModified(AnimationEvent ev) {
			super.timeModified(ev);
		}
		
	}
	
	/**
	 * Handles both sliders and mirrors the animation progress into the timeline slider and the
	 * time field.
	 */
	private class TimelineChangeListener extends AnimationEventAdapter implements ChangeListener{

		private JSlider slider;
		private JTextField timeTF;
		private JSlider timeScaleSlider;
		private JTextField timeScaleTF;

		@Override
		public void stateChanged(ChangeEvent e) {
			if (e.getSource()==timeScaleSlider) {
				int value = timeScaleSlider.getValue();
				// Cubic mapping from slider value to time scale, applied immediately. Example: 330
				// gives 330^3 / 10000 + 0.5 = 3594.2.
				double scale = value*value*value/10000.+0.5;
				setTimeScale(scale);
				timeScaleTF.setText(""+scale);
			} else if (e.getSource()==slider) {
			}
		}
		
		/**
		 * Last logged progress in thousandths, so each whole percent is logged only once.
		 */
		private int lastV;
		@Override
		public void timeModified(AnimationEvent ev) {
			// The Swing updates are handed to SwingExecutor.executeLater because these events
			// arrive on the animation thread.
			SwingExecutor.executeLater(()-> {
					int v = (int)Math.round(ev.getProgress()*1000.);
					// Example: progress 0.2349 gives v = 235 and no log entry; 0.2400 gives 240
					// and logs 24%.
					if (v%10==0) {
						if (lastV!=v) {
							log.info("progress = "+String.format("%.0f%%", ev.getProgress()*100));	
							lastV=v;
						}
					}
					timeTF.setText(ev.getCurrentAnimationTime().toString());
					// Setting the value fires a change event, but stateChanged does nothing for
					// the timeline slider, so no feedback loop arises.
					slider.setValue(v);
				}
			);
		}

		private void setSlider(JSlider slider) {
			this.slider=slider;
		}
		
		private void setTextField(JTextField timeTF) {
			this.timeTF=timeTF;
		}

		private void setScaleSlider(JSlider timeScaleSlider) {
			this.timeScaleSlider=timeScaleSlider;
		}
		
		private void setScaleField(JTextField scaleTF) {
			this.timeScaleTF=scaleTF;
		}
		
	}
	
}
