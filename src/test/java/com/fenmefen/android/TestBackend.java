package com.fenmefen.android;

import android.os.Looper;

import com.fenmefen.android.entity.ProjectBean;
import com.fenmefen.android.entity.UserInfoBean;

import java.util.function.BooleanSupplier;

import backend.BackendState;
import backend.JrBackend;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * The one backend stand-in of a test JVM on 127.0.0.1, with every host setting of the app pointing
 * at it. The app reads its hosts once (HttpHelper is a singleton), so the tests share one server
 * and get its seeded state back before each use.
 */
public final class TestBackend {

    private static JrBackend backend;

    private TestBackend() {
    }

    public static synchronized JrBackend fresh() {
        if (backend == null) {
            backend = new JrBackend().start();
        }
        // Each Robolectric sandbox (another SDK or graphics mode) has its own stand-in, but the
        // settings are the JVM's: point them at this sandbox's one on every use, for the hosts
        // that the app reads at each call.
        String url = backend.url();
        System.setProperty("jr.api.url", url);
        System.setProperty("jr.payrule.url", url);
        System.setProperty("jr.vod.url", url);
        System.setProperty("jr.upload.url", url + "api/public/files");
        System.setProperty("jr.oss.url", url.substring(0, url.length() - 1));
        backend.reset();
        return backend;
    }

    /**
     * Signed in as a login leaves the app: the stand-in issues the account's token and App keeps
     * it with the user's info, and the account's first project is the current one when
     * withProject is true.
     */
    public static BackendState.Account signIn(String telephone, boolean withProject) {
        BackendState.Account account = backend.state().accountByPhone(telephone);
        App app = App.getInstance();
        app.saveToken(backend.state().issueToken(account), telephone);
        app.saveLoginUser(JrBackend.GSON.fromJson(JrBackend.GSON.toJsonTree(account), UserInfoBean.class));
        if (withProject) {
            app.saveProject(JrBackend.GSON.fromJson(account.projects.get(0), ProjectBean.class));
        }
        return account;
    }

    /** The stand-in's question with this number (stbh): its text, key, knowledge point. */
    public static BackendState.Question question(int stbh) {
        for (BackendState.Question q : backend.state().questions) {
            if (q.stbh == stbh) return q;
        }
        throw new AssertionError("no question " + stbh);
    }

    /** The text of option i of a question's stxx ("A.正确##B.错误", 1: "错误"). */
    public static String option(String stxx, int i) {
        return stxx.split("##")[i].substring(2);
    }

    /**
     * Runs the main looper until the condition holds (answers of the stand-in come back on Rx io
     * threads and are handed to the main looper), at most 20 s; fails when it never does.
     */
    public static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("condition not met within 20 s");
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
    }
}
