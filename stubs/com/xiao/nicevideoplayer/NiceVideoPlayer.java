package com.xiao.nicevideoplayer;

/** Stand-in for the NiceVideoPlayer library: only the type and the listener interface the editor names. */
public class NiceVideoPlayer {
    public interface a_2 {
        void k();

        void n();

        void o();
    }
}
