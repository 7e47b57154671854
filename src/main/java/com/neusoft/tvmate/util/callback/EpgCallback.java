/*
 * A one-method callback; any code holding an implementer can trigger a reload and redisplay
 * through it.
 */
package com.neusoft.tvmate.util.callback;

public interface EpgCallback {

    // Reloads the data, then shows the channel (null: the list) again.
    void loadChannel(String channelCode);
}
