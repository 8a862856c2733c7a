/**
 * Moves a shot by its speed each step and flags it hit or dead on leaving the screen, striking map
 * edges or wall tiles in RumbleCanvas.levelMap, or meeting flagged tiles. Kind 3 splits on impact
 * into kind 4 fragments added to the projectiles list. Kind 4 reverses direction until its bounce
 * count runs out. checkHit tests the shot against a target box.
 */
public final class Projectile
{
	public byte bounces;
	public boolean dead = false;
	public int dx;
	public int dy;
	public boolean hit = false;
	public byte kind;
	public int owner;
	public int sheetX; // place of its frame in the shot sheet
	public byte sheetY;
	public int x;
	public int y;

	public Projectile(int ownerId, byte projectileKind, int startX, int startY,
			int speedX, int speedY, int bounceCount, boolean vertical)
	{
		kind = projectileKind;
		owner = ownerId;
		bounces = (byte)bounceCount;
		// Speed along the travel axis is scaled by 8 and across it by 4, so a horizontal shot with
		// speedX 2 and speedY 1 gets dx 16 and dy 4.
		if (!vertical)
		{
			dx = speedX << 3;
			dy = speedY << 2;
		}
		else
		{
			dx = speedX << 2;
			dy = speedY << 3;
		}
		x = startX;
		y = startY;
		if (kind == 3)
		{
			sheetY = 0;
			sheetX = 24;
		}
		else if (kind == 4)
		{
			sheetY = 8;
			sheetX = 24;
			// Kind 4 keeps its raw speeds, so fragments made in step move at exactly the speeds
			// passed in.
			dx = speedX;
			dy = speedY;
		}
		else
		{
			sheetX = 8 * projectileKind;
			// The frame row follows direction: right gives 0, left 8, and no horizontal motion
			// with kind below 2 gives 16; right-moving horizontal shots also start 16 pixels
			// further on.
			if (dx > 0)
			{
				if (!vertical)
				{
					x += 16;
				}
				sheetY = 0;
			}
			else if (dx != 0)
			{
				sheetY = 8;
			}
			else if (kind < 2)
			{
				sheetY = 16;
			}
		}
	}

	public final void step(int xScroll, int yScroll, int xsize2, int ysize2, ObjectList projectiles, ObjectList pickups)
	{
		x += dx;
		y += dy;
		// Tile indices are pixel positions divided by 16, so x 37 is column 2.
		int x1 = x >> 4;
		int y1 = y >> 4;

		if ((x - xScroll < 0) || (x - xScroll > xsize2)
				|| (y + yScroll < 0) || (y + yScroll > ysize2))
		{
			hit = true;
			dead = true;
			return;
		}
		else if ((x1 < 0) || (y1 < 0)
				|| (x1 > RumbleCanvas.tileOffsetX + RumbleCanvas.tilesAcross) || (y1 > 16))
		{
			hit = true;
		}
		else
		{
			if (RumbleCanvas.levelMap[x1][y1] > 14) //blocks >14 act as walls
			{
				if (RumbleCanvas.levelMap[x1][y1] == RumbleCanvas.tick)
				{
					RumbleCanvas.levelMap[x1][y1] = 0;
					RumbleCanvas.effects.add(new Effect(x, y, (byte) 0));
				}
				hit = true;
			}
			else
			{
				if ((RumbleCanvas.levelMap[x1][y1] & 0x80) != 0)
				{
					if (owner == 0)
					{
						// The pickup takes its value from the tile below, and the flagged tile
						// becomes 35.
						pickups.add(new Enemy(x1 << 4, y1 << 4, 5, null, RumbleCanvas.levelMap[x1][y1 + 1]));
						RumbleCanvas.levelMap[x1][y1] = 35;
						hit = true;
					}
				}
			}
		}
		if (kind == 3 || kind == 4)
		{
			if (hit)
			{
				// Kinds 3 and 4 clear hit here so they survive the impact; only a kind 4 with no
				// bounces left sets it again.
				hit = false;
				if (kind == 3)
				{
					// splits into diagonal fragments on impact
					if (dy == 0)
					{
						// With dx 16 and dy 0, this shot becomes (-16, 16), one fragment moves
						// (16, 16) and another (-16, -16).
						dy = dx;
						dx = -dx;
						projectiles.add(new Projectile(owner, (byte) 4, x, y, dy, dy, bounces, true));
					}
					else
					{
						dx = dy;
						dy = -dy;
						projectiles.add(new Projectile(owner, (byte) 4, x, y, dy, dy, bounces, true));
					}
					kind = 4;
					sheetY = 8;
					projectiles.add(new Projectile(owner, (byte) 4, x, y, dx, dx, bounces, true));
				}
				else
				{
					// The count drops before the test, so a count of 1 ends on the first impact.
					bounces--;
					if (bounces > 0)
					{
						dx = -dx;
						dy = -dy;
					}
					else
					{
						hit = true;
					}
				}
			}
		}
	}

	public final boolean checkHit(int x1, int y1,
			int owner1)
	{
		if (owner == owner1)
		{
			// Overlap test between a 20-pixel box at (x1, y1) and a 4-pixel box at the shot.
			if ((x1 <= x + 4) && (x1 + 20 >= x)
					&& (y1 <= y + 4) && (y1 + 20 >= y))
			{
				hit = true;
				return true;
			}
			else
			{
				return false;
			}
		}
		else
		{
			return false;
		}

	}
}
