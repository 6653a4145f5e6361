// Stand-in for Boxing's BoxingManager, not the real library.
package com.bilibili.boxing.model;

import com.bilibili.boxing.model.config.BoxingConfig;

/**
 * Holds the config of the picker that is open, for the loading tasks to read.
 */
public class BoxingManager {
    private static final BoxingManager INSTANCE = new BoxingManager();
    private volatile BoxingConfig config;

    private BoxingManager() {
    }

    public static BoxingManager getInstance() {
        return INSTANCE;
    }

    /**
     * Null until a picker has been opened.
     */
    public BoxingConfig getBoxingConfig() {
        return config;
    }

    public void setBoxingConfig(BoxingConfig config) {
        this.config = config;
    }
}
