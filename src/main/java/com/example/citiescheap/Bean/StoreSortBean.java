/*
 * Serializable, immutable pair of a sort number and a sort name; the constructor takes the number
 * first, while the getters are declared name first.
 */
package com.example.citiescheap.Bean;

import java.io.Serializable;

public class StoreSortBean implements Serializable {
    private String sortNum;
    private String sortName;

    public StoreSortBean(String sortNum, String sortName) {
        this.sortNum = sortNum;
        this.sortName = sortName;
    }

    public String getSortName() {
        return sortName;
    }

    public String getSortNum() {
        return sortNum;
    }
}
