package app;

import javax.microedition.media.Player;

/**
 * A prefetched player kept by SoundPlayer for the sound clipId.
 */
final class CachedClip {
    final int clipId;
    final Player player;

    CachedClip(int clipId, Player player) {
        this.clipId = clipId;
        this.player = player;
    }
}
