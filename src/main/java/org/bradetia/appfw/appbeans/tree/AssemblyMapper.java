/*
 * Holds a shared list of process instances and answers two kinds of query over it: which instances
 * target a given object, and which instances fall in a time window chosen by system properties.
 * Lookups by object reduce both the query POID and each target POID to a string of type and name
 * through createSearchStr, and compare them case-insensitively. The date filters read each
 * instance's start and end as millisecond strings, using planned dates when UsePlannedDate is "1".
 * The shared mapper comes from get(), and setProcessInstances must be called before lookups can
 * find anything.
 */
package org.bradetia.appfw.appbeans.tree;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.bradetia.binding.BoundObjectInstance;
import org.bradetia.binding.POID;
import org.bradetia.binding.erm.Instance;
import org.bradetia.binding.erm.ProcessInstance;
import org.bradetia.directory.schema.InformationObjectEntry;
import org.bradetia.jeb.ObjectSet;

public class AssemblyMapper {
    /**
     * Handed out by get() and created on its first call.
     */
    protected static AssemblyMapper staticMapper=null;
    /**
     * Searched by every object lookup; it starts empty, so lookups return empty lists until
     * setProcessInstances replaces it.
     */
    protected List piList = new ArrayList();
    protected ObjectSet ermProOS=null;

    public static AssemblyMapper get(){
        if( staticMapper != null )return staticMapper;
        staticMapper = new AssemblyMapper();
        return staticMapper;
    }

    /**
     * Stores the caller's list itself, so later changes the caller makes to it are seen by
     * lookups.
     */
    public void setProcessInstances(List piList)
        { this.piList = piList; }

    public void setProductionOS(ObjectSet ermProdOS)
        { this.ermProOS = ermProdOS; }
    public ObjectSet getProductionOS()
        { return this.ermProOS; }

    /**
     * Returns each process instance with at least one target whose POID matches the object's by
     * type and name. An instance is added once per matching target, so one with two matching
     * targets appears twice.
     */
    public List getProcessInstances(BoundObjectInstance object)
    {
        // Based upon the POID of the object track down
        // all ProcessInstances that are currently scheduling
        List result = new ArrayList();
        String searchName = createSearchStr(object.getPOID());

        Iterator piIter = piList.iterator();
        while( piIter.hasNext() )
        {
            ProcessInstance pi = (ProcessInstance)piIter.next();
            Iterator assyRefIter = pi.getTargets().iterator();
            while( assyRefIter.hasNext() )
            {
                Instance io = (Instance)assyRefIter.next();
                String assyRefPOID = createSearchStr(io.getPOID());
                // compareToIgnoreCase returns 0 for strings equal apart from letter case, so POIDs
                // that differ only in case match.
                if( searchName.compareToIgnoreCase(assyRefPOID) == 0 )
                {
                    result.add( pi );
                }
            }
        }
        return result;
    }

    public List getProcessInstances(POID poid)
    {
        // Based upon the POID of the object track down
        // all ProcessInstances that are currently scheduling
        List result = new ArrayList();
        // A null POID yields an empty list instead of reaching createSearchStr.
        if( poid == null )return result;

        String searchName = createSearchStr(poid);
        Iterator piIter = piList.iterator();
        while( piIter.hasNext() )
        {
            ProcessInstance pi = (ProcessInstance)piIter.next();
            Iterator assyRefIter = pi.getTargets().iterator();
            while( assyRefIter.hasNext() )
            {
                Instance io = (Instance)assyRefIter.next();
                String assyRefPOID = createSearchStr(io.getPOID());
                if( searchName.compareToIgnoreCase(assyRefPOID) == 0 )
                {
                    result.add( pi );
                }
            }
        }
        return result;
    }

	/**
	 * Builds a POID with empty first and fourth parts and the original's type name and name, so
	 * two POIDs with the same type and name but different outer parts give the same string.
	 */
	public String createSearchStr(POID poidOrg){
		// Provides a string representation of a POID independent
		// of the source or target repository.
		POID poid = new POID("",poidOrg.getTypeName(),poidOrg.getName(),"");
		return poid.toString();
	}


    /**
     * Same matching as the other lookups, starting from the entry's POID.
     */
    public List getProcessInstances(InformationObjectEntry ioe)
    {
        // Based upon the POID of the object track down
        // all ProcessInstances that are currently scheduling
        List result = new ArrayList();
        String searchName = createSearchStr(ioe.getPOID());
        Iterator piIter = piList.iterator();
        while( piIter.hasNext() )
        {
            ProcessInstance pi = (ProcessInstance)piIter.next();
            Iterator assyRefIter = pi.getTargets().iterator();
            while( assyRefIter.hasNext() )
            {
                Instance io = (Instance)assyRefIter.next();
                String assyRefPOID = createSearchStr(io.getPOID());
                if( searchName.compareToIgnoreCase(assyRefPOID) == 0 )
                {
                    result.add( pi );
                }
            }
        }
        return result;
    }

    public int getNumberOfProcessInstances()
    {
        return piList.size();
    }

    /**
     * Returns the stored list itself, so changes made through it affect later lookups.
     */
    public List getProcessInstances(){ return piList; }

    // Date Filters for selection the objects
    // Allow to filter the requested objects based on the selected
    // time interval !
    public List getProcessInstances(List processList, Date startDate, Date endDate)
    {
        List result = new ArrayList();
        Iterator tmpIter = processList.iterator();
        ProcessInstance tmpInst=null;
        String d01,d02,usePlannedDateStr;
        Long dl01,dl02;

		boolean usePlannedDate=false;
		// The property defaults to "0"; only the exact string "1" switches to planned dates.
		usePlannedDateStr = System.getProperty("org.bradetia.apps.plugins.TGStatus.UsePlannedDate","0");
		if( usePlannedDateStr.compareTo("1")==0 )usePlannedDate=true;

        while( tmpIter.hasNext() )
        {
            tmpInst = (ProcessInstance)tmpIter.next();
			if( usePlannedDate )
			{
            	d01 = tmpInst.getPlannedStartDate();
            	d02 = tmpInst.getPlannedEndDate();
			}
			else
			{
            	d01 = tmpInst.getStartDate();
            	d02 = tmpInst.getEndDate();
			}
            // Dates are read as decimal millisecond strings and compared with Date.getTime(); with
            // start "150", end "180" and window 100..200, the instance is kept.
            dl01 = new Long(d01);
            dl02 = new Long(d02);
            // Keeps only spans wholly inside the window, bounds included: with window 100..200,
            // 100..200 is kept and 90..150 is dropped.
            if( dl01 >=startDate.getTime() &&
                dl02 <= endDate.getTime() )
            {
                result.add(tmpInst);
            }
        }
        return result;
    }

    /**
     * Picks a filter from system properties: when UseReferenceDate is "1" the reference-date
     * filter runs with ReferenceDatePosition, otherwise the interval filter runs with
     * TimeIntervalStart, TimeIntervalEnd and TimeIntervalPosition. If any needed property is
     * missing, the input list is returned unfiltered.
     */
    public List getProcessInstances(List processList)
    {
		// Get the TGPreferences and decide which filter to apply
		String urd = System.getProperty("org.bradetia.apps.plugins.TGStatus.UseReferenceDate");
		if( urd == null )return processList; // no filtering
		// Any value other than "1", including the default "0", falls through to the interval
		// filter.
		if( urd.compareTo("1") == 0 )
		{
			String rfd = System.getProperty("org.bradetia.apps.plugins.TGStatus.ReferenceDate");
			if( rfd == null )return processList;
			String choice = System.getProperty("org.bradetia.apps.plugins.TGStatus.ReferenceDatePosition");
			if( choice == null )return processList;
			Long lRef = new Long(rfd);
			Date refDate = new Date(lRef.longValue());
			return getProcessInstances(processList,refDate,choice);
		}
		String tis = System.getProperty("org.bradetia.apps.plugins.TGStatus.TimeIntervalStart");
		if( tis == null )return processList;
		String tie = System.getProperty("org.bradetia.apps.plugins.TGStatus.TimeIntervalEnd");
		if( tie == null )return processList;
		String choice = System.getProperty("org.bradetia.apps.plugins.TGStatus.TimeIntervalPosition");
		if( choice == null )return processList;

		// These properties hold epoch milliseconds as decimal strings.
		Long lStart = new Long(tis);
		Long lEnd   = new Long(tie);
		Date startDate = new Date(lStart.longValue());
		Date endDate = new Date(lEnd.longValue());

		return getProcessInstances(processList,startDate,endDate,choice);
    }

	/**
	 * Filters by how each span relates to the interval, using "inside", "outside" or "touch" with
	 * case ignored. Any other choice matches nothing and returns an empty list.
	 */
	public List getProcessInstances(List processList,Date startDate,Date endDate,
							 String choice)
	{
		List result = new ArrayList();
		Iterator tmpIter = processList.iterator();
		ProcessInstance tmpInst;
		String d01,d02,usePlannedDateStr;
		Long dl01,dl02;

		boolean usePlannedDate=false;
		usePlannedDateStr = System.getProperty("org.bradetia.apps.plugins.TGStatus.UsePlannedDate","0");
		if( usePlannedDateStr.compareTo("1")==0 )usePlannedDate=true;

		while( tmpIter.hasNext() )
		{
			tmpInst = (ProcessInstance)tmpIter.next();
			if( usePlannedDate )
			{
				d01 = tmpInst.getPlannedStartDate();
				d02 = tmpInst.getPlannedEndDate();
			}
			else
			{
				d01 = tmpInst.getStartDate();
				d02 = tmpInst.getEndDate();
			}

			dl01 = new Long(d01);
			dl02 = new Long(d02);
			if( choice.compareToIgnoreCase("inside") == 0 )
			{
				if(  dl01 >=startDate.getTime() &&
					 dl02 <=endDate.getTime()   )
				{
					result.add(tmpInst);
				}
			}
			else
			if( choice.compareToIgnoreCase("outside") == 0 )
			{
				// Keeps instances lying wholly after or wholly before the interval. With interval
				// 100..200, 250..300 and 50..90 are kept; 150..250, 120..180 and 50..250 are dropped.
				if( ( dl01 > endDate.getTime() && dl02 > endDate.getTime() ) ||
					( dl01 < startDate.getTime() && dl02 < startDate.getTime() ) )
				{
					result.add(tmpInst);
				}
			}
			else
			if( choice.compareToIgnoreCase("touch") == 0 )
			{
				// touch keeps a span that contains either end of the interval: with interval
				// 100..200, 50..120 passes the start test and 180..300 the end test, while
				// 120..180 contains neither end and is dropped.
				if( startDate.getTime() >=dl01 && startDate.getTime() <=dl02 )
				{
					result.add(tmpInst);
					// Skips the end test, so a span containing both ends is added only once.
					continue;
				}
				if( endDate.getTime() >=dl01 && endDate.getTime() <=dl02 )
				{
					result.add(tmpInst);
				}
			}
		}
		return result;
	}

	/**
	 * Filters against one reference time: "before" keeps spans ending at or before it, "after"
	 * keeps spans starting at or after it, and "idenitcal" keeps spans that contain it. Any other
	 * choice keeps nothing.
	 */
	public List getProcessInstances(List processList,Date refDate,String choice){
		List result = new ArrayList();
		Iterator tmpIter = processList.iterator();
		ProcessInstance tmpInst;
		String d01,d02,usePlannedDateStr;
		Long dl01,dl02;

		boolean usePlannedDate=false;
		usePlannedDateStr = System.getProperty("org.bradetia.apps.plugins.TGStatus.UsePlannedDate","0");
		if( usePlannedDateStr.compareTo("1")==0 )usePlannedDate=true;

		while( tmpIter.hasNext() )
		{
			tmpInst = (ProcessInstance)tmpIter.next();
			if( usePlannedDate )
			{
				d01 = tmpInst.getPlannedStartDate();
				d02 = tmpInst.getPlannedEndDate();
			}
			else
			{
				d01 = tmpInst.getStartDate();
				d02 = tmpInst.getEndDate();
			}
			dl01 = new Long(d01);
			dl02 = new Long(d02);
			if( choice.compareToIgnoreCase("before") == 0 )
			{
				if( dl02 <= refDate.getTime() )
				{
					result.add(tmpInst);
				}
			}
			else
			if( choice.compareToIgnoreCase("after") == 0 )
			{
				if(  dl01 >=refDate.getTime() )
				{
					result.add(tmpInst);
				}
			}
			else
			if( choice.compareToIgnoreCase("idenitcal") == 0 )
			{
				// With reference 150, span 100..200 is kept and 160..200 is not; both bounds are
				// inclusive.
				if(	dl01 <= refDate.getTime() &&
					dl02 >= refDate.getTime() )
				{
					result.add(tmpInst);
				}
			}
		}

		return result;
	}

	/**
	 * Returns the first non-null POID whose string contains the node type text for the
	 * StatusHierarchy property, which defaults to "Design". Assembly looks for AssemblyNode,
	 * Design for SteelDesignStructureNode or PipingDesignStructureNode, and System for
	 * FunctionalSystemNode. List order decides between several matches, and null is returned when
	 * nothing matches or the choice is unknown.
	 */
	public static POID findParentPOID(List parents){
		String choice=System.getProperty("org.bradetia.apps.plugins.TGStatus.StatusHierarchy","Design");
		Iterator tmpIter = parents.iterator();
		POID	tmpPOID=null;
		while( tmpIter.hasNext() )
		{
			tmpPOID=(POID)tmpIter.next();
			// safety check
			if( tmpPOID==null )continue;
			String tmpPOIDStr=tmpPOID.toString();
			// first hierarchy
			if( choice.compareToIgnoreCase("Assembly")==0 )
			{
				if(tmpPOIDStr.indexOf("AssemblyNode")>-1)return tmpPOID;
				continue;
			}
			// second hierarchy
			if( choice.compareToIgnoreCase("Design")==0 )
			{
				if( tmpPOIDStr.indexOf("SteelDesignStructureNode") > -1 )return tmpPOID;
				if( tmpPOIDStr.indexOf("PipingDesignStructureNode") > -1 )return tmpPOID;
			}
			// third hierarchy
			if( choice.compareToIgnoreCase("System")==0 )
			{
				if( tmpPOIDStr.indexOf("FunctionalSystemNode")>-1 )return tmpPOID;
			}
		}
		return null;
	}

}
