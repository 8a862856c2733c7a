/**
 * Player state: position, animation, health, and weapon handling.
 */
public final class Player {

    /** Pixel position. */
    public static int posX;
    public static int posY;

    /** Respawn tile and current grid coordinates. */
    public static int tileX, tileY;
    public static int column, row;
    public static int columnRight, rowBottom;
    public static byte fallSpeed; // vertical speed
    public static byte speedX; // horizontal speed
    public static boolean onGround; // on any solid surface
    public static byte facing; // 1 = right side, -1 = left side
    public static boolean aimingUp; // aiming upward
    public static byte crouch; // crouch offset
    public static int animFrame; // current animation frame x source position
    public static byte animDelay; // running animation delay
    public static int goalX, goalY;
    public static byte weaponType; // 0, 1 or 2
    public static byte ammoA;
    public static byte ammoB;
    public static byte ammoC;
    public static byte attackTimer; // attack cooldown
    public static boolean invulnerable; // set while dead or spawning (no damage taken)
    public static byte spawnDelay; // immunity on respawn
    public static byte coinCount;
    public static byte health; // 100 in %

    public static int score;
    public static byte lives;
    public static byte deathTimer;
    public static byte livesDigit; // ASCII digit of the lives count

    public static Effect effect;
    public static byte hurtTimer;
    public static byte[] scoreDigits; // score (7 digits)
    public static byte[] coinDigits; // coin counter (2 digits)
    public static byte facingFlag; // 0 = right, 1 = left
    

    /**
     * Resets player stats at game start and selects the default weapon.
     */
    public static final void reset() {
        health = 100;
        score = 0;
        coinCount = 0;
        lives = 3;
        livesDigit = '3';
        coinDigits = new byte[] { 0, 0 };
        scoreDigits = new byte[] { 0, 0, 0, 0, 0, 0, 0 };
        ammoA = 1;
        ammoB = 1;
        ammoC = 1;
        selectWeapon(0);
    }

    /**
     * Places the player at the given tile and clears movement state.
     * @param tx Tile x
     * @param ty Tile y
     */
    public static final void placeAt(int tx, int ty) { // set player position
                                                       // idx
        posX = tx << 4;
        // Places the player 8 px above the tile's top.
        posY = (ty << 4) - 8;
        tileX = tx;
        tileY = ty;
        fallSpeed = 0; // falling speed
        speedX = 0; // horizontal speed
        facing = 1; // facing right
        onGround = false; // on platform
        aimingUp = false; // not aiming up
        crouch = 0; // not crouching
        animFrame = 0; // standing still - source X
        animDelay = 4; // animation delay
        health = 100;// 100% not hit
        deathTimer = 0; // not dead
        hurtTimer = 0; // not flash hit
        invulnerable = true;
        spawnDelay = 50; // on spawn
    }

    /**
     * Adds to the score and rolls over the digit buffer.
     * @param points Points to add
     */
    public static final void addScore(int points) {
        score += points;
        // The buffer always gains 25 (5 units, 2 tens) whatever points is. Example: units 72 plus
        // 40 gives 112, which fits a byte, then carries to 32.
        scoreDigits[6] += 8 * 5; // digits are 8-pixel steps: adds 25 to the display
        scoreDigits[5] += 8 * 2;
        // One right-to-left pass is enough: a digit reaches at most 72 + 40, so it never needs two
        // carries. Digit 0 never carries.
        for (int digit = 6; digit > 0; digit--) { // 8*10 = keep rolling
            if ((scoreDigits[digit]) >= 80) {
                scoreDigits[digit] -= 80; // carry one to the next digit
                scoreDigits[digit - 1] += 8;
            }
        }
    }

    /**
     * Applies damage to the player, handles lives and game over.
     * @param damage Damage amount
     */
    public static final void takeDamage(byte damage) {
        if (invulnerable) {
            return;
        }
        hurtTimer = 3; // time the player flashes for on taking hits
        // Crouching cuts damage by one but never below 1.
        if (crouch != 0 && damage > 1) {
            damage--; // crouching reduces damage
        }
        // A fall deals 127, which always kills because health is at most 100.
        if (health < damage) {// death actions
            health = 100;
            lives--;
            livesDigit--;
            // Below 0 lives the digit is held at '0'.
            if (lives < 0) {
                deathTimer = 127;
                livesDigit = '0';
            }
            // Respawns at the tile saved on the last landing.
            posX = tileX << 4;
            posY = tileY << 4;
            invulnerable = true;
            deathTimer = 50; // on death
            // Each death costs one level of every weapon, never below 1.
            if (ammoA > 1)
                ammoA--;
            if (ammoB > 1)
                ammoB--;
            if (ammoC > 1)
                ammoC--;
        } else {
            health -= damage;
        }
    }

    /**
     * Selects the active weapon and its attack timing.
     * @param weapon Weapon id
     */
    public static final void selectWeapon(int weapon) {
        weaponType = (byte) weapon;
        // The attack timer reloads on every selection: 7 with simpleKeys, else 5.
        if (RumbleCanvas.simpleKeys)
            attackTimer = 7;
        else
            attackTimer = 5;
    }

    /**
     * Spawns player projectiles based on the current weapon.
     * @param projectiles Projectile list
     */
    public static final void fireShots(ObjectList projectiles) { // player is
                                                                  // shooting
        // select type
        int snOffset;
        // Aiming up, the muzzle offset is horizontal (4 facing right, 16 left). Otherwise it is
        // vertical (14 crouched, 10 standing).
        if (aimingUp) {
            if (facing == 1)
                snOffset = 4;
            else
                snOffset = 16;
        } else if (crouch != 0)
            snOffset = 14;
        else
            snOffset = 10;

        switch (weaponType) {
        case 0: { // spread shot
            if (!aimingUp) {
                projectiles.add(new Projectile(0, (byte) 0, posX, posY + snOffset, facing, 0, 1, false));// straight
                // Ammo 1 fires one shot, 2 three shots, 3 or more five. Pickups cap ammo at 8.
                if (ammoA > 1) {
                    projectiles.add(new Projectile(0, (byte) 0, posX, posY + snOffset, facing, -1, 1, false));
                    projectiles.add(new Projectile(0, (byte) 0, posX, posY + snOffset, facing, 1, 1, false));
                }
                if (ammoA > 2) {
                    projectiles.add(new Projectile(0, (byte) 0, posX, posY + snOffset, facing, -2, 1, false));
                    projectiles.add(new Projectile(0, (byte) 0, posX, posY + snOffset, facing, 2, 1, false));
                }
            } else {
                projectiles.add(new Projectile(0, (byte) 0, posX + snOffset, posY, 0, -1, 1, true));// straight
                                                                                                    // up
                if (ammoA > 1) {
                    projectiles.add(new Projectile(0, (byte) 0, posX + snOffset, posY, -1, -1, 1, true));
                    projectiles.add(new Projectile(0, (byte) 0, posX + snOffset, posY, 1, -1, 1, true));
                }
                if (ammoA > 2) {
                    projectiles.add(new Projectile(0, (byte) 0, posX + snOffset, posY, -2, -1, 1, true));
                    projectiles.add(new Projectile(0, (byte) 0, posX + snOffset, posY, 2, -1, 1, true));
                }
            }
            break;
        }
        case 1: { // parallel shots
            if (!aimingUp) {
                projectiles.add(new Projectile(0, (byte) 1, posX, posY + snOffset, facing, 0, 1, false));// normal
                if (ammoB > 1)
                    projectiles.add(new Projectile(0, (byte) 1, posX - 8, posY + snOffset, facing, 0, 1,
                            false));
                if (ammoB > 2) {
                    projectiles.add(new Projectile(0, (byte) 1, posX - 4, posY + snOffset - 8, facing,
                            0, 1, false));
                    projectiles.add(new Projectile(0, (byte) 1, posX - 4, posY + snOffset + 8, facing,
                            0, 1, false));
                }
            } else {
                projectiles.add(new Projectile(0, (byte) 1, posX + snOffset, posY, 0, -1, 1, true));// up
                if (ammoB > 1)
                    projectiles.add(new Projectile(0, (byte) 1, posX + snOffset, posY - 8, 0, -1, 1, true));// up
                if (ammoB > 2) {
                    projectiles.add(new Projectile(0, (byte) 1, posX + snOffset - 8, posY - 4, 0, -1, 1,
                            true));// up
                    projectiles.add(new Projectile(0, (byte) 1, posX + snOffset + 8, posY - 4, 0, -1, 1,
                            true));// up
                }
            }
            break;
        }
        case 2: { // single shot, strength is ammoC
            if (!aimingUp) {
                projectiles.add(new Projectile(0, (byte) 3, posX, posY + snOffset, facing, 0, ammoC, false));// Fwd
            } else {
                projectiles.add(new Projectile(0, (byte) 3, posX + snOffset, posY, 0, -1, ammoC, true));// up
            }
            break;
        }
        }
        // Reselecting reloads attackTimer, which paces the next shot.
        selectWeapon(weaponType);
    }

    /**
     * Advances player physics, animation, and state each tick.
     * @param pickups Pickup list
     */
    public final static void update(ObjectList pickups) {
        if (hurtTimer > 0)
            hurtTimer--;

        if (deathTimer > 0) {
            deathTimer--;
            invulnerable = true; // whilst flashing
            if (deathTimer == 0) {
                // takeDamage already moved pos to the saved tile. The longer 80-update spawn delay
                // replaces placeAt's 50.
                placeAt(posX >> 4, posY >> 4);
                invulnerable = true;
                spawnDelay = 80; // on spawn
            }
            return;
        }

        // placeAt must run first: its spawnDelay makes this branch create the effect before the
        // else branch dereferences it.
        if (spawnDelay > 0) {
            spawnDelay--;
            // The sparkle follows the player. A finished one is replaced, so it repeats until the
            // delay runs out.
            if (effect != null && !effect.finished) {
                effect.x = posX;
                effect.y = posY;
            } else {
                effect = new Effect(posX, posY, (byte) 1); // spawn sparkle
                RumbleCanvas.effects.add(effect);
            }
        } else {
            // spawn sparkle is over
            effect.finished = true;
            invulnerable = false;// on
        }

        column = posX >> 4;
        columnRight = column;
        // A second column is touched once more than 3 px into a tile.
        if ((posX % 16) > 3)
            columnRight++;

        // Probes 12 px below posY after this update's fall.
        row = (posY + fallSpeed + 12) >> 4;
        rowBottom = row;
        if ((posY % 16) > 3 && posY < 240)
            rowBottom++;

        if (column >= goalX && row >= goalY) { // passed the goal: walk right
                                                // automatically
            speedX = 2;
            invulnerable = true;
            crouch = 0;
            aimingUp = false;
        }
        if (speedX > 0)
            facingFlag = 0;
        else if (speedX < 0)
            facingFlag = 1;

        if (speedX != 0 && onGround && !aimingUp && crouch == 0) {
            if (animDelay > 0)
                animDelay--;
            else {
                animDelay = 2;
                // Run frames are 24, 48, 72, then wrap to 24. Frame 0 is kept for standing.
                if (animFrame < 6 * 12)
                    animFrame += 12 * 2;// running anim
                else
                    animFrame = 12 * 2;
            }
        } else if (aimingUp)
            animFrame = 12 * 10; // aiming up
        else if (crouch != 0)
            animFrame = 12 * 12; // crouch
        else if (onGround)
            animFrame = 0; // stand

        if (fallSpeed < 0) { // hitting ceiling
            // Bit 0x80 of a tile marks a coin block. Above the map (row < 0) it reads 0.
            byte tmp = (byte) (row < 0 ? 0 : (RumbleCanvas.levelMap[column][row]) & 0x80);
            if ((row >= 0) && ((RumbleCanvas.levelMap[column][row] > 14)
                    || (RumbleCanvas.levelMap[columnRight][row] > 14) || (tmp != 0))) {
                fallSpeed = 0;

                if (tmp != 0) { // hit coin block
                    // The spawner remembers the tile to the right as the tile to restore, then
                    // this tile becomes 35.
                    pickups.add(new Enemy(column << 4, row << 4, 5,// spawner
                            null, RumbleCanvas.levelMap[column + 1][row]));
                    RumbleCanvas.levelMap[column][row] = 35;// hit
                                                                            // block
                }

            } else {
                fallSpeed++;
                onGround = false;
            }
            animFrame = 12 * 8; // jump
        } else if (row >= 15)// off screen fall to death
            takeDamage((byte) 127);

        else if (row >= 0 && (RumbleCanvas.levelMap[column][row + 1] > 14 || RumbleCanvas.levelMap[columnRight][row + 1] > 14)) {
            // landed on ground
            if (!onGround)
                animFrame = 0;
            onGround = true;
            tileX = column;
            tileY = row;
            // The respawn tile leans toward solid ground beside it. With ground on both sides the
            // two nudges cancel.
            if (column > 0 && (RumbleCanvas.levelMap[column - 1][row + 1] > 14))
                tileX--;
            if (column < 191 && (RumbleCanvas.levelMap[column + 1][row + 1] > 14))
                tileX++;
            fallSpeed = 0; // stop falling
            // (row + 1) * 16 - 24 stands the 24-px player on row + 1.
            posY = ((row + 1) << 4) - 24; // make sure at surface position

        } else { // falling
            onGround = false;
            animFrame = 12 * 8; // jump
            if (fallSpeed < 12)
                fallSpeed++;
        }

        if (speedX < 0) { // Moving Left
            facing = -1;
            if (posX > 16 && row >= 0) {
                // The left wall is only tested within 4 px of a tile's left edge.
                if ((RumbleCanvas.levelMap[column - 1][row] > 14) && posX % 16 < 4)
                    speedX = 0; // hit wall
                if (!onGround && (RumbleCanvas.levelMap[column - 1][rowBottom] >= 14)
                        && posX % 16 < 4)
                    speedX = 0; // wall below while in the air
            }
        }
        if (speedX > 0) { // Moving Right
            facing = 1;
            if (row >= 0 && (RumbleCanvas.levelMap[columnRight + 1][row] > 14))
                speedX = 0; // hit wall
            if (rowBottom >= 0 && !onGround
                    && (RumbleCanvas.levelMap[columnRight + 1][rowBottom] > 14))
                speedX = 0; // wall below while in the air
        }

        posX += speedX; // move the player
        posY += fallSpeed;

        if (attackTimer > 0)
            attackTimer--;

        // Keeps x at 2 or more.
        if (posX < 2)
            posX = 2;
        if (posY < 0)
            posY = 0;

        column = posX >> 4;
        row = (posY + fallSpeed + 12) >> 4;
        // Aiming up lasts one update unless it is set again.
        aimingUp = false;
    }
}
