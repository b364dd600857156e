/*
 * Splits an argument string into tokens with StringTokenizer, using "," as the delimiter unless
 * another is given, and answers count, first, last and position queries. Each query tokenizes the
 * string again. Empty tokens are dropped, so "a,,b" has two arguments.
 */
package org.bradetia.appfw.appbeans.util;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

public class ArgStringInterpreter {

    protected String delim = ",";

    public ArgStringInterpreter(){
    }

    /**
     * Each character of delim is a separate delimiter, as StringTokenizer treats it.
     */
    public ArgStringInterpreter(String delim){
        this.delim = delim;
    }

    public int getNumberOfArgs(String argString){
        StringTokenizer tokenizer = new StringTokenizer(argString,delim);
        return tokenizer.countTokens();
    }

    public List getArgList(String argString){
        return getTokens(argString);
    }

    public String getFirstArg(String argString){
        StringTokenizer tokenizer = new StringTokenizer(argString,delim);
        if(tokenizer.hasMoreTokens()){
            return tokenizer.nextToken();
        }else{
            return null;
        }
    }

    public String getLastArg(String argString){
        // "a,b,c" has 3 arguments, so index 2 gives "c".
        return (String)getTokens(argString).get(getNumberOfArgs(argString) - 1);
    }

    public String getArgAt(String argString,int position){
        String arg = null;

        // Negative positions, or positions at or past the count, return null; with "a,b", position
        // 2 returns null.
        if(position < 0){
            return arg;
        }
        if(position >= getNumberOfArgs(argString)){
            return arg;
        }

        return (String)getTokens(argString).get(position);
    }

    protected List getTokens(String argString){
        List argList = new ArrayList();
        StringTokenizer tokenizer = new StringTokenizer(argString,delim);
        while(tokenizer.hasMoreTokens()){
            argList.add(tokenizer.nextToken());
        }

        return argList;
    }
}
