/* Stand-in for Getui's push SDK Tag (not served): a tag name, sent nowhere. */
package com.igexin.sdk;

public class Tag {

    private String name;

    public void setName(String name) {
        this.name = name;
    }
}
