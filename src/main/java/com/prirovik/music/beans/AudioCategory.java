package com.prirovik.music.beans;

import java.io.Serializable;

/**
 * A dubs or music category: dubs are addressed by id, music categories by name.
 */
public class AudioCategory implements Serializable {

    /**
     * There are no setters, so each instance keeps the values it was read with. Dubs use id and
     * music uses name.
     */
    private String id;
    private String name;
    private String displayName;
    /**
     * Image URL shown in the grid.
     */
    private String preview;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getPreview() {
        return preview;
    }
}
