/*
 * Holds one Part and a shrinkage scaling factor, and derives from them what a geometry view needs:
 * a localized title, a shrinkage transform, the part's steel features split into text markings,
 * crafted markings and interior cutout contours, and the part's boundary contours. Every feature
 * query goes through getFeatures, so parts that are neither SteelPart nor
 * PartManufacturingTemplate yield empty lists. The part can be replaced at any time through the
 * setter, and each query reads the current one.
 */
package org.bradetia.appfw.plugin.geometry;

import java.awt.geom.AffineTransform;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.ResourceBundle;
import java.util.Set;

import javax.swing.JOptionPane;

import org.apache.log4j.Logger;
import org.bradetia.binding.POID;
import org.bradetia.binding.erm.Contour;
import org.bradetia.binding.erm.CurveGeometry;
import org.bradetia.binding.erm.KeyValue;
import org.bradetia.binding.erm.ParameterSet;
import org.bradetia.binding.erm.Part;
import org.bradetia.binding.erm.PartManufacturingTemplate;
import org.bradetia.binding.erm.Plate;
import org.bradetia.binding.erm.PlateType;
import org.bradetia.binding.erm.Profile;
import org.bradetia.binding.erm.SteelFeature;
import org.bradetia.binding.erm.SteelFeatureType;
import org.bradetia.binding.erm.SteelPart;
import org.bradetia.jeb.ObjectNotFoundException;
import org.bradetia.objects.ObjectManager;
import org.bradetia.objects.ProjectWorkingSet;
import org.bradetia.wrapper.tasks.ComputeShrinkageTransformTask;

public class ShowGeometryModel
{
    private static final Logger log = Logger.getLogger(ShowGeometryModel.class);
    private static final ResourceBundle i18n = ResourceBundle.getBundle("org.bradetia.appfw.i18n");

    private Part part;
    /**
     * Passed unchanged as the scaling factor of the shrinkage task, and stays 1 until
     * setShrinkageFactor is called.
     */
    private double shrinkageFactor = 1;

    public ShowGeometryModel(Part part)
    {
        this.part = part;
    }
    public ShowGeometryModel()
    {
    }

    public void setShrinkageFactor(double factor)
    {
        this.shrinkageFactor = factor;
    }

    public String getTitle()
    {
        // The localized prefix stands alone when no part is set, so the title can be built before
        // a part is assigned.
        final String str = i18n.getString("Plate_") + ((part == null) ? "" : part.getPathName());
        return str;
    }

    public Part getPart()
    {
        return part;
    }

    public void setPart(Part part)
    {
        this.part = part;
    }

    public AffineTransform getShrinkageTransform()
    {
        // Bracket plates and profiles get no transform, and callers receive null for them.
        if(part instanceof Plate && PlateType.BRACKET_PLATE == ((Plate)part).getTypeX())
        {
            return null;
        }
        if(part instanceof Profile)
        {
            return null;
        }
        final ComputeShrinkageTransformTask task = new ComputeShrinkageTransformTask();
        // Every other part is cast to Plate, so at this point the model must hold a Plate or the
        // cast throws.
        task.setPlate((Plate)this.part);
        task.setScalingFactor(shrinkageFactor);
        // The task is run directly here, so its result can be read straight after.
        task.run();
        final AffineTransform transf = (AffineTransform) task.getResult();
        return transf;
    }

    private Set<SteelFeature> getFeatures()
    {
        if(part instanceof SteelPart)
        {
            // A null feature set becomes an empty set, so the loops below need no null checks.
            return Optional.ofNullable(((SteelPart)part).getFeatures()).orElse(Collections.EMPTY_SET);
        }
        else if(part instanceof PartManufacturingTemplate)
        {
            return Optional.ofNullable(((PartManufacturingTemplate)part).getFeatures()).orElse(Collections.EMPTY_SET);
        }
        else
        {
            return Collections.EMPTY_SET;
        }
    }

    /**
     * Get the list of all text markings
     */
    public List<SteelFeature> getTextMarkings()
    {
        final List<SteelFeature> texts = new ArrayList<SteelFeature>();
        // Whether a MARKING feature has a manufacturing shape splits it between this method and
        // getMarkings, so each marking lands in exactly one of the two lists.
        for (SteelFeature sFeat: getFeatures())
        {
            // for all markings in contrast to craftedMarkings
            if(SteelFeatureType.MARKING == sFeat.getTypeX() && sFeat.getManufacturingShape() == null)
            {
                texts.add(sFeat);
            }
        }
        return texts;
    }


    /**
     * Get the list of all craftedMarkings eg. labels
     */
    public List<SteelFeature> getMarkings()
    {
        final List<SteelFeature> markings = new ArrayList<SteelFeature>();
        for (SteelFeature sFeat: getFeatures())
        {
            if(SteelFeatureType.MARKING == sFeat.getTypeX() && sFeat.getManufacturingShape() != null)
            {
                markings.add(sFeat);
            }
        }
        return markings;
    }

    /**
     * Helper Method to get a paramSet as an Map of Key-Values
     * @param pSet
     */
    public static Map<String,Object> paramSet2Map(ParameterSet pSet)
    {
        // A fresh map is returned even for a null set, so callers always get a map they can read.
        Map<String,Object> map = new HashMap<String,Object>();
        if (pSet == null)
        {
            return map;
        }

        final List params = pSet.getParameters();
        if(params != null)
        {
            final Iterator pIter = params.iterator();
            while(pIter.hasNext())
            {
                KeyValue param = (KeyValue) pIter.next();

                final String key = param.getKey();
                // Parameters without a key are dropped.
                if(key == null)
                {
                    continue;
                }

                final String value = param.getValue();
                // Later duplicates overwrite earlier ones, so parameters (a,1), (null,2), (a,3)
                // give {a=3}; values may be null.
                map.put(key,value);
            }
        }
        return map;
    }

    /**
     * Returns the InteriourCutoutContours as List of Contours for the current Part
     */
    public List<Contour> getInteriourCutoutContours()
    {
        final List<Contour> cutouts = new ArrayList<>();
        for(SteelFeature sFeat : getFeatures())
        {
            if(SteelFeatureType.INTERIOR_CUTOUT == sFeat.getTypeX())
            {
                // Each interior cutout is assumed to carry a CurveGeometry shape whose definition
                // is a Contour; the cast through Object lets the definition be cast to Contour.
                final CurveGeometry icGeom = (CurveGeometry)sFeat.getManufacturingShape();
                final Contour contour = (Contour) (Object) icGeom.getDefinition();
                cutouts.add(contour);
            }
        }
        return cutouts;
    }

    /**
     * Get the contours for the current Part
     */
    public List<Contour> getPartContours()
    {
        List<CurveGeometry> boundaries = new ArrayList<>();
        List<Contour> conts = new ArrayList<>();
        if (part instanceof Plate)
        {
            // A plate may contribute several boundary curves, while profiles and templates each
            // add the single shape below.
            boundaries = ((Plate)part).getManufacturingBoundary();
        }
        else if(part instanceof Profile)
        {
           final CurveGeometry shape = (CurveGeometry) ((Profile)part).getCrossSection().getShape();
           boundaries.add(shape);
        }
        else if(part instanceof PartManufacturingTemplate)
        {
           final CurveGeometry shape = (CurveGeometry) ((PartManufacturingTemplate)part).getShape();
           boundaries.add(shape);
        }

        // Parts of any other kind, or plates without a manufacturing boundary, end up here with an
        // empty list and raise an exception naming the part.
        if (boundaries.isEmpty())
        {
            throw new IllegalArgumentException(i18n.getString("no_manufacturing_geometry_defined_for_plate_")+ part.getPathName());
        }

        Iterator<CurveGeometry> bIter = boundaries.iterator();
        while(bIter.hasNext())
        {
            final CurveGeometry geomObj = bIter.next();

            // load the Contour which is a lazy proxy object
            Contour  ct;
            try {
                // Reading the definition can fail while the proxy is not loaded yet; the catch
                // loads the part's related CurveGeometry objects and then reads it a second time.
                ct = (Contour) (Object) geomObj.getDefinition();
            } catch (Exception excp)
            {
                final ProjectWorkingSet pws = ObjectManager.lookupManagerByObject(part).getProjectWorkingSet();
                final POID id;
                try
                {
                    id = ProjectWorkingSet.getPOID(part);
                    pws.loadRelatedGeometry(id , CurveGeometry.class);
                }
                catch (ObjectNotFoundException onfe)
                {
                    // If the part has no POID in the working set, a dialog is shown and the method
                    // returns null instead of a list, so callers must handle null.
                    JOptionPane.showMessageDialog(null,"No geometry defined for Part " + part.getPathName());
                    return null;
                }
                ct = (Contour) (Object) geomObj.getDefinition();
            }
            // Boundaries whose definition is null are skipped, so the result can be shorter than
            // the boundary list.
            if(ct!=null)
                conts.add(ct);

        }
        return conts;
    }
}
