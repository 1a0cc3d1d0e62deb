/*
 * Plays short WAV resources by index, reusing prefetched players. cachedClips holds one player per
 * clip in least-recently-used order, capped at maxCached. playingPlayers holds started players in
 * start order, capped at maxPlaying, and starting one more stops the oldest. play first restarts a
 * cached player and otherwise creates, caches and starts a new one. Where both locks are held,
 * cachedClips is taken before playingPlayers.
 */
package app;

import java.io.InputStream;
import java.util.Vector;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;

public class SoundPlayer {
    /**
     * The soundIndex passed to play selects one of these paths, so it must be 0, 1 or 2.
     */
    private static final String[] soundFiles = {"/tap1.wav", "/level complete.wav", "/game over.wav"};
    private static final Vector cachedClips = new Vector();
    private static final Vector playingPlayers = new Vector();
    /**
     * Lowered by play after a failed player creation and never raised again, so the smaller cap
     * lasts for the rest of the run.
     */
    private static int maxCached = 10;
    private static int maxPlaying = soundFiles.length;

    static {
        String mixingSupport = System.getProperty("supports.mixing");
        // Without reported mixing support, or on S60, only one sound may play at a time; with it,
        // each sound may play beside the others.
        if(mixingSupport == null || !mixingSupport.equalsIgnoreCase("true") || (MenuCanvas.isS60Platform())) {
            maxPlaying = 1;
        }
    }

    public static void play(int soundIndex) {
        // Each pass either restarts a cached player or tries to create one, and a failure that
        // shrinks maxCached loops back to try again. With 2 clips cached and maxCached at 10,
        // repeated failures lower the cap to 2. trimCache then releases one clip before the next
        // attempt, at 1 the cache empties, and a further failure gives up.
        while(!findAndRestart(soundIndex)) {
            InputStream stream = SoundPlayer.class.getResourceAsStream(soundFiles[soundIndex]);
            Player player = null;

            try {
                // Room is made before the new player is added, so the cache stays at or below
                // maxCached.
                trimCache();
                player = Manager.createPlayer(stream, "audio/wav");
                player.realize();
                player.prefetch();
                synchronized(cachedClips) {
                    cachedClips.addElement(new CachedClip(soundIndex, player));
                    SoundPlayer.startPlayer(player);
                }

                return;
            } catch (Exception e) {
                // The player that failed, and its stream, are closed before any retry opens new ones.
                try {
                    if(player != null) {
                        player.close();
                    }
                    stream.close();
                } catch(Exception closeFailure) {

                }
                // Retry with a smaller cache while older clips can still be released
                if(!cachedClips.isEmpty() && maxCached > 1) {
                    --maxCached;
                    continue;
                }
                return;
            }
        }

    }

    /**
     * Releases every cached player, which also stops it and removes it from playingPlayers.
     */
    public static void stopAll() {
        synchronized(cachedClips) {
            while(!cachedClips.isEmpty()) {
                SoundPlayer.releaseCached(((CachedClip)cachedClips.firstElement()));
            }

            return;
        }
    }

    private static void releaseCached(CachedClip clip) {
        synchronized(cachedClips) {
            cachedClips.removeElement(clip);
            SoundPlayer.stopPlayer(clip.player);

            try {
                clip.player.deallocate();
                clip.player.close();
            } catch(Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * On a hit, the clip moves to the end of the cache, marking it most recent, then is rewound
     * and started again; returns false when no cached player has that index.
     */
    private static boolean findAndRestart(int soundIndex) {
        synchronized(cachedClips) {
            for(int index = 0; index < cachedClips.size(); ++index) {
                CachedClip clip = (CachedClip)cachedClips.elementAt(index);
                if(clip.clipId == soundIndex) {
                    cachedClips.removeElement(clip);
                    cachedClips.addElement(clip);
                    SoundPlayer.stopPlayer(clip.player);

                    try {
                        clip.player.setMediaTime(0);
                    } catch(Exception e) {

                    }

                    SoundPlayer.startPlayer(clip.player);
                    return true;
                }
            }

            return false;
        }
    }

    private static void trimCache() {
        synchronized(cachedClips) {
            try {
                // Evicts from the front, the least recently used end.
                while(cachedClips.size() >= maxCached) {
                    CachedClip oldest = (CachedClip)cachedClips.firstElement();
                    SoundPlayer.releaseCached(oldest);
                }

            } catch(Exception e) {

            }
        }
    }

    /**
     * Stops the oldest started players until there is room; with maxPlaying at 1, each start cuts
     * off whatever was playing.
     */
    private static void startPlayer(Player player) {
        synchronized(playingPlayers) {
            try {
                while(playingPlayers.size() >= maxPlaying) {
                    Player oldest = (Player)playingPlayers.firstElement();
                    playingPlayers.removeElementAt(0);
                    SoundPlayer.stopPlayer(oldest);
                }
            } catch(Exception e) {

            }
            playingPlayers.addElement(player);
            try {
                player.start();
            } catch(Exception e) {

            }
        }
    }

    /**
     * Removing the player from playingPlayers frees a slot under maxPlaying whether or not it was
     * running.
     */
    private static void stopPlayer(Player player) {
        synchronized(playingPlayers) {
            playingPlayers.removeElement(player);
            try {
                // Only a running player is stopped.
                if(player.getState() == Player.STARTED) {
                    try {
                        player.stop();
                    } catch(Exception e) {

                    }

                }

            } catch(Exception e) {

            }
        }
    }

}
