package com.lorlerex.doodlefrogdemo;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.Log;

/**
 * Line index 0 is the bottom of the map and the last index is the top.
 */
public class Map {
    public static final float SPEED_Y_FACTOR=0.3f; //percent out of blockH
	public static final int LEFT_BARREL = 0;
	public static final int CENTER_BARREL = 1;
	public static final int RIGHT_BARREL = 2;
	public static int mapRowsNum=0;
    MapLine[] mapLines =null;
    Paint paint;
    float y;//on device coordinate , i.e. the top of the screen y=0
	float speedY;//the velocity of map/all it's objects
	float blockH;//blockHeight
	int screenWidth;//map lines width , only for out-side borders
    
	public Map(Paint p , float blockHeight , int screenWidth){
		// Thirteen slots are filled from index 0 upward, one per add call. Once all are used,
		// further adds are dropped without notice.
		mapLines = new MapLine[13];
		paint = p;
		this.blockH = blockHeight;
		this.screenWidth = screenWidth;
	}
	
	/**
	 * add new road line to the map buffer. Only if there is an empty Map line place in MapLines array it will be added
	 * @param carsNum
	 * @param carsSpeed
	 * @param gapBetweenCars
	 */
	public void addRoad(int carsNum , float carsSpeed , float gapBetweenCars){
			for(int i=0 ; i< mapLines.length ; i++){
				if(mapLines[i]==null){
					mapLines[i] = new MapLine(MapLine.ROAD,paint ,GameView.bitmaps.get("road") , blockH , screenWidth);
					mapLines[i].addObjects(carsNum, carsSpeed, gapBetweenCars);
					break;
				}
			}
	}
	
	/**
	 * add new sea line to the map buffer. Only if there is an empty Map line place in MapLines array it will be added
	 * @param boatsNum
	 * @param boatsSpeed
	 * @param gapBetweenBoats
	 */
	public void addSea(int boatsNum , float boatsSpeed , float gapBetweenBoats){
			for(int i=0 ; i< mapLines.length ; i++){
				if(mapLines[i]==null){
					mapLines[i] = new MapLine(MapLine.SEA,paint ,GameView.bitmaps.get("sea") , blockH , screenWidth);
					mapLines[i].addObjects(boatsNum, boatsSpeed, gapBetweenBoats);
					break;
				}
			}
	}
	
	/**
	 * add new safe-point/check-point line to the game buffer. Only if there is an empty Map line place in MapLines array it will be added
	 * @param safePoint
	 * @param barrelPositions
	 */
	public void addSafeOrCheckPoint(boolean safePoint ,float[] barrelPositions){
		int i=0;
			for(i=0 ; i< mapLines.length ; i++){
				if(mapLines[i]==null){
					if(safePoint){
						if(GameView.random.nextBoolean())
							mapLines[i] = new MapLine(MapLine.SAFEPOINT,paint,GameView.bitmaps.get("safepoint1"),blockH , screenWidth);
						else
							mapLines[i] = new MapLine(MapLine.SAFEPOINT,paint,GameView.bitmaps.get("safepoint2"),blockH , screenWidth);
					}else{
						mapLines[i] = new MapLine(MapLine.CHECKPOINT,paint ,GameView.bitmaps.get("checkpoint") , blockH , screenWidth);
						// A checkpoint is expected only in the top slot. Anywhere else it is still
						// added and only logged.
						if(i!=(mapLines.length-1))
							Log.d(Main.TAG,"ERRORRRRR AT CHECKPOINT POSITION !!!!!    Map Line : "+i);
					}
					if(barrelPositions!=null){
						for(int j=0 ; j<barrelPositions.length ; j++)
							mapLines[i].addStaticObject(GameView.bitmaps.get("barrel"), barrelPositions[j]);
					}
					break;
				}		
			}
	}
	
	/**
	 * Checkpoint and Safepoint lines can contain static objects (like the barrels). This method will add barrels to the new Check or Safe point line.
	 * It's the same method as the above one , but a bit more for a easier usage
	 * @param safePoint
	 * @param barrelPosition
	 * @param numofBurrels
	 */
	public void addSafeOrCheckPoint(boolean safePoint , int barrelPosition , int numofBurrels){
		int i=0;
		if(barrelPosition<0||numofBurrels<0)
			Log.d(Main.TAG,"Negative barrelPosition or numofBurrels");
		addSafeOrCheckPoint(safePoint,null);
		// Slots fill from index 0 upward, so when one was free the highest filled slot is the line
		// just added.
		for( i=mapLines.length-1; i>=0; i--){
			if(mapLines[i]!=null)
				break;
		}
		if(i>=0){
			for(int j=0 ; j<numofBurrels ; j++){
				// Barrels sit side by side. With width 40, start 100 and 3 barrels, they go at
				// 100, 140 and 180.
				mapLines[i].addStaticObject(GameView.bitmaps.get("barrel"), barrelPosition+(GameView.bitmaps.get("barrel").getWidth()*j));
			}
		}
	}
	
	/**
	 * The other easier way to add barrel to safepoint/checkpoint , just put the position in word and the method will calc the correct position
	 * @param safePoint
	 * @param barrelPosition
	 * @param numofBurrels
	 */
	public void addSafeOrCheckPointByCode(boolean safePoint ,int barrelPosition , int numofBurrels){
		if(numofBurrels<0)
			Log.d(Main.TAG,"Negative barrelPosition or numofBurrels");
		else if(screenWidth<GameView.bitmaps.get("barrel").getWidth()*numofBurrels)
			Log.d(Main.TAG,"Too many barrels");
		
		// Any other barrelPosition adds no line. With screen 480, barrel 40 and 3 barrels, centre
		// starts at 180 and right at 360. The warnings above only log and do not stop the add.
		switch(barrelPosition){
			case LEFT_BARREL: addSafeOrCheckPoint(safePoint,0 , numofBurrels);
					break;
			case CENTER_BARREL: addSafeOrCheckPoint(safePoint,(int)((screenWidth-GameView.bitmaps.get("barrel").getWidth()*numofBurrels)*0.5f), numofBurrels);
					break;
			case RIGHT_BARREL: addSafeOrCheckPoint(safePoint,(int)(screenWidth-GameView.bitmaps.get("barrel").getWidth()*numofBurrels), numofBurrels);
					break;
				
		}
	}
	
	/**
	 * set the y position of the map buffer
	 * @param topMapY  - the y position of the upest line of the buffer
	 */
	public void setY(float topMapY){
		this.y = topMapY;
		// Every slot must be filled first, since there is no null check here. The top line gets
		// topMapY and each lower one is blockH further down.
		for(int i=mapLines.length-1 ; i >=0 ; i--){
				mapLines[i].setY(topMapY);
				topMapY+=blockH;
		}
	}
	
	public void setPaint(Paint p){
		this.paint = p;
		for(MapLine i : mapLines){
			if(i!=null)
				i.setPaint(p);
		}
	}
	public int getHeight(){
		return (int)(mapLines.length*blockH);
	}
	
	/**
	 * check if the NEW position of the frog is OK, or forbidden (will cause collision)
	 * @param frog
	 * @param dir = 0 , 1 , 2 , 3 or up , left , right down
	 * @return true if jump is allowed
	 */
	public boolean frogMove(Frog frog , int dir){
		float oldX = frog.x;
		float oldY = frog.y;

		// Every move is applied first and undone if checkFrogCollision refuses it. A sideways move
		// clamped at a screen edge skips the check and always returns true.
		switch (dir) {
		case Frog.UP:
			frog.y -= blockH;
			if(!checkFrogCollision(frog)){
				frog.x = oldX;
				frog.y = oldY;
				return false;
			}
			break;
		case Frog.LEFT:
			frog.x -= frog.width;
			if(frog.x <= 0) {
				frog.x = 0;
			}else if(!checkFrogCollision(frog)){
				frog.x = oldX;
				frog.y = oldY;
				return false;
			}
			break;
		case Frog.RIGHT:
			frog.x += frog.width;
			if(frog.x+frog.width >= screenWidth) {
				frog.x = screenWidth - frog.width;
			}else if(!checkFrogCollision(frog)){
				frog.x = oldX;
				frog.y = oldY;
				return false;
			}
			break;
		case Frog.DOWN:
			//don't let the frog move below the bottom line
			frog.y += blockH;
			// mapLines[0] is the bottom line, so the frog cannot go below its y.
			if(frog.y > mapLines[0].y){
				frog.y = mapLines[0].y;					
			}
			
			//move not allowed - reset to old position
			if(!checkFrogCollision(frog)){
				frog.x = oldX;
				frog.y = oldY;
				return false;
			}
			break;
		}

		return true;
	}
	
	private int getFrogPosition(Frog frog){
		// Both values are cast to int before dividing, so the row is truncated. For example,
		// blockH 50, y 0, frog.y 120 gives row 2 from the top, which is index 12-2=10 counted from
		// the bottom.
		int positionToCheck = (int)(frog.y - this.y)/(int)blockH;
		return (mapLines.length-1)-positionToCheck;
	}
	
	/**
	 * check the collision between the frog and the map
	 * @param frog
	 * @return true if there is NO collision
	 */
	private boolean checkFrogCollision(Frog frog){
		int positionToCheck = getFrogPosition(frog);
		
		//frog reached the top line - start scrolling the map
		if(positionToCheck>=mapLines.length-1){ 
			speedY=SPEED_Y_FACTOR*blockH;
		}else if(mapLines[positionToCheck].detectCollision(frog)){
			if(mapLines[positionToCheck].type == MapLine.ROAD){
				frog.roadKill();
			}else if(mapLines[positionToCheck].type == MapLine.SEA){
				frog.x += mapLines[positionToCheck].getObjectsSpeed();
				// With tolerance 0.35 and width 40, the frog drowns once x <= -14 or x >
				// screenWidth-26, i.e. more than 35% of it is off screen.
				if(frog.x+(frog.width*MapLine.COLLISION_SEA_TOLERNCE) <= 0 || (frog.x+(frog.width*(1-MapLine.COLLISION_SEA_TOLERNCE)) > screenWidth))
					frog.drowned();
			}else if(mapLines[positionToCheck].type == MapLine.CHECKPOINT || mapLines[positionToCheck].type == MapLine.SAFEPOINT){
				return false; //returns false if hit safepoint(or check point) - means not allowing the move
			}
		}else{
			if(mapLines[positionToCheck].type == MapLine.SEA){
				frog.drowned();
			}
		}
		return true;
	}
	
	public void update(Frog frog){
		y += speedY;
		for(MapLine i : mapLines){
			if(i!=null){
				i.speedY = speedY;
				i.update();
			}
		}
		
		//while the map scrolls keep the frog with it, otherwise check if frog is in collision with objects
		if(frog!=null){
			if(speedY!=0){
				// While scrolling, the frog is held at the map's top y and collisions are not
				// checked.
				frog.y = y; //place frog on map's next position
			}
			else{
				checkFrogCollision(frog);
			}
		}		
	}
	
	/**
	 * The map will be drawn in the following way:
	 * 1. Draw all the rectangle blocks of the roads / seas with the paint only.
	 * 2. Draw cars / boats on paintless map
	 * 3. Draw safe points,check points static objects on paintless map  
	 * @param c
	 */
	public void draw(Canvas c){
		int roadCounter=0, seaCounter=0;
		float tmpBlockY=y;
		// Filling the whole map with paint first leaves no gaps between line bitmaps.
		c.drawRect(0, y, screenWidth, y+getHeight(), paint);//draw the first empty block - to prevent empty spaces between lines
		Rect sourceRect = new Rect();
		Rect destRect = new Rect();
		
		//draw first the road/sea blocks, each run as its last (lowest) line is reached
		for (int i=mapLines.length-1 ; i >= 0 ; i--){
			if(mapLines[i].type==MapLine.ROAD)
				roadCounter++;
			else if(mapLines[i].type == MapLine.SEA){
				seaCounter++;
			}
			else{//the empty line
				tmpBlockY+=blockH;
			}
			if(roadCounter!=0 && (i==0 || mapLines[i-1].type!=MapLine.ROAD)){
				//draw the road block
				sourceRect.set(0, 0, GameView.bitmaps.get("road").getWidth(), (int)blockH*roadCounter);
				destRect.set(0,(int) tmpBlockY, (int)(mapLines[i].width),(int) (tmpBlockY+roadCounter*blockH));
			    c.drawBitmap(GameView.bitmaps.get("road"), sourceRect, destRect, paint);
			    //set next block y
			    tmpBlockY+=roadCounter*blockH;
			    roadCounter =0;
			}else if(seaCounter !=0 && (i==0 || mapLines[i-1].type!=MapLine.SEA)){
				//draw the sea block
				sourceRect.set(0, 0, GameView.bitmaps.get("sea").getWidth(), (int)blockH*seaCounter);
				destRect.set(0,(int) tmpBlockY, (int)(mapLines[i].width),(int) (tmpBlockY+seaCounter*blockH));
			    c.drawBitmap(GameView.bitmaps.get("sea"), sourceRect, destRect, paint);
			    //set next block y
			    tmpBlockY+=seaCounter*blockH;
			    seaCounter =0;
			}
		}
		
		//draw the static objects on paintless map
		for (int i=mapLines.length-1 ; i >= 0 ; i--)
			mapLines[i].draw(c);
	}

}
