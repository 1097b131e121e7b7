package com.halilibo.bettervideoplayer;

/** Stand-in for the BetterVideoPlayer library's callback under its shrunk names. */
public interface a_2 {
    /** Stopped. */
    void a(BetterVideoPlayer player);

    /** Started. */
    void b(BetterVideoPlayer player);

    /** Paused. */
    void c(BetterVideoPlayer player);

    /** Preparing. */
    void d(BetterVideoPlayer player);

    /** Prepared. */
    void e(BetterVideoPlayer player);

    /** Buffering, in percent. */
    void a(int progress);

    void a(BetterVideoPlayer player, Exception e);

    /** The controls were shown or hidden. */
    void a(BetterVideoPlayer player, boolean isShowing);

    /** Completed. */
    void f(BetterVideoPlayer player);

    /** A person seeked to the position. */
    void a(int position, BetterVideoPlayer player);
}
