/*
 * Holds a named search whose single query term sits under an AND operator, and runs it against the
 * term's search base. The term also serves as a template: newQuery hands out copies of it. The
 * full filter restricts results to information objects and appends the operator's own filter.
 */
package org.bradetia.appfw.plugin.projectTree.search;

import java.io.Serializable;
import java.util.List;

import org.apache.log4j.Logger;

public class LdapQuery implements Serializable {
    private static final Logger log = Logger.getLogger(LdapQuery.class);

    static final long serialVersionUID= -7288471299438599398L;

    protected QueryTerm bq= null;

    protected QueryOperator ruleOp= new QueryOperator();

    protected String name= null;

    public LdapQuery(QueryTerm q) {
        ruleOp.setSubType("AND");
        ruleOp.addQuery(q);
        bq= q;
        log.debug("Query " + ruleOp);
    }

    public void setName(String s) {
        name= s;
    }

    public String getName() {
        return name;
    }

    public QueryOperator getQueryOperator() {
        return ruleOp;
    }
    
    public QueryTerm newQuery() {
        return bq.copy();
    }

    public List query() {
        // Runs the complete filter from toLdapFilter, not the term's filter alone.
        List resultSet= bq.getSearchBase().searchPOID(toLdapFilter());
        log.debug("resultSet " + resultSet);
        return resultSet;
    }

    public String toLdapFilter() {
        return "(&(objectClass=tgisInformationObject)" + ruleOp.toLdapFilter() + ")";
    }
    
    public String toSymbol() {
        return ruleOp.toSymbol();
    }

}
