/*
 * Draws a scrollable grid of numbered level cells for the current mode and turns a tap into a
 * selected level index. setup computes the layout once from the cell image and the screen sizes,
 * then calls back the midlet. setTouchPoint stores the pointer and drag moves scrollY. paint lays
 * out all rows starting from scrollY, tests the stored point against each cell and sets
 * selectedIndex. Lock icons and try counts come from the midlet's per-mode arrays
 * unlockedLevelCount, completedLevelCount and levelTries, indexed by currentMode. reset clears the
 * touch, drag and selection state.
 */
package app;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class LevelGridView
{
    /**
     * Source of currentMode and of the per-mode level counts read by paint. It is also notified at
     * the end of setup.
     */
    private StartMidlet midlet;
    public Font normalFont = Font.getFont(
                                 Font.FACE_MONOSPACE
                                 , Font.STYLE_PLAIN
                                 , Font.SIZE_SMALL);
    /**
     * Sets the selected cell's font and measures every try label, so labels are centred by
     * bold-font width even when drawn in the normal font.
     */
    private Font boldFont = Font.getFont(
                                Font.FACE_MONOSPACE
                                , Font.STYLE_BOLD
                                , Font.SIZE_SMALL);
    /**
     * Last pointer position stored by setTouchPoint, setup or reset. Any x at or below marginLeft
     * (25), such as the -50 and -10 used here, cannot hit a cell.
     */
    private int touchX;
    private int touchY;
    /**
     * -1 means no cell is selected. Otherwise it is the zero-based index of the cell that paint
     * found under the stored touch while no drag was active.
     */
    public int selectedIndex = -1;
    /**
     * Index of the first cell in the row being drawn, row*columns. It is reused for every row.
     */
    private int rowStart = 0;
    private int itemCount;
    private Image itemImage;
    private Image lockItemImage;
    /**
     * Passed to setup as the bottom y of the grid area. setup replaces it with the visible height
     * visibleRows*cellHeight, which paint then uses as the clip height.
     */
    private int viewHeight;
    private int viewWidth;
    /**
     * Row pitch: the cell image height plus cellGap.
     */
    private int cellHeight;
    /**
     * Clip height restored at the end of paint.
     */
    private int clipHeight;
    private int marginLeft;
    private int gridWidth;
    private int cellGap = 5;
    /**
     * Height of the scroll-bar thumb, computed once in setup.
     */
    private int scrollBarHeight;
    private int columns;
    private int rows;
    private int visibleRows;
    /**
     * Centre y of the first row. Only setup and drag change it.
     */
    private int scrollY;
    /**
     * y of the content bottom: scrollY + rows*cellHeight. Recomputed on every upward drag.
     */
    private int maxScrollBottom;
    /**
     * Bottom threshold for upward scrolling: the top position plus the height of the visible rows,
     * 307 in the example below.
     */
    private int minScrollY;
    private int viewTop;
    /**
     * Centre y of the row currently being drawn.
     */
    private int drawY;
    /**
     * Top scroll position, where the first row centre is half a cell below viewTop. Downward drags
     * stop here.
     */
    private int maxScrollY;
    /**
     * Set by drag once movement passes its threshold. While it is set, paint selects nothing; only
     * reset clears it.
     */
    private boolean dragging = false;
    /**
     * Only the midlet is kept. setup must run before paint, drag or setTouchPoint give meaningful
     * results.
     */
    public LevelGridView(GameImages images, StartMidlet midlet)
    {
        this.midlet = midlet;
    }
    /**
     * Worked example used below: a 40x40 cell image, displayWidth 240, topIndex 60, viewableHeight
     * 300, 30 items. setup needs at least one column and one row, because both are divisors here.
     */
    public final void setup(
        Image cellImage
        ,Image lockedCellImage
        ,int displayWidth
        ,int displayClip
        ,int topIndex
        ,int viewableHeight
        ,int totalItems)
    {
        itemImage = cellImage;
        lockItemImage = lockedCellImage;
        itemCount = totalItems;
        viewTop = topIndex;
        viewHeight = viewableHeight;
        viewWidth = displayWidth;
        clipHeight = displayClip;
        marginLeft = 25;
        // 240-(5+25) = 210 pixels for the grid before the second margin is taken off.
        gridWidth = viewWidth-(cellGap+marginLeft);
        cellHeight = itemImage.getHeight()+cellGap;
        // Columns that fit after another 25-pixel margin: (210-25)/45 = 185/45 = 4.
        columns = (gridWidth-marginLeft)/(itemImage.getWidth()+cellGap);
        // Rows are rounded up: 30/4 = 7 remainder 2, so 8 rows, and the last row holds 2 cells.
        rows = itemCount/columns;
        if(itemCount%columns!=0)
        {
            rows++;
        }
        // All three start at the first row centre: 60+45/2 = 82. The (short) casts keep only 16
        // bits, so results must stay within -32768..32767.
        scrollY = drawY = maxScrollY = (short)(viewTop+(cellHeight/2));
        // Whole rows between viewTop and the bottom y passed in: (300-60)/45 = 5. A partial sixth
        // row is not counted.
        visibleRows = (short)((viewHeight-viewTop)/cellHeight);
        // 82+5*45 = 307, the y where the content bottom sits when scrolled fully up.
        minScrollY = (short)(scrollY+(visibleRows*cellHeight));
        // 82+8*45 = 442 at the top position.
        maxScrollBottom = (short)(scrollY+(rows*cellHeight));
        // gridWidth is overwritten with columns times the column pitch (4*45 = 180), and the
        // scroll bar is placed from this value.
        gridWidth = (short)(columns*(itemImage.getWidth()+cellGap));
        // From here viewHeight is the visible height 5*45 = 225, so paint clips to y 60..285.
        viewHeight = (short)(visibleRows*cellHeight);
        // Thumb height in proportion to the visible rows: (225/8)*5 = 28*5 = 140. The integer
        // division runs before the multiply.
        scrollBarHeight = (short)(((visibleRows*cellHeight)/rows)*visibleRows);
        // The touch point is parked off the grid so the first paint selects nothing.
        touchX = -50;
        touchY = -50;
        selectedIndex = -1;
	// Called last so the midlet sees a complete layout.
	midlet.onLevelGridReady();
    }
    /**
     * Draws every row, not only the visible ones, and relies on the clip to hide the rest. The
     * Graphics colour carries over from cell to cell, so each branch sees whatever colour the
     * previous drawing left.
     */
    public final void paint(Graphics graphics)
    {
        try
        {
            graphics.setFont(normalFont);
	    graphics.setColor(0xff0000);
            graphics.setClip(
                0
                , viewTop
                , viewWidth
                , viewHeight);
            // Each paint restarts from scrollY, so drawY from earlier frames never accumulates.
            drawY = scrollY;
            if(itemCount > 0)
            {
                for(int row = 0; row<rows; row++)
                {
                    rowStart = row*columns;
                    // The item count stops the last row early: with 30 items and 4 columns, row 7
                    // draws only cells 28 and 29.
                    for(int col = 0; col<columns && (rowStart+col)<itemCount; col++)
                    {
                        // A cell is hit when touchX lies strictly inside its 45-pixel slot
                        // (25+45*col, 25+45*(col+1)) and touchY lies within drawY±24 and strictly
                        // inside the visible band, so taps on rows hidden by the clip are ignored.
                        // Example: touch (80,90) with drawY 82 hits col 1 of row 0 (70<80<115),
                        // giving selectedIndex 1, labelled level 2.
                        if(touchX>(
			   marginLeft
			   +(((itemImage.getWidth()+cellGap)*col))
                        ) && touchX<(
                               marginLeft
                               +((itemImage.getWidth()+cellGap))
                               +(((itemImage.getWidth()+cellGap)*col))
                        ) && touchY>(drawY-((cellHeight/2)+(cellGap/2)
                                           )) && touchY<(drawY+((cellHeight/2)+(cellGap/2)
                                               ))&& touchY>viewTop && touchY<
                           (viewTop+viewHeight)
                          )
                        {
                            // After a drag the touch counts as a scroll, so the hit cell is drawn
                            // unselected.
                            if(!dragging)
                            {
                                selectedIndex = rowStart+col;
				System.out.println("selected index=========="+selectedIndex);
                                // The bold font marks the selected cell. This branch sets no
                                // colour before the number, so the number takes the colour
                                // currently in the Graphics.
                                graphics.setFont(boldFont);
                                // Cell centre x is 25+45/2+45*col: 47 for col 0 and 92 for col 1.
                                // HCENTER|VCENTER centres the image on that point at drawY.
                                graphics.drawImage(
                                    itemImage
                                    ,marginLeft
                                    +(((itemImage.getWidth()+cellGap)/2)
                                     )+(((itemImage.getWidth()+cellGap)
                                        )*col)
                                    ,drawY
                                    ,(Graphics.HCENTER|Graphics.VCENTER)
                                );
                                // Numbers are shown one-based. BASELINE at drawY puts the text in
                                // the upper half of the cell.
                                graphics.drawString(
				     (rowStart+col+1)+""
				     ,marginLeft
				     +(((itemImage.getWidth()+cellGap)/2)
				      )+(((itemImage.getWidth()+cellGap))
				      *col)
				     ,drawY
				     ,(Graphics.HCENTER|Graphics.BASELINE));
				
				// Two cases by mode progress. If unlocked <= completed, cells with index >=
				// unlocked get the lock and cells with index+1 < unlocked get their try count.
				// Otherwise only cells with index+1 <= completed get a try count and none are
				// locked. Example: unlocked 5, completed 5 gives tries on indexes 0..3, nothing
				// extra on 4, and a lock from 5 on.
				if((midlet.unlockedLevelCount[midlet.currentMode])<=midlet.completedLevelCount[midlet.currentMode]){
				   if((rowStart+col)>=midlet.unlockedLevelCount[midlet.currentMode]){
					// The lock's top-left corner sits 10 pixels right of and 9 below the cell
					// centre.
					graphics.drawImage(lockItemImage
				     		 ,marginLeft
				     		 +(((itemImage.getWidth()+cellGap)/2)
				     		  )+(((itemImage.getWidth()+cellGap)
				     		*col))+10,drawY+9,Graphics.TOP|Graphics.LEFT);
				    }else if((rowStart+col+1)<midlet.unlockedLevelCount[midlet.currentMode]){
					graphics.setColor(0xff);
					// From 100 tries the bare number is shown; below 100 it is shown with " Try",
					// for example "7 Try". The label is centred by subtracting half its bold width
					// from the cell centre x and drawn 4 pixels below the centre.
					if(midlet.levelTries[midlet.currentMode][rowStart+col]>=100){
					    graphics.drawString((midlet.levelTries[midlet.currentMode][rowStart+col])+""
				     				,marginLeft
					    			+(((itemImage.getWidth()+cellGap)/2)
					    			 )+(((itemImage.getWidth()+cellGap)
					    			*col))
					    		 -boldFont.stringWidth(
							 (midlet.levelTries[midlet.currentMode][rowStart+col])+""
							 )/2,drawY+4,Graphics.TOP|Graphics.LEFT);
					}else{
				   
				     	  	  graphics.drawString((midlet.levelTries[midlet.currentMode][rowStart+col])+" Try"
				     			  ,marginLeft
				     			  +(((itemImage.getWidth()+cellGap)/2)
				      			)+(((itemImage.getWidth()+cellGap)
				      			*col))
								-boldFont.stringWidth(
								(midlet.levelTries[midlet.currentMode][rowStart+col])+" Try"
							  )/2
							 ,drawY+4,Graphics.TOP|Graphics.LEFT);
					}
				    }
			       }else if((rowStart+col+1)<=midlet.completedLevelCount[midlet.currentMode]){
					// Same 100-try cut-off and centring as above.
					if(midlet.levelTries[midlet.currentMode][rowStart+col]>=100){
						graphics.setColor(0xff);
						graphics.drawString((midlet.levelTries[midlet.currentMode][rowStart+col])+""
				     			  ,marginLeft
				     			  +(((itemImage.getWidth()+cellGap)/2)
				      			 )+(((itemImage.getWidth()+cellGap)
				      			*col))
							-boldFont.stringWidth(
						(midlet.levelTries[midlet.currentMode][rowStart+col])+""
							  )/2
							,drawY+4,Graphics.TOP|Graphics.LEFT);
					}else{
					graphics.drawString((midlet.levelTries[midlet.currentMode][rowStart+col])+" Try"
				     		  ,marginLeft
				     		  +(((itemImage.getWidth()+cellGap)/2)
				      		 )+(((itemImage.getWidth()+cellGap)
				      		*col))
							-boldFont.stringWidth(
						(midlet.levelTries[midlet.currentMode][rowStart+col])+" Try"
							  )/2
							, drawY+4,Graphics.TOP|Graphics.LEFT);
						}
			     		}
                            }
                            else
                            {
                                // The touched cell during a drag is drawn exactly like an
                                // untouched cell.
                                graphics.setFont(normalFont);
				graphics.setColor(0xff);
                                graphics.drawImage(
                                    itemImage
                                    ,marginLeft
                                    +(((itemImage.getWidth()+cellGap)/2)
                                     )+(((itemImage.getWidth()+cellGap)
                                        )*col)
                                    ,drawY
                                    ,(Graphics.HCENTER|Graphics.VCENTER));
                                graphics.drawString(
                                    (rowStart+col+1)+""
                                    ,marginLeft
				    +(((itemImage.getWidth()+cellGap)/2)
				     )+(((itemImage.getWidth()+cellGap))
				     *col)
                                    ,drawY
                                    ,(Graphics.HCENTER|Graphics.BASELINE)
                                );
				// Same lock and try rules as for the selected cell.
				if((midlet.unlockedLevelCount[midlet.currentMode])<=midlet.completedLevelCount[midlet.currentMode]){
					if((rowStart+col)>=midlet.unlockedLevelCount[midlet.currentMode]){
						graphics.drawImage(lockItemImage
				     			,marginLeft
				     	        	+(((itemImage.getWidth()+cellGap)/2)
				     		    )+(((itemImage.getWidth()+cellGap)
				     		*col))+10
							 ,drawY+9,Graphics.TOP|Graphics.LEFT);
					}else if((rowStart+col+1)<midlet.unlockedLevelCount[midlet.currentMode]){
						if(midlet.levelTries[midlet.currentMode][rowStart+col]>=100){
						     	 graphics.drawString((
				 		      	  midlet.levelTries[midlet.currentMode][rowStart+col])+""
				   	 		,marginLeft
					    		+(((itemImage.getWidth()+cellGap)/2)
					    		 )+(((itemImage.getWidth()+cellGap)
					    			*col))
					    		 -boldFont.stringWidth(
				 		    (midlet.levelTries[midlet.currentMode][rowStart+col])+""
							  )/2
				       		         ,drawY +4,Graphics.TOP|Graphics.LEFT);
					}else{

				     	 	graphics.drawString((
				     			   midlet.levelTries[midlet.currentMode][rowStart+col])+" Try"
				     			  ,marginLeft
				     			  +(((itemImage.getWidth()+cellGap)/2)
				      			 )+(((itemImage.getWidth()+cellGap)
				      			*col))
							-boldFont.stringWidth(
							(midlet.levelTries[midlet.currentMode][rowStart+col])+" Try"
							  )/2
				     		         ,drawY+4,Graphics.TOP|Graphics.LEFT);
						}
				    	}
				}else if((rowStart+col+1)<=midlet.completedLevelCount[midlet.currentMode]){
					if(midlet.levelTries[midlet.currentMode][rowStart+col]>=100){
					     	graphics.drawString(
				 			 (midlet.levelTries[midlet.currentMode][rowStart+col])+""
				   	 		 ,marginLeft
					     		+(((itemImage.getWidth()+cellGap)/2)
					    	       )+(((itemImage.getWidth()+cellGap)*col))
					    		-boldFont.stringWidth((
						 midlet.levelTries[midlet.currentMode][rowStart+col])+""
					 		)/2
				       		,drawY +4,Graphics.TOP|Graphics.LEFT);
					}else{
				     		graphics.drawString(
				     			  (midlet.levelTries[midlet.currentMode][rowStart+col])+" Try"
				     			  ,marginLeft
				     			  +(((itemImage.getWidth()+cellGap)/2)
				      			)+(((itemImage.getWidth()+cellGap)
				      			*col))
				     		        -boldFont.stringWidth(
							(midlet.levelTries[midlet.currentMode][rowStart+col])+" Try"
				     				 )/2
				     			,drawY+4,Graphics.TOP|Graphics.LEFT);
						}
			     		}
                            }
                        }
                        else
                        {
                            // A cell the touch is not in: normal font, colour 0xff, same lock and
                            // try rules.
                            graphics.setFont(normalFont);
			    graphics.setColor(0xff);
                            graphics.drawImage(
                                itemImage
                                ,marginLeft
                                +(((itemImage.getWidth()+cellGap)/2)
                                 )+(((itemImage.getWidth()+cellGap)
                                    )*col)
                                ,drawY
                                ,(Graphics.HCENTER|Graphics.VCENTER)
                            );
                            graphics.drawString(
                                (rowStart+col+1)+""
                                ,marginLeft
                                +(((itemImage.getWidth()+cellGap)/2)
                                 )+(((itemImage.getWidth()+cellGap))
                                    *col)
                                ,drawY
                                ,(Graphics.HCENTER|Graphics.BASELINE));
				if((midlet.unlockedLevelCount[midlet.currentMode])<=midlet.completedLevelCount[midlet.currentMode]){
					if((rowStart+col)>=midlet.unlockedLevelCount[midlet.currentMode]){
				    		graphics.drawImage(lockItemImage
				     				,marginLeft
				     			+(((itemImage.getWidth()+cellGap)/2)
				     			)+(((itemImage.getWidth()+cellGap)
				     			*col))+10
				     			,drawY+9,Graphics.TOP|Graphics.LEFT);
					}else if((rowStart+col+1)<midlet.unlockedLevelCount[midlet.currentMode]){
						if(midlet.levelTries[midlet.currentMode][rowStart+col]>=100){
				    	   			graphics.drawString(
				 				(midlet.levelTries[midlet.currentMode][rowStart+col])+""
				   				,marginLeft
				  				 +(((itemImage.getWidth()+cellGap)/2)
				    			)+(((itemImage.getWidth()+cellGap)*col))
					    		-boldFont.stringWidth((
						    midlet.levelTries[midlet.currentMode][rowStart+col])+""
					 			)/2
			     			        ,drawY +4,Graphics.TOP|Graphics.LEFT);
						}else{
				 			graphics.drawString((
				 			midlet.levelTries[midlet.currentMode][rowStart+col])+" Try"
				 			,marginLeft
				 		        +(((itemImage.getWidth()+cellGap)/2)
				  			)+(((itemImage.getWidth()+cellGap)
				  			*col))
							-boldFont.stringWidth((
							midlet.levelTries[midlet.currentMode][rowStart+col])+" Try"
							  )/2
							,drawY+4,Graphics.TOP|Graphics.LEFT);
						}
				     	}
				}else if((rowStart+col+1)<=midlet.completedLevelCount[midlet.currentMode]){
					
					if(midlet.levelTries[midlet.currentMode][rowStart+col]>=100){
				 	   graphics.drawString(
				 	               (midlet.levelTries[midlet.currentMode][rowStart+col])+""
				  		       ,marginLeft
				    		       +(((itemImage.getWidth()+cellGap)/2)
				     		      )+(((itemImage.getWidth()+cellGap)*col))
				   		       -boldFont.stringWidth((
							midlet.levelTries[midlet.currentMode][rowStart+col])+""
					 		       )/2
			        		      ,drawY+4,Graphics.TOP|Graphics.LEFT);
					}else{
				     	graphics.drawString((
					midlet.levelTries[midlet.currentMode][rowStart+col])+" Try"
				     	,marginLeft
				     	+(((itemImage.getWidth()+cellGap)/2)
				      	)+(((itemImage.getWidth()+cellGap)
				      	*col))
				     	-boldFont.stringWidth(
						(midlet.levelTries[midlet.currentMode][rowStart+col])+" Try"
				     		)/2
				     	,drawY+4,Graphics.TOP|Graphics.LEFT);
					        }
			     	}
			}
		
		// When GameFlags.showLevelIndexes is set, each cell is drawn again over the first drawing.
		// This copy is labelled with its zero-based index, vertically centred on the cell, and
		// then gets the same lock and try overlay.
		if(GameFlags.showLevelIndexes){
	    		graphics.setFont(normalFont);
            	 	graphics.drawImage(
                    		itemImage
                    		,marginLeft
                    		+(((itemImage.getWidth()+cellGap)/2)
                     		)+(((itemImage.getWidth()+cellGap)
                        		)*col)
                    		,drawY
                    		,(Graphics.HCENTER|Graphics.VCENTER));
		        graphics.drawString(
                            (rowStart+col)+""
                            ,marginLeft
                            +(((itemImage.getWidth()+cellGap)/2)
                               )+(((itemImage.getWidth()+cellGap))*col)
                            ,drawY-(normalFont.getHeight()/2)
                            ,(Graphics.HCENTER|Graphics.TOP));
				
				if((midlet.unlockedLevelCount[midlet.currentMode])<=midlet.completedLevelCount[midlet.currentMode]){
					if((rowStart+col)>=midlet.unlockedLevelCount[midlet.currentMode]){
						graphics.drawImage(lockItemImage
				     		,marginLeft+(((itemImage.getWidth()+cellGap)/2)
				     		)+(((itemImage.getWidth()+cellGap)
				     		*col))+10
				     		,drawY+9
						,Graphics.TOP|Graphics.LEFT);
					}else if((rowStart+col+1)<midlet.unlockedLevelCount[midlet.currentMode]){
						if(midlet.levelTries[midlet.currentMode][rowStart+col]>=100){
				     	   			graphics.drawString(
				     	   			(midlet.levelTries[midlet.currentMode][rowStart+col])+""
				     	   			,marginLeft+(((itemImage.getWidth()+
								cellGap)/2)
						  			)+(((itemImage.getWidth()+
								cellGap)*col))
						  			-boldFont.stringWidth(
						   				(midlet.levelTries
						    				[midlet.currentMode][rowStart+col])
						    				+""
						  			)/2
						  			,drawY +4,Graphics.TOP|Graphics.
									LEFT
									);
						}else{
				 			graphics.drawString(
									(midlet.levelTries
             								[midlet.currentMode][rowStart+col])
									+" Try"
				     			,marginLeft
							+(((itemImage.getWidth()+cellGap)/2)
				      		       )+(((itemImage.getWidth()+cellGap)
				      		       *col))
							-boldFont.stringWidth(
							(midlet.levelTries[midlet.currentMode][rowStart+col])+" Try"
				       				)/2
							,drawY+4
							,Graphics.TOP|Graphics.LEFT
							);
						}
				     	}
			     	}else if((rowStart+col+1)<=midlet.completedLevelCount[midlet.currentMode]){
					if(midlet.levelTries[midlet.currentMode][rowStart+col]>=100){
				     	   				graphics.drawString(
				     	   				(midlet.levelTries
								[midlet.currentMode][rowStart+col])+""
				     	   				,marginLeft
				     	  				+(((itemImage.getWidth()
								+cellGap)/2)
						 				)+(((itemImage.getWidth()
								+cellGap)*col))
						 				-boldFont.stringWidth(
						  					(midlet.levelTries
						   					[midlet.currentMode][rowStart+col])
						   					+""
						 				)/2
						 				,drawY +4,Graphics.TOP
										|Graphics.LEFT
										);
					}else{
				     		graphics.drawString(
									(midlet.levelTries
									[midlet.currentMode][rowStart+col]
									)+" Try"
				     				,marginLeft
							+(((itemImage.getWidth()+cellGap)/2)
				      			)+(((itemImage.getWidth()+cellGap)
				      			*col))
				     			-boldFont.stringWidth(
								(midlet.levelTries
								[midlet.currentMode][rowStart+col])+" Try"
				     				)/2
				     			,drawY+4,Graphics.TOP|Graphics.LEFT
							);
					}
			     	}
		}
              } 
                // The next row centre is one cell height lower.
                drawY += cellHeight;
            }

            // scroll bar, shown only when not all rows fit
            if(rows>visibleRows)
            {
                int thumbOffset = 0;
                int drawX = 0;
                // Thumb offset is the distance scrolled from the top, rounded down to whole rows
                // and then scaled by visibleRows/rows. Example fully scrolled, scrollY -53: 82+53
                // = 135 is 3 rows, and (135/8)*5 = 16*5 = 80, so the thumb spans 140..280 inside
                // the 60..285 band.
                if(maxScrollY>scrollY)
                {
                    thumbOffset = (
                                      (maxScrollY-scrollY)
                                      /cellHeight
                                  )*cellHeight;
                    thumbOffset = (thumbOffset/rows)*visibleRows;
                }
                graphics.setColor(255, 0, 0);
                // Track x is 25+180+20 = 225. The thumb sits 2 pixels inside it at x 227 and is 6
                // wide in a 10-wide track.
                graphics.fillRect(
                    marginLeft
                    +gridWidth
                    +(cellGap*4)
                    +2
                    ,viewTop+thumbOffset
                    ,(cellGap*2)-4
                    ,scrollBarHeight
                );
		graphics.setColor(0xffffff);
                graphics.drawRect(
                    marginLeft
                    +gridWidth
                    +(cellGap*4)
                    ,viewTop
                    ,(cellGap*2)
                    ,viewHeight-2
                );
            }
        }
        else
        {
            graphics.setFont(normalFont);
            graphics.setColor(0x00000);
            // Centred horizontally in viewWidth, and drawn only when there are no items.
            graphics.drawString(
                "No Match"
                ,viewWidth/2-normalFont.stringWidth(
                "No Match")/2
                ,viewTop+((viewHeight-viewTop)/2
                         )
                -normalFont.getHeight()/2
                ,Graphics.TOP|Graphics.LEFT
            );
        }
        }
        catch(Exception e){
		// Any exception is printed and ends this paint early. The clip reset below still runs
		// because it follows the catch.
		e.printStackTrace();
	}
        // Restores the full-height clip so later drawing by the caller is not confined to the
        // grid.
        graphics.setClip(0, 0, viewWidth, clipHeight);
	
    }
    /**
     * Stores the pointer without checks. The next paint decides which cell, if any, it hits, and
     * drag measures movement from touchY.
     */
    public final void setTouchPoint(int x, int y)
    {
        touchX = x;
        touchY = y;
    }
    public final void reset()
    {
        dragging = false;
        // -10 is left of marginLeft, so no cell can be hit until a new point is stored.
        touchX = -10;
        touchY = -10;
        selectedIndex = -1;
    }
    // Scrolls the grid once the pointer has moved more than a quarter cell.
    public final void drag(int y)
    {
        // The threshold in the example is 45/4 = 11 pixels in either direction. Smaller moves
        // leave scrollY unchanged.
        if(
            (y-touchY)>(cellHeight/4)
            || (touchY-y)>(cellHeight/4)
        )
        {
            // A touchY of -100 disables scrolling. setup parks it at -50 and reset at -10, so
            // neither of those does.
            if(touchY!=-100)
            {
                // The distance is taken from the stored touchY, which drag itself never updates.
                // It is therefore the total movement since the last stored point.
                dragging = true;
                if(y<touchY)
                {
                    // Moving the finger up moves the content up. Once the content bottom would
                    // reach minScrollY, scrollY is pinned so the last row ends at the viewport
                    // bottom: 307-8*45 = -53 in the example. Rows that all fit stay at maxScrollY.
                    scrollY -= (touchY-y);
                    maxScrollBottom = (short)(scrollY+(rows*cellHeight));
                    if(maxScrollBottom<=minScrollY)
                    {
                        scrollY = (short)Math.min(maxScrollY, minScrollY-(rows*cellHeight));
                    }
                }
                else if(y>touchY)
                {
                    // Moving the finger down moves the content down, never past maxScrollY.
                    // Example: scrollY 82 dragged down 30 gives 112, which is clamped back to 82.
                    scrollY += (y-touchY);
                    if(scrollY >= maxScrollY)
                    {
                        scrollY = maxScrollY;
                    }
                }
            }
        }
        // Keeps drawY in step with scrollY; paint resets it from scrollY anyway.
        drawY = scrollY;
    }
}
