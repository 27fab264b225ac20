package com.vungle.ads.internal.ui.view

import android.media.MediaPlayer
import kotlin.jvm.internal.Lambda

/** Creates a new [MediaPlayer] on every call. */
object MediaPlayerFactory : Lambda<Any>(0), () -> Any {
    /**
     * Returns Any, so callers must cast the result to MediaPlayer.
     */
    override fun invoke(): Any {
        // The caller owns this player and must release() it.
        return MediaPlayer()
    }
}
