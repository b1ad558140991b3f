/*
 * Pairs a layer number with a state value in public fields.
 */
package org.sydetix.business.event;

public class LayerStateEvent {
    public int layer;
    public int state;
    public LayerStateEvent(int layer,int state){
        this.layer=layer;
        this.state=state;
    }
}
