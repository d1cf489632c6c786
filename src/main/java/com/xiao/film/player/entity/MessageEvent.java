/*
 * Carries an int type through EventBus; soundRecordTurnEvent builds the one kind defined here,
 * SOUND_RECORD_TURN.
 */
package com.xiao.film.player.entity;

/**
 * EventBus message.
 */
public class MessageEvent {
    public static final int SOUND_RECORD_TURN = 1;

    public final int type;

    public MessageEvent(int type) {
        this.type = type;
    }

    public static MessageEvent soundRecordTurnEvent() {
        return new MessageEvent(SOUND_RECORD_TURN);
    }
}
