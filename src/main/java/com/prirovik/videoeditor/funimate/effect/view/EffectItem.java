/*
 * Empty marker interface with no methods of its own.
 */
package com.prirovik.videoeditor.funimate.effect.view;

public interface EffectItem {

}
