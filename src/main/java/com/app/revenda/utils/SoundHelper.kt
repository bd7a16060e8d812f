/*
 * Plays short raw-resource sounds through one shared MediaPlayer and remembers a default sound's
 * resource id and list index in SharedPreferences. The default is loaded on the first playSound
 * call; if none is saved, tap_hollow at index 7 is stored. Each call stops and resets the player,
 * points it at the resource's file descriptor, and starts playback once asynchronous preparation
 * completes.
 */
package com.app.revenda.utils

import android.content.Context
import android.media.MediaPlayer
import android.util.Log
import com.app.revenda.R

class SoundHelper {
    companion object {
        private val player = MediaPlayer()
        /**
         * A value of -1 means the default has not been loaded from preferences yet.
         */
        private var defaultAudio: Int = -1
        private val ACCESS_TOKEN_KEY = "SOUND_CONFIG"
        private val SOUND_ID = "SOUND_ID"
        private val SOUND_INDEX = "SOUND_INDEX"

        private fun loadDefault(context: Context){
            val preferences =
                    context.getSharedPreferences(ACCESS_TOKEN_KEY, Context.MODE_PRIVATE)
            defaultAudio = preferences.getInt(SOUND_ID, -1)
            if(defaultAudio == -1)
                setDefaultAudio(context, R.raw.tap_hollow, 7)
        }

        fun getDefaultAudioIndex(context: Context): Int{
            val preferences =
                    context.getSharedPreferences(ACCESS_TOKEN_KEY, Context.MODE_PRIVATE)
            return preferences.getInt(SOUND_INDEX, 0)
        }

        fun playSound(context: Context, resourceId: Int = 0)
        {
            try {
                if(defaultAudio == -1)
                    loadDefault(context)

                val idForSound: Int = if(resourceId == 0) defaultAudio else resourceId
                // A default of 0 suppresses every sound, including an explicitly requested
                // resource.
                if(idForSound ==  0 || defaultAudio == 0) return

                val afd = context.resources.openRawResourceFd(idForSound)
                try {
                    val fd = afd.fileDescriptor
                    // The listener is set on every call, but it only fires after prepareAsync
                    // below.
                    player.setOnPreparedListener { it.start() }
                    if(player.isPlaying)
                        player.stop()
                    player.reset()
                    player.setDataSource(fd, afd.startOffset, afd.length)
                } finally {
                    afd.close()
                }
                player.isLooping = false
                // Playback begins in the prepared listener, not here. Any failure above is only
                // logged.
                player.prepareAsync()
            } catch (error: Exception) {
                Log.d("SoundHelper", error.toString())
            }
        }

        fun setDefaultAudio(context: Context, resourceId: Int, index: Int = 0)
        {
            defaultAudio = resourceId
            val preferences =
                    context.getSharedPreferences(ACCESS_TOKEN_KEY, Context.MODE_PRIVATE)
            val editor = preferences.edit()
            editor.putInt(SOUND_ID, resourceId)
            // The index is stored beside the id and is only read back through
            // getDefaultAudioIndex, which returns 0 when it is unset.
            editor.putInt(SOUND_INDEX, index)
            editor.apply()
        }

    }

}
