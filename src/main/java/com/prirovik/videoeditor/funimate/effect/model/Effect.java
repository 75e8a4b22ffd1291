package com.prirovik.videoeditor.funimate.effect.model;

/**
 * One entry of the effect picker: its image, its name string (which also identifies it) and its
 * timeline colour.
 */
public class Effect {
    private final int imageResource;
    private final int nameResource;
    private final int colorResource;

    /**
     * All three are resource ids.
     */
    public Effect(int imageResource, int nameResource, int colorResource) {
        this.imageResource = imageResource;
        this.nameResource = nameResource;
        this.colorResource = colorResource;
    }

    /**
     * The name string resource doubles as the id, so two effects sharing a name count as one.
     */
    public int getId() {
        return nameResource;
    }

    public int getImageResource() {
        return imageResource;
    }

    public int getNameResource() {
        return nameResource;
    }

    public int getColorResource() {
        return colorResource;
    }
}
