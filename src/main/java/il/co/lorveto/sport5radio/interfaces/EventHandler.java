package il.co.lorveto.sport5radio.interfaces;

/**
 * This interface handles media control events, such as those triggered from the status bar.
 */
public interface EventHandler {
    /**
     * Handles a press on the back key.
     * @return true if the press was handled, false otherwise.
     */
    boolean backKeyPressed();

    /**
     * Handle the pressing on stop button on the status bar.
     */
    void statusBarStop();

    /**
     * Handle the event of back button pressing on the player panel.
     */
    void panelPlayerBackButtonPressed();

    /**
     * Handle a play event.
     */
    void eventPlay();

    /**
     * Handle a pause event.
     */
    void eventPause();
}
