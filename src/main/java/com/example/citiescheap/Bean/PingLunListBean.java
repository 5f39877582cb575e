/*
 * Holds one comment entry as four strings: the commenter's picture, name, comment text and
 * personJiBie. All are set once by the constructor and exposed only through getters, so an entry
 * cannot be changed after creation.
 */
package com.example.citiescheap.Bean;

public class PingLunListBean {
    private String personPicture;
    private String personName;
    private String personContent;
    private String personJiBie;

    public PingLunListBean(String personPicture, String personName, String personContent, String personJiBie) {
        this.personPicture = personPicture;
        this.personName = personName;
        this.personContent = personContent;
        this.personJiBie = personJiBie;
    }

    public String getPersonPicture() {
        return personPicture;
    }

    public String getPersonName() {
        return personName;
    }

    public String getPersonContent() {
        return personContent;
    }

    public String getPersonJiBie() {
        return personJiBie;
    }
}
