/*
 * Immutable pair of a sort ID and a sort name.
 */
package com.example.citiescheap.Bean;

public class hdSortBean {
    private String sortID;

    private String sortName;

    /**
     * Takes the name first and the ID second, the reverse of the field order; both are Strings, so
     * swapped arguments still compile.
     */
    public hdSortBean(String sortName,String sortID) {
        this.sortID = sortID;
        this.sortName = sortName;
    }

    public String getSortName() {
        return sortName;
    }

    public String getSortID() {
        return sortID;
    }
}
