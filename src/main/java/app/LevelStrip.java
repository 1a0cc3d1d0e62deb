/*
 * Draws a scrollable grid of numbered level cells inside a clipped band of the screen, highlights
 * the cell under the last touch point, and turns vertical finger movement into a scroll offset.
 * init must run first: it derives the cell size, column and row counts, visible rows and scroll
 * bounds from the images and band limits, then has the midlet load its level records.
 * setTouchPoint and drag feed the touch state that paint reads; paint sets selectedIndex to the
 * touched cell, and reset clears the selection and touch state. Each cell's status comes from the
 * midlet's levelProgress, levelSizes and levelTries for its currentMode.
 */
package app;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import unnamed.DeviceSettings;

public final class LevelStrip {
	private StartMidlet midlet;
	private GameImages images;

	/**
	 * Zero-based index of the cell under the touch point as found by the last paint, or -1 when no
	 * cell is hit, a drag is in progress, or after init or reset.
	 */
	public int selectedIndex = -1;
	/**
	 * Index of the first item in the row paint is drawing, that is the row number times columns.
	 */
	private int rowStart = 0;
	private int itemCount;

	public Font normalFont=Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN,Font.SIZE_SMALL);
	private Font boldFont=Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD,Font.SIZE_SMALL);
	
	private Image itemImage;
	private Image badgeImage;
	/**
	 * Holds the bottom coordinate passed to init until init replaces it with the band height,
	 * visibleRows times rowHeight.
	 */
	private int viewHeight;
	private int viewWidth;
	private int rowHeight;
	private int screenHeight;
	private int leftMargin;
	/**
	 * Starts as the width minus both margins for fitting columns, then becomes the grid width,
	 * columns times (item width plus gap), which places the scroll bar just right of the grid.
	 */
	private int trackLength;
	private int gap=5;
	private int thumbHeight;
	private int columns;
	private int rowCount;
	private int visibleRows;
	/**
	 * Y of the first row's centre; it equals maxScroll when the list is at the top and falls as
	 * the list is scrolled up.
	 */
	private int scrollPos;
	/**
	 * Centre of the first row plus the full content height; drag compares it with minScroll to
	 * find the bottom stop.
	 */
	private int scrollLimit;
	/**
	 * First row centre at the top position plus the height of all visible rows.
	 */
	private int minScroll;
	private int viewTop;
	/**
	 * Last touch point; the off-screen values set by init and reset keep every cell out of the hit
	 * test.
	 */
	private int touchX;
	private int touchY;
	private int drawY;
	private int maxScroll;

	/**
	 * Set once a movement larger than a quarter row is seen and kept until reset; while it is set,
	 * paint selects nothing.
	 */
	private boolean dragging=false;

	public LevelStrip(GameImages images,StartMidlet midlet) {
		this.midlet=midlet;
		this.images = images;
	}

	/**
	 * Layout is computed once from the image sizes. For example, a 40 px item image gives
	 * rowHeight 45, and with top 50 and bottom 320, visibleRows = (320-50)/45 = 6.
	 */
	public final void init(Image item,Image badge,int width,int screenHeight,int top,int bottom,int items) {
		itemImage=item;
		badgeImage=badge;
		itemCount=items;
		viewTop=top;
		viewHeight=bottom;
		viewWidth=width;
		this.screenHeight=screenHeight;
		leftMargin=5;
		trackLength=width-leftMargin-leftMargin;
		rowHeight=itemImage.getHeight()+gap;
		// On touch layouts the band grows by gap/2, which is 2 px with integer division, at both
		// top and bottom.
		if(DeviceSettings.isTouchLayout()){
			viewTop=top-(gap/2);
			viewHeight=bottom+(gap/2);	
		}
		// Columns are sized from levelSelectBgImage, while cells are drawn and hit-tested with
		// itemImage. The two images must share a width or the grid will not line up.
		columns=(trackLength-leftMargin)/(images.levelSelectBgImage.getWidth()+gap);
		// Rows round up: 13 items in 4 columns give 3 full rows plus 1, so 4.
		rowCount=itemCount/columns;
		
		if(itemCount%columns!=0){
			rowCount++;
		}
		
		// The first row's centre starts half a row below the band top; maxScroll keeps that same
		// value as the highest allowed scroll position.
		scrollPos=viewTop+rowHeight/2;
		drawY=scrollPos;
		maxScroll=viewTop+rowHeight/2;
		// viewHeight still holds the bottom coordinate here, so this is band height over row
		// height; it must run before viewHeight is overwritten.
		visibleRows=(viewHeight-viewTop)/rowHeight;
		minScroll=scrollPos+(visibleRows*rowHeight);
		scrollLimit=scrollPos+(rowCount*rowHeight);
		trackLength=columns*(itemImage.getWidth()+gap);
		viewHeight=visibleRows*rowHeight;
		// Thumb length is the band height scaled by visibleRows/rowCount in integer steps: 6 of 10
		// rows at 45 px give (270/10)*6 = 162 px of a 270 px track.
		thumbHeight=((visibleRows*rowHeight)/rowCount)*visibleRows;
		// An off-screen touch point so the first paint selects nothing.
		touchX=-50;
		touchY=-50;
		selectedIndex=-1;
		midlet.loadLevelRecords();
	}

	/**
	 * Draws every row from scrollPos downward, one rowHeight apart, letting the clip hide rows
	 * outside the band, then the scroll bar, or a "No Match" text when there are no items. Any
	 * exception is printed and the clip is still restored to the full screen.
	 */
	public final void paint(Graphics g){
		try{
			g.setFont(normalFont);					

			g.setColor(255,0,0);
			g.setClip(0,viewTop,viewWidth,viewHeight);
			// Selection is rebuilt on each paint, so selectedIndex reflects the touch point only
			// as of the last frame.
			selectedIndex=-1;
			drawY=scrollPos;
			if(itemCount>0){
				for(int j=0;j<rowCount;j++){
					rowStart=j*(columns);
					// The index test ends the last row early when itemCount is not a multiple of
					// columns.
					for(int i=0;i<columns&&(rowStart+i<itemCount);i++){
						// Cell i spans from leftMargin plus i times (item width plus gap) to one
						// cell width further, exclusive, and the row spans half a row plus gap/2
						// above and below drawY; the point must also lie inside the band, so a
						// touch on a clipped row selects nothing.
						if(touchX>leftMargin+((itemImage.getWidth()+gap)*i) &&
								touchX<leftMargin+((itemImage.getWidth()+gap)+((itemImage.getWidth()+gap)*i))&&
								touchY>drawY-((rowHeight/2)+(gap/2)) && touchY<drawY+((rowHeight/2)+(gap/2))&&
								touchY>viewTop && touchY<viewTop+viewHeight){

							// Only a touch without a drag selects; the touched cell's number is
							// drawn in red, while the dragging and untouched branches draw it in
							// blue.
							if(!dragging){
								selectedIndex=rowStart+i;
								g.setFont(boldFont);					
								g.setColor(255,0,0);
								g.drawImage(itemImage,leftMargin+((itemImage.getWidth()+gap)/2)+((itemImage.getWidth()+gap)*i), drawY, Graphics.HCENTER|Graphics.VCENTER);
								g.drawString((rowStart+i+1)+"", leftMargin+((itemImage.getWidth()+gap)/2)+((itemImage.getWidth()+gap)*i)-(boldFont.stringWidth((rowStart+i+1)+"")/2), drawY-(boldFont.getHeight()/2), Graphics.TOP|Graphics.LEFT);

								// While progress does not exceed the mode's level count, cells at
								// or past the progress index get the badge, cells before
								// progress-1 show their try count, and the cell at progress-1
								// shows neither. With progress 3: cells 0 and 1 show tries, cell 2
								// nothing, cells 3 and up the badge.
								if(midlet.levelProgress[midlet.currentMode]<=midlet.levelSizes[midlet.currentMode]){
									if((rowStart+i)>=midlet.levelProgress[midlet.currentMode]){
										// The badge's top-left corner sits right of and below the
										// cell centre, offset by a fifth of the text width of j+1
										// and a fifth of the font height.
										g.drawImage(badgeImage,leftMargin+((itemImage.getWidth()+gap)/2)+((itemImage.getWidth()+gap)*i)+(normalFont.stringWidth((j+1)+"")/5), drawY+(normalFont.getHeight()/5), Graphics.TOP|Graphics.LEFT);
									}else if((rowStart+i+1)<midlet.levelProgress[midlet.currentMode]){
										g.setFont(normalFont);					
										g.setColor(255,0,0);
										// Counts of 100 or more are drawn bare, smaller ones with
										// the "Atmpt" suffix, each centred on the cell.
										if(midlet.levelTries[midlet.currentMode][rowStart+i]>=100){
											g.drawString(midlet.levelTries[midlet.currentMode][rowStart+i]+"", leftMargin+((itemImage.getWidth()+gap)/2)+((itemImage.getWidth()+gap)*i)-(normalFont.stringWidth(midlet.levelTries[midlet.currentMode][rowStart+i]+"")/2), drawY+(normalFont.getHeight()/5), Graphics.TOP|Graphics.LEFT);
										}else{
											g.drawString(midlet.levelTries[midlet.currentMode][rowStart+i]+"Atmpt", leftMargin+((itemImage.getWidth()+gap)/2)+((itemImage.getWidth()+gap)*i)-(normalFont.stringWidth(midlet.levelTries[midlet.currentMode][rowStart+i]+"Atmpt")/2), drawY+(normalFont.getHeight()/5), Graphics.TOP|Graphics.LEFT);
										}		
									}
								}else{
									// Once progress exceeds the level count, every cell within the
									// count shows its try count and none gets a badge.
									if((rowStart+i+1)<=midlet.levelSizes[midlet.currentMode]){
										g.setFont(normalFont);					
										g.setColor(255,0,0);
										if(midlet.levelTries[midlet.currentMode][rowStart+i]>=100){
											g.drawString(midlet.levelTries[midlet.currentMode][rowStart+i]+"", leftMargin+((itemImage.getWidth()+gap)/2)+((itemImage.getWidth()+gap)*i)-(normalFont.stringWidth(midlet.levelTries[midlet.currentMode][rowStart+i]+"")/2), drawY+(normalFont.getHeight()/5), Graphics.TOP|Graphics.LEFT);
										}else{
											g.drawString(midlet.levelTries[midlet.currentMode][rowStart+i]+"Atmpt", leftMargin+((itemImage.getWidth()+gap)/2)+((itemImage.getWidth()+gap)*i)-(normalFont.stringWidth(midlet.levelTries[midlet.currentMode][rowStart+i]+"Atmpt")/2), drawY+(normalFont.getHeight()/5), Graphics.TOP|Graphics.LEFT);
										}
									}
								}
							}else{
								g.setFont(boldFont);					
								g.setColor(0,0,255);
								g.drawImage(itemImage,leftMargin+((itemImage.getWidth()+gap)/2)+((itemImage.getWidth()+gap)*i), drawY, Graphics.HCENTER|Graphics.VCENTER);
								g.drawString((rowStart+i+1)+"", leftMargin+((itemImage.getWidth()+gap)/2)+((itemImage.getWidth()+gap)*i)-(boldFont.stringWidth((rowStart+i+1)+"")/2), drawY-(boldFont.getHeight()/2), Graphics.TOP|Graphics.LEFT);
								if(midlet.levelProgress[midlet.currentMode]<=midlet.levelSizes[midlet.currentMode]){
									if((rowStart+i)>=midlet.levelProgress[midlet.currentMode]){
										g.drawImage(badgeImage,leftMargin+((itemImage.getWidth()+gap)/2)+((itemImage.getWidth()+gap)*i)+(normalFont.stringWidth((j+1)+"")/5), drawY+(normalFont.getHeight()/5), Graphics.TOP|Graphics.LEFT);
									}else if((rowStart+i+1)<midlet.levelProgress[midlet.currentMode]){
										g.setFont(normalFont);					
										g.setColor(255,0,0);
										if(midlet.levelTries[midlet.currentMode][rowStart+i]>=100){
											g.drawString(midlet.levelTries[midlet.currentMode][rowStart+i]+"", leftMargin+((itemImage.getWidth()+gap)/2)+((itemImage.getWidth()+gap)*i)-(normalFont.stringWidth(midlet.levelTries[midlet.currentMode][rowStart+i]+"")/2), drawY+(normalFont.getHeight()/5), Graphics.TOP|Graphics.LEFT);
										}else{
											g.drawString(midlet.levelTries[midlet.currentMode][rowStart+i]+"Atmpt", leftMargin+((itemImage.getWidth()+gap)/2)+((itemImage.getWidth()+gap)*i)-(normalFont.stringWidth(midlet.levelTries[midlet.currentMode][rowStart+i]+"Atmpt")/2), drawY+(normalFont.getHeight()/5), Graphics.TOP|Graphics.LEFT);
										}		
									}
								}else{
									if((rowStart+i+1)<=midlet.levelSizes[midlet.currentMode]){
										g.setFont(normalFont);					
										g.setColor(255,0,0);
										if(midlet.levelTries[midlet.currentMode][rowStart+i]>=100){
											g.drawString(midlet.levelTries[midlet.currentMode][rowStart+i]+"", leftMargin+((itemImage.getWidth()+gap)/2)+((itemImage.getWidth()+gap)*i)-(normalFont.stringWidth(midlet.levelTries[midlet.currentMode][rowStart+i]+"")/2), drawY+(normalFont.getHeight()/5), Graphics.TOP|Graphics.LEFT);
										}else{
											g.drawString(midlet.levelTries[midlet.currentMode][rowStart+i]+"Atmpt", leftMargin+((itemImage.getWidth()+gap)/2)+((itemImage.getWidth()+gap)*i)-(normalFont.stringWidth(midlet.levelTries[midlet.currentMode][rowStart+i]+"Atmpt")/2), drawY+(normalFont.getHeight()/5), Graphics.TOP|Graphics.LEFT);
										}
									}
								}
							}
						}else{
							// An untouched cell is drawn the same way as a touched one during a
							// drag.
							g.setFont(boldFont);					
							g.setColor(0,0,255);
							g.drawImage(itemImage,leftMargin+((itemImage.getWidth()+gap)/2)+((itemImage.getWidth()+gap)*i), drawY, Graphics.HCENTER|Graphics.VCENTER);
							g.drawString((rowStart+i+1)+"", leftMargin+((itemImage.getWidth()+gap)/2)+((itemImage.getWidth()+gap)*i)-(boldFont.stringWidth((rowStart+i+1)+"")/2), drawY-(boldFont.getHeight()/2), Graphics.TOP|Graphics.LEFT);
							if(midlet.levelProgress[midlet.currentMode]<=midlet.levelSizes[midlet.currentMode]){
								if((rowStart+i)>=midlet.levelProgress[midlet.currentMode]){
									g.drawImage(badgeImage,leftMargin+((itemImage.getWidth()+gap)/2)+((itemImage.getWidth()+gap)*i)+(normalFont.stringWidth((j+1)+"")/5), drawY+(normalFont.getHeight()/5), Graphics.TOP|Graphics.LEFT);
								}else if((rowStart+i+1)<midlet.levelProgress[midlet.currentMode]){
									g.setFont(normalFont);					
									g.setColor(255,0,0);
									if(midlet.levelTries[midlet.currentMode][rowStart+i]>=100){
										g.drawString(midlet.levelTries[midlet.currentMode][rowStart+i]+"", leftMargin+((itemImage.getWidth()+gap)/2)+((itemImage.getWidth()+gap)*i)-(normalFont.stringWidth(midlet.levelTries[midlet.currentMode][rowStart+i]+"")/2), drawY+(normalFont.getHeight()/5), Graphics.TOP|Graphics.LEFT);
									}else{
										g.drawString(midlet.levelTries[midlet.currentMode][rowStart+i]+"Atmpt", leftMargin+((itemImage.getWidth()+gap)/2)+((itemImage.getWidth()+gap)*i)-(normalFont.stringWidth(midlet.levelTries[midlet.currentMode][rowStart+i]+"Atmpt")/2), drawY+(normalFont.getHeight()/5), Graphics.TOP|Graphics.LEFT);
									}		
								}
							}else{
								if((rowStart+i+1)<=midlet.levelSizes[midlet.currentMode]){
									g.setFont(normalFont);					
									g.setColor(255,0,0);
									if(midlet.levelTries[midlet.currentMode][rowStart+i]>=100){
										g.drawString(midlet.levelTries[midlet.currentMode][rowStart+i]+"", leftMargin+((itemImage.getWidth()+gap)/2)+((itemImage.getWidth()+gap)*i)-(normalFont.stringWidth(midlet.levelTries[midlet.currentMode][rowStart+i]+"")/2), drawY+(normalFont.getHeight()/5), Graphics.TOP|Graphics.LEFT);
									}else{
										g.drawString(midlet.levelTries[midlet.currentMode][rowStart+i]+"Atmpt", leftMargin+((itemImage.getWidth()+gap)/2)+((itemImage.getWidth()+gap)*i)-(normalFont.stringWidth(midlet.levelTries[midlet.currentMode][rowStart+i]+"Atmpt")/2), drawY+(normalFont.getHeight()/5), Graphics.TOP|Graphics.LEFT);
									}
								}
							}
						}	
						
						// redraw the item in its unselected style
						if(GameFlags.plainMode){

							// With plainMode on, any highlight is painted over in the unselected
							// style, though selectedIndex stays set.
							g.setFont(boldFont);					
							g.setColor(0,0,255);
							g.drawImage(itemImage,leftMargin+((itemImage.getWidth()+gap)/2)+((itemImage.getWidth()+gap)*i), drawY, Graphics.HCENTER|Graphics.VCENTER);
							g.drawString((rowStart+i+1)+"", leftMargin+((itemImage.getWidth()+gap)/2)+((itemImage.getWidth()+gap)*i)-(boldFont.stringWidth((rowStart+i+1)+"")/2), drawY-(boldFont.getHeight()/2), Graphics.TOP|Graphics.LEFT);
							if(midlet.levelProgress[midlet.currentMode]<=midlet.levelSizes[midlet.currentMode]){
								if((rowStart+i)>=midlet.levelProgress[midlet.currentMode]){
									g.drawImage(badgeImage,leftMargin+((itemImage.getWidth()+gap)/2)+((itemImage.getWidth()+gap)*i)+(normalFont.stringWidth((j+1)+"")/5), drawY+(normalFont.getHeight()/5), Graphics.TOP|Graphics.LEFT);
								}else if((rowStart+i+1)<midlet.levelProgress[midlet.currentMode]){
									g.setFont(normalFont);					
									g.setColor(255,0,0);
									if(midlet.levelTries[midlet.currentMode][rowStart+i]>=100){
										g.drawString(midlet.levelTries[midlet.currentMode][rowStart+i]+"", leftMargin+((itemImage.getWidth()+gap)/2)+((itemImage.getWidth()+gap)*i)-(normalFont.stringWidth(midlet.levelTries[midlet.currentMode][rowStart+i]+"")/2), drawY+(normalFont.getHeight()/5), Graphics.TOP|Graphics.LEFT);
									}else{
										g.drawString(midlet.levelTries[midlet.currentMode][rowStart+i]+"Atmpt", leftMargin+((itemImage.getWidth()+gap)/2)+((itemImage.getWidth()+gap)*i)-(normalFont.stringWidth(midlet.levelTries[midlet.currentMode][rowStart+i]+"Atmpt")/2), drawY+(normalFont.getHeight()/5), Graphics.TOP|Graphics.LEFT);
									}		
								}
							}else{
								if((rowStart+i+1)<=midlet.levelSizes[midlet.currentMode]){
									g.setFont(normalFont);					
									g.setColor(255,0,0);
									if(midlet.levelTries[midlet.currentMode][rowStart+i]>=100){
										g.drawString(midlet.levelTries[midlet.currentMode][rowStart+i]+"", leftMargin+((itemImage.getWidth()+gap)/2)+((itemImage.getWidth()+gap)*i)-(normalFont.stringWidth(midlet.levelTries[midlet.currentMode][rowStart+i]+"")/2), drawY+(normalFont.getHeight()/5), Graphics.TOP|Graphics.LEFT);
									}else{
										g.drawString(midlet.levelTries[midlet.currentMode][rowStart+i]+"Atmpt", leftMargin+((itemImage.getWidth()+gap)/2)+((itemImage.getWidth()+gap)*i)-(normalFont.stringWidth(midlet.levelTries[midlet.currentMode][rowStart+i]+"Atmpt")/2), drawY+(normalFont.getHeight()/5), Graphics.TOP|Graphics.LEFT);
									}
								}
							}

						}		
						
					}
					// The next row's centre is one rowHeight lower.
					drawY=drawY+rowHeight;
				}

				// scroll bar, only when not all rows fit
				if(rowCount>visibleRows){
					// The thumb moves by whole rows scrolled, scaled like its length: 4 rows of 45
					// with rowCount 10 and visibleRows 6 give (180/10)*6 = 108, so the 162 px
					// thumb ends at 270, the track bottom, at the drag stop.
					int thumbOffset=0;
					int rowsScrolled=0;
					if(maxScroll>scrollPos){
						rowsScrolled=(maxScroll-scrollPos)/rowHeight;
						thumbOffset=(((rowsScrolled*rowHeight)/rowCount)*visibleRows);
					}
					g.setColor(255,0,0);
					// The filled thumb sits 2 px inside the 2*gap wide track outline, which starts
					// 3*gap right of the grid.
					g.fillRect(leftMargin+trackLength+(3*gap)+2,viewTop+thumbOffset,(2*gap)-4,thumbHeight);
					g.setColor(255,255,255);
					g.drawRect(leftMargin+trackLength+(3*gap),viewTop,(2*gap),viewHeight-2);
				}
			}else{
				g.setFont(normalFont);					
				g.setColor(0);
				// With no items there are no rows, bar or hit test; the text is centred
				// horizontally on viewWidth.
				g.drawString("No Match", viewWidth/2-(normalFont.stringWidth("No Match")/2), viewTop+((viewHeight-viewTop)/2)-(normalFont.getHeight()/2), Graphics.TOP | Graphics.LEFT);
			}
		}catch(Exception e){e.printStackTrace();}		
		// Restores a full-screen clip even after an exception, so later drawing on the same
		// Graphics is not confined to the band.
		g.setClip(0,0,viewWidth,screenHeight);
	}

	/**
	 * Stores the point paint hit-tests against and the reference drag measures from.
	 */
	public final void setTouchPoint(int x,int y){
		touchX=x;
		touchY=y;
	}

	/**
	 * -10,-10 lies left of the first cell at leftMargin 5, so nothing is hit; clearing dragging
	 * lets the next touch select again.
	 */
	public final void reset(){
		dragging=false;
		touchX=-10;
		touchY=-10;
		selectedIndex=-1;
	}

	/**
	 * Scrolls by the distance from the stored touchY once it exceeds a quarter row (11 px with
	 * rowHeight 45) either way; a touchY of -100 turns it off. drag never updates touchY, so the
	 * shift is always measured from the last setTouchPoint.
	 */
	public final void drag(int y){

		if(((y-touchY)>rowHeight/4 || (touchY-y)>rowHeight/4) && touchY!=-100){
			dragging=true; 
			if(y<touchY){
				// Moving the finger up lowers scrollPos, lifting the rows.
				scrollPos=scrollPos-(touchY-y);				
				scrollLimit=scrollPos+(rowCount*rowHeight);
				// Clamp so the bottom of the last row never rises above minScroll. Example: 10
				// rows of 45 with minScroll 342 stop at scrollPos -108. Rows that all fit stay at
				// maxScroll.
				if(scrollLimit<=minScroll){
					scrollPos=Math.min(maxScroll,minScroll-(rowCount*rowHeight));
				}
			}else if(y>touchY){
				// Moving down raises scrollPos, capped at maxScroll so the first row never drops
				// below its starting place.
				scrollPos=scrollPos+(y-touchY);
				if(scrollPos>=maxScroll){
					scrollPos=maxScroll;
				}
			}
		}
		drawY=scrollPos;
	}	
}
