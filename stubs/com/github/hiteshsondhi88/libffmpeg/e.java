package com.github.hiteshsondhi88.libffmpeg;

/** Stand-in for the FFmpeg library's response handler under its shrunk names. */
public interface e {
    /** Started. */
    void a_();

    /** A line of ffmpeg's output. */
    void c(String message);

    /** Succeeded, with the whole output. */
    void b(String message);

    /** Failed, with the whole output. */
    void a(String message);

    /** Finished. */
    void b();
}
