/*
 * Record with an int id, eight String fields fixed by the constructor, and an int tag that is the
 * only value changeable after construction.
 */
package com.example.citiescheap.Bean;

public class MyHuoDongBean {

    private int id;
    private String huodongPicture;
    private String huodongName;
    private String huodongStartTime;
    private String huodongEndTime;
    private String huodongAddess;
    private String huodongTime;
    private String huodongSate;
    private String huodongSort;
    /**
     * Not set by the constructor, so it starts at 0. setTag is the only way to change it, and a
     * reader cannot tell an explicit 0 from an unset tag.
     */
    private int tag;

    /**
     * huodongStartTime, huodongEndTime and huodongTime are three independent strings. Nothing here
     * parses them or relates them, so their format and consistency are whatever the caller passes.
     */
    public MyHuoDongBean(int id, String huodongPicture, String huodongName, String huodongStartTime, String huodongEndTime,
                         String huodongAddess,String huodongTime, String huodongSate, String huodongSort) {
        this.id = id;
        this.huodongPicture = huodongPicture;
        this.huodongName = huodongName;
        this.huodongStartTime = huodongStartTime;
        this.huodongEndTime = huodongEndTime;
        this.huodongAddess = huodongAddess;
        this.huodongTime = huodongTime;
        this.huodongSate = huodongSate;
        this.huodongSort = huodongSort;
    }

    /**
     * A primitive int, so unlike the String getters it can never return null.
     */
    public int getId() {
        return id;
    }

    public String getHuodongPicture() {
        return huodongPicture;
    }

    public String getHuodongName() {
        return huodongName;
    }

    public String getHuodongStartTime() {
        return huodongStartTime;
    }

    public String getHuodongEndTime() {
        return huodongEndTime;
    }

    public String getHuodongAddess() {
        return huodongAddess;
    }

    public String getHuodongTime() {
        return huodongTime;
    }

    public String getHuodongSate() {
        return huodongSate;
    }

    public String getHuodongSort() {
        return huodongSort;
    }

    public int getTag() {
        return tag;
    }

    public void setTag(int tag) {
        this.tag = tag;
    }
}
