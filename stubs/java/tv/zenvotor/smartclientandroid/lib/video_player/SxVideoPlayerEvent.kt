// Stand-in for the video ad SDK, which is not in this repository: no ad server is behind it, and
// what it shows and publishes comes only from what the app hands it.
package tv.zenvotor.smartclientandroid.lib.video_player

enum class PlaybackState { IDLE, BUFFERING, PLAYING, PAUSED, ENDED }

data class SxVideoPlayerEvent(val state: PlaybackState)
