/*
 * Holds the options of a project search as a bindable bean and builds the query that search runs.
 * The constructor creates a name term and wraps it in an LdapQuery, then adds a type term and a
 * creator term to that query's operator. Callers edit these terms through the getters. query()
 * runs the LdapQuery and then narrows the result with the project node filters, according to the
 * flags.
 */
package org.bradetia.appfw.plugin.projectTree.search;

import java.util.List;

import com.jgoodies.binding.beans.Model;

import org.bradetia.appfw.plugin.tree.ProjectNodeRules;
import org.bradetia.directory.schema.Project;

public class SearchModel extends Model{
	public static final String PROJECT = "PROJECT";
	public static final String LATESVERSIONONLY = "latestVersionOnly";
	public static final String HIDEDELETED = "hideDeleted";
	public static final String NAMEQ = "nameQ";
	public static final String SORTBYNAME = "sortByName";
	public static final String SORTBYDATE = "sortByDate";
    private final QueryTerm nameQ;
	private final LdapQuery query;
	private final Project project;
	private final QueryTerm creatorQ;
	private final QueryTerm typeQ;
	private boolean hideDeleted=true,latestVersionOnly=true,sortByDate=false,sortByName=true ;

	public SearchModel(Project p_project){
		project=p_project;
		nameQ = new IOEQuery(p_project);
        // Filter types are chosen by position: 0 for the name term, 1 for the type term and 2 for
        // the creator term.
        nameQ.setFilterType( nameQ.getFilterTypes()[0]);
		query = new LdapQuery(nameQ);
		typeQ=query.newQuery();
		typeQ.setFilterType(typeQ.getFilterTypes()[1]);
		query.getQueryOperator().addQuery(typeQ);

		creatorQ=query.newQuery();
        creatorQ.setFilterType(creatorQ.getFilterTypes()[2]);
		query.getQueryOperator().addQuery(creatorQ);
	}
	
	public QueryTerm getCreatorQ() {
		return creatorQ;
	}
	
	public void setHideDeleted(boolean p_hide){
		boolean oldval=hideDeleted;
		hideDeleted=p_hide;
		firePropertyChange(HIDEDELETED,oldval,hideDeleted);
	}
	public boolean isHideDeleted(){return hideDeleted;}
	public void setLatestVersionOnly(boolean p_latestVersion){
		// Unlike the other setters, this one fires no property change.
		latestVersionOnly=p_latestVersion;
	}
	public boolean isLatestVersionOnly(){return latestVersionOnly;}
	public QueryTerm getNameQ(){
		return nameQ;
	}
	public Project getProject(){
		return project;
	}
	public void setSortByDate(boolean p_sortByDate){
		boolean oldval = sortByDate;
		sortByDate=p_sortByDate;
		sortByName = !sortByDate;
		firePropertyChange(SORTBYDATE,oldval,sortByDate);
		// The two sort flags are always kept opposite, so the other flag's old value is !oldval.
		firePropertyChange(SORTBYNAME,!oldval,sortByName);
	}
	public boolean isSortByDate(){return sortByDate;}
	public void setSortByName(boolean p_sortByName){
		boolean oldval = sortByName;
		sortByName=p_sortByName;
		sortByDate = !sortByName;
		firePropertyChange(SORTBYNAME,oldval,sortByName);
		firePropertyChange(SORTBYDATE,!oldval,sortByDate);
	}
	public boolean isSortByName(){return sortByName;}
	public QueryTerm getTypeQ(){
		return typeQ;
	}
	public List query(){
		List retval = query.query();
		if (latestVersionOnly){
			retval = ProjectNodeRules.latestPOIDFilter(retval);
			// Deleted entries are hidden only inside this branch, so hideDeleted has no effect
			// when latestVersionOnly is false.
			if (hideDeleted)
				retval = ProjectNodeRules.eolFilter(retval,getProject());
		}
		return retval;
	}
}
