package il.co.lorveto.sport5radio;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import butterknife.internal.DebouncingOnClickListener;

import com.google.android.exoplayer2.Player;
import com.squareup.picasso.Picasso;

import il.co.lorveto.sport5radio.media.MediaManager;
import il.co.lorveto.sport5radio.receivers.DeepLinkReceiver;
import il.co.lorveto.sport5radio.utilities.LastProgramManager;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.List;

import timber.log.Timber;

/**
 * Robolectric keeps static fields from one test to the next; each test starts as a new process
 * would, with the app's and its libraries' singletons and flags as they are at launch (the click
 * debounce too, whose re-enabling runnable dies with the previous test's main looper), and with
 * the one logging tree that this test's MyApplication planted.
 */
public final class Fresh {

    public static void process() throws Exception {
        Object manager = field(MediaManager.class, "sInstance").get(null);
        if (manager != null) {
            Player player = (Player) field(MediaManager.class, "mMediaPlayer").get(manager);
            if (player != null) {
                player.release();
            }
        }
        field(MediaManager.class, "sInstance").set(null, null);
        field(LastProgramManager.class, "sInstance").set(null, null);
        MyApplication.setFirstTimeLoading(true);
        MyApplication.activityNotVisible();
        field(LocalBroadcastManager.class, "mInstance").set(null, null);
        field(Picasso.class, "singleton").set(null, null);
        Host.reset();
        List<Timber.Tree> trees = Timber.forest();
        Timber.uprootAll();
        Timber.plant(trees.get(trees.size() - 1));
        field(DebouncingOnClickListener.class, "enabled").set(null, true);
        Constructor<DeepLinkReceiver> receiver = DeepLinkReceiver.class.getDeclaredConstructor();
        receiver.setAccessible(true);
        DeepLinkReceiver.sDeepLinkReceiver = receiver.newInstance();
    }

    private static Field field(Class<?> type, String name) throws NoSuchFieldException {
        Field f = type.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }
}
