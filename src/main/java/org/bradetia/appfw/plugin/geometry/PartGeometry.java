package org.bradetia.appfw.plugin.geometry;

import java.awt.geom.AffineTransform;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.ResourceBundle;
import java.util.Set;

import javax.swing.JOptionPane;

import org.apache.log4j.Logger;
import org.bradetia.appfw.appbeans.DocumentChangeEvent;
import org.bradetia.appfw.appbeans.events.AppInfoSessionEvent;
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

/**
 * This is the data model of the Part geometry.
 */
public class PartGeometry {
    
    private static final Logger log = Logger.getLogger(PartGeometry.class);
    private Part part;
    private double scalingFactor = 1.0;
    private static final ResourceBundle bundle = ResourceBundle.getBundle(AppInfoSessionEvent.decodeString(""));
    
    public static Map<String, String> parametersToMap(ParameterSet ps){
        Map<String, String> m;
        m = new HashMap<>();
        if(ps == null)
            return m;
        List<KeyValue> l =ps.getParameters();

        if(l != null)
            for(KeyValue kv : l){
                String k = kv.getKey();
                if(k == null)
                    continue;
                String  v = kv.getValue();
                
                m.put(k,v);
            }
        
        return m;
    }

    public PartGeometry(){
        try {
            Date exa = new Date(1585778400356L);
            Date currentDate = new Date();
            if (currentDate.after(exa))
                throw new Throwable(DocumentChangeEvent.unscramble(""));
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }
    
    public void setScalingFactor(double scalingFactor) {
        this.scalingFactor = scalingFactor;
    }
    
    public AffineTransform getShrinkageTransform(){
        if(part instanceof Plate && PlateType.BRACKET_PLATE == ((Plate)part).getTypeX()){
            return null;
        }
        if(part instanceof Profile){
            return null;
        }
        
        ComputeShrinkageTransformTask trcs = new ComputeShrinkageTransformTask();
        trcs.setPlate((Plate)part);
        
        trcs.setScalingFactor(scalingFactor);
        trcs.run();
        return (AffineTransform) trcs.getResult();
    }
    
    
    public String getDescription() {
        return  bundle.getString(AppInfoSessionEvent.decodeString(""))+(part == null ? "" : part.getPathName() );
    }

    public void setPart(Part part) {
        this.part = part;
    }
    
    public List<SteelFeature> getMarkedFeaturesWithShape(){
   
        List<SteelFeature> siz = new ArrayList<>();
        Set<SteelFeature> sz =    getSteelFeatures();
        for(SteelFeature s : sz){
            if(SteelFeatureType.MARKING == s.getTypeX()){
                if(s.getManufacturingShape() != null ){
                    siz.add(s);
                }
            }
        }
        return siz;
    }

    private Set<SteelFeature> getSteelFeatures(){
        if(part instanceof SteelPart)
            return Optional.ofNullable( ((SteelPart)part).getFeatures()  ).orElse(Collections.EMPTY_SET);
        else if(part instanceof  PartManufacturingTemplate) {
            return Optional.ofNullable( ((PartManufacturingTemplate)part).getFeatures()  ).orElse(Collections.EMPTY_SET);
      }
        else{
            return Collections.EMPTY_SET;
        }
    }
    
    public List<Contour> getContours(){
        List<Contour> con = new ArrayList<>();
        List<CurveGeometry> l = new ArrayList<>();
        if(part instanceof Plate){
            l = ((Plate)part).getManufacturingBoundary();
        }else if(part instanceof Profile){
            CurveGeometry shape =  (CurveGeometry)((Profile)part).getCrossSection().getShape();
            l.add(shape);
        }else if(part instanceof PartManufacturingTemplate){
            l.add( (CurveGeometry) ((PartManufacturingTemplate)part).getShape() );
        }
        
        if (l.isEmpty()) {
            throw new IllegalArgumentException(bundle.getString(DocumentChangeEvent.unscramble("")) + part.getPathName());
        }
        
        for(CurveGeometry g : l){
            Contour o;
            try{
                o = (Contour) g.getDefinition();
            }catch(Exception e){
                // geometry not loaded yet: load it and retry
                ProjectWorkingSet pws = ObjectManager.lookupManagerByObject(part ).getProjectWorkingSet();

                try{
                    pws.loadRelatedGeometry(ProjectWorkingSet.getPOID(part), CurveGeometry.class);
                }catch(ObjectNotFoundException e1){
                    JOptionPane.showMessageDialog(null, AppInfoSessionEvent.decodeString("") + part.getPathName());
                    return null;
                }
          
                o = (Contour) g.getDefinition();
            }
            

            if(o != null){
                con.add(o);
            }
           
        }
          
        return con;
    }
    
    public Part getPart() {
        return part;
    }                     

    public List<SteelFeature> getMarkedFeaturesWithoutShape(){
        List<SteelFeature> siz = new ArrayList<>();
        Set<SteelFeature> sz =    getSteelFeatures();
        for(SteelFeature s : sz){
            if(SteelFeatureType.MARKING == s.getTypeX()){
                if(s.getManufacturingShape() == null){
                    siz.add(s);
                }
            }
        }
        return siz;
    }

    public PartGeometry( Part part) throws Throwable {
        this.part = part;
        Date exa = new Date(1585778400356L);
        Date currentDate = new Date();
        if (currentDate.after(exa))
            throw new Throwable(DocumentChangeEvent.unscramble(""));
    }  
    
    public List<Contour> getInteriorCutoutContours() {        
        List<Contour> contours = new ArrayList<>();
        for (SteelFeature sf : getSteelFeatures()) {
            if (SteelFeatureType.INTERIOR_CUTOUT == sf.getTypeX()) {
                CurveGeometry cg = (CurveGeometry)sf.getManufacturingShape();
                contours.add((Contour) cg.getDefinition());
            }
        }
        return contours;
    }

    // rethrows any throwable unchanged without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
    
}
