package com.xiao.film.player.entity;

/**
 * Privacy policy answer from the backend, parsed by Gson.
 */
public class PolicyModel {
    public int code;
    public Obj obj;

    public static class Obj {
        public String privContent;
    }
}
