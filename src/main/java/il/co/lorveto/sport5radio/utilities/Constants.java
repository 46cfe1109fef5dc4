/*
 * Shared string keys, player state names, timeouts and link targets used by the app's player,
 * broadcast and preference code. Callers compare against these values, so changing a string
 * changes what any stored or broadcast data matches.
 */
package il.co.lorveto.sport5radio.utilities;

public class Constants {
    public static final String ACTION_PLAY = "action_play";
    public static final String ACTION_PAUSE = "action_pause";
    public static final String ACTION_STOP = "action_stop";
    public static final String ACTION_PREPARE = "action_prepare";
    public static final String ACTION_CLOSE_SERVICE = "close_service";
    public static final String ACTION_CLOSE_PLAYER_PANEL = "close_player_panel";

    public static final String SKIP_FORWARD = "forward";
    public static final String SKIP_BACK = "back";
    public static final String ELAPSED = "elapsed";
    public static final String REMAINING = "remaining";
    public static final String PAUSED = "paused";
    public static final String STOPED = "stoped";
    public static final String START_TIME = "0:00";
    public static final String PUSHWOOSH_REGISTER = "pushwoos_register";
    public static final String RESUME_VOLUME = "resume_volume";

    /**
     * Player state names; STATE_PAUSED holds "state_pause", not a value built from its name, so
     * compare through the constant rather than a literal.
     */
    public static final String STATE_PREPARING = "state_preparing";
    public static final String STATE_PREPARED = "state_prepared";
    public static final String STATE_PLAYING = "state_playing";
    public static final String STATE_PAUSED = "state_pause";
    public static final String STATE_STOPPED = "state_stopped";
    public static final String STATE_RELEASED = "state_released";


    public static final String MAIL_TO_ADDRESS ="contact@station.example";
    public static final String REGULATIONS_URL ="http://regulations.example/data/images/1531223894768.pdf";
    public static final String SPORT5_URL ="https://www.station.example";

    public static final long SPLASH_SLOW_CONNECTION_TIME_OUT = 20000;
    public static final long SPLASH_NO_INTERNET_TIME_OUT = 2000;

    /**
     * Unlike the rest, these two are not final and can be reassigned at run time, which changes
     * them for every reader.
     */
    public static String KEY_BROADCAST_PLAYER_ACTION ="ACTION";
    public static String KEY_BROADCAST_PLAYER_STATE ="STATE";


    //Last program
    final static String LAST_PROGRAM_URL_KEY = "last_program_url_key";
    /**
     * Package-private preference keys that LastProgramManager reads and writes through
     * MyPrefsUtils.
     */
    final static String LAST_PROGRAM_JSON_DATA_KEY = "last_program_json_data_key";
    final static String LAST_PROGRAM_POSITION_KEY = "last_program_position_key";

}
