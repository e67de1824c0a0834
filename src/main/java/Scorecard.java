/*
 * Keeps one innings' totals and its batting and bowling lists, draws the batting card, the bowling
 * card and the two selection screens, and picks the next batter and bowler. nextBatter and
 * nextBowler are polled each frame. A call with fIndex at -1 sets up the range of slots that can
 * be chosen. Later calls read keys and return null until a pick is made, and the pick sets fIndex
 * back to -1 for the next choice. The draw methods read selectedIndex, fIndex and lbowler as the
 * pickers left them, so a selection screen shows the state of the latest poll.
 */
import java.util.Random;

import javax.microedition.lcdui.Graphics;

public final class Scorecard {
        private Player2[] batters;
        private Player2[] bowlers;
        public short runs;
        public short simulatedRuns;
        public short wickets;
        public short extras;
        /**
         * Deliveries counted for the innings; overs are shown as balls / 6 and balls % 6, so 15
         * balls reads 2.3.
         */
        public short balls;
        private boolean userBatting;
        private boolean automated;
        private boolean first;
        /**
         * -1 while no choice is being set up; otherwise the first slot the cursor may reach.
         */
        private int fIndex;
        /**
         * Last slot the cursor may reach; the cursor wraps between fIndex and this.
         */
        private int lIndex;
        /**
         * Slot under the cursor, which the selection screens highlight.
         */
        private int selectedIndex;
        /**
         * Slot of the bowler chosen last, -1 before the first over; nextBowler refuses that slot
         * for the next over.
         */
        private int lbowler;
        /**
         * Row height in pixels: sprite module 2's height plus one, set again by each draw method
         * before it lays out rows.
         */
        private int rh;
        public static Sprite sprites;

        /**
         * flag true makes teamp1 the batting side and teamp2 the bowling side, and false reverses
         * this; flag1 makes both pickers choose without input. The arrays are copied, so swaps in
         * nextBatter reorder only this card's list. The Player2 objects are shared with the
         * caller, so scores recorded on them show here.
         */
        public Scorecard(Player2[] teamp1, Player2[] teamp2, boolean flag, boolean flag1) {
                runs = 0;
                simulatedRuns = 0;
                wickets = 0;
                extras = 0;
                balls = 0;
                lbowler = -1;
                userBatting = flag;
                automated = flag1;
                first = true;
                fIndex = -1;
                lIndex = -1;
                int i;
                if(userBatting) {
                        batters = new Player2[teamp1.length];
                        for(i = 0; i < teamp1.length; i++)
                                batters[i] = teamp1[i];

                        bowlers = new Player2[teamp2.length];
                        for(i = 0; i < teamp2.length; i++)
                                bowlers[i] = teamp2[i];

                } else {
                        batters = new Player2[teamp2.length];
                        for(i = 0; i < teamp2.length; i++)
                                batters[i] = teamp2[i];

                        bowlers = new Player2[teamp1.length];
                        for(i = 0; i < teamp1.length; i++)
                                bowlers[i] = teamp1[i];

                }
                // the sprite sheet is shared by all scorecards and loaded once
                if(sprites == null) {
                        sprites = new Sprite("/player_selection.png", "/player_selection.bin");
                        sprites.load();
                }
        }

        /**
         * Kept as a short, so a value outside short range wraps.
         */
        public final void setSimulatedRuns(int i) {
                simulatedRuns = (short)i;
        }

        /**
         * Draws one row per batter from y 26, then overs and extras, then run rate and total, each
         * line placed below the last.
         */
        public final void drawBattingCard(Graphics g) {
                int y = 26;
                rh = sprites.getHeight(2);
                rh++;
                Backdrop.paint(g, sprites.getModuleBounds(8), Config.bgIndex);
                sprites.paintModule(g, 8, 0, 0);
                for(int i = 0; i < batters.length; i++) {
                        WorldCupCanvas.smallFont.setStyle(0);
                        // Rows use module 2 and bold for a batter with dismissal 0 and balls of 0
                        // or more, module 3 and bold for any other batter with balls of 0 or more,
                        // and module 1 in plain style for a batter whose balls is -1.
                        if(batters[i].dismissal == 0 && batters[i].balls > -1) {
                                WorldCupCanvas.smallFont.setStyle(1);
                                
                                sprites.paintModule(g, 2, 0, y);
                        } else if(batters[i].balls > -1) {
                                WorldCupCanvas.smallFont.setStyle(1);
                                sprites.paintModule(g, 3, 0, y);
                        } else
                                sprites.paintModule(g, 1, 0, y);
                        // The batter on strike gets a trailing asterisk.
                        if(batters[i].onStrike)
                                WorldCupCanvas.smallFont.drawString(g, batters[i].name.trim() + "*", 8, y, 20);
                        else
                                WorldCupCanvas.smallFont.drawString(g, batters[i].name.trim(), 8, y, 20);
                        String dismissal = "";
                        // A batter with balls -1 gets only a name. Codes 4 and 5 both read Caught,
                        // and an unlisted code leaves the dismissal text empty.
                        if(batters[i].balls > -1) {
                                WorldCupCanvas.smallFont.drawString(g, "" + batters[i].runs + "(" + batters[i].balls + ")", 155, y, 17);
                                if(batters[i].dismissal == 5)
                                        dismissal = "Caught";
                                else if(batters[i].dismissal == 4)
                                        dismissal = "Caught";
                                else if(batters[i].dismissal == 1)
                                        dismissal = "Bowled";
                                else if(batters[i].dismissal == 2)
                                        dismissal = "LBW";
                                else if(batters[i].dismissal == 3)
                                        dismissal = "Run Out";
                                else if(batters[i].dismissal == 0)
                                        dismissal = "not out";
                                WorldCupCanvas.smallFont.drawString(g, dismissal, 90, y, 20);
                        }
                        y += rh;
                }

                WorldCupCanvas.smallFont.setStyle(0);
                y += WorldCupCanvas.smallFont.getHeight();
                // Overs come from integer division, so 20 balls prints 3.2.
                WorldCupCanvas.smallFont.drawString(g, "Overs: " + balls / 6 + "." + balls % 6, 8, y, 36);
                WorldCupCanvas.smallFont.drawString(g, "Extra:", 100, y, 36);
                WorldCupCanvas.smallFont.drawString(g, "" + extras, 155, y, 33);
                y += WorldCupCanvas.smallFont.getHeight() + 4;
                // The balls == 0 branch avoids dividing by zero. Otherwise the rate is the total
                // of runs + extras per six balls, in integer math. The whole part is total*6 /
                // balls, and the hundredths are (total*6 % balls)*100 / balls, with a 0 put in
                // front when below 10. For 50 in 32 balls: 300 / 32 = 9 with remainder 12, and
                // 1200 / 32 = 37, so it prints 9.37. The hundredths are cut off, not rounded.
                if(balls == 0)
                        WorldCupCanvas.smallFont.drawString(g, "CRR: -", 8, y, 36);
                else
                        WorldCupCanvas.smallFont.drawString(g, "CRR: " + (runs + extras) * 6 / balls + "." + (((runs + extras) * 6 % balls) * 100 / balls < 10 ? "0" : "") + ((runs + extras) * 6 % balls) * 100 / balls, 8, y, 36);
                WorldCupCanvas.smallFont.drawString(g, "Total:", 100, y, 36);
                WorldCupCanvas.smallFont.drawString(g, "" + (runs + extras) + "/" + wickets, 155, y, 33);
        }

        /**
         * Draws a header row, then one row per bowler who has bowled a ball or conceded a run,
         * then extras.
         */
        public final void drawBowlingCard(Graphics g) {
                rh = sprites.getHeight(2);
                rh++;
                int y;
                int height = y = 0;
                Backdrop.paint(g, sprites.getModuleBounds(8), Config.bgIndex);
                sprites.paintModule(g, 8, 0, 0);
                y = 26 + WorldCupCanvas.smallFont.getHeight();
                sprites.paintModule(g, 1, 0, y);
                WorldCupCanvas.smallFont.drawString(g, "Overs", 70, y, 17);
                WorldCupCanvas.smallFont.drawString(g, "Runs", 110, y, 17);
                WorldCupCanvas.smallFont.drawString(g, "Wicket", 155, y, 17);
                y += rh;
                
                for(int i = 0; i < batters.length; i++) {
                	// Only players who have bowled or conceded are listed.
                	if(bowlers[i].ballsBowled > 0 || bowlers[i].runsConceded > 0)
                	{
                		sprites.paintModule(g, 1, 0, y);
                		WorldCupCanvas.smallFont.setStyle(0);
                		WorldCupCanvas.smallFont.drawString(g, bowlers[i].name.trim(), 8, y, 20);
                		// Overs bowled use the same whole.part form as the batting card, so 9
                		// balls reads 1.3.
                		WorldCupCanvas.smallFont.drawString(g, "" + bowlers[i].ballsBowled / 6 + "." + bowlers[i].ballsBowled % 6, 70, y, 17);
                		WorldCupCanvas.smallFont.drawString(g, "" + bowlers[i].runsConceded, 110, y, 17);
                		WorldCupCanvas.smallFont.drawString(g, "" + bowlers[i].wickets, 155, y, 17);
                		y += rh;

                	}
                }
                // Leaves an empty row before the extras line.
                y += rh;
                WorldCupCanvas.smallFont.setStyle(0);
                sprites.paintModule(g, 3, 0, y);
                WorldCupCanvas.smallFont.drawString(g, "Extras: " + extras, 8, y, 20);
        }

        /**
         * Returns the batter for the next open slot, or null while the user is still choosing, so
         * callers poll it until it is not null. addBall is called on the returned player before it
         * is returned.
         */
        public final Player2 nextBatter() {
                if(fIndex == -1) {
                        int i = 0;
                        for(int count = 0; count < batters.length; count++) {
                                // On the very first call the first slot with dismissal 0 becomes
                                // fIndex. On later calls the second slot with dismissal 0 is used.
                                // For example dismissal codes [3, 0, 0, 0] give fIndex 2, since
                                // slot 1 is counted first.
                                if(first && batters[count].dismissal == 0) {
                                        fIndex = count;
                                        first = false;
                                        break;
                                }
                                if(batters[count].dismissal == 0)
                                        i++;
                                if(i == 2) {
                                        fIndex = count;
                                        break;
                                }
                        }

                        // Any slot from fIndex to the last may be chosen, and the cursor starts on
                        // fIndex.
                        lIndex = batters.length - 1;
                        selectedIndex = fIndex;
                }
                // When the computer's side bats, or the match is automated, the next slot is taken
                // without input.
                if(!userBatting || automated) {
                        // fIndex goes back to -1, so the next call sets up a fresh range.
                        selectedIndex = fIndex;
                        fIndex = -1;
                        batters[selectedIndex].addBall();
                        return batters[selectedIndex];
                }
                // In a frame where key 1, 0x8000, 2 or 0x10000 was just pressed, no move or pick
                // is handled.
                if(!WorldCupCanvas.justPressed(1) && !WorldCupCanvas.justPressed(0x8000) && !WorldCupCanvas.justPressed(2) && !WorldCupCanvas.justPressed(0x10000)) {
                        // Movement uses isHeld, so the cursor moves one slot per call while the
                        // key is down. It wraps past fIndex to lIndex: with fIndex 3 and lIndex
                        // 10, stepping back from 3 lands on 10.
                        if(WorldCupCanvas.isHeld(4) || WorldCupCanvas.isHeld(0x4000)) {
                                selectedIndex--;
                                if(selectedIndex < fIndex)
                                        selectedIndex = lIndex;
                        } else if(WorldCupCanvas.isHeld(8) || WorldCupCanvas.isHeld(0x20000)) {
                                selectedIndex++;
                                if(selectedIndex > lIndex)
                                        selectedIndex = fIndex;
                        } else if(WorldCupCanvas.justPressed(16) || WorldCupCanvas.justPressed(0x40000)) {
                                // the chosen batsman takes the first free slot
                                if(selectedIndex != fIndex) {
                                        // A swap keeps every other slot where it was. Picking slot
                                        // 7 with fIndex 3 puts the slot-3 player into slot 7.
                                        Player2 temp = batters[selectedIndex];
                                        batters[selectedIndex] = batters[fIndex];
                                        batters[fIndex] = temp;
                                        selectedIndex = fIndex;
                                }
                                fIndex = -1;
                                batters[selectedIndex].addBall();
                                return batters[selectedIndex];
                        }
                }
                return null;
        }

        /**
         * Draws the batter choice screen from the state nextBatter leaves. Slots before fIndex
         * show score and dismissal, the cursor row shows batting hand and a rating sum, and the
         * other rows show only a name.
         */
        public final void drawBatterSelect(Graphics g) {
                rh = sprites.getHeight(2);
                rh++;
                int i = 0;
                Backdrop.paint(g, sprites.getModuleBounds(0), Config.bgIndex);
                sprites.paintModule(g, 0, 0, 0);
                WorldCupCanvas.font.setStyle(0);
                WorldCupCanvas.font.drawString(g, "Select Batsman", 10, 11, 6);
                WorldCupCanvas.font.drawString(g, "Name", 8, 26, 20);
                WorldCupCanvas.font.drawString(g, "Status", 88, 26, 17);
                WorldCupCanvas.font.drawString(g, "Runs", 168, 26, 24);
                WorldCupCanvas.smallFont.setStyle(1);
                sprites.paintModule(g, 14, 88, 190);
                sprites.paintModule(g, 11, 88, 190);

                int y = 26 + rh;                
				for(int ix = 0; ix < batters.length; ix++) {
					// Row module: 2 for the cursor, 4 for a batter with balls of 0 or more and
					// dismissal 0, 3 for one with balls of 0 or more and another code, and 1 in
					// plain style for one whose balls is -1.
					if(ix == selectedIndex) {
							WorldCupCanvas.smallFont.setStyle(1);
					        sprites.paintModule(g, 2, 0, y);
						} else if(batters[ix].balls > -1) {
							if(batters[ix].dismissal == 0) {
								WorldCupCanvas.smallFont.setStyle(1);
								sprites.paintModule(g, 4, 0, y);
							}
							else {
								WorldCupCanvas.smallFont.setStyle(1);
								sprites.paintModule(g, 3, 0, y);
							}
						} else {
							WorldCupCanvas.smallFont.setStyle(0);
							sprites.paintModule(g, 1, 0, y);
						}
					
	                // Slots before fIndex lie outside the choice range, so their innings figures
	                // are shown instead of choice details.
	                if(ix < fIndex) {
	                	String  status = "";
	                    WorldCupCanvas.smallFont.drawString(g, batters[ix].name.trim(), 8, y, 20);
	                    WorldCupCanvas.smallFont.drawString(g, "" + batters[ix].runs + "(" + batters[ix].balls + ")", 155, y, 17);
	                    if(batters[ix].dismissal == 5)
	                        status = "Caught";
	                    else if(batters[ix].dismissal == 4)
	                        status = "Caught";
	                    else if(batters[ix].dismissal == 1)
	                    	status = "Bowled";
	                    else if(batters[ix].dismissal == 2)
	                    	status = "LBW";
	                    else if(batters[ix].dismissal == 3)
	                    	status = "Run Out";
	                    else if(batters[ix].dismissal == 0)
	                    	status = "not out";
	                    WorldCupCanvas.smallFont.drawString(g, status, 88, y, 17);
					} else {
	                    WorldCupCanvas.smallFont.drawString(g, batters[ix].name.trim(), 8, y, 20);
	                    if(ix == selectedIndex)
	                    {
	                    	String hand;
	                    	if(batters[selectedIndex].isRightHanded)
	                    		hand = "RH";
	                    	else 
	                    		hand = "LH";
	                    	WorldCupCanvas.smallFont.drawString(g, hand, 88, y, 17);
	                    	// The figure shown is battingRating plus bowlingRating of the cursor's
	                    	// player.
	                    	String attrib = "Attrib: " + (batters[selectedIndex].battingRating + batters[selectedIndex].bowlingRating);
	                    	WorldCupCanvas.smallFont.drawString(g, attrib, 155, y, 24);
	                    }
					}

                    y += rh;	
                }
                WorldCupCanvas.smallFont.setStyle(0);
                WorldCupCanvas.smallFont.drawString(g, "Press 5 To Select", 88, 210, 3);
        }

        /**
         * Returns the bowler for the next over, or null while the user is still choosing. A manual
         * pick must have bowled fewer than maxOverPerBowler * 6 balls.
         */
        public final Player2 nextBowler(int maxOverPerBowler) {
                if(fIndex == -1) {
                        // Setup puts the cursor on slot 0 and moves it one step on when slot 0 is
                        // the captain or has fieldingRating + rating of 0. drawBowlerSelect leaves
                        // such players off its list.
                        fIndex = 0;
                        lIndex = bowlers.length - 1;
                        selectedIndex = fIndex;

                        if(bowlers[selectedIndex].isCaptain || bowlers[selectedIndex].fieldingRating + bowlers[selectedIndex].rating == 0) {
                                selectedIndex++;
                                if(selectedIndex > lIndex)
                                        selectedIndex = fIndex;
                        }
                }
                // The player picks by hand only while the player's side is bowling.
                if(!userBatting && !automated) {
                        if(!WorldCupCanvas.justPressed(1) && !WorldCupCanvas.justPressed(0x8000) && !WorldCupCanvas.justPressed(2) && !WorldCupCanvas.justPressed(0x10000)) {
                                // Keys are read with justPressed here, so each press moves one
                                // step, unlike the held-key movement in nextBatter.
                                if(WorldCupCanvas.justPressed(4) || WorldCupCanvas.justPressed(0x4000)) {
                                        selectedIndex--;
                                        if(selectedIndex < fIndex)
                                                selectedIndex = lIndex;
                                        if(bowlers[selectedIndex].isCaptain || bowlers[selectedIndex].fieldingRating + bowlers[selectedIndex].rating == 0) {
                                                selectedIndex--;
                                                if(selectedIndex < fIndex)
                                                        selectedIndex = lIndex;
                                        }
                                } else if(WorldCupCanvas.justPressed(8) || WorldCupCanvas.justPressed(0x20000)) {
                                        selectedIndex++;
                                        if(selectedIndex > lIndex)
                                                selectedIndex = fIndex;
                                        if(bowlers[selectedIndex].isCaptain || bowlers[selectedIndex].fieldingRating + bowlers[selectedIndex].rating == 0) {
                                                selectedIndex++;
                                                if(selectedIndex > lIndex)
                                                        selectedIndex = fIndex;
                                        }
                                } else if(WorldCupCanvas.justPressed(16) || WorldCupCanvas.justPressed(0x40000))
                                        if(selectedIndex != lbowler && bowlers[selectedIndex].ballsBowled < maxOverPerBowler * 6) {
                                                lbowler = selectedIndex;
                                                fIndex = -1;
                                                return bowlers[selectedIndex];
                                        } else {
                                                System.out.println("iCurrentSelection:" + selectedIndex);
                                                System.out.println("iLastBowler:" + lbowler);
                                                System.out.println("Ball Bowled:" + bowlers[selectedIndex].ballsBowled);
                                                System.out.println("iMaxOvrPerBowler:" + maxOverPerBowler);
                                        }
                        }
                        return null;
                }
                // automatic choice: one of the last six players, not the previous bowler
                selectedIndex = lbowler;
                do {
                        selectedIndex--;
                        if(selectedIndex < 0)
                                selectedIndex = bowlers.length - 1;
                } while(selectedIndex == lbowler || selectedIndex < bowlers.length - 6 || bowlers[selectedIndex].isCaptain);
                lbowler = selectedIndex;
                fIndex = -1;
                return bowlers[selectedIndex];
        }

        /**
         * Lists each bowler who is not the captain and has fieldingRating + rating above 0. The
         * cursor row shows arm and bowling style; other rows show the rating sum, overs, runs and
         * wickets. Module 3 marks a bowler who is lbowler or has reached maxLimit * 6 balls.
         * Module 2 marks the cursor otherwise, and module 1 marks the rest.
         */
        public final void drawBowlerSelect(Graphics g, int maxLimit) {
                rh = sprites.getHeight(2);
                rh++;
                int i = 0;
                Backdrop.paint(g, sprites.getModuleBounds(0), Config.bgIndex);
                sprites.paintModule(g, 0, 0, 0);
                WorldCupCanvas.font.setStyle(0);
                WorldCupCanvas.font.drawString(g, "Select Bowler", 10, 10, 6);
                WorldCupCanvas.smallFont.setStyle(0);
                WorldCupCanvas.smallFont.drawString(g, "Attrib", 80, 26, 17);
                WorldCupCanvas.smallFont.drawString(g, "O", 110, 26, 17);
                WorldCupCanvas.smallFont.drawString(g, "R", 135, 26, 17);
                WorldCupCanvas.smallFont.drawString(g, "W", 160, 26, 17);
                WorldCupCanvas.smallFont.setStyle(1);
                int y = 26 + rh;
                sprites.paintModule(g, 14, 88, 190);
                sprites.paintModule(g, 11, 88, 190);
                for(int ix = 0; ix < bowlers.length; ix++)
                        if(!bowlers[ix].isCaptain && bowlers[ix].fieldingRating + bowlers[ix].rating > 0) {
                            WorldCupCanvas.smallFont.setStyle(0);
                                if(ix == selectedIndex) {
                                        WorldCupCanvas.smallFont.setStyle(1);
                                        if(selectedIndex == lbowler || bowlers[selectedIndex].ballsBowled >= maxLimit * 6)
                                                sprites.paintModule(g, 3, 0, y);
                                        else
                                                sprites.paintModule(g, 2, 0, y);
                                } else
                                if(ix == lbowler || bowlers[ix].ballsBowled >= maxLimit * 6) {
                                    WorldCupCanvas.smallFont.setStyle(1);
                                    sprites.paintModule(g, 3, 0, y);
                                } else {
                                    sprites.paintModule(g, 1, 0, y);
                                    WorldCupCanvas.smallFont.setStyle(0);
                                }
                                if(ix == selectedIndex) {
                                    WorldCupCanvas.smallFont.drawString(g, bowlers[ix].name.trim(), 8, y, 20);
                                    String arm;
                                    String article;
                                    if(bowlers[ix].isRightArm)
                                        arm = "Right Arm";
                                    else
                                        arm = "Left Arm";
                                    
                                    // The style flags are tested in order, so the first true flag
                                    // sets the text, and a bowler with none of them reads as Fast.
                                    if(bowlers[ix].isOffBreak)
                                    	article = arm + "  Off Break";
                                     else if(bowlers[ix].isLegBreak)
                                     	article = arm + "  Leg Break";
                                     else if(bowlers[ix].isMedium)
                                     	article = arm + "  Med";
                                     else if(bowlers[ix].isFastMedium)
                                     	article = arm + "  Fast Med";
                                     else
                                     	article = arm + "  Fast";
                                    
                                    article = article + "  Bowler";
                                    WorldCupCanvas.smallFont.drawString(g, article, 75, y, 20);
                                    y += rh;
                                } else {
                                    WorldCupCanvas.smallFont.drawString(g, bowlers[ix].name.trim(), 8, y, 20);
                                    WorldCupCanvas.smallFont.drawString(g, "" + (bowlers[ix].fieldingRating + bowlers[ix].rating), 80, y, 17);
                                    WorldCupCanvas.smallFont.drawString(g, "" + bowlers[ix].ballsBowled / 6 + "." + bowlers[ix].ballsBowled % 6, 110, y, 17);
                                    WorldCupCanvas.smallFont.drawString(g, "" + bowlers[ix].runsConceded, 135, y, 17);
                                    WorldCupCanvas.smallFont.drawString(g, "" + bowlers[ix].wickets, 160, y, 17);
                                    
                                    y += rh;
                                }
                        }

                WorldCupCanvas.smallFont.setStyle(0);
                // This mirrors the check in nextBowler, so the prompt says whether pressing 5
                // will be accepted.
                if(selectedIndex == lbowler || bowlers[selectedIndex].ballsBowled >= maxLimit * 6)
                	WorldCupCanvas.smallFont.drawString(g, "Cant select bowler", 88, 210, 3);
                else
                	WorldCupCanvas.smallFont.drawString(g, "Press 5 To select", 88, 210, 3);
        }

        public final boolean isOverComplete(int over) {
                // True for any ball count inside that over's range; over 5 counts as complete from
                // 30 balls to 35, since 35 / 6 is 5.
                if(balls / 6 == over)
                        return true;
                return false;
        }
        
        /**
         * Draws random slots until one is neither the captain nor a player whose getShortName
         * equals the facing batter's. The loop has no limit on tries.
         */
        public final Player2 pickRandomBowler(Player2 facing)
        {
            int bowlerIndex;
	        Random random;
	        // nextInt() % length lies strictly between -length and length, so Math.abs gives an
	        // index in 0..length-1.
	        for(random = new Random(); bowlers[bowlerIndex = Math.abs(random.nextInt() % bowlers.length)].getShortName().equals(facing.getShortName()) || bowlers[bowlerIndex].isCaptain;);
	        return bowlers[bowlerIndex];
        }

        public final boolean isUserBatting() {
                return userBatting;
        }

}
