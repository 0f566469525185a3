/*
 * Holds the data for one game entity: position, speeds, size, angle, animation and move counters,
 * optional scene2d widgets and display strings. It has no methods, so all behaviour lives in other
 * code that reads and writes these package-level fields directly.
 */
package com.pelviza.squarerun;

import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

public class GameObject {
	String name;
	int id;
	int type;
	int layer;
	
	float x;
	float y;
	float place;
	float radius;
	float speed;
	float speedX;
	float speedY;
	float speedSpin;
	float width;
	float height;
	float angleStep;
	float angle;
	float size;
	float posX;
	float posY;
	
	float xEnd;
	float yEnd;
	float jump;
	
	int xStart;
	int yStart;
	int count;
	int count2;
	int frame;
	int frames;
	
	int pause;
	
	int run;
	int score;
	
	int dx;
	int dy;

	int direction;

	int xp;
	int yp;

	int rnd;
	int rnd2;
	int delay;
	
	Button btn;
	Image img;
	Image imgBonus;
	Label lbl;

	boolean remove;
	boolean visible;
	
	boolean move;
	int cell;
	int cellPre;
	int sel;
	
	String textPlace;
	String textRun;
	String textScores;
	String textUser;
	int countMove;
	int countMoveMax;
	int countActive;
	String dir;
}
