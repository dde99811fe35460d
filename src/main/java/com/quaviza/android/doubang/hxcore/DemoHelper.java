package com.quaviza.android.doubang.hxcore;

/**
 * The app's chat helper: one per process, handing out the chat settings.
 */
public class DemoHelper {

    private static DemoHelper instance;

    private final DemoModel model = new DemoModel();

    private DemoHelper() {
    }

    public static synchronized DemoHelper getInstance() {
        if (instance == null) {
            instance = new DemoHelper();
        }
        return instance;
    }

    /** The chat settings. */
    public DemoModel getModel() {
        return model;
    }
}
