/*
 * Holds id, icon, title, subtopic and typename strings, set once by the constructor and read
 * through getters only.
 */
package com.example.citiescheap.Bean;

public class serviceShBean
{
    private  String id;
    private  String icon;
    private  String title;
    private  String subtopic;
    private String typename;

    public String getTypename() {
        return typename;
    }

    public String getId() {
        return id;
    }

    public String getIcon() {
        return icon;
    }

    public String getTitle() {
        return title;
    }

    public String getSubtopic() {
        return subtopic;
    }


    /**
     * typename is the last argument though its getter comes first; callers must pass the five
     * strings in this exact order.
     */
    public serviceShBean(String id, String icon, String title, String subtopic,String typename) {
        this.id = id;
        this.icon = icon;
        this.title = title;
        this.subtopic = subtopic;
        this.typename = typename;
    }



}
