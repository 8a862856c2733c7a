/*
 * Runs a side-scrolling platform game on a full-screen game canvas. One thread calls updateState,
 * updateFade and flushGraphics about every 25 ms, and updateState is a state machine keyed by the
 * static byte state: splash, resource loading, title menu, level intro, play, credits, high-score
 * entry and help. Key callbacks only set static pressed flags that the next frame reads, and latch
 * flags turn held keys into single presses. Level data lives in the shared levelMap array, indexed
 * [column][row], filled by loadMapFile or loadCredits and rewritten by parseLevel, which also
 * spawns entities into the four ObjectLists. Fades are tracked by phase and fadeStep, and several
 * transitions wait for phase 2 before going on.
 */
import java.io.IOException;
import java.io.InputStream;
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;

public final class RumbleCanvas extends GameCanvas implements Runnable
{

 /**
  * Written by keyPressed and keyReleased and read once per frame by updateState; in simple-keys
  * mode during play they are remapped, so a flag need not match the physical key.
  */
 public static boolean LEFT_PRESSED=false, RIGHT_PRESSED=false, UP_PRESSED=false, FIRE_PRESSED=false, DOWN_PRESSED=false;

 /**
  * Soft key codes found by detectSoftKeys; zero means unknown and turns off the matching check in
  * keyPressed.
  */
 public static int softKey1, softKey2;

 /**
  * fireLatched is set once a fire press has been acted on and cleared only by a fire release in
  * the normal key mapping, so holding fire triggers a menu action once.
  */
 public static boolean running=false, fireLatched=false;
 public static long frameStart, now, fpsStart;
 public static int fps;
 /**
  * state selects the branch of updateState; phase is the fade status: 0 fading out, 1 fading in, 2
  * idle.
  */
 public static byte state, phase;
 /**
  * canContinue is set when play starts and cleared by checkHiScore and the credits, and decides
  * whether menu item 0 resumes play or starts a new game.
  */
 public static boolean canContinue, highGraphics=true, simpleKeys;
 public static byte menuMax, menuIndex;
 static Image spriteSheet, shotSheet, bgTile, bonusSheet, fontImage;
 /**
  * True when the previous frame showed more dark (value 1) than empty (value 0) tiles; it swaps
  * which colour fills the whole background.
  */
 static boolean wasDark;
 static int bgColor;
 /**
  * fadeTimer counts frames to the next fadeStep change; fadeStep runs 0..4, where 4 means a fully
  * black screen.
  */
 public static int fadeTimer, fadeStep;
 public static long startTime;
 static Image[] tileImages;
 /**
  * Reused per state: vertical scroll and title timer in play and menu, scroll row and pixel in the
  * credits, and cameraY is also the selected character in name entry.
  */
 static int cameraY, frame, tick;
 static Image titleImage, monsterSprites;
 /**
  * tileOffsetX is the first map column drawn; tilesAcross and tilesDown are the 16-pixel tiles
  * needed to cover the screen, plus one.
  */
 public static int tileOffsetX, tilesAcross, tilesDown, screenWidth, screenHeight;
 /**
  * Sub-tile horizontal scroll, kept in -16..0 during play and added to each column's pixel x.
  */
 static int pixelOffset;
 /**
  * Counts 3 down to 0; animated tiles advance only when it is 3, so every fourth frame.
  */
 static byte blinkTimer;
 /**
  * 192 columns by 17 rows; the low 7 bits are the tile value and bit 7 marks tiles copied by
  * parseLevel.
  */
 public static byte[][] levelMap;
 static byte level, subLevel;

 public static Player player;
 public static ObjectList projectiles, monsters, effects, pickups;
 public static SpriteLoader loader;
 public static int[] scores;
 public static String[] names;
 public static int scoreIndex;

 /**
  * Edge detection for up/down in the menu, reused for left/right in name entry.
  */
 static boolean upLatched=false, downLatched=false;

 private static Thread gameThread;
 static Graphics graphics=null;
 static Random random;
 static Startup startup;

 /**
  * super(false) keeps normal key events, so keyPressed and keyReleased receive every key.
  */
 public RumbleCanvas() throws java.io.IOException
 {super(false);
  setFullScreenMode(true);
  simpleKeys=false;
  state=0;
  fadeStep=0;
  // Phase 2 means no fade is running, so state 4 can proceed at once.
  phase=2;
  startTime=System.currentTimeMillis();
  random=new Random(startTime);
  canContinue=false;
  // Menu indexes run 0..menuMax, and index 4 is the quit item.
  menuMax=4;
  gameThread=null;
  graphics =null;
 }

 /**
  * Lists and the sprite loader must exist before the thread starts, since state 3 loads sheets
  * through loader on the first frames.
  */
 public final void initGame()
 {player=new Player();
  projectiles=new ObjectList();
  monsters=new ObjectList();
  effects=new ObjectList();
  pickups=new ObjectList();
  loader=new SpriteLoader("/pal");
  loadScores();
  startThread();
 }

 /**
  * Creates a thread only when none is recorded, so showNotify can call it repeatedly.
  */
 public final void startThread()
 {if (gameThread==null)
  {gameThread=new Thread(this);
   running=true;
   gameThread.start();
  }
 }

 /**
  * Clearing gameThread makes the identity test in run fail, so the old thread exits after its
  * current frame and startThread may create a new one.
  */
 public final void stopThread()
 {pause();
  running=false;
  gameThread=null;
 }

 public final void run()
 {
  // Captured once; every static drawing helper uses this shared field.
  graphics =getGraphics();
  fpsStart=System.currentTimeMillis();
  while (running && gameThread==Thread.currentThread())
  {
   frameStart=System.currentTimeMillis();
   updateState();
   updateFade();
   flushGraphics();
   now=System.currentTimeMillis();
   // fps counts frames since the last reset, which happens once more than 1000 ms have passed.
   if (now-fpsStart > 1000) {fpsStart=System.currentTimeMillis(); fps=0;} else fps++;
   int tmpTime;
   // Aims at about 25 ms per frame: a 10 ms frame sleeps 15 ms, and a frame of 23 ms or more
   // sleeps only 2 ms to yield.
   if (now-frameStart < 23) tmpTime=25-(int)(now-frameStart); else tmpTime=2;
   try{Thread.sleep(tmpTime);}
   catch (InterruptedException ie) {}
  }
 }

 /**
  * Runs one frame of the current state; transitions set state and usually start a fade, and
  * updateFade then draws over the result.
  */
 public final void updateState()
 {switch (state)
  {case 0:screenWidth =getWidth();
          screenHeight=getHeight();
          graphics.setColor(0xffffff);
          graphics.fillRect(0,0,screenWidth,screenHeight);
          graphics.setColor(0x000000);
          try{graphics.drawImage(Image.createImage("/lg"),(screenWidth>>1)-36,(screenHeight>>1)-22,0);}
          catch (IOException ioe) {}
          if (now-startTime>2000) {detectSoftKeys(); state=3;}
   break;

          // Reached from the menu flow, soft keys, pause or the star key; reloads the title art
          // and resets the menu before fading into state 2.
          case 1: System.gc();
                  titleImage=loader.load("/tit");
                  cameraY=300;
                  frame=12;
                  menuIndex=0;
                  startFadeIn(); state=2;
          break;
          case 2: int tmpMid=screenWidth>>1;
                  clearScreen();
                  // cameraY cycles 400 down to 0: the title art shows while it exceeds 150 (250
                  // frames), the hi-score list for the other 151.
                  if (cameraY>0) cameraY--; else cameraY=400;
                  // frame cycles 24..0; drawHiScores hides the newest entry while it is 15 or
                  // more, making it blink.
                  if (frame>0) frame--; else frame=24;
                  setClipRect(0,0,screenWidth,screenHeight);
                  if (cameraY>150) graphics.drawImage(titleImage,tmpMid-48,0,20); // static  top part
                  else drawHiScores(graphics);
                  // Each 8x8 clip window exposes one glyph of the font sheet, above and below the
                  // menu bar.
                  setClipRect(tmpMid-4,69,8,8); graphics.drawImage(fontImage,tmpMid-36,69,20);
                  setClipRect(tmpMid-4,84,8,8); graphics.drawImage(fontImage,tmpMid-44,84,20);
                  graphics.setColor(0x2315D5);
                  setClipRect(0,0,screenWidth,screenHeight);
                  // Menu bar at y 77, 9 pixels tall, with text drawn one pixel lower.
                  graphics.fillRect(0,77,screenWidth,9);
                  switch (menuIndex)
                  {case 0: if (canContinue) drawText("CONTINUE",-1,78);
                                  else drawText("NEW GAME",-1,78);
                   break;
                   case 1: drawText("HELP",-1,78);
                   break;
                   case 2: if (simpleKeys) drawText("KEYS: SIMPLE",-1,78);
                                  else drawText("KEYS: NORMAL",-1,78);
                   break;
                   case 3: if (highGraphics) drawText("GRAPHICS: HIGH",-1,78);
                                  else drawText("GRAPHICS: LOW",-1,78);
                   break;
                   default: drawText("QUIT",-1,78);
                           break;
                  }
                  // Each press moves the selection once thanks to the latches, clamped to
                  // 0..menuMax.
                  if (UP_PRESSED) {if (!upLatched) {if (menuIndex>0) menuIndex--; upLatched=true;}}
                  else upLatched=false;
                  if (DOWN_PRESSED) {if (!downLatched) {if (menuIndex<menuMax) menuIndex++; downLatched=true;}}
                  else downLatched=false;
                  // Item 0 resumes play when canContinue, else loads level 1-1 and goes to state
                  // 4, which waits for this fade-out to finish.
                  if (FIRE_PRESSED) if (!fireLatched) {fireLatched=true; switch (menuIndex)
                                                                         {case 0:if (canContinue) {state=7; startFadeIn(); break;}
                                                                                 titleImage=null;
                                                                                 startFadeOut(); // fade out
                                                                                 level=1; subLevel=1; loadLevel();
                                                                                 player.reset();
                                                                                 state=4;
                                                                          break;
                                                                          case 1: state=12;
                                                                           break;
                                                                          case 2: simpleKeys=!simpleKeys;
                                                                           break;
                                                                          case 3: highGraphics=!highGraphics;
                                                                           break;
                                                                          default: startup.showAd();
                                                                          break;
                                                                         }
                                                   // Leaves the outer state case after the menu action.
                                                   break;
                                   }
   break;

          // Loads shared graphics once: the fade tile, 42 blank tile images (index 0 is 32 wide)
          // filled later by loadLevel, the font and sprite sheets, and the map buffer.
          case 3: try{bgTile=Image.createImage("/fr");}
                    catch (IOException ioe) {}
                   tileImages=new Image[42];
                   for (int loopCt=42; --loopCt>=0;)
                   {if (loopCt==0) tileImages[loopCt]=Image.createImage(32,16);
                     else tileImages[loopCt]=Image.createImage(16,16);
                   }
                   fontImage=loader.load("/ft");
                   spriteSheet=loader.load("/fx");
                   shotSheet=loader.load("/bs");
                   bonusSheet=loader.load("/bn");
                   levelMap=new byte[192][17];
                   // Shift binds looser than plus: a 128-pixel screen gives (144>>4)+1 = 10 tiles.
                   tilesAcross=(screenWidth+16 >>4)+1;
                   tilesDown=(screenHeight+16>>4)+1;
                   state=1;
          break;

             // Waits until the fade-out reaches phase 2, then builds the level and shows the intro
             // with its map preview.
             case 4: if (phase==2)
                      {clearLists();
                       System.gc();
                       parseLevel();
                       state=6;
                       clearScreen();
                       // The preview draws each column 4 pixels wide, so tilesAcross<<2 columns
                       // fill the screen; starting that far negative makes the map scroll in from
                       // the right, e.g. -40 for 10 tiles.
                       tileOffsetX=- (tilesAcross <<2);
                       pixelOffset=0;
                       startFadeIn();
                              // Levels outside 1..4 keep the previous bgColor.
                              switch (level)
                              {case 1: graphics.setColor(bgColor=0x088cff);
                               break;
                               case 2: graphics.setColor(bgColor=0x7700ff);
                               break;
                               case 3: graphics.setColor(bgColor=0xff9c08);
                               break;
                               case 4: graphics.setColor(bgColor=0x631894);
                               break;
                              }
                       System.gc();
                      }
              break;

             // After the intro fade-out, rewinds scroll to the level start and fades into play.
             case 5: if (phase==2)
                      {tileOffsetX=0; pixelOffset=0; blinkTimer=0; wasDark=false;
                       startFadeIn();
                       canContinue=true;
                       state=7;
                      }
              break;

             // Intro screen: scrollMap draws a map preview scaled to a quarter in a 64-pixel band
             // across the middle.
             case 6: drawText("GET READY",-1,(screenHeight>>1)-44);
                     drawText("PRESS FIRE",-1,screenHeight-9);
                     setClipRect(0,(screenHeight>>1)-32,screenWidth,64);
                     graphics.setColor(bgColor);
                     scrollMap();
                     // Fire fades out and hands over to state 5.
                     if (FIRE_PRESSED) if (!fireLatched) {startFadeOut(); state=5; break;}
              break;

             // Centres the camera on the player, clamped to 0..255-screenHeight; with screenHeight
             // 128 and posY 200, 200-64-4 = 132 is clamped to 127.
             case 7: cameraY=player.posY-(screenHeight>>1)-4;
                     if (cameraY>255-screenHeight) cameraY=255-screenHeight;

                     if (cameraY<0) cameraY=0;

                    setClipRect(0,0,screenWidth,screenHeight);
                    // The base fill uses the majority colour from the previous frame and leaves
                    // the other colour set, so only tiles of the minority kind need a fillRect
                    // below.
                    if (wasDark) {graphics.setColor(0x000000); graphics.fillRect(0,0,screenWidth,screenHeight); graphics.setColor(bgColor);}
                     else {graphics.setColor(bgColor); graphics.fillRect(0,0,screenWidth,screenHeight); graphics.setColor(0x000000);}

                     if (blinkTimer>0) blinkTimer--; else blinkTimer=3;
                     // Reused as a counter: +1 per visible empty tile, -1 per dark tile; a
                     // negative total makes the next frame dark-based.
                     tmpMid=0;
                     // tmpX starts one tile past the right edge and steps 16 left per column;
                     // tmpX2 moves at half scroll speed for the parallax tile.
                     int tmpX=pixelOffset+(tilesAcross<<4),
                         tmpX2=(tilesAcross<<4)+(pixelOffset>>1)-16,
                         mapY, loopCt2, tmpVal;
                     byte[] tmpArray;

                     // Columns right to left, rows bottom to top; with cameraY 20 the rows start
                     // at map row 1 and shift up 4 pixels.
                     for (int a=tilesAcross; --a>=0;)
                     {tmpArray=levelMap[tileOffsetX+a];
                      tmpX-=16;
                      tmpX2-=16;
                      mapY=(tilesDown<<4)-(cameraY&15);
                      for (loopCt2=tilesDown; --loopCt2>=0;)
                      {tmpVal=frame=tmpArray[loopCt2+(cameraY>>4)]&127;
                       mapY-=16;
                       if (tmpVal==0) {tmpMid++; if (wasDark) graphics.fillRect(tmpX, mapY,16,16); continue;}
                       else if (tmpVal==1) {tmpMid--; if (!wasDark) graphics.fillRect(tmpX, mapY,16,16); continue;}
                       else if (tmpVal==3 && highGraphics) {setClipRect(tmpX, mapY, 16,16); graphics.drawImage(tileImages[frame-3],tmpX2, mapY,20); setClipRect(0,0,screenWidth,screenHeight); continue;}

                       // Low graphics skips values 2..14, leaving the plain background fill.
                       if (!highGraphics && tmpVal<=14) continue;

                       // Values 11..14 cycle 11,12,13,14,11 every fourth frame, written back to
                       // the map so every copy on screen stays in step.
                       if (tmpVal>=11 && tmpVal<15 && blinkTimer==3)
                       {frame++; if (frame>14) frame=11; levelMap[tileOffsetX+a][loopCt2+(cameraY>>4)]=(byte)frame;}
                       // Tile value v is drawn from tileImages[v-2].
                       graphics.drawImage(tileImages[(frame-=2)],tmpX, mapY,20);
                      }
                     }

                     if (tmpMid<0 && highGraphics) wasDark=true; else wasDark=false;
                     // Player's screen x: world x minus the world x of the left screen edge,
                     // (tileOffsetX<<4)-pixelOffset.
                     tmpMid=player.posX-((tileOffsetX<<4)-pixelOffset);

                     // Scrolls only while the player is at or left of the middle and the map is
                     // not at its start; pixelOffset 0 becomes 2, wraps to -14 and moves one
                     // column left.
                     if (LEFT_PRESSED)
                     {player.speedX=-2;
                      if (tmpMid<=screenWidth>>1 && (tileOffsetX!=0 || pixelOffset!=0))
                      {pixelOffset+=2;
                       if (pixelOffset>0)
                       {pixelOffset-=16;
                        tileOffsetX--;
                       }
                      }
                     }
                      else if (RIGHT_PRESSED)
                           {player.speedX=2;
                            // Stops when the last drawn column would pass 191, keeping
                            // levelMap[tileOffsetX+a] inside 192 columns; pixelOffset -16 becomes
                            // -18, wraps to -2 and moves one column right.
                            if (tmpMid>=screenWidth>>1 && tileOffsetX+tilesAcross<=191)
                            {pixelOffset-=2;
                             if (pixelOffset<-16)
                             {pixelOffset+=16;
                              tileOffsetX++;
                             }
                            }
                           }
                          else player.speedX=0;

                     // On the ground, up jumps, except in normal keys with fire held while
                     // standing, which aims up instead.
                     if (UP_PRESSED && player.onGround)
                     {if (FIRE_PRESSED && !simpleKeys && player.speedX==0) player.aimingUp=true; else player.fallSpeed=-13;}
                     player.crouch=0;
                     // crouch 6 also lowers the clip of the hurt overlay drawn below.
                     if (DOWN_PRESSED && player.onGround && player.speedX==0) player.crouch=6;
                     if (FIRE_PRESSED && simpleKeys) player.aimingUp=true;
                     // In simple keys the player fires whenever attackTimer reaches 0.
                     if (FIRE_PRESSED || simpleKeys) if (player.attackTimer==0) player.fireShots(projectiles);

                     // Any exception from entity updates is printed and the HUD is still drawn, so
                     // the loop keeps running.
                     try
                     {player.update(pickups);

                      // While dying the sprite is hidden and on every fifth tick an explosion
                      // spawns; (nextInt()<<1)>>>1 clears the sign bit so the % 16 offset is
                      // 0..15.
                      if (player.deathTimer==0)
                      {tmpMid=player.posX-((tileOffsetX<<4)-pixelOffset);
                       mapY=player.posY-cameraY;
                       // Odd hurtTimer values skip drawing, so a hurt player flickers.
                       if (player.hurtTimer % 2==0)  // flash effect
                       {setClipRect(tmpMid,mapY,24,24);
                        // 24x24 cells: facingFlag picks the column and animFrame the vertical
                        // offset.
                        graphics.drawImage(spriteSheet,tmpMid-(player.facingFlag*24),mapY-player.animFrame,20);
                        if (player.hurtTimer>0) {setClipRect(tmpMid,mapY+player.crouch,24,18); graphics.drawImage(spriteSheet,tmpMid-48-(player.facingFlag*24),mapY-144,20);}
                       }
                      }
                      else if (player.deathTimer % 5==0) effects.add(new Effect(player.posX+(((random.nextInt()<<1)>>>1) % 16), player.posY+(((random.nextInt()<<1)>>>1)%16), (byte)0));

                      // Reaching 24 pixels from the right edge ends the sub-level; after sub-level
                      // 3 the next level's graphics load, and after level 4 the credits start.
                      if (tmpMid>screenWidth-24)
                      {state=4;
                       subLevel++;
                       if (subLevel>=4)
                       {subLevel=1;
                        level++;
                        if (level==5) state=9;
                         else {loadLevel();}
                       }
                      }

                      // Projectiles are updated last, so they draw over monsters, effects and
                      // pickups.
                      updateMonsters();
                      drawEffects();
                      updatePickups();
                      updateProjectiles();
                      // GAME OVER rises as deathTimer counts down, and the score check runs when
                      // it falls below 2.
                      if (player.lives<0)
                      {drawText("GAME OVER",-1,(screenHeight>>1)-player.deathTimer);
                       if (player.deathTimer<2) checkHiScore();
                      }
                     }
                   catch (Exception e) {System.out.println(e);}
                     drawHud();
          break;

    // Loads the credits picture into titleImage and the credits text into levelMap, then fades
    // into the scroller.
    case 9: try
            {System.gc();
             titleImage=Image.createImage("/c");
             loadCredits();
             canContinue=false;
             cameraY=0; frame=0; tick=0; menuIndex=0;
             startFadeIn();
             state=10;
             graphics.setColor(0x000000);
            }
            catch (IOException ioe) {}
    break;

    // cameraY is the 0..7 pixel offset inside an 8-pixel text row and advances every fourth frame;
    // frame is the newest row shown.
    case 10: clearScreen();
             graphics.drawImage(titleImage,0,screenHeight-128,20);
             setClipRect(56,10,screenWidth-64,screenHeight-74);
             if (tick>0) tick--;
              else {tick=3;
                    if (cameraY<7) cameraY++;
                     else {cameraY=0; frame++;}
                   }
             // Number of 8-pixel text rows in the window between screenHeight-148 and
             // screenHeight-74.
             loopCt2=(screenHeight-74)>>3;
             for (int b=loopCt2; --b>=0;)
             {if (frame-b<0 || frame-b>191) continue;
              tmpMid=screenWidth-120;
              mapY=(screenHeight-74)-cameraY-(b<<3);
              for (int a=0; a<16; a++)
              {if (levelMap[frame-b][a]==3) break;
               if (levelMap[frame-b][a]!=0)
               {loopCt2=mapY; tmpVal=8;
                if (loopCt2>screenHeight-74) loopCt2=screenHeight-74;
                if ((loopCt2+8)>screenHeight-74) tmpVal=8-(loopCt2+8-(screenHeight-74));
                if (loopCt2<(screenHeight-148)) {tmpVal=8-((screenHeight-148)-loopCt2); loopCt2=screenHeight-148;}
                setClipRect(tmpMid,loopCt2,8,tmpVal);
                // Low nibble picks the 8-pixel column and high nibble the row of a 16-glyph-wide
                // font sheet.
                graphics.drawImage(fontImage,tmpMid-((levelMap[frame-b][a]&0xf)<<3),mapY-((levelMap[frame-b][a]>>4)<<3),20);
               }
               tmpMid+=8;
              }
             }
             // checkHiScore then chooses name entry (state 11) or the title (state 1).
             if (FIRE_PRESSED) if (!fireLatched) {fireLatched=true;
                                                  checkHiScore();
                                                  titleImage=null;
                                                  startFadeOut(); break;
                                                 }
            break;

          // Name entry: cameraY 27 is delete, 28 enter, and 29..54 the letters (char)(cameraY+36),
          // so 29 gives 'A' and 54 gives 'Z'.
          case 11: clearScreen();
                   drawText("NEW HISCORE",-1,3);
                   drawText(Integer.toString(scores[scoreIndex]),-1,16);
                   drawText(names[scoreIndex].toUpperCase(),-1,32);
                   graphics.setColor(0x2315D5);
                   setClipRect(0,0,screenWidth,screenHeight);
                   graphics.fillRect(0,44,screenWidth,8);
                   // Seven glyphs are drawn 10 pixels apart, and the one in the cursor box is
                   // glyph cameraY+3, which is drawText's index for the same letter; glyphs 30 and
                   // 31 are swapped for 3 and 4.
                   tmpMid=(screenWidth>>1)+27;
                   loopCt2=cameraY+6;
                   for (tmpVal=7; --tmpVal>=0;)
                   {int glyph=loopCt2;
                    if (loopCt2==30) glyph=3;
                    if (loopCt2==31) glyph=4;
                    if (loopCt2>29 && loopCt2<58)
                    {setClipRect(tmpMid,44,8,8);
                     graphics.drawImage(fontImage,tmpMid-((glyph&0xf)<<3),44-((glyph>>4)<<3),20);
                    }
                    tmpMid-=10; loopCt2--;
                   }
                   if (cameraY==27) drawText("DELETE",-1,54);
                   if (cameraY==28) drawText("ENTER",-1,54);
                   graphics.setColor(0xffffff);
                   setClipRect((screenWidth>>1)-6,40,12,12);
                   graphics.drawRect((screenWidth>>1)-5,42,10,10);

                   // Left and right reuse the up/down latches, with the selection held in 27..54.
                   if (LEFT_PRESSED) {if (!upLatched) {if (cameraY>27) cameraY--; upLatched=true;}}
                   else upLatched=false;
                   if (RIGHT_PRESSED) {if (!downLatched) {if (cameraY<54) cameraY++; downLatched=true;}}
                   else downLatched=false;
                   if (FIRE_PRESSED)
                   {if (!fireLatched)
                    {fireLatched=true;
                     switch (cameraY)
                     {case 27: if (names[scoreIndex].length()>0) names[scoreIndex]=names[scoreIndex].substring(0,names[scoreIndex].length()-1);
                      break;
                      case 28: saveScores();
                               state=1;
                               titleImage=null;
                               startFadeOut();
                       break;
                      // Names are capped at three characters.
                      default: if (names[scoreIndex].length()<3) names[scoreIndex]=names[scoreIndex]+(char)(cameraY+36);
                      break;
                     }
                    }
                   }
           break;

           // Help screen, mixing the bitmap font with the default system font; fire returns to the
           // menu.
           case 12: clearScreen();
                    drawText("INSTRUCTIONS",-1,1);
                    setClipRect(0,10,24,24);
                    graphics.drawImage(spriteSheet,0,-14,20); // player
                    setClipRect(0,42,16,16); // multishot
                    graphics.drawImage(bonusSheet,0, 42,20);
                    setClipRect(64,42,16,16); // laser
                    graphics.drawImage(bonusSheet,63-15, 42,20);
                    setClipRect(0,58,16,16); // bounce
                    graphics.drawImage(bonusSheet,-32, 58,20);
                    setClipRect(64,58,16,16); // energy
                    graphics.drawImage(bonusSheet,63-47, 58,20);
                    setClipRect(0,74,16,16);
                    graphics.drawImage(bonusSheet,-64, 74,20);
                    graphics.setColor(0xffffff);
                    setClipRect(0,0,screenWidth,screenHeight);
                    loopCt2=10;
                    graphics.drawString("move=gamekeys",24+1,10,20);
                    loopCt2+=Font.getDefaultFont().getHeight();
                    graphics.drawString("fire+up=shoot up",24+1,loopCt2,20);
                    loopCt2+=Font.getDefaultFont().getHeight();
                    graphics.drawString("multi",15+1, 42,20);
                    graphics.drawString("laser",79+1, 42,20);
                    graphics.drawString("bounce",15+1, 58,20);
                    graphics.drawString("energy",79+1, 58,20);
                    graphics.drawString("x50 = new life",15+1, 74,20);
                    graphics.drawString("* key = menu",0+1, 90,20);
                    graphics.drawString("more info:",0+1, 106,20);
                    graphics.drawString("www.gamesite.example",0+1, 106+Font.getDefaultFont().getHeight(),20);
                    if (FIRE_PRESSED) if (!fireLatched) {fireLatched=true; state=2;}
           break;
  }
 }

 /**
  * HUD at fixed positions: glyphs come from the font sheet using offsets kept by the player, and
  * the health bar is health/4 pixels long.
  */
 protected final static void drawHud()
 {int tmpMid=player.health>>2;
  setClipRect(2,5,12,8); graphics.drawImage(fontImage,2-80,5-24,20);
  // livesDigit is a character code; subtracting '0' (48) and multiplying by 8 gives the glyph
  // column.
  setClipRect(16,5,8,8); graphics.drawImage(fontImage,16-(player.livesDigit-48<<3),5-8,20);
  setClipRect(40,5,8,8); graphics.drawImage(fontImage,40, 5,20);
  setClipRect(48,5,8,8); graphics.drawImage(fontImage,48-player.coinDigits[0],5-8,20);
  setClipRect(56,5,8,8); graphics.drawImage(fontImage,56-player.coinDigits[1],5-8,20);
  // a runs 6 down to 1, drawing scoreDigits[1..6].
  for (int a=7; --a>0;)
  {setClipRect(64+(a<<3),5,8,8);
   graphics.drawImage(fontImage,64+(a<<3)-player.scoreDigits[a],5-8,20);
  }
  setClipRect(2,15,29,8);
  graphics.drawImage(fontImage,2-96,15-24,20);
  setClipRect(0,0,128,128);
  graphics.setColor(0xffb005);
  graphics.fillRect(4,17+1,tmpMid,2);
  graphics.setColor(0xff541f);
  graphics.drawLine(4,17,tmpMid+=3,17);
  graphics.setColor(0xffda0f);
  graphics.drawLine(4,20,tmpMid,20);
 }

 /**
  * Empties the lists and stops the frame loop.
  */
 public final void release()
 {clearLists();
  System.gc();
  running=false;
 }

 /**
  * When a particular device-specific image class loads, fixed codes -1 and -4 are used; otherwise
  * codes -127..126 are scanned for key names with "SOFT" and a 1 or 2, and any code whose name
  * lookup throws sets -6/-7 for still unset keys.
  */
 protected final void detectSoftKeys()
 {softKey1=0;
  softKey2=0;
  try {Class.forName("com.siemens.mp.lcdui.Image"); softKey1=-1; softKey2=-4;}
  catch (ClassNotFoundException cnfe)
  {for (int loopCt2=-127; loopCt2<127; loopCt2++)
   {try
    {if (getKeyName(loopCt2).toUpperCase().indexOf("SOFT")>=0)
     {if (getKeyName(loopCt2).indexOf("1")>=0) softKey1=loopCt2;
      if (getKeyName(loopCt2).indexOf("2")>=0) softKey2=loopCt2;
     }
    }
    catch (Exception e) {if (softKey1==0) softKey1=-6 ; if (softKey2==0) softKey2=-7;}
   }
  }
 }

 /**
  * Ignored during the splash, before soft keys are known; either soft key sends any state back to
  * the title reload.
  */
 protected final void keyPressed(int keyCode)
 {if (state==0) return;

  if (softKey1!=0) if (keyCode==softKey1) state=1;
  if (softKey2!=0) if (keyCode==softKey2) state=1;

  // simple keys: up shoots, fire jumps in the facing direction
  if (simpleKeys && state==7)
  {switch (getGameAction(keyCode))
   {case UP: FIRE_PRESSED=true;
    break;
    case DOWN: DOWN_PRESSED=true;
    break;
    case LEFT: LEFT_PRESSED=true;
    break;
    case RIGHT: RIGHT_PRESSED=true;
    break;
    case FIRE: UP_PRESSED=true;
                  if (player.facing>0) RIGHT_PRESSED=true;
                  else LEFT_PRESSED=true;
    break;
   }
   return;
  }

  switch (getGameAction(keyCode))
  {case UP: UP_PRESSED=true;
   break;
   case DOWN: DOWN_PRESSED=true;
   break;
   case LEFT: LEFT_PRESSED=true;
   break;
   case RIGHT: RIGHT_PRESSED=true;
   break;
   case FIRE: FIRE_PRESSED=true;
   break;
  }

  // Keys 3 and 1 are diagonal jumps, setting a direction and up together.
  if (keyCode==Canvas.KEY_NUM3) {RIGHT_PRESSED=true; UP_PRESSED=true;}
  if (keyCode==Canvas.KEY_NUM1) {LEFT_PRESSED=true; UP_PRESSED=true;}

 }

 /**
  * The star key during play returns to the title; the rest mirrors keyPressed so the same flags
  * clear.
  */
 protected final void keyReleased(int keyCode)
 {if (state==0) return;
  if (keyCode==Canvas.KEY_STAR && state==7) { state=1; }
 
  if (simpleKeys && state==7)
  {switch (getGameAction(keyCode))
   {case UP: FIRE_PRESSED=false;
    break;
    case DOWN: DOWN_PRESSED=false;
    break;
    case LEFT: LEFT_PRESSED=false;
    break;
    case RIGHT: RIGHT_PRESSED=false;
    break;
    case FIRE: UP_PRESSED=false;
                  if (player.facing>0) RIGHT_PRESSED=false;
                  else LEFT_PRESSED=false;
    break;
   }
   return;
  }

  switch (getGameAction(keyCode))
  {case UP: UP_PRESSED=false;
   break;
   case DOWN: DOWN_PRESSED=false;
   break;
   case LEFT: LEFT_PRESSED=false;
   break;
   case RIGHT: RIGHT_PRESSED=false;
   break;
   case FIRE: FIRE_PRESSED=false; fireLatched=false;
   break;
  }

  if (keyCode==Canvas.KEY_NUM3) {RIGHT_PRESSED=false; UP_PRESSED=false;}
  if (keyCode==Canvas.KEY_NUM1) {LEFT_PRESSED=false; UP_PRESSED=false;}

 }

 /**
  * Stopping the thread also pauses play, and showNotify starts a new thread.
  */
 protected final void hideNotify()
 {stopThread();
 }

 protected final void showNotify()
 {startThread();
 }

 /**
  * Drops from play to the title; a held fire is latched so the same press does not select a menu
  * item.
  */
 public final void pause()
 {if (state==7) {state=1; if (FIRE_PRESSED) fireLatched=true;}
 }


 /**
  * Walks indexes from highest to lowest, may remove the current one, and skips null entries;
  * tmpMid is the world x of the left screen edge.
  */
 public static final void updateProjectiles()
 {Projectile tmpProjectile;
  int tmpMid, tmpX, tmpX2;
  tmpMid=(tileOffsetX<<4)-pixelOffset;
  for (int loopCt2=projectiles.count; --loopCt2>=0;)
  {if ((tmpProjectile=(Projectile) projectiles.get(loopCt2))!=null)
   {tmpProjectile.step(tmpMid,-cameraY,screenWidth,screenHeight, projectiles, pickups);
    // Hit projectiles are removed, leaving an impact effect in high graphics unless marked dead.
    if (tmpProjectile.hit)
    {if (highGraphics)
     if (!tmpProjectile.dead) effects.add(new Effect(tmpProjectile.x,tmpProjectile.y,(byte)2));
     projectiles.removeAt(loopCt2);
     continue;
    }
    // Hit-tests each projectile against the player with mode 1 and deals damage by its bounces
    // value.
    if (tmpProjectile.checkHit(player.posX,player.posY,1)) player.takeDamage(tmpProjectile.bounces);
    tmpX=tmpProjectile.x-tmpMid;
    tmpX2=tmpProjectile.y-cameraY;
    setClipRect(tmpX,tmpX2,8,8);
    graphics.drawImage(shotSheet,tmpX-tmpProjectile.sheetX,tmpX2-tmpProjectile.sheetY,20);
    if (tmpProjectile.hit) projectiles.removeAt(loopCt2);
   }
  }
  tmpProjectile=null;
 }

 /**
  * When updateAndDraw returns true, every projectile is tested against the monster with mode 0;
  * dead monsters leave an explosion, give 25 points, and kind 4 also drops a pickup of its
  * dropType.
  */
 public final static void updateMonsters()
 {Monster tmpMonster;
  Projectile tmpProjectile;
  int tmpX2;
  for (int loopCt2=monsters.count; --loopCt2>=0;)
  {if ((tmpMonster=(Monster) monsters.get(loopCt2))!=null)
   {if (tmpMonster.updateAndDraw(graphics,(tileOffsetX<<4)-pixelOffset,cameraY,screenWidth,screenHeight,player))
    {tmpX2=projectiles.count;
     while (--tmpX2>=0)
     {if ((tmpProjectile=(Projectile) projectiles.get(tmpX2))!=null)
      {if (tmpProjectile.checkHit(tmpMonster.x,tmpMonster.y,0)) tmpMonster.hurt(tmpProjectile.bounces);
      }
     }
    }
    if (tmpMonster.dead)
    {if (tmpMonster.kind==4) pickups.add(new Enemy(tmpMonster.x,tmpMonster.y,tmpMonster.dropType, random,(byte)0));
     effects.add(new Effect(tmpMonster.x,tmpMonster.y,(byte)0));
     player.addScore(25);
     monsters.removeAt(loopCt2);
    }
   }
  }
  tmpMonster=null;
  tmpProjectile=null;
 }

 /**
  * Effects whose update returns false are removed; the rest draw the animation frame step*size
  * pixels down the sprite sheet.
  */
 public final static void drawEffects()
 {int tmpMid, tmpX, tmpX2;
  tmpMid=(tileOffsetX<<4)-pixelOffset;
  for (int loopCt2=effects.count; --loopCt2>=0;)
  {Effect tmpEffect;
   if ((tmpEffect=(Effect) effects.get(loopCt2))!=null)
   {if (tmpEffect.update(tmpMid,-cameraY))
    {tmpX=tmpEffect.x-tmpMid;
     tmpX2=tmpEffect.y-cameraY;
     setClipRect(tmpX,tmpX2,tmpEffect.size,tmpEffect.size);
     graphics.drawImage(spriteSheet,tmpX-tmpEffect.sheetX,tmpX2-(tmpEffect.step*tmpEffect.size),20);
    }
    else effects.removeAt(loopCt2);
   }
  }
 }

 /**
  * Type 5 entries are hit-tested against every projectile; when update returns false, types 3, 4
  * and 6 stay listed until hp is 0 and other types are removed at once.
  */
 public final static void updatePickups()
 {Enemy tmpEnemy;
  Projectile tmpProjectile;
  int tmpMid, tmpX, tmpX2;
  tmpMid=(tileOffsetX<<4)-pixelOffset;

  for (int loopCt2=pickups.count; --loopCt2>=0;)
  {if ((tmpEnemy=(Enemy) pickups.get(loopCt2))!=null)
   {if (tmpEnemy.type==5)
    {for (tmpX2=projectiles.count; --tmpX2>=0;)
     {if ((tmpProjectile=(Projectile) projectiles.get(tmpX2))!=null)
      {if (tmpProjectile.checkHit(tmpEnemy.x,tmpEnemy.y,0)) tmpEnemy.updateSpawner(pickups,random);
      }
     }
    }
    if (!tmpEnemy.update(player,pickups,random)) {if ((tmpEnemy.type!=4 && tmpEnemy.type!=3 && tmpEnemy.type!=6) || tmpEnemy.hp==0) pickups.removeAt(loopCt2);}
     else {tmpX=tmpEnemy.x-tmpMid; tmpX2=tmpEnemy.y-cameraY;
           setClipRect(tmpX,tmpX2,16,16);
           // Each type has a 16-pixel column in the bonus sheet.
           graphics.drawImage(bonusSheet,tmpX-(tmpEnemy.type<<4),tmpX2,20);
           }
   }
  }
  tmpEnemy=null;
  tmpProjectile=null;
 }

 public final static void clearLists()
 {projectiles.clear();
  monsters.clear();
  effects.clear();
  pickups.clear();
 }

 /**
  * Draws 8x8 glyphs right to left; x -1 centres the text, so "HELP" on 128 pixels starts at 72 and
  * ends at 48, spanning 48..80.
  */
 public final static void drawText(String data, int x, int y)
 {char cValue;
  if (x==-1) x=(screenWidth>>1)+((data.length()-1)<<2)-4;
  else x=x+(data.length()<<3);
  for (int a=data.length(); --a>=0;)
  {cValue=data.charAt(a);
   if ((cValue)!='\n' && (cValue)!=' ')
   {if (cValue>64) cValue -=33;
    else cValue -=32;
    graphics.setClip(x,y,8,8);
    graphics.drawImage(fontImage,x-((cValue&0xf)<<3),y-((cValue>>4)<<3),20);
   }
   x-=8;
  }
 }

 /**
  * Loads a 672x16 strip (42 tiles of 16) into titleImage as scratch, cuts it into tileImages, then
  * drops it and loads the level's monster sheet.
  */
 public final static void loadLevel()
 {monsterSprites=null;
  System.gc();

  if (titleImage==null) titleImage=Image.createImage(672,16);
  loader.loadInto("/t"+level, titleImage);
  for (int a=0; a<titleImage.getWidth()>>4; a++) tileImages[a].getGraphics().drawImage(titleImage,-(a<<4),0,20);

  titleImage=null;
  monsterSprites=loader.load("/e"+level);

  System.gc();
 }

 /**
  * Replaces marker codes in the loaded map: 2 copies the tile to its left with bit 7 set, 45/46
  * spawn pickups of type 3/4 and take the tile below, 47..51 spawn monster kinds 0..4, 52 places
  * the player, 53 sets the goal.
  */
 public final static void parseLevel()
 {loadMapFile();
  tick=43;
  for (int a=192; --a>=0;)
  {levelMap[a][16]=levelMap[a][15];
   for (int b=16; --b>=0;)
   {if (levelMap[a][b]==2) levelMap[a][b]=(byte)(levelMap[a-1][b]| 0x80);
    if (levelMap[a][b]==46) {levelMap[a][b]=levelMap[a][b+1]; pickups.add(new Enemy(a<<4,b<<4,4, null, (byte)0));}
     else if (levelMap[a][b]==45) {levelMap[a][b]=levelMap[a][b+1]; pickups.add(new Enemy(a<<4,b<<4,3, null, (byte)0));}
          else if (levelMap[a][b]==47) monsters.add(new Monster(a,b, (byte)0));
           else if (levelMap[a][b]==48) monsters.add(new Monster(a,b, (byte)1));
            else if (levelMap[a][b]==49) monsters.add(new Monster(a,b, (byte)2));
             else if (levelMap[a][b]==50) monsters.add(new Monster(a,b, (byte)3));
             else if (levelMap[a][b]==51) monsters.add(new Monster(a,b, (byte)4));
              else if (levelMap[a][b]==52) player.placeAt(a,b);
               else if (levelMap[a][b]==53) {player.goalX=a; player.goalY=b;}
    // Every code above 46 is then replaced by the value of the column to its right.
    if (levelMap[a][b]>46) levelMap[a][b]=levelMap[a+1][b];
  }
 }
}

 /**
  * Scrolls the intro preview, where each map cell is 4x4; after the first step the map advances
  * one column every two calls, until the last column reaches the right edge.
  */
 public final static void scrollMap()
 {if (tileOffsetX>= (192-(tilesAcross<<2))) return;
  int startOffsetY=(screenHeight>>1)-32;
  pixelOffset--;
  if (pixelOffset<-2)
  {pixelOffset+=2;
   tileOffsetX++;
   for (int a=16; --a>=0;)
   {int tmpVal,loopCt=tilesAcross<<2;

    while (--loopCt>=0)
    {if (tileOffsetX+loopCt<0) continue;
     tmpVal=levelMap[tileOffsetX+loopCt][a]&127;
     // A cell equal to its left neighbour shows the same content as last time at that position, so
     // only changed blocks are redrawn.
     if (tileOffsetX+loopCt!=0) if (tmpVal==levelMap[tileOffsetX+loopCt-1][a]) continue;
     setClipRect(loopCt<<2,startOffsetY+(a<<2),4,4);
     if (tmpVal==0) {graphics.setColor(bgColor); graphics.fillRect(loopCt<<2,startOffsetY+(a<<2),4,4);}
      else if (tmpVal==1) {graphics.setColor(0x000000); graphics.fillRect(loopCt<<2,startOffsetY+(a<<2),4,4);}
       else graphics.drawImage(tileImages[tmpVal-2],loopCt<<2,startOffsetY+(a<<2),20);
    }
   }
  }
 }

 public final static void clearScreen()
 {setClipRect(0,0,screenWidth,screenHeight);
  graphics.setColor(0x000000);
  graphics.fillRect(0,0,screenWidth,screenHeight);
 }

 /**
  * Reads "/m" plus level and sub-level as rows of 192 bytes; byte 200 lands in column 8, row 1.
  */
 public final static void loadMapFile()
 {InputStream is;
  String inString;
  int c=0, r=0;
  try{inString=new String(); int k;
      is=inString.getClass().getResourceAsStream("/m"+level+""+subLevel);
      while ((k=is.read())>=0)
      {levelMap[c][r]=(byte)k;
       c++;
       if (c==192) {c=0; r++;}
      }
      is.close();
     }
  catch (IOException ioe)
  {System.out.println(ioe);
  }
 }

 /**
  * Clears the first 16 rows, then stores each credits character as a glyph index, one text line
  * per column; a line ends after 17 characters or at '#', which is kept as glyph 3.
  */
 public final static void loadCredits()
 {int x=0, y=0;
  for (int a=16; --a>=0;)
  {for (int b=192; --b>=0;)
   {levelMap[b][a]=0;
   }
  }
  InputStream is;
  String inString;
  try{inString=new String(); int k;
      is=inString.getClass().getResourceAsStream("/c"+ ".dat");
      while ((k=is.read())>=0)
      {levelMap[x][y]=(byte)k;
       if (levelMap[x][y]>64) levelMap[x][y]-=33; else levelMap[x][y]-=32;
       y++;
       if (y==17 || k==35) {y=0; x++;}
      }
      is.close();
     }
  catch (IOException ioe)
  {System.out.println(ioe);
  }
 }

 /**
  * fadeStep runs 3 down to 0 and phase returns to 2 one frame after it passes 0.
  */
 public final static void startFadeIn()
 {fadeTimer=2;
  fadeStep=3;
  phase=1;
 }

 /**
  * fadeStep runs 0 up to 4; the screen stays black at step 4 until a fade-in starts.
  */
 public final static void startFadeOut()
 {fadeTimer=2;
  fadeStep=0;
  phase=0;
 }

 /**
  * Overlays the frame: after an initial 2-frame delay fadeStep changes every frame, steps 1..3
  * draw the fade tile in 32-pixel columns shifted by fadeStep*32, and step 4 blacks the screen.
  */
 public final static void updateFade()
 {int a, b;
  switch (phase)
  {case 0: fadeTimer--;
           if (fadeTimer==0)
           {fadeTimer=1;
            fadeStep++;
            if (fadeStep>4) {phase=2; fadeStep=4;}
           }
    break;
    case 1: fadeTimer--;
           if (fadeTimer==0)
           {fadeTimer=1;
            fadeStep--;
            if (fadeStep<0) {phase=2; fadeStep=0;}
           }
    break;
    default:
  }
  if (fadeStep>0 && fadeStep<4)
  {a=(screenWidth>>5)+1;
   while (--a>=0)
   {setClipRect(a<<5,0,32,screenHeight);
    b=(screenHeight>>5)+1;
    while (--b>=0)
    {graphics.drawImage(bgTile,(a<<5)-(fadeStep<<5),b<<5,20);
    }
   }
  }
  else if (fadeStep==4) {setClipRect(0,0,screenWidth,screenHeight); graphics.setColor(0x000000); graphics.fillRect(0,0,screenWidth,screenHeight);}
 }

 /**
  * Reads five score/name pairs from the "RumbleHS" store, lowercasing names; with no records it
  * writes and saves five defaults of 1000 and "aaa".
  */
 public final static void loadScores()
 {HighScoreStore hsStore=new HighScoreStore("RumbleHS");
  scores=new int[5];
  names=new String[5];
  scoreIndex=0;
  try
  {if (hsStore.hasRecords())
   {for (int a=0; a<5; a++) {scores[a]=hsStore.input.readInt(); names[a]=hsStore.input.readUTF().toLowerCase();}
   }
   else
   {for (int a=0; a<5; a++)
    {scores[a]=1000;
     names[a]="aaa";
     hsStore.output.writeInt(scores[a]);
     hsStore.output.writeUTF(names[a]);
    }
    hsStore.save();
   }
  }
  catch (IOException ioe) {System.out.println("load problem");}
 }

 /**
  * Writes all five pairs in rank order and saves them.
  */
 public final static void saveScores()
 {HighScoreStore hsStore=new HighScoreStore("RumbleHS");
  try
  {for (int a=0; a<5; a++)
   {hsStore.output.writeInt(scores[a]);
    hsStore.output.writeUTF(names[a]);
   }
   hsStore.save();
  }
  catch (IOException ioe) {System.out.println(ioe);}
 }

 /**
  * Pads scores to seven digits, so 1000 shows as "0001000...AAA"; the entry at scoreIndex blinks
  * using frame.
  */
 public final static void drawHiScores(Graphics graphics)
 {String tmpScore;
  drawText("HI-SCORES:",-1,3);
  for (int a=5; --a>=0;)
  {if (a==scoreIndex && frame>=15) continue;
   tmpScore=Integer.toString(scores[a]);
   while (tmpScore.length()<7) tmpScore="0"+tmpScore;
   tmpScore=tmpScore+"..."+names[a];
   drawText(tmpScore.toUpperCase(),-1, (12+(a<<3)));
  }
 }

 /**
  * The scan from 4 to 0 keeps the best rank reached: with 5000,4000,3000,2000,1000 a score of 3500
  * takes index 2, ranks 2..3 shift down and the last is dropped.
  */
 public final static void checkHiScore()
 {int tmpHScore=10;
  boolean highScore=false;
  canContinue=false;
  for (int a=4; a>=0; a--)
  {if (player.score>=scores[a])
   {highScore=true;
    tmpHScore=a;
   }
  }
  // 10 means no new entry, matching no row in drawHiScores.
  scoreIndex=tmpHScore;
  if (highScore)
  {for (int a=3; a>= tmpHScore; a--)
   {scores[a+1]=scores[a];
    names[a+1]=names[a];
   }
   scores[tmpHScore]=player.score;
   names[tmpHScore]="";
   startFadeIn();
   // Name entry starts with the letter 'A' selected.
   cameraY=29;
   state=11;
  }
  else state=1;
 }

 /**
  * Clips to the requested rectangle intersected with the screen.
  */
 public final static void setClipRect(int x, int y, int width, int height)
 {graphics.setClip(x,y,width,height);
  graphics.clipRect(0,0,screenWidth,screenHeight);
 }

}
