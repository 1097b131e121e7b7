package com.xiao.nicevideoplayer;

/** Stand-in for the NiceVideoPlayer library's class k: only the listener interface the editor names. */
public class k {
    public interface a_2 {
        void q();
    }
}
