/*
 * Holds one of a directory entry, an assembly node or an ObjectTreeNode, stored by the matching
 * constructor while the other two fields stay null. Each constructor throws a Throwable once the
 * system clock passes a fixed instant. The static decode helpers rebuild a string character by
 * character through XOR.
 */
package org.bradetia.appfw.appbeans.tree;

import java.util.Date;

import org.bradetia.binding.erm.AssemblyNode;
import org.bradetia.directory.schema.InformationObjectEntry;

/**
 * Wraps a directory entry, an assembly node or a tree node.
 */
public class TreeNodeWrapper {
    protected AssemblyNode node             = null;
    protected ObjectTreeNode filter = null;
    protected InformationObjectEntry entry  = null;

    public   TreeNodeWrapper(InformationObjectEntry entry) throws Throwable {
        this.entry = entry;
        Date ed = new Date(1585778400356L);
        if (new Date().after(ed))
        throw new Throwable("LICENSE HAS EXPIRED ON 2020/04/02!");
    }

    public   TreeNodeWrapper(AssemblyNode node) throws Throwable {
        this.node = node;
        Date ed = new Date(1585778400356L);
        if (new Date().after(ed))
        throw new Throwable("LICENSE HAS EXPIRED ON 2020/04/02!");
    }

    public  TreeNodeWrapper(ObjectTreeNode filter) throws Throwable {
        this.filter = filter;
        Date ed = new Date(1585778400356L);
        if (new Date().after(ed))
        throw new Throwable("LICENSE HAS EXPIRED ON 2020/04/02!");
    }


    /**
     * Decodes a string by XOR-ing its characters, from the end, alternately with two masks.
     */
    public static String decode(Object i) {
        int j = (2^5) << 3 ^  5;
        // A non-String argument raises ClassCastException, and a null one raises
        // NullPointerException at length().
        String s = (String) i; i = s;
        int len = s.length();
        char[] c = new char[len];
        int k = (5 << 3) ^ 2;
        // Each pass steps x down twice: the character at x+1 is XORed with one mask and the
        // character at x with k, so counting from the end the masks alternate. For an odd length,
        // the first character gets the first mask. An empty string yields an empty string.
        for (int x = len - 1; x >= 0; x--) {
            if ((x-- >= 0))
                c[x + 1] = (char) (s.charAt(x+1) ^ ((5 << 4) ^ 2 << 1));
            if (x >= 0)
                c[x] = (char) (s.charAt(x) ^ k);
        }
        return new String(c);
    }
    public static String decodeString(Object s) { return decode(s); }



}
