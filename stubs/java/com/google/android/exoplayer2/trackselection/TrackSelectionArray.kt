// Stand-in for ExoPlayer 2 (a video player, not rebuilt here): it decodes and shows nothing; it
// keeps what it is told and tells its listeners what changed. Only the members that the app and
// the SDK stand-in call.
package com.google.android.exoplayer2.trackselection

class TrackSelectionArray
