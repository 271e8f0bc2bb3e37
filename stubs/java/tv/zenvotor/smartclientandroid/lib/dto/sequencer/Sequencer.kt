// Stand-in for the video ad SDK, which is not in this repository: no ad server is behind it, and
// what it shows and publishes comes only from what the app hands it.
package tv.zenvotor.smartclientandroid.lib.dto.sequencer

enum class InstreamState { Inactive, Ad, Content, Finished }

enum class InstreamEvent { Start, Resume, Pause, AdStart, AdEnd, ContentStart, ContentEnd, ContentSought, Finish }

/** A slot's place in the content: 0.0 before it, 1.0 after it. */
class SxSequencerRelativePosition(val value: Double)

enum class SxSequencerPlaybackState { PLAY, PAUSE, BUFFERING, END }
