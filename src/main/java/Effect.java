/**
 * Visual effect state used for sparkle and falling block animations.
 */
public final class Effect {

    /** World position in pixels. */
    public int x;
    public int y;

    /** Effect kind and frame size. */
    public int kind, size;
    /** Frame delay counter. */
    public byte tick;
    /** Current frame and frame step. */
    public byte step, dir;

    /** Per-kind source offset (48 + kind * 24, 72 for kind 2). */
    public int sheetX;
    public boolean finished;

    public Effect(int x, int y, byte idx) {
        this.x = x;
        this.y = y;
        size = 24;
        kind = idx;
        // Kind 0 reads from x 48 and kind 1 from x 72. Kind 2 overrides this below, so kinds 1 and
        // 2 share column 72.
        sheetX = 24 * (2 + kind);
        step = 0; // y frames
        // The first frame lasts 3 updates because the reload at the frame change is 2.
        tick = 3; // first frame 3 ticks, then 2
        dir = 1;
        finished = false;
        if (kind == 2) { // falling down block effect
            sheetX = 24 * 3;
            step = 15; // y
            size = 8;
        }
    }

    /**
     * Updates the active effect frame and returns whether it should continue.
     * @param playerX Player x in pixels
     * @param playerY Player y in pixels
     * @return {@code true} while the effect is active
     */
    public final boolean update(int playerX, int playerY) {
        // Kinds above 2 never advance or finish, and update keeps returning true for them.
        if (kind <= 2) {
            if (--tick == 0) {
                tick = 2;
                step += dir;
                switch (kind) {
                case 0:
                    if (step > 5) {
                        finished = true;
                        return false;
                    }
                    break;
                case 1:
                    // Kind 1 counts up 1, 2, 3, 4, then back down, and ends on reaching 0: eight
                    // frame advances in all.
                    if (step == 4)
                        dir = -1; // play back down
                    if (step == 0) {
                        finished = true;
                        return false;
                    } // kills itself
                    break;
                case 2: {
                    // Kind 2 starts at step 15, so it shows 16 and 17 and ends on its third
                    // advance.
                    if (step > 17) { // falling down block effect
                        finished = true;
                        return false;
                    }
                    break;
                }
                }
            }
        }
        return true;
    }
}
