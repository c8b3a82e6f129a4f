/*
 * ComponentKey identifies a component by an lcid and an instance name, and compares both without
 * regard to case. hashCode lowercases every character of "lcid-inst", so keys that are equal under
 * equalsIgnoreCase get the same hash and work as HashMap keys. toJSONArray emits the pair as a
 * two-element array in the order lcid, inst.
 */
package com.mirevo.web.modules.component.service;

import com.mirevo.web.util.json.JSONArray;

public class ComponentKey {

    private String lcid;
    private String inst;

    public ComponentKey( String lcid, String inst ) {
        this.lcid = lcid;
        this.inst = inst;
    }

    public String getLcid() {
        return lcid;
    }

    public void setLcid( String lcid ) {
        this.lcid = lcid;
    }

    public String getInst() {
        return inst;
    }

    public void setInst( String inst ) {
        this.inst = inst;
    }

    public boolean equals( Object o ) {
        if(!(o instanceof ComponentKey))
            return false;
        ComponentKey key = ( ComponentKey ) o;
        if(key.getLcid().equalsIgnoreCase( this.lcid ) && key.getInst().equalsIgnoreCase( this.inst ))
            return true;

        return false;
    }

    /**
     * The loop is the String.hashCode formula run on the case-folded join. For example, lcid "A"
     * and inst "b" give the key "A-b", which is hashed as "a-b", so the hash matches that of lcid
     * "a" and inst "B".
     */
    public int hashCode() {
        String key = joinKey();
        int h = 0;
        for( int i = 0; i < key.length(); i++ )
            h = 31 * h + Character.toLowerCase( Character.toUpperCase( key.charAt( i ) ) );
        return h;
    }

    private String joinKey() {
        StringBuffer buffer = new StringBuffer();
        buffer.append( this.lcid ).append( "-" ).append( this.inst );
        return buffer.toString();
    }

    public JSONArray toJSONArray(){
        JSONArray array = new JSONArray();
        array.put( lcid );
        array.put( inst );

        return array;
    }
}
