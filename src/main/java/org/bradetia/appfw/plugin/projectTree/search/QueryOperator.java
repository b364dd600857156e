/*
 * Combines a list of child Query objects into one condition. passes reports whether an object
 * satisfies every child, toLdapFilter wraps the children's LDAP filters in one conjunction, and
 * toSymbol joins the children with the selected operator word. getQueries, setQuerys and addQuery
 * all share the rules list. The operator word is the subTypes entry at stypeIndex, which
 * setSubType changes.
 */
package org.bradetia.appfw.plugin.projectTree.search;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;

public class QueryOperator implements Query {

    static private final Logger log = Logger.getLogger(QueryOperator.class);

	private static final long serialVersionUID = -8681181533625014187L;
	/**
	 * Raw list whose elements are cast to Query whenever they are evaluated or rendered;
	 * getQueries hands out this same list.
	 */
	protected List rules;
	
	String[] subTypes = new String[] {"AND"};    
	int stypeIndex = 0;
    
	public QueryOperator() {
		rules=new ArrayList();
	}
	
	public List getQueries(){
		return rules;
	}
	/**
	 * Every element is checked before the assignment, so a rejected list leaves the current rules
	 * in place; the given list itself is stored.
	 */
	public void setQuerys(List rules){
		Iterator testIt = rules.iterator();
		while(testIt.hasNext()){
			Object test = testIt.next();
            if (!(test instanceof Query)) {
                throw new IllegalArgumentException("rules may only contain Query objects");
            }
		}
		this.rules=rules;
	}
    
	/**
	 * sets the subeditor type
	 *
	 * @param type sub editor type
	 */
	public void setSubType(String type) {
		int index = -1;
        
		for( int i=0; i < subTypes.length; i++ ) {
			if( subTypes[i].equals(type) ) {
				index = i;
				break;
			}
		}
        
		// An unknown type throws and keeps the previous subtype.
		if( index == -1 ) {
			throw new IllegalArgumentException("no subtype <" + type + "> available");
		}
        
		stypeIndex = index;
		log.debug("setSubType "+subTypes[stypeIndex]);
	}
    
	public String getSubType(){
		return subTypes[stypeIndex];
	}
    
	public String[] getSubTypes() {
		return subTypes;
	}
    
	public void addQuery( Query rule ) {
		rules.add( rule );
	}
    
	public boolean passes(Object obj){
		boolean retval=false;
		// With no rules this branch yields true. Otherwise it stops at the first rule that fails.
		if (stypeIndex%2 == 0){
			// AND
			retval = true;
			Iterator ruleIt = rules.iterator();
			while(ruleIt.hasNext()){
				Query rule =(Query) ruleIt.next();
				if (!rule.passes(obj)){
					retval = false;
					break;
				}
			}
		}
		return retval;
	}
	public String toLdapFilter() {
		StringBuilder buff=new StringBuilder();
		buff.append(" ( & ");
		Iterator rulesIt = rules.iterator();
		while (rulesIt.hasNext()){
			Query quer =(Query)rulesIt.next();
			buff.append(quer.toLdapFilter());
		}
		buff.append(" ) ");

		return buff.toString();
	}
	public String toSymbol() {
		StringBuilder buff=new StringBuilder();
		buff.append(" ( ");
		Iterator rulesIt = rules.iterator();
		while (rulesIt.hasNext()){
			Query quer =(Query)rulesIt.next();

			buff.append(quer.toSymbol());
			// Two rules rendering as A and B give " ( A AND B ) ".
			if (rulesIt.hasNext()){
				// Operator between two conditions
				buff.append(" ").append(subTypes[stypeIndex]).append(" ");
			}
		}
		buff.append(" ) ");
		return buff.toString();
	}
}
