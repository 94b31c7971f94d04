package org.cocos2dx.javascript;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;

// Plays the host's part: starts AppActivity and keeps what the bridge stand-in prints for the game.
public abstract class GameHost {
    private final ByteArrayOutputStream printed = new ByteArrayOutputStream();
    private PrintStream out;
    protected AppActivity activity;

    @Before
    public void launch() throws Exception {
        out = System.out;
        System.setOut(new PrintStream(printed, true));
        activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        // Utils and DownloadApk take AppActivity.app once, when they load: in a new process, this start.
        for (Class<?> holder : new Class<?>[] {Utils.class, DownloadApk.class}) {
            Field field = holder.getDeclaredField("appActivity");
            field.setAccessible(true);
            field.set(null, activity);
        }
    }

    @After
    public void restore() {
        System.setOut(out);
    }

    // Runs what is posted to the main thread, then gives the scripts that reached the game since the last call.
    protected String js() {
        shadowOf(getMainLooper()).idle();
        String scripts = printed.toString();
        printed.reset();
        out.print(scripts);
        return scripts;
    }
}
