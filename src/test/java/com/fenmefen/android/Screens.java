package com.fenmefen.android;

import android.app.Activity;
import android.content.Intent;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/**
 * The screens a test starts, destroyed after it: the event bus is one per JVM, and a screen left
 * alive by an earlier test would still receive the events of a later one.
 */
public final class Screens extends ExternalResource {

    private final List<ActivityController<?>> controllers = new ArrayList<>();

    /** Starts the screen with the intent its caller built, as Android would (created to resumed). */
    public <T extends Activity> T start(Class<T> screen, Intent intent) {
        return controller(screen, intent).get();
    }

    /** As start, giving the controller, for a test that takes the screen through more of its life. */
    public <T extends Activity> ActivityController<T> controller(Class<T> screen, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent);
        controllers.add(controller);
        return controller.setup();
    }

    @Override
    protected void after() {
        for (int i = controllers.size() - 1; i >= 0; i--) {
            controllers.get(i).close();
        }
        controllers.clear();
    }
}
