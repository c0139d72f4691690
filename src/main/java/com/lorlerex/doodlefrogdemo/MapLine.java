package com.lorlerex.doodlefrogdemo;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.Log;

/**
 * One horizontal band. Road and sea lines hold moving objects, while safe and check lines hold up
 * to MAX_STATIC_OBJ_NUM static ones.
 */
public class MapLine extends GameObject{
	public static final int SAFEPOINT = 0; //may contain only static objects
	public static final int ROAD = 1; // can not contain static objects
	public static final int SEA = 2; // can not contain static objects
	public static final int CHECKPOINT = 3; // may contain only static objects
	public static final int MAX_STATIC_OBJ_NUM=6; //may contain only static objects
	public static final float COLLISION_TOLERNCE = 0.1f;
	public static final float COLLISION_SEA_TOLERNCE = 0.35f;
	
	int type;
	/**
	 * Filled from index 0 with no gaps, so loops stop at the first null.
	 */
	GameObject objects[] = null; 
	float objectsSpeedX;
	float gapBetweenObjects;
	
	public MapLine(int type, Paint p, Bitmap im,float blockHeight,int screenWidth) {
		super(p, im);
		this.type=type;
		this.width = screenWidth;
		this.height = blockHeight;
	}
	
	public void setImage(Bitmap image){
		this.image = image;
	}
	
	public void setPaint(Paint p){
		super.setPaint(p);
		if(objects!=null){
			for(GameObject i :objects){
				if(i!=null)
					i.setPaint(p);
				else
					return;
			}
		}
	}
	
	public float getObjectsSpeed(){
		if(objects!=null && objects[0]!=null)
			return objects[0].speedX;
		return 0;
	}
	/**
	 * 
	 * @param numberObjects - must be greater then 1 !!!  for static objects use addStaticObject() method
	 * @param speedX
	 * @param gapBetweenObjects
	 */
	public void addObjects(int numberObjects, float speedX , float gapBetweenObjects){
		Bitmap im;
		// Needs more than one object on a road or sea line; otherwise this only logs and objects
		// stays null.
		if((type==ROAD || type==SEA) && numberObjects >1){
			objects = new GameObject[numberObjects];
			for(int i=0 ; i<numberObjects ; i++){
				if(type==ROAD){
					im = GameView.cars[GameView.random.nextInt(GameView.cars.length)];
				}else{//if type = SEA
					im = GameView.boats[GameView.random.nextInt(GameView.boats.length)];
				}
				objects[i] = new GameObject(paint , im);
				objects[i].setSpeedX(speedX);
				//add the object
				if(speedX<0){	//moving right to left
					if(i==0){
						// With width 480, leftward traffic starts at 144 and trails to the right;
						// rightward traffic starts at 336 and trails to the left, gap apart.
						objects[i].setX(0.3f*width);
					}
					else{
						objects[i].setX(objects[i-1].getX()+objects[i-1].getWidth()+gapBetweenObjects);
					}
				}else{//moving left to right
					if(i==0){
						objects[i].setX(0.7f*width);
					}
					else{
						objects[i].setX(objects[i-1].getX()-gapBetweenObjects-objects[i].getWidth());
					}
				}
				objects[i].setY(y);
			}
			objectsSpeedX = speedX;
			this.gapBetweenObjects = gapBetweenObjects;
		}else{
			Log.d(Main.TAG,"Error when adding objects :numberObjects= "+numberObjects+" , type "+type);

		}
	}
	
	/**
	 * adds only static objects - just like barrels. to use for safepoints and checkpoints only.
	 * @param im
	 * @param xPosition
	 */
	public void addStaticObject(Bitmap im , float xPosition){
		if((type ==CHECKPOINT || type == SAFEPOINT)){
			if(objects==null){
				objects = new GameObject[MAX_STATIC_OBJ_NUM];
			}
			for(int i=0 ; i<objects.length ; i++){
				if(objects[i]==null){
					objects[i]= new GameObject(paint, im);
					objects[i].setX(xPosition);
					break;
				}
			}
		}
	}
	public void update(){
		if(speedY!=0)
			y+=speedY;
		if(objects!=null){
			for(int i=0 ; i<objects.length ; i++){
				if(objects[i]!=null){
					objects[i].update();
					// Objects follow the line's y every frame.
					objects[i].setY(y);
				}else{
					break;
				}
			}
		}
		if(objects!=null){
			if(objectsSpeedX<0){ //moving right to left
				// When the leading object leaves the screen, it moves to the end of the array and
				// is placed one gap behind the last, so index 0 stays the leader.
				if((objects[0].getX()+objects[0].getWidth())<0){
					if(objects.length>1){
						placeFirstObjectAtEnd(objects);
						//update last object
						objects[objects.length-1].setX(objects[objects.length-2].getX()+objects[objects.length-2].getWidth()+gapBetweenObjects);
					}else{//one object only
						objects[0].setX(width);
					}
				}
			}else if(objectsSpeedX > 0){//moving left to right
				if(objects.length>1){
					if(objects[0].getX()>width){
						placeFirstObjectAtEnd(objects);
						//update last object
						objects[objects.length-1].setX(objects[objects.length-2].getX()-objects[objects.length-1].getWidth()-gapBetweenObjects);
					}
				}else{//one object only
					objects[0].setX(0);
				}
			}
		}
	}
	
	private void placeFirstObjectAtEnd(GameObject[] arr){
		GameObject temp =objects[0];
		for(int i=1 ; i<objects.length ; i++){
			objects[i-1]= objects[i];
		}
		objects[objects.length-1] = temp;
	}

	public boolean detectCollision(GameObject obj){
		if(objects!=null){
			for(int i=0; (i<objects.length && objects[i]!=null) ; i++){
				// The frog's width shrinks by 10% on each side. With width 40, only x+4 to x+36
				// counts as overlap.
				if((obj.getX()+obj.getWidth()*(1-COLLISION_TOLERNCE)) > objects[i].getX() &&
				   (obj.getX()+obj.getWidth()*(COLLISION_TOLERNCE)) < (objects[i].getX()+objects[i].getWidth()) &&
				   (obj.getY()+obj.getHeight() >objects[i].getY()) && (obj.getY()<objects[i].getY()+objects[i].getHeight()))
					return true;
			}
		}
		return false;
	}
	/**
	 * MapLine draw method will also draw the cars/boats and static objects on the road/sea line, but not the background (road/sea background will be
	 * already drawn  by the Map draw method 
	 * @param c
	 */
	public void draw(Canvas c){
		if(visible==true){
			Rect sourceRect = new Rect(0,0,image.getWidth() , image.getHeight());
			Rect destRect = new Rect(0,(int)y,(int)(width),(int)(y+height));
			if(type!=ROAD && type!=SEA)//road and seas background were already colored on the Map class
				c.drawBitmap(image, sourceRect, destRect, paint);
			if(objects!=null){
				for(int i=0 ; i<objects.length ; i++){
					if(objects[i]!=null){
						objects[i].draw(c);
					}else{
						return;
					}
				}
			}
			
		}
	}
}
