/*
 * Mutable holder for one placement entry that Parser fills in: a name, a type, an integer id and a
 * list of strings. The fields are package-visible and also exposed through plain accessors. Unset
 * fields stay null and the id stays 0.
 */
package com.appsflyer.adx.utils;

import java.util.List;

public class PlacementModel
{
    List<String> placement;
    String name;
    String type;
    int placementId;
    
    public String getName() {
        return this.name;
    }
    
    public List<String> getPlacement() {
        return this.placement;
    }
    
    public int getPlacementId() {
        return this.placementId;
    }
    
    public String getType() {
        return this.type;
    }
    
    public void setName(final String name) {
        this.name = name;
    }
    
    /**
     * Keeps the caller's list reference as given.
     */
    public void setPlacement(final List<String> placement) {
        this.placement = placement;
    }
    
    public void setPlacementId(final int placementId) {
        this.placementId = placementId;
    }
    
    public void setType(final String type) {
        this.type = type;
    }
}
