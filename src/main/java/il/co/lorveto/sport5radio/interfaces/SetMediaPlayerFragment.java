package il.co.lorveto.sport5radio.interfaces;

import il.co.lorveto.sport5radio.fragments.MediaPlayerFragment;

/**
 * This interface passes a reference to the {@link MediaPlayerFragment}.
 */
public interface SetMediaPlayerFragment {
    /**
     * Sets the mediaPlayerFragment reference.
     * @param mediaPlayerFragment {@link MediaPlayerFragment} - reference object
     *                                                        to player fragment.
     */
    void setFragment(MediaPlayerFragment mediaPlayerFragment);
}
