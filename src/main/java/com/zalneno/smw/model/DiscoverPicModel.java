/*
 * Pairs a cover string with its position; the two-argument constructor sets both.
 */
package com.zalneno.smw.model;

public class DiscoverPicModel {
    public int position;
    public String cover;
    public DiscoverPicModel(){

    }
    public DiscoverPicModel(int pos,String cover){
        this.cover = cover;
        this.position = pos;
    }
}
