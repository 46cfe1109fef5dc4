/*
 * Lets a caller read and set the sliding panel's state and show the info view.
 */
package il.co.lorveto.sport5radio.interfaces;

import com.sothree.slidinguppanel.SlidingUpPanelLayout;

public interface PanelHandler {
    SlidingUpPanelLayout.PanelState getPanelState();
    void setPanelState(SlidingUpPanelLayout.PanelState panelState);

    void showInfoView();
}
