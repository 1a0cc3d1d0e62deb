package app;

/**
 * Switches read by the screens. With plainMode on, LevelStrip draws every cell in its unselected
 * style.
 */
final class GameFlags {
    static boolean plainMode = false;
}
