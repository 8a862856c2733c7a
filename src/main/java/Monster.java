import javax.microedition.lcdui.Graphics;

public final class Monster {

    int x, y;// monster pos
    int animFrame;
    int dirX;// x velocity
    int shift;// shift value - speed
    int velY;
    int drawOffsetY;
    int bobDir;
    int dropType;
    byte animDelay;
    byte turnTimer;
    boolean onGround;
    boolean dead = false;
    byte kind;// enemy type (0-4)
    byte facing = 0;// -1 left, 1 right
    byte damage;
    byte health;// hit points
    byte fireCooldown;// fire cooldown
    boolean firing;

    /**
     * Creates a new enemy instance for a given tile position and type.
     *
     * @param tileX Column position in tile coordinates
     * @param tileY Row position in tile coordinates
     * @param type Enemy type
     */
    public Monster(int tileX, int tileY, byte type) {
        kind = type;
        // Each kind owns two 24-px sprite rows: facing right at kind * 48, and facing left 24
        // below. Kind 3 shifts up 24, and kind 4 uses a fixed row.
        drawOffsetY = kind * 24 * 2;// y draw offset
        x = tileX << 4;
        y = tileY << 4;
        shift = 1;// speed
        animDelay = 0;// animation delay
        switch (kind) {
        case 0:// walker
            // Even columns get shift 1 (2 px per update) and odd columns get shift 2 (4 px per
            // update).
            shift = 1 + (tileX % 2);
            health = 6;
            damage = 1;
            break;
        case 1: // walker that fires forward
            health = 8;
            damage = 1;
            break;

        case 2: // shooter, fires upward
            health = 5;
            damage = 1;
            break;

        case 3: // bobbing flyer, fires downward
            drawOffsetY -= 24;
            health = 8;
            bobDir = 2;
            damage = 1;
            // Even rows start bobbing upward.
            if (tileY % 2 == 0)
                bobDir = -bobDir;
            break;

        case 4: // bobbing, harmless
            bobDir = 2;
            if (tileY % 2 == 0)
                bobDir = -bobDir;
            health = 3;
            drawOffsetY = 5 * 24;
            animFrame = 24 * 4;// xoffset
            dropType = tileY % 4;
            damage = 0;
            break;

        }
        // Every monster gains one hit point per level number.
        health += RumbleCanvas.level;
        // The monster reverses after 64 updates without a direction change.
        turnTimer = 8 * 8;
        if (kind != 4)
            animFrame = tileX % 4 * 24;
        dirX = -1 << shift;// x velocity = shift result;
        facing = -1;
        velY = 0;
        onGround = false;
        fireCooldown = 0;
    }

    /**
     * Fires an enemy projectile based on enemy type.
     */
    public final void fire() {
        // The cooldown is set to 12 even for kinds 0 and 4, which never spawn a projectile.
        if (fireCooldown == 0) {
            switch (kind) {
            case 2:// shooter
                RumbleCanvas.projectiles.add(new Projectile(1, (byte) 2, x, y + 12, 0, -2, 2, true));// up
                break;
            case 3:// flyer
                RumbleCanvas.projectiles.add(new Projectile(1, (byte) 2, x, y + 12, 0, 2, 2, true));// down
                break;
            case 0:
            case 4: // do not shoot
                break;
            default:
                RumbleCanvas.projectiles.add(new Projectile(1, (byte) 1, x, y + 12, facing, 0, 2, true));// normal
                break;

            }
            fireCooldown = 12;
        }
    }

    /**
     * Applies damage to the enemy and updates its state.
     *
     * @param amount Amount of damage to apply
     */
    public final void hurt(byte amount) {
        switch (kind) {
        // A grounded kind 0 hops up and reverses when hit.
        case 0:// hop back
            if (onGround) {
                velY = -4;
                dirX = -dirX;
            }
            break;
        }
        // Damage equal to health leaves it at 0 and alive. Only damage above the remaining health
        // kills.
        if (health < amount)
            dead = true;// killed
        else
            health -= amount;
    }

    /**
     * Updates enemy AI and draws it to the screen.
     *
     * @param curGfx Graphics context
     * @param _x Camera x offset
     * @param _y Camera y offset
     * @param Width Camera width
     * @param Height Camera height
     * @param thePlayer Player entity
     * @return true if the enemy should remain active
     */
    public final boolean updateAndDraw(Graphics curGfx, int _x, int _y, int Width, int Height,
            Player thePlayer) {
        // Any exception, such as a map index out of range, is swallowed and the monster is kept.
        try {

            final int tx = x >> 4;// current x block (within map)
            // The tile row 9 px below y after this update's vertical move.
            final int by = (y) + velY + 9 >> 4;
            int vx = dirX;// current X velocity
            int px = Player.posX;
            int py = Player.posY;

            // Outside the view margin the monster is dropped without being marked dead. Falling
            // below the map at row 15 marks it dead.
            if ((tx < RumbleCanvas.tileOffsetX - 2)
                    || (tx > RumbleCanvas.tileOffsetX + RumbleCanvas.tilesAcross)) {
                return false;
            }
            // y is clamped to 0 after moving, so a monster pushed to the top is dropped on the
            // following update.
            if (y < 1) {
                return false;
            }
            if ((by >= 15)) {// out of bounds
                dead = true;
                return false;
            }
            if (turnTimer > 0)
                turnTimer--;// turnaround countdown
            else if (kind != 4) {
                turnTimer = 8 * 8;
                dirX = -dirX;
            }// reverse
            int frontX = tx;
            // The tile ahead counts as the next column once x is more than 4 px into the current
            // tile.
            if (x % 16 > 4 && x < 240)
                frontX++;
            int hor = 0;

            firing = false;
            // Reads as (moving, grounded and not kind 4) or kind 3, so flyers always animate.
            if (dirX != 0 && onGround && kind != 4 || kind == 3) {
                if (animDelay > 0) {
                    animDelay--;
                } else { // running anim
                    animDelay = 3;
                    if (animFrame < 24 * 3)
                        animFrame += 24;
                    else
                        animFrame = 0;
                }
            }
            if ((px <= x + 8) && (px + 24 >= x) && (py <= y + 8)
                    && (py + 24 >= y)) {
                Player.takeDamage(damage);// HIT THE PLAYER!!
                hor = 1;
                firing = true;
            } else {
                // hor marks the player within 48 px above or under 44 px below.
                if ((py <= y) && (y - py < 16 * 3))
                    hor = 1;
                else if ((py > y) && (py - y < 44))
                    hor = 1;
                if (px < x) { // player to the left
                    // Range is 64 px to the left but only 40 px to the right.
                    if ((x - px < 16 + 16 + 16 + 16) && hor == 1)
                        firing = true;// in range: fire
                    else if (dirX == 0) {
                        dirX = -1 << shift;
                    }
                } else if ((px - x < 16 + 16 + 8) && hor == 1)
                    firing = true;// in range: fire
                else if (dirX == 0) {
                    dirX = 1 << shift;
                }
            }

            if (kind == 3) { // bobbing flyer follows the player
                // Kind 3 steers toward a player more than 56 px away sideways.
                if (px > x + 56)
                    dirX = 1 << shift;
                else if (px < x - 56) {
                    dirX = -1 << shift;
                }
                // velY swings between -8 and 8 in steps of 2, flipping at each limit.
                if (bobDir > 0) {
                    if (velY < 8) {
                        velY += bobDir;// down
                    } else
                        bobDir = -bobDir;// flip
                } else if (velY > -8) {
                    velY += bobDir;// up
                } else
                    bobDir = -bobDir;// flip
                if (velY >= 0) {// DOWN
                    // Tiles above 14 are solid. Hitting one reverses the bob and turns it away
                    // from the surface.
                    if (by > 15 || (RumbleCanvas.levelMap[tx][by + 1]) > 14) {
                        if (bobDir > 0) {
                            bobDir = -bobDir;
                        }
                        velY = -velY;
                    }
                } else // UP
                if (y < 16 || (RumbleCanvas.levelMap[tx][by - 1]) > 14) {
                    if (bobDir < 0) {
                        bobDir = -bobDir;
                    }
                    velY = -velY;

                }
            } else if (kind == 4) {
                if (dirX > 0) {// moving right: turn at the screen edge or a wall
                    // Kind 4 turns once it is past the right edge of the screen.
                    if (x - _x > Width || (RumbleCanvas.levelMap[frontX + 1][by]) > 14) {
                        dirX = -dirX;
                    }
                } else // moving left
                if (x < 16 || (RumbleCanvas.levelMap[tx - 1][by]) > 14) {
                    dirX = -dirX;
                }
                if (bobDir > 0) {
                    if (velY < 8) {
                        velY += bobDir;// down
                    } else
                        bobDir = -bobDir;// flip
                } else if (velY > -8) {
                    velY += bobDir;// up
                } else
                    bobDir = -bobDir;// flip
                if (velY >= 0) {// DOWN
                    if (by > 15 || (RumbleCanvas.levelMap[tx][by + 1]) > 14) {
                        if (bobDir > 0) {
                            bobDir = -bobDir;
                        }
                        velY = -velY;
                    }
                } else // UP
                if (y < 16 || (RumbleCanvas.levelMap[tx][by - 1]) > 14) {
                    if (bobDir < 0) {
                        bobDir = -bobDir;
                    }
                    velY = -velY;
                }

            } else if (velY < 0) {
                if ((y >= 0 && tx > 0)
                        && ((RumbleCanvas.levelMap[tx][by]) > 14)
                        || (RumbleCanvas.levelMap[frontX][by]) > 14) { // going up?
                    // The test checks the current tile and the tile ahead, both at row by.
                    velY = 0; // hit head
                } else {
                    velY++; // down
                    onGround = false;
                }
                animFrame = 12 * 8; // jump (fall look)
            } // Falling onto a ledge?
            else if ((y >= 0 && tx > 0)
                    && ((RumbleCanvas.levelMap[tx][by + 1]) > 14)
                    || (RumbleCanvas.levelMap[frontX][by + 1]) > 14) { // falling down onto a ledge
                if (!onGround)
                    animFrame = 0;
                onGround = true;
                velY = 0;
                // A 24-px sprite stands on tile row by + 1. Example: by 9 gives y 136.
                y = (by + 1 << 4) - 24;// rounded up
            } // Falling
            else {
                onGround = false;
                animFrame = 12 * 8; // jump (fall look)
                if (velY < 12)
                    velY++; // down
            }

            // TURNS
            if (dirX < 0 && kind != 4) { // left
                if (kind < 2) {
                    drawOffsetY = kind * 24 * 2 + 24;
                }
                facing = -1;
                if (x > 16) {
                    // Walls are only tested within 4 px of a tile's left edge.
                    if ((by >= 0) && (x % 16 < 4)) {
                        // Kind 1 turns back at a ledge unless the player is below it and in the
                        // vertical band.
                        if ((RumbleCanvas.levelMap[tx - 1][by + 1]) < 15
                                && kind == 1) {
                            if (py >= y && hor != 0)
                                ;
                            else
                                dirX = 1 << shift;
                        }
                        if ((RumbleCanvas.levelMap[tx - 1][by]) > 14) {
                            // A one-block wall (open tile above) lets a grounded walker jump (velY
                            // -9) toward a player above it. Kinds 2 and 3 never jump.
                            if ((by > 1) && ((RumbleCanvas.levelMap[tx - 1][by - 1]) < 15)) {// wall of one block
                                if ((onGround && py < y && px < x && hor != 0)
                                        && (kind != 2 && kind != 3)) {
                                    velY = -9;// jump
                                    onGround = false;
                                    // A fixed 3 px per update during the jump rather than a shift
                                    // speed.
                                    dirX = -3;// make them jump!
                                    turnTimer = 8 * 8;
                                } else
                                    dirX = 1 << shift;// turn
                            } else
                                dirX = 1 << shift;// Turn if hit a wall!!
                        }
                    }
                } else
                    dirX = 1 << shift;// Turn at the left edge
            }
            if (dirX > 0 && kind != 4) { // right
                if (kind < 2) {
                    drawOffsetY = kind * 24 * 2;
                }
                facing = 1;
                // 3024 px is 189 tiles. Past it the monster turns left.
                if (x < 3024) {
                    if (by >= 0) {
                        if ((RumbleCanvas.levelMap[frontX + 1][by + 1]) < 15
                                && kind == 1) {
                            if (py >= y && hor != 0)
                                ;
                            else
                                dirX = -1 << shift;
                        }
                        if ((RumbleCanvas.levelMap[frontX + 1][by]) > 14) {
                            if ((by > 1) && ((RumbleCanvas.levelMap[frontX + 1][by - 1]) < 15)) {// wall of one block
                                if ((onGround && py < y && px > x && hor != 0)
                                        && (kind != 2 && kind != 3)) {
                                    velY = -9;// jump
                                    onGround = false;
                                    dirX = 3;// make them jump!
                                } else
                                    dirX = -1 << shift;// turn
                            } else
                                dirX = -1 << shift;// Turn if hit a wall!!
                        }
                    }
                } else
                    dirX = -1 << shift;// Turn at the right edge
            }
            // fire() does nothing while the cooldown is non-zero, and a zero cooldown forces
            // firing. Shooting kinds therefore fire once every 13 updates.
            if (fireCooldown > 0)
                fireCooldown--;
            else
                firing = true;
            if (firing) {
                fire();// shoot!
                if (kind == 2 && px < x - 36)// shooter turns toward a player to the left
                    dirX = -1 << shift;
            }
            // Any direction change restarts the 64-update turn timer.
            if (vx != dirX) { // changed direction
                turnTimer = 8 * 8;
            }
            x += dirX;
            y += velY;
            if (y < 0)
                y = 0;

            int kx = x - _x;// screen position
            int ky = y - _y;// screen position
            // Clips to the 24x24 frame on screen. The sheet is drawn shifted so the frame at
            // (animFrame, drawOffsetY) fills it. Anchor 20 is TOP | LEFT.
            curGfx.setClip(kx, ky, 24, 24);
            curGfx.clipRect(0, 0, Width, Height);
            curGfx.drawImage(RumbleCanvas.monsterSprites, kx - animFrame, ky - drawOffsetY, 20);

        } catch (Exception e) {
        }
        return true;
    }
}
