package com.qq.e.comm.plugin.stream.task.event;

/**
 * The live-stream player's ad data: the JSON with the idle_ad, rose_ad and ending_ad objects, and
 * the play time in seconds that the ending ad counts down from.
 */
public class PlayerDataEvent extends StreamEvent {
    /**
     * Raw JSON text; nothing here parses or checks it.
     */
    public final String data;
    public final int playTime;

    public PlayerDataEvent(String data, int playTime) {
        this.data = data;
        this.playTime = playTime;
    }
}
