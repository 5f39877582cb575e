/*
 * Describes one sort entry with an id, a name, an integer level and a code number, all fixed at
 * construction and read through getters only.
 */
package com.example.citiescheap.Bean;

public class popSortBean
{
    private String sortID;
    private int sortLevel;
    private String sortName;
    private String sortCodnum;

    public int getSortLevel() {
        return sortLevel;
    }

    public String getSortID() {
        return sortID;
    }

    public String getSortName() {
        return sortName;
    }

    public String getSortCodnum() {
        return sortCodnum;
    }

    /**
     * Arguments come as id, name, level, code, which differs from the field declaration order.
     */
    public popSortBean(String sortID, String sortName, int sortLevel,String sortCodnum) {
        this.sortID = sortID;
        this.sortLevel = sortLevel;
        this.sortName = sortName;
        this.sortCodnum =sortCodnum;
    }
}
