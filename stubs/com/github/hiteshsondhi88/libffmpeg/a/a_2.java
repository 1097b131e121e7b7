package com.github.hiteshsondhi88.libffmpeg.a;

/** Stand-in for the FFmpeg library's exception under its shrunk name: a command already runs. */
public class a_2 extends Exception {
    public a_2(String message) {
        super(message);
    }
}
