import java.util.Random;

/**
 * Pickup item or item-spawning block.
 */
public final class Enemy {

        /** Entity type (0-2 weapon pickups, 3 health, 4 coin, 5 spawner block; 6 is set after 50 coins). */
        public byte type;

        /** Position in pixels. */
        public int x, y;

        /** Vertical velocity, bounce velocity and horizontal velocity. */
        public int velY;
        public int bounceSpeed;
        public int speedX;

        /** Health and gameplay timers. */
        public byte hp;
        public byte delay;

        /** Tile id restored when a spawner is removed. */
        public byte tile;

        /** Original y for spawners. */
        public int homeY;

        /**
         * The generator is only read in the default branch, so a spawner (idx 5) may be built with
         * a null generator.
         */
        public Enemy(int x, int y, int idx, Random generator, byte tile) {
                type = (byte) idx;
                this.x = x;
                this.y = y;
                // A spawner needs one touching update before its first spawn.
                delay = 1; // wait for first update
                switch (type) {
                case 3: // health pickup
                    bounceSpeed = -6;
                    velY = 0;
                    speedX = 0;
                    hp = 127; // infinity
                    break;
                case 4: // coin
                    bounceSpeed = -6;
                    velY = 0;
                    speedX = 0;
                    hp = 127; // infinity
                    break;
                case 5: // spawner
                    hp = 2; // spawns per block
                    this.tile = tile;
                    homeY = this.y;
                    velY = 0;
                    break;
                default:
                    hp = 100;
                    // Shifting left then unsigned right clears the sign bit, so the remainder is
                    // 0..5 and bounceSpeed is -5..0.
                    bounceSpeed = 0 - ((generator.nextInt() << 1) >>> 1) % 6; // starting
                                                                           // bounce
                    speedX = -4 + ((generator.nextInt() << 1) >>> 1) % 8; // starting
                                                                            // dir
                    if (speedX == 0)
                        speedX = -2;
                    // Lifts the pickup by 0..7 px and moves it -6..+5 px from the spawn point.
                    this.y -= ((generator.nextInt() << 1) >>> 1) % 8;
                    this.x = this.x - 6 + ((generator.nextInt() << 1) >>> 1) % 12;
                    velY = bounceSpeed;
                    break;
                }
        }

        /**
         * Updates the spawner state and spawns an item when due.
         * @param pickups Entity list
         * @param generator Random source
         * @return true if the spawner remains active
         */
        public final boolean updateSpawner(ObjectList pickups, Random generator) {
                if (delay > 0) {
                    delay--;
                } else {
                    // While touched, spawns come on every fifth update: four updates count delay
                    // down, the fifth spawns.
                    delay = 4; // next spawn
                    velY = -3; // up - bouncy

                    // hp 2 gives two items. The next due update restores the tile and removes the
                    // spawner.
                    if (hp > 0) {
                        hp--;
                        // The type is 0..3, so a spawner yields weapon or health pickups, never
                        // coins or spawners.
                        pickups.add(new Enemy(x, y, (((generator.nextInt() << 1)) >>> 1) % 4, generator,
                                (byte) 0));
                    } else {
                        // Uses homeY rather than y because y moves while the block bounces.
                        RumbleCanvas.levelMap[x >> 4][homeY >> 4] = tile; // restore the block tile
                        x = 0; // kill
                        return false; // unplug used-up spawners
                    }
                }
                return true;
        }

        /**
         * Updates movement and player pickup for this entity.
         * @param thePlayer Player entity
         * @param pickups Entity list
         * @param generator Random source
         * @return true if the entity should remain active
         */
        public final boolean update(Player thePlayer, ObjectList pickups, Random generator) {
            int col = x >> 4;
            int row = y >> 4;
            // check terrain

            if ((col < RumbleCanvas.tileOffsetX - 1)
                    || (col < 0)
                    || (col > RumbleCanvas.tileOffsetX + RumbleCanvas.tilesAcross - 2)) {
                if (type == 5) { // out of view: put the block back on the map
                    RumbleCanvas.levelMap[col][row] = tile;
                }
                return false;
            }
            if (type == 5) {// spawner
                // bounce up
                if (velY < 0) {
                    velY++; // down
                    y += velY;// down
                } else
                    y = homeY;
                // The player's bottom edge must reach 4 px below the block's top. Standing on the
                // block (bottom exactly at y) does not trigger it.
                if ((Player.posX <= x + 16)
                        && (Player.posX + 24 >= x)
                        && (Player.posY <= y + 16)
                        && (Player.posY + 24 >= y + 4)) {

                    if (!updateSpawner(pickups, generator))
                        return false;
                }
            } else {

                // Check if it is touching the player
                if ((Player.posX <= x + 16) && (Player.posX + 24 >= x)
                        && (Player.posY <= y + 16) && (Player.posY + 24 >= y)) {
                    // The pickup is consumed whatever its type; the method returns false after the
                    // switch.
                    hp = 0;
                    switch (type) {
                    case 0: // weapon 0
                        if (Player.ammoA < 8)
                            Player.ammoA++;
                        Player.selectWeapon(0);
                        break;
                    case 1: // weapon 1
                        if (Player.ammoB < 8)
                            Player.ammoB++;
                        Player.selectWeapon(1);
                        break;
                    case 2: // weapon 2
                        if (Player.ammoC < 8)
                            Player.ammoC++;
                        Player.selectWeapon(2);
                        break;
                    case 3: // health
                        Player.health = 100;
                        break;
                    case 4: // coin
                        Player.addScore(25);
                        Player.coinCount++;
                        // Each digit holds its value times 8. Example: 9 coins is 72; the tenth
                        // coin makes 80, which carries to 0 and adds 8 to the tens.
                        Player.coinDigits[1] += 8; // coin counter digits are 8-pixel steps
                        if (Player.coinDigits[1] == 80) { // carry
                            Player.coinDigits[1] = 0;
                            Player.coinDigits[0] += 8;
                        }
                        if (Player.coinCount == 50) { // 50 coins: extra life
                            Player.coinCount = 0;
                            Player.coinDigits[0] = 0;
                            Player.coinDigits[1] = 0;
                            Player.health = 100;
                            // The cap at 9 keeps livesDigit a single ASCII digit.
                            if (Player.lives < 9) {
                                Player.lives++;
                                Player.livesDigit++;
                            }
                            type = 6;
                        }
                        break;
                    }
                    return false;
                }
                // Health pickups hold still while 32 px or more above the player. Once not, hp is
                // zeroed, and the pickup falls and is removed when its bounce has died out.
                if (((type == 3) || (type == 6)) && y - Player.posY <= -32
                        && hp != 0) { // waits while well above the player
                    return true;
                } else if ((type == 3) || (type == 6))
                    hp = 0;

                if (velY < 0) {
                    // UP
                    velY++; // down
                    // Tiles above 14 are solid. The y < 16 test keeps row - 1 from going below 0.
                    if (y < 16 || (RumbleCanvas.levelMap[col][row - 1]) > 14) // hit the roof
                        velY = 0;

                } else if (y >= 0 && row < 16
                        && ((RumbleCanvas.levelMap[col][row + 1]) >= 15) ) {
                    // on ground
                    if (y >= 0) {
                        velY = bounceSpeed; // bounce up
                        // (row + 1 << 4) - 16 is row * 16. Example: row 5 snaps y to 80.
                        y = (row + 1 << 4) - 16;// rounded off
                        // Each landing brings bounceSpeed one step toward 0. At 0 the pickup rests
                        // and its hp countdown starts.
                        if (bounceSpeed < 0)
                          bounceSpeed++; // smaller bounces
                    }
                } else
                    // Falling
                    if (velY < 6)
                        velY++;// down

                if (speedX < 0 && x < 0) {
                    speedX = 0;
                }// stop at the left edge
                // Sideways speed only applies while bouncing. It decays toward 0 on updates where
                // velY is a multiple of 3.
                if (bounceSpeed != 0) {
                    x += speedX;
                    if (velY % 3 == 0 && speedX < 0)
                        speedX++; // slow down
                    if (velY % 3 == 0 && speedX > 0)
                        speedX--; // slow down
                } else {
                    // Weapon pickups start at hp 100 and vanish after 100 resting updates. Coins
                    // keep hp 127.
                    if (type == 4) {
                        // coins do not expire
                    } else if (type != 3) { // health pickup does not expire
                        hp--;
                    }
                    if (hp == 0) {
                        return false;
                    }
                }
                y += velY;
            }
            return true;

        }
}
