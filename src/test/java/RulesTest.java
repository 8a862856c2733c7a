/*
 * Tests the game's rules directly on its static state, without driving the emulator. Before each
 * test: a flat 192-column map with solid rows 15 and 16, empty object lists, a seeded Random, and
 * a player reset and placed at tile (3, 13). Player.update, Enemy.update, Projectile.step and the
 * Monster methods are called by hand, one frame at a time, and their effects are read back from
 * the Player and RumbleCanvas statics. Objects the player spawns collect in list, which tests
 * inspect and clear.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.util.Random;

import org.junit.Before;
import org.junit.Test;

/** The rules play rests on: the player, pickups and spawners, shots and monsters, on a flat test map. */
public class RulesTest {
    /**
     * Indexed [column][row], as map[a][15] and tile (7, 14) show, at 16 pixels per column.
     */
    byte[][] map = new byte[192][17];
    ObjectList list = new ObjectList();
    /**
     * A fixed seed gives the same spawned pickups and shots on every run.
     */
    Random random = new Random(1);

    @Before
    public void flatGround() {
        for (int a = 0; a < 192; a++)
            map[a][15] = map[a][16] = 15;
        // All of these fields are static, so each test sets them again; otherwise one test's map
        // and lists would carry into the next.
        RumbleCanvas.levelMap = map;
        RumbleCanvas.effects = new ObjectList();
        RumbleCanvas.projectiles = new ObjectList();
        RumbleCanvas.monsters = new ObjectList();
        RumbleCanvas.pickups = new ObjectList();
        RumbleCanvas.random = random;
        RumbleCanvas.tileOffsetX = 0;
        RumbleCanvas.tilesAcross = 13;
        RumbleCanvas.tick = 43;
        RumbleCanvas.level = 1;
        Player.reset();
        Player.placeAt(3, 13);
        Player.goalX = 191;
    }

    /**
     * Each call is one frame, and objects the player creates go into list.
     */
    void frames(int n) {
        while (--n >= 0)
            Player.update(list);
    }

    @Test
    public void playerLandsWalksPastDecorationAndStopsAtWalls() {
        // A jump starting at y 0, traced for 40 frames, is enough to rise, fall and land on the
        // ground at posY 216.
        Player.posY = 0;
        Player.fallSpeed = -13; // a jump at the top of the map
        frames(40);
        assertTrue(Player.onGround);
        assertEquals(216, Player.posY);
        // Tile 10 in column 5 does not stop the walk, but tile 20 in column 7 does: the player
        // stops at 84, short of that column's left edge at 112.
        map[5][14] = 10;
        map[7][14] = 20;
        // speedX is set to 2 again before every frame, so the walk keeps going for all 40 frames.
        for (int a = 0; a < 40; a++) {
            Player.speedX = 2;
            frames(1);
        }
        assertEquals(84, Player.posX);
    }

    @Test
    public void damageSparesTheNewbornAndCrouchingThenCostsALife() {
        // Just after reset the player is invulnerable and loses nothing; once that is cleared, 5
        // costs 5, and crouch 6 cuts the loss to 4.
        Player.takeDamage((byte) 5);
        assertEquals(100, Player.health);
        Player.invulnerable = false;
        Player.takeDamage((byte) 5);
        assertEquals(95, Player.health);
        Player.crouch = 6;
        Player.takeDamage((byte) 5);
        assertEquals(91, Player.health);
        // Damage beyond the remaining health costs a life: lives go from 3 to 2, health returns to
        // 100, ammoA drops by one to 2, ammoB becomes 1, posX becomes tileX 2 times 16, which is
        // 32, and deathTimer is 50.
        Player.ammoA = 3;
        Player.tileX = 2;
        Player.takeDamage((byte) 127);
        assertEquals(2, Player.lives);
        assertEquals('2', Player.livesDigit);
        assertEquals(100, Player.health);
        assertEquals(2, Player.ammoA);
        assertEquals(1, Player.ammoB);
        assertEquals(32, Player.posX);
        assertEquals(50, Player.deathTimer);
    }

    @Test
    public void headOpensCoinBlockWhoseSpawnerThrowsPickupsThenRestoresTheTile() {
        // Only (3, 11), above the player's column, has the 0x80 bit added; a jump into it turns it
        // to 35 and adds one spawner of type 5 to list.
        map[3][11] = (byte) (16 | 0x80);
        map[4][11] = 16;
        // Ten frames let the player settle before the jump.
        frames(10);
        Player.fallSpeed = -13;
        frames(6);
        assertEquals(35, map[3][11]);
        Enemy spawner = (Enemy) list.get(0);
        assertEquals(5, spawner.type);
        assertEquals(1, list.count);
        // The spawner runs until its update returns false; by then it has added two more objects,
        // the last of type below 4, and has put tile 16 back.
        Player.posY = 170;
        while (spawner.update(null, list, random))
            ;
        assertEquals(3, list.count);
        assertTrue(((Enemy) list.get(2)).type < 4);
        assertEquals(16, map[3][11]);
    }

    /**
     * Fires one volley of the weapon with ammo set in all three counters, and returns how many
     * shots it made.
     */
    int volley(int weapon, int ammo) {
        list.clear();
        Player.ammoA = Player.ammoB = Player.ammoC = (byte) ammo;
        Player.selectWeapon(weapon);
        Player.fireShots(list);
        return list.count;
    }

    @Test
    public void weaponsFireMoreShotsWithAmmoAndUpWhenAiming() {
        // Weapon 0 fires 1, 3 or 5 shots for ammo 1, 2 or 3; weapon 1 fires 2 or 4 for ammo 2 or
        // 3; weapon 2 fires a single shot whose bounces equal the ammo, here 5.
        assertEquals(1, volley(0, 1));
        assertEquals(3, volley(0, 2));
        assertEquals(5, volley(0, 3));
        assertEquals(2, volley(1, 2));
        assertEquals(4, volley(1, 3));
        assertEquals(1, volley(2, 5));
        assertEquals(5, ((Projectile) list.get(0)).bounces);
        // Aiming up sends weapon 1's shot straight up: dx is 0 and dy is negative.
        Player.aimingUp = true;
        volley(1, 1);
        assertEquals(0, ((Projectile) list.get(0)).dx);
        assertTrue(((Projectile) list.get(0)).dy < 0);
    }

    /**
     * Places a pickup of the given type on the player and runs one update; false means the pickup
     * was taken.
     */
    boolean pickUp(int type) {
        return new Enemy(Player.posX, Player.posY, type, random, (byte) 0).update(null, list, random);
    }

    @Test
    public void pickupsArmHealAndCount() {
        Player.posY = 216;
        assertFalse(pickUp(1));
        assertEquals(2, Player.ammoB);
        assertEquals(1, Player.weaponType);
        Player.ammoC = 8;
        // A type 2 pickup leaves ammoC at 8.
        pickUp(2);
        assertEquals(8, Player.ammoC);
        Player.health = 10;
        pickUp(3);
        assertEquals(100, Player.health);
        // Each digit is held as eight times its value, as the comment's 80 for 64 at index 5
        // shows. One coin adds 25 to score (0 to 25), turns 80 into 105 (8 and 40 at indexes 4 and
        // 6), and turns coin digits 09 (0, 72) into 10 (8, 0).
        Player.coinCount = 9;
        Player.coinDigits = new byte[] {0, 72};
        Player.scoreDigits = new byte[] {0, 0, 0, 0, 0, 64, 0}; // 80
        pickUp(4);
        assertEquals(25, Player.score);
        assertArrayEquals(new byte[] {0, 0, 0, 0, 8, 0, 40}, Player.scoreDigits);
        assertEquals(8, Player.coinDigits[0]);
        assertEquals(0, Player.coinDigits[1]);
        // With the ground under column 10 removed, a coin at x 160, which is column 10, keeps
        // falling, so update returns true on each of the 8 frames.
        map[10][15] = map[10][16] = 0; // a pit
        Enemy falling = new Enemy(160, 240, 4, random, (byte) 0);
        for (int a = 0; a < 8; a++)
            assertTrue(falling.update(null, list, random));
    }

    @Test
    public void fiftyCoinsGiveALifeUpToNine() {
        Player.posY = 216;
        // The fiftieth coin turns into type 6, adds a life (3 to 4), and resets the coin count and
        // its digits; it works with a null random.
        Player.coinCount = 49;
        Enemy coin = new Enemy(Player.posX, Player.posY, 4, null, (byte) 0);
        coin.update(null, list, random);
        assertEquals(6, coin.type);
        assertEquals(4, Player.lives);
        assertEquals('4', Player.livesDigit);
        assertEquals(0, Player.coinCount);
        assertEquals(0, Player.coinDigits[0] + Player.coinDigits[1]);
        // At nine lives, the fiftieth coin adds no life.
        Player.lives = 9;
        Player.coinCount = 49;
        pickUp(4);
        assertEquals(9, Player.lives);
    }

    /**
     * Fires from (48, 226) to the right within view bounds 0, 0, 176, 256, stepping at most 8
     * times and stopping once the shot hits or changes kind.
     */
    Projectile shoot(int owner, int kind, int bounces) {
        Projectile shot = new Projectile(owner, (byte) kind, 48, 226, 1, 0, bounces, false);
        for (int a = 0; a < 8 && !shot.hit && shot.kind == kind; a++)
            shot.step(0, 0, 176, 256, list, RumbleCanvas.pickups);
        return shot;
    }

    @Test
    public void shotsStopAtWallsBreakBlocksAndOnlyThePlayersOpenCoinBlocks() {
        // Tile 16 stops a shot and stays as it is; tile 43 is cleared to 0 and leaves one effect.
        map[7][14] = 16;
        assertTrue(shoot(0, 0, 1).hit);
        assertEquals(16, map[7][14]);
        map[7][14] = 43;
        assertTrue(shoot(0, 0, 1).hit);
        assertEquals(0, map[7][14]);
        assertEquals(1, RumbleCanvas.effects.count);
        // On the 0x80 tile, a shot from owner 1 takes eight steps without a hit, while a hit from
        // owner 0 turns the tile to 35 and puts a type 5 spawner among the pickups.
        map[7][14] = (byte) (16 | 0x80);
        assertFalse(shoot(1, 1, 1).hit);
        assertTrue(shoot(0, 1, 1).hit);
        assertEquals(35, map[7][14]);
        assertEquals(5, ((Enemy) RumbleCanvas.pickups.get(0)).type);
        // At the shot's own position, checkHit gives false when its third argument is 0 and true
        // when it is 1.
        Projectile shot = new Projectile(1, (byte) 2, 100, 100, 0, 1, 2, true);
        assertFalse(shot.checkHit(100, 100, 0));
        assertTrue(shot.checkHit(100, 100, 1));
    }

    @Test
    public void strongShotSplitsOnAWallThenBouncesUntilSpent() {
        // A kind 3 shot with 2 bounces that meets tile 16 becomes kind 4 without counting as a
        // hit, and adds two shots with different dy; it then bounces until it hits, ending with
        // bounces 0 and not dead.
        map[7][14] = 16;
        Projectile shot = shoot(0, 3, 2);
        assertEquals(4, shot.kind);
        assertFalse(shot.hit);
        assertEquals(2, list.count);
        assertNotEquals(((Projectile) list.get(0)).dy, ((Projectile) list.get(1)).dy);
        while (!shot.hit)
            shot.step(0, 0, 176, 256, list, RumbleCanvas.pickups);
        assertEquals(0, shot.bounces);
        assertFalse(shot.dead);
    }

    @Test
    public void monstersHurtThePlayerHopWhenHitAndDieToShots() {
        Player.invulnerable = false;
        // A walker on the player's tile takes one point of health per updateAndDraw call (100 to
        // 99), with null passed for graphics.
        Monster walker = new Monster(3, 13, (byte) 0);
        walker.updateAndDraw(null, 0, 0, 176, 220, null);
        assertEquals(99, Player.health);
        // A grounded monster that is hurt loses the damage (7 to 4), hops with velY -4 and turns
        // round; 5 more damage kills it.
        walker.onGround = true;
        int dir = walker.dirX;
        walker.hurt((byte) 3);
        assertEquals(4, walker.health);
        assertEquals(-4, walker.velY);
        assertEquals(-dir, walker.dirX);
        walker.hurt((byte) 5);
        assertTrue(walker.dead);
        // Calling fire for kinds 0 to 4 adds three projectiles in all.
        for (int kind = 0; kind < 5; kind++)
            new Monster(8, 10, (byte) kind).fire();
        assertEquals(3, RumbleCanvas.projectiles.count);
        RumbleCanvas.projectiles.clear();
        // updateMonsters finds a kind 3 shot placed on a kind 4 monster; it removes the monster,
        // adds 25 to score and drops a type 2 pickup.
        Monster bobber = new Monster(8, 10, (byte) 4);
        RumbleCanvas.monsters.add(bobber);
        RumbleCanvas.projectiles.add(new Projectile(0, (byte) 3, bobber.x, bobber.y, 0, 0, 8, false));
        RumbleCanvas.updateMonsters();
        assertEquals(0, RumbleCanvas.monsters.count);
        assertEquals(25, Player.score);
        assertEquals(2, ((Enemy) RumbleCanvas.pickups.get(0)).type);
    }

    /**
     * Counts update calls up to and including the one that returns false, then checks that
     * finished is set.
     */
    int lifetime(int kind) {
        Effect effect = new Effect(0, 0, (byte) kind);
        int frames = 1;
        while (effect.update(0, 0))
            frames++;
        assertTrue(effect.finished);
        return frames;
    }

    @Test
    public void effectsPlayTheirFramesThenEnd() {
        // Kinds 0, 1 and 2 last 13, 17 and 7 frames.
        assertEquals(13, lifetime(0));
        assertEquals(17, lifetime(1));
        assertEquals(7, lifetime(2));
    }
}
