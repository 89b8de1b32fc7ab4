package com.fenmefen.android;

import com.fenmefen.android.entity.ProjectBean;

import backend.BackendState;
import backend.JrBackend;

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
            String url = backend.url();
            System.setProperty("jr.api.url", url);
            System.setProperty("jr.payrule.url", url);
            System.setProperty("jr.upload.url", url + "api/public/files");
        }
        backend.reset();
        return backend;
    }

    /**
     * Signed in as a login leaves the app: the stand-in issues the account's token and App keeps
     * it, and the account's first project is the current one when withProject is true.
     */
    public static BackendState.Account signIn(String telephone, boolean withProject) {
        BackendState.Account account = backend.state().accountByPhone(telephone);
        App app = App.getInstance();
        app.saveToken(backend.state().issueToken(account), telephone);
        if (withProject) {
            app.saveProject(JrBackend.GSON.fromJson(account.projects.get(0), ProjectBean.class));
        }
        return account;
    }
}
