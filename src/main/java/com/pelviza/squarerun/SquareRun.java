/*
 * An endless vertical runner built on libGDX: create loads textures, fonts, sounds, three Stages
 * and a camera, and then a string `status` tells InitScreen which screen to build ("menu",
 * "scores", "info", "game", "end"). During play, render calls DrawScreenGame on every frame. That
 * reads touch drags to step the square sideways, lifts the square by `speed`, appends a row of
 * tiles after each cell travelled, collects items and bonuses, and ends the run when the square is
 * not over a solid tile. ShowSplash and CloseSplash then save the top-ten table to Preferences and
 * start a new game. Many fields (obj, rect, lbl, rnd, str) are scratch values that any method may
 * overwrite.
 */
package com.pelviza.squarerun;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Files;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.FPSLogger;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.ParticleEmitter;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.input.GestureDetector;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.viewport.StretchViewport;

public class SquareRun implements ApplicationListener, 
GestureDetector.GestureListener, 
InputProcessor
{
	/**
	 * Supplied through the constructor; used here only for showAds calls, each gated by the
	 * `android` flag.
	 */
	private IActivityRequestHandler myRequestHandler;

	public SquareRun(IActivityRequestHandler handler) {
		this.myRequestHandler = handler;
	}
	/*********** VARIABLES ****************/
	Array<ParticleEffect> 	masPar = new Array<ParticleEffect>();
	/**
	 * Filled by Init for the current language and shown centred on the info screen.
	 */
	Array<String> 			masHelp = new Array<String>();
	/**
	 * Tiles in the order they were added, fw per row from the bottom up, so the newest row always
	 * starts at index size - fw, which AddTiles relies on.
	 */
	Array<GameObject> 		masMap = new Array<GameObject>();
	/**
	 * Collectibles; DrawItems removes one when it is picked up or falls more than two cells below
	 * y = 0.
	 */
	Array<GameObject> 		masItem = new Array<GameObject>();
	Array<GameObject> 		masParticles = new Array<GameObject>();
	/**
	 * The index of each label becomes the suffix of its button name (bMenu0, bMenu1, bMenu2),
	 * which the menu click listener dispatches on.
	 */
	Array<String> 			masMenu = new Array<String>();
	/**
	 * Ten rank entries, highest first; SaveScores keeps the size at ten by inserting one entry and
	 * popping one.
	 */
	Array<GameObject> 		masScores = new Array<GameObject>();
	/**
	 * Floating score labels; DrawTextScore raises each one and removes it after cs frames.
	 */
	Array<GameObject> 		masTextScore = new Array<GameObject>();
	
	Preferences prefs;
	InputProcessor inputProc, inputProc2;

	ParticleEffect parEffect, parEffect2;
	FPSLogger fps = new FPSLogger();
	
	GL20 gl;
	
	SpriteBatch batch;
	Texture imgBGGame, imgBGMenu, imgBGOptions, imgSquare, imgButtonBG, imgButtonPause, imgButtonMenu, imgButtonMusic, imgButtonSound, imgTitle, imgSplash, imgTile;

	TextureRegion rect, rect2;
	
	BitmapFont font, fontBig, fontSmall;

	Image img, imgResult, btn, btnPause, btnMenu, btnMusic, btnSound;
	Actor actor, actorBG, actorSquare, actBGStats;

	Label lbl, lblRun, lblFPS, lblScore;
	Label.LabelStyle style, styleBig, styleSmall;

	Group grp, grpBG, grpSplash;
	Group grpGame, grpItems, grpTiles;

	Stage stage, stage2, stageBG;

	Sound SoundCollect, SoundSplash, SoundMenu;
	Music music;

	int count, count2, countSec, countMin, countHour, countPower, countSlide, countMoveMax = 20, countGoals, countTextResult, countAngle;
	int countMove, n, level, levelSaved, temp, tempMas, pre, k, maxBonus = 4, shift, shiftCount = 3, numlines = 0, shiftTime;
	int xStart, yStart, cell, cellNear, ySel, xSel, xPos, yPos, id, emptyCount, position = 1;
	int num, type, rnd, rnd2, rnd3, run, startCell, idBonusStrong = 3, idBonusMagnet = 4, emptySpaces, colsLevels = 10, rowsLevels = 5;
	/**
	 * W and H are the screen size and WC/HC the 480x800 reference size; fw/fh are the field's
	 * width and starting height in cells, sx is the left edge of the field, and bw/bh are the
	 * scaled HUD button size.
	 */
	int xp,yp,W,H,WC,HC,bw,bh,fw,fh,sx = 0,sy = 0,menuX,menuY,enterX,enterY,exitX,exitY,menuWidth,menuHeight,mode,menuSpace,menuStartX,menuStartY,menuNum,menuNumPre;
	int c, fillCountTotal, countCell;
	int fillCount, numCells, scoreLevel, scorePerClick, scoreLife, scorePerItem;
	/**
	 * score grows by 10 per collected item, and run counts the cells travelled, shown as metres.
	 */
	int score, scoreHigh, numAntiXoni, countCells, moveDir, OldTime, countPerTime, lives = 3;
	int countCollect, countItems, countTimeBonus, typeResult, numBalls = 7, timeBonus = 10;

	/**
	 * cs is the cell size in pixels, speed the pixels the square rises per frame, way the distance
	 * covered since the last row was added, and frame the seconds accumulated toward the next
	 * clock tick.
	 */
	float speedX, speedY, angle, scrollX, scrollY, mouseX, mouseY, cf = 0.1f, xPre, yPre, dt, distX, distY, speed, frame, cs, distPre, dist, frameTime;
	float way, frameBonus, ss, x, y, x1, x2, y1, y2;

	String dirMove = "up", status, message, str; 
	String StringCredits, StringAuthor, StringClose, StringExit,
	StringNext, StringMenu, StringLives, StringScore, StringScores, StringHelp, StringOptions, StringTime, StringLevels, StringLevel, StringEnterName, StringPlay, StringPlayer,
	GameTime, GameTimeSec, GameTimeMin, GameTimeHour, Lang, gameFolder = "squarerun", playerName = "PLAYER1";

	int[] mas, masLevel;
	OrthographicCamera cam;

	GameObject obj, obj2, objSquare, objTile = new GameObject(), objTextScore;

	/**
	 * paused stops all game updates, splash blocks the HUD buttons while the result panel is up,
	 * timerBonus marks an active bonus, and android gates the showAds calls.
	 */
	boolean paused, ExitMap, found, select, touched, splash, mouseDown, move, start, DestroyFlag, RoadFlag, check, soundPlay = true, musicPlay = true, timerBonus, showResult, drawDebug, android = true, buttonOver;

	Input input, input2;

	Input.TextInputListener textListener;

	int[][] map;
	/****************************************/

	@Override
	public void create() {
		// The app opens on the menu; InitScreen at the end of create builds whichever screen this
		// names.
		status = "menu";
		
		W = Gdx.graphics.getWidth();
		H = Gdx.graphics.getHeight();

		WC = 480;
		HC = 800;

		// ss scales every layout size from the 800-pixel reference height; a 1600-pixel-tall
		// screen gives ss = 2 and 96-pixel buttons.
		ss = (float) H / HC;
		
		bw = (int) (48 * ss);
		bh = (int) (48 * ss);
		
		level = 1;
		
		fw = 11;
		fh = 19;
		
		// Rounds the scaled 50-pixel cell down to a multiple of ten: ss = 1.5 gives 75/10 = 7, so
		// cs = 70. A screen under 160 pixels tall makes cs 0.
		cs = (int)(50*ss / 10)*10;
		
		// Because cs is a multiple of ten, speed is a whole number and way reaches cs exactly
		// after ten frames; for example, cs 70 gives speed 7.
		speed = (int)cs / 10;
		
		// Centres the fw-cell field even when it is wider than the screen: W 480 with cs 50 gives
		// (480 - 550)/2 = -35, so the field overhangs both edges.
		sx = (int)((W - fw * cs)/2);
		sy = (int)(H - (H + fh * cs)/2);
		sy = 0;

		gl = Gdx.graphics.getGL20();

		// stage2 uses this camera so the play field follows the square; resize later replaces this
		// viewport with the real window size.
		cam = new OrthographicCamera(W * cf, H * cf);
		cam.position.set(W / 2, H / 2, 0);
		cam.zoom = 1;
		
		// stageBG holds the background, stage2 holds tiles, items and the square under the moving
		// camera, and stage holds menus and HUD in fixed screen coordinates.
		stage = new Stage(new StretchViewport(W, H));
		stage2 = new Stage(new StretchViewport(W, H));
		stage2.getViewport().setCamera(cam);

		stageBG = new Stage(new StretchViewport(W, H));

		// The gesture detector sees events first and this class second; every handler returns
		// false, so a touch reaches both.
		InputMultiplexer multi = new InputMultiplexer();
		GestureDetector gesture = new GestureDetector(this);

		multi.addProcessor(gesture);
		multi.addProcessor(this);

		input = Gdx.app.getInput();
		input.setInputProcessor(multi);
		// Catching BACK lets keyDown return to the menu instead of the system closing the app.
		input.setCatchBackKey(true);
		
		// Stores the "scoresN", "runN" and "level" keys for this game.
		prefs = Gdx.app.getPreferences(gameFolder);
		prefs.flush();
				
		font = new BitmapFont(Gdx.files.internal("data/fnt/font2.fnt"), false);
		fontSmall = new BitmapFont(Gdx.files.internal("data/fnt/font2.fnt"), false);
		fontBig = new BitmapFont(Gdx.files.internal("data/fnt/font2.fnt"), false);
		// The same font file loaded three times, so the three scales can coexist.
		font.getData().setScale(0.4f*ss);
		fontSmall.getData().setScale(0.3f*ss);
		fontBig.getData().setScale(0.6f*ss);
		style = new Label.LabelStyle(font, font.getColor());
		styleBig = new Label.LabelStyle(fontBig, fontBig.getColor());
		styleSmall = new Label.LabelStyle(fontSmall, fontSmall.getColor());

		grpBG = new Group();
		grpGame = new Group();
		grpItems = new Group();
		grpSplash = new Group();
		grpTiles = new Group();
		
		imgBGGame = new Texture(Gdx.files.internal("data/img/bgGame.jpg"));
		imgBGMenu = new Texture(Gdx.files.internal("data/img/bgMenu.jpg"));
		imgBGOptions = new Texture(Gdx.files.internal("data/img/bgOptions.jpg"));
		imgButtonBG = new Texture(Gdx.files.internal("data/img/buttonBG.png"));
		imgButtonMenu = new Texture(Gdx.files.internal("data/img/ButtonMenu.png"));
		imgButtonMusic = new Texture(Gdx.files.internal("data/img/ButtonMusic.png"));
		imgButtonPause = new Texture(Gdx.files.internal("data/img/ButtonPause.png"));
		imgButtonSound = new Texture(Gdx.files.internal("data/img/ButtonSound.png"));
		imgSquare = new Texture(Gdx.files.internal("data/img/square.png"));
		imgSplash = new Texture(Gdx.files.internal("data/img/splash.png"));
		imgTile = new Texture(Gdx.files.internal("data/img/tiles.png"));
		imgTitle = new Texture(Gdx.files.internal("data/img/title.png"));
		
		imgButtonBG.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		imgButtonMenu.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		imgButtonMusic.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		imgButtonPause.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		imgButtonSound.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		imgSquare.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		imgTile.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		imgTitle.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		imgBGGame.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		imgTile.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		// par2 is loaded once as a template; InitPar copies it for each burst.
		fhParEffect = Gdx.files.internal("data/par/par2");
		fhParImage = Gdx.files.internal("data/par");
		parEffect2 = new ParticleEffect();
		parEffect2.load(fhParEffect, fhParImage);

		batch = new SpriteBatch();

		// Init must run before InitScreen because InitMenu reads masMenu and the strings.
		// InitAudio must run before any screen whose buttons stop or play music.
		Init();
		InitAudio();
		LoadInfo();
		InitScreen();
		
	}

	/**
	 * Frees the fonts, textures, particle template and audio created in create and InitAudio.
	 */
	@Override
	public void dispose() {
		font.dispose();
		fontSmall.dispose();
		fontBig.dispose();
		
		imgBGGame.dispose();
		imgBGMenu.dispose();
		imgBGOptions.dispose();
		imgButtonBG.dispose();
		imgButtonMenu.dispose();
		imgButtonMusic.dispose();
		imgButtonPause.dispose();
		imgButtonSound.dispose();
		imgSquare.dispose();
		imgSplash.dispose();
		imgTile.dispose();
		imgTitle.dispose();
		parEffect2.dispose();
		music.dispose();
		SoundCollect.dispose();
		SoundMenu.dispose();
		SoundSplash.dispose();
	}

	/**
	 * masHelp and masMenu are appended to without being cleared, so every call adds another copy
	 * of the strings; create calls this once.
	 */
	public void Init()
	{
		// Lang is fixed to "en"; the "ru" branch holds the alternative strings and four empty help
		// lines.
		Lang = "en";

		if (Lang.equals("en"))
		{
			StringAuthor = "Ivan Petrov";
			StringClose = "CLOSE";
			StringCredits = "CREDITS";
			StringEnterName = "enter your name";
			StringExit = "EXIT";
			StringTime = "Time";
			StringHelp = "HELP";
			StringLevels = "LEVELS";
			StringLevel = "Level";
			StringLives = "Lives";
			StringMenu = "MENU";
			StringNext = "NEXT";
			StringOptions = "OPTIONS";
			StringPlay = "PLAY";
			StringPlayer = "Player";
			StringScore = "Score";
			StringScores = "SCORES";
			masHelp.add("Fly as far as you can.");
			masHelp.add("Collect small squares.");
			masHelp.add("Collect bonus items.");
			masHelp.add("Avoid empty spaces.");
			masHelp.add("Touch a screen to move.");
		}

		if (Lang.equals("ru"))
		{
			StringAuthor = "Иван Петров";
			StringClose = "ЗАКРЫТЬ";
			StringCredits = "АВТОРЫ";
			StringEnterName = "введите ваше имя";
			StringExit = "ВЫХОД";
			StringTime = "Время";
			StringHelp = "ПОМОЩЬ";
			StringLevels = "УРОВНИ";
			StringLevel = "Уровень";
			StringLives = "Жизни";
			StringMenu = "МЕНЮ";
			StringNext = "ДАЛЬШЕ";
			StringOptions = "ОПЦИИ";
			StringPlay = "СТАРТ";
			StringPlayer = "Игрок";
			StringScore = "Очки";
			StringScores = "ОЧКИ";
			masHelp.add("");
			masHelp.add("");
			masHelp.add("");
			masHelp.add("");
		}

		// This order fixes the button indices: 0 starts a game, 1 shows scores, 2 shows info.
		masMenu.add(StringPlay);
		masMenu.add(StringScores);
		masMenu.add("INFO");
	}

	public void InitScreen()
	{
		// Empties both stages and every group so no actor from the previous screen remains;
		// stageBG is not cleared, but its only group, grpBG, is emptied.
		stage.clear();
		stage2.clear();
		grpBG.clear();
		grpGame.clear();
		grpItems.clear();
		grpSplash.clear();
		grpTiles.clear();
		
		// "end" goes through EndGame, which saves the scores and switches straight to a new game.
		// Any other status gets the options background plus, for scores or info, its text.
		if (status.equals("menu")) {
			InitBG(imgBGMenu);
			InitTitle();
			InitMenu();
		} else if (status.equals("levels")) {
			InitBG(imgBGOptions);
		} else if (status.equals("game")) {
			InitScreenGame();
		} else if (status.equals("end")) {
			EndGame();
		} else {
			InitBG(imgBGOptions);
			if (status.equals("scores")) InitTextScores();
			if (status.equals("info")) InitTextHelp();
		}
		
		// Every screen except the menu gets the top-right menu button.
		if (!status.equals("menu")) InitButtonMenu();
		
		// The groups are re-added in draw order: tiles before items so items and the square cover
		// tiles, and grpSplash after grpGame so the result panel covers the HUD.
		stageBG.addActor(grpBG);
		stage2.addActor(grpTiles);
		stage2.addActor(grpItems);
		stage.addActor(grpGame);
		stage.addActor(grpSplash);
	}

	/**
	 * Places the score and distance labels to the right of the two left-hand HUD buttons, which
	 * take two button widths plus margins.
	 */
	public void InitText()
	{
		lblScore = new Label(StringScore + ": ", style);
		lblScore.setX(bw * 2 + 32 * ss);
		lblScore.setY(H - 40 * ss);
		grpGame.addActor(lblScore);

		lblRun = new Label(" ", style);
		lblRun.setX(lblScore.getX() + 160 * ss);
		lblRun.setY(lblScore.getY());
		grpGame.addActor(lblRun);

		lblFPS = new Label("", style);
		lblFPS.setX(12 * ss);
		lblFPS.setY(H - 80 * ss);
	}

	public void InitMenu()
	{
		n = 0;
		menuWidth = (int) (160 * ss);
		menuHeight = (int) (56 * ss);
		menuSpace = (int) (16 * ss);
		menuStartX = (W - menuWidth)/2;
		// Centres the column vertically: H 800, ss 1 and three items give (800 - 3*72 + 16)/2 =
		// 300, so the buttons span y 300 to 500, centred on 400.
		menuStartY = (H - (masMenu.size * (menuHeight + menuSpace)) + menuSpace)/2;
		for (int i = 0; i < masMenu.size; i++)
		{
			menuX = menuStartX;
			// menuY is measured down from the top, and adding menuHeight gives the button's lower
			// edge, so H - menuY is its y-up position: 444, 372 and 300 in the example above.
			menuY = menuStartY + (n * (menuHeight + menuSpace)) + menuHeight;

			// The button texture holds two states side by side; the menu uses only the left half.
			rect = new TextureRegion(imgButtonBG, 0, 0, imgButtonBG.getWidth()/2, imgButtonBG.getHeight());
			rect2 = new TextureRegion(imgButtonBG, imgButtonBG.getWidth()/2, 0, imgButtonBG.getWidth()/2, imgButtonBG.getHeight());

			img = new Image(rect);
			// The click listener reads this name back through getTarget to know which button was
			// hit.
			img.setName("bMenu" + n);
			img.setWidth(menuWidth);
			img.setHeight(menuHeight);
			img.setX(menuX);
			img.setY(H - menuY);

			img.addListener(new ClickListener(){
				public void clicked(InputEvent e, float x, float y){
					// One listener body serves every menu button: it chooses the next status from
					// the name, sends showAds(false) to the handler, then rebuilds the screen.
					str = e.getTarget().getName();

					PlaySound(SoundMenu);

					if (str.equals("bMenu0")) {
						status = "game";
					}
					if (str.equals("bMenu1")) {
						status = "scores";
					}
					if (str.equals("bMenu2")) {
						status = "info";
					}

					if (android) myRequestHandler.showAds(false);

					InitScreen();
				}	
			});
			grpGame.addActor(img);

			lbl = new Label(masMenu.get(i), new Label.LabelStyle(font, font.getColor()));
			lbl.setX(img.getX() + (img.getWidth() - lbl.getWidth())/2);
			lbl.setY(img.getY() + (img.getHeight() - lbl.getHeight())/2 + 2*ss);
			// Untouchable, so taps pass through to the image below and the event target stays the
			// named button.
			lbl.setTouchable(Touchable.disabled);
			grpGame.addActor(lbl);
			n++;
		}
	}

	/**
	 * Reached from CloseSplash and from InitScreen when status is "end"; it saves the run and
	 * starts a fresh game at once.
	 */
	public void EndGame()
	{
		SaveScores();
		status = "game";
		InitScreen();		
	}
	
	public void ShowScore()
	{
		// InitScreen clears grpGame, which removes these labels, and then builds them again for
		// the "scores" status.
		InitTextScores();
		status = "scores";
		InitScreen();		
	}
	
	public void LoadInfo()
	{
		LoadScores();
	}

	/**
	 * Reads ten rank slots; Preferences.getInteger returns 0 for a missing key, so a fresh install
	 * shows ten zero entries. Names are not stored, and every row reads "Player".
	 */
	public void LoadScores()
	{
		masScores.clear();
		for (int i = 0; i < 10; i++)
		{
			obj = new GameObject();
			obj.score = prefs.getInteger("scores" + (i + 1));
			obj.run = prefs.getInteger("run" + (i + 1));
			obj.textPlace = Integer.toString(i+1);
			obj.textUser = "Player";
			obj.textScores = Integer.toString(obj.score);
			obj.textRun = Integer.toString(obj.run);
			masScores.add(obj);
		}
	}

	public void SaveInfo()
	{
		// Writes only when level is higher. levelSaved is not loaded from Preferences here, so it
		// starts at 0.
		if (level > levelSaved)
		{
			levelSaved = level;
			prefs.putInteger("level", levelSaved);
		}
		prefs.flush();
	}

	/**
	 * Inserts the run before the first entry it ties or beats. With scores 50, 30, 0 and so on, a
	 * score of 30 goes to index 1, ahead of the old 30. All ten slots are then written back.
	 */
	public void SaveScores()
	{
		for (int i = 0; i < masScores.size; i++)
		{
			obj = masScores.get(i);
			// Runs scoring 0 never enter the table.
			if (score > 0)
			{
				if (score >= obj.score)
				{
					obj2 = new GameObject();
					obj2.score = score;
					obj2.run = run;
					obj2.textPlace = Integer.toString(i+1);
					obj2.textUser = "Player";
					obj2.textScores = Integer.toString(score);
					obj2.textRun = Integer.toString(run);
					// Inserting and then popping keeps exactly ten entries; break makes sure the
					// run is inserted only once.
					masScores.insert(i, obj2);
					masScores.pop();
					break;
				}
			}
		}
		for (int i = 0; i < masScores.size; i++)
		{
			obj = masScores.get(i);
			prefs.putInteger("scores" + (i+1), obj.score);
			prefs.putInteger("run" + (i+1), obj.run);
		}
		prefs.flush();
	}

	public void InitTextScores()
	{
		for (int i = 0; i < masScores.size; i++)
		{
			obj = masScores.get(i);
			Label lblNum = new Label(Integer.toString(i+1) + ".", new Label.LabelStyle(font, font.getColor()));
			// 0.15 of the width is the left edge of a block 70% as wide as the screen. Rows start
			// four line heights above the centre and step down one line height each.
			lblNum.setX((W - W*0.7f) / 2);
			lblNum.setY((H + font.getLineHeight() * 8) / 2 - (font.getLineHeight() * i));
			lblNum.setTouchable(Touchable.disabled);
			grpGame.addActor(lblNum);

			Label lblName = new Label(obj.textUser, new Label.LabelStyle(font, font.getColor()));
			lblName.setX(lblNum.getX() + 50 * ss);
			lblName.setY((H + font.getLineHeight() * 8) / 2 - (font.getLineHeight() * i));
			lblName.setTouchable(Touchable.disabled);
			grpGame.addActor(lblName);

			Label lblScore = new Label(obj.textScores, new Label.LabelStyle(font, font.getColor()));
			lblScore.setX(lblNum.getX() + 170 * ss);
			lblScore.setY((H + font.getLineHeight() * 8) / 2 - (font.getLineHeight() * i));
			lblScore.setTouchable(Touchable.disabled);
			grpGame.addActor(lblScore);

			Label lblRun = new Label(obj.textRun + " m", new Label.LabelStyle(font, font.getColor()));
			lblRun.setX(lblNum.getX() + 270 * ss);
			lblRun.setY((H + font.getLineHeight() * 8) / 2 - (font.getLineHeight() * i));
			lblRun.setTouchable(Touchable.disabled);
			grpGame.addActor(lblRun);
		}	
	}

	/**
	 * A top-right button drawn from the left half of its texture. Clicks are ignored while the
	 * result panel shows; otherwise music stops, a running game's score is saved, and the menu is
	 * rebuilt.
	 */
	public void InitButtonMenu()
	{
		rect = new TextureRegion(imgButtonMenu, 0, 0, imgButtonMenu.getWidth()/2, imgButtonMenu.getHeight());

		btn = new Image(rect);
		btn.setWidth(bw);
		btn.setHeight(bh);
		btn.setX(W - btn.getWidth() - (4 * ss));
		btn.setY(H - btn.getHeight() - (4 * ss));
		btn.addListener(new ClickListener(){
			public void clicked(InputEvent e, float x, float y){
				str = e.getTarget().getName();
				if (!splash)
				{
					paused = false;
					music.stop();
					PlaySound(SoundMenu);
					if (status.equals("game")) SaveScores();
					ExitToMenu();
				}
			}	
		});
		grpGame.addActor(btn);
	}

	public void ExitToMenu()
	{
		// Clearing paused and splash keeps a run left paused or at the result panel from carrying
		// over into the next game.
		paused = false;
		splash = false;
		music.stop();
		status = "menu";
		InitScreen();
		if (android) myRequestHandler.showAds(true);
	}

	/**
	 * Every sound effect passes through here, so the soundPlay toggle silences them all.
	 */
	public void PlaySound(Sound snd)
	{
		if (soundPlay) snd.play();
	}

	public void InitButtonPause()
	{
		rect = new TextureRegion(imgButtonPause, 0, 0, imgButtonPause.getWidth()/2, imgButtonPause.getHeight());
		rect2 = new TextureRegion(imgButtonPause, imgButtonPause.getWidth()/2, 0, imgButtonPause.getWidth()/2, imgButtonPause.getHeight());

		// The right half is shown while running and the left half while paused.
		if (!paused) btnPause = new Image(rect2); else btnPause = new Image(rect);
		btnPause.setWidth(bw);
		btnPause.setHeight(bh);
		btnPause.setX(4 * ss);
		btnPause.setY(H - bh - 4 * ss);
		grpGame.addActor(btnPause);

		btnPause.addListener(new ClickListener(){
			public void clicked(InputEvent e, float x, float y){
				str = e.getTarget().getName();
				if (!splash)
				{
					PlaySound(SoundMenu);
					paused = !paused;
					if (paused)
					{
						if (musicPlay) music.pause();
					}
					else
					{
						if (musicPlay) music.play();
					}
					// The icon flips by replacing the button: the old image is removed and a new
					// one, with its own listener, is built from the current paused value.
					grpGame.removeActor(btnPause);					
					InitButtonPause();
				}
			}
		});
	}

	/**
	 * Positioned from btnPause, so InitButtonPause must run first. Clicks are ignored while paused
	 * or while the result panel shows.
	 */
	public void InitButtonMusic()
	{
		rect = new TextureRegion(imgButtonMusic, 0, 0, imgButtonMusic.getWidth()/2, imgButtonMusic.getHeight());
		rect2 = new TextureRegion(imgButtonMusic, imgButtonMusic.getWidth()/2, 0, imgButtonMusic.getWidth()/2, imgButtonMusic.getHeight());

		if (!musicPlay) btnMusic = new Image(rect2); else btnMusic = new Image(rect);
		btnMusic.setWidth(bw);
		btnMusic.setHeight(bh);
		btnMusic.setX(btnPause.getX() + (btnPause.getWidth() + 4*ss));
		btnMusic.setY(btnPause.getY());
		grpGame.addActor(btnMusic);

		btnMusic.addListener(new ClickListener(){
			public void clicked(InputEvent e, float x, float y){
				str = e.getTarget().getName();
				if (!splash && !paused)
				{
					PlaySound(SoundMenu);
					musicPlay = !musicPlay;
					if (!musicPlay)
					{
						music.stop();
					}
					else
					{
						music.play();
					}
					grpGame.removeActor(btnMusic);					
					InitButtonMusic();
				}
			}
		});
	}

	public void InitButtonSound()
	{
		rect = new TextureRegion(imgButtonSound, 0, 0, imgButtonSound.getWidth()/2, imgButtonSound.getHeight());
		rect2 = new TextureRegion(imgButtonSound, imgButtonSound.getWidth()/2, 0, imgButtonSound.getWidth()/2, imgButtonSound.getHeight());

		if (!soundPlay) btnSound = new Image(rect2); else btnSound = new Image(rect);
		btnSound.setWidth(bw);
		btnSound.setHeight(bh);
		// Second from the right, leaving the rightmost slot for the menu button: W - 2*(bw + 4ss).
		btnSound.setX(W - 2 * (btnSound.getWidth() + 4 * ss));
		btnSound.setY(H - btnSound.getHeight() - 4 * ss);
		grpGame.addActor(btnSound);

		btnSound.addListener(new ClickListener(){
			public void clicked(InputEvent e, float x, float y){
				str = e.getTarget().getName();
				if (!splash && !paused)
				{
					PlaySound(SoundMenu);
					soundPlay = !soundPlay;
					grpGame.removeActor(btnSound);					
					InitButtonSound();
				}
			}
		});
	}

	public void InitPar(float x, float y)
	{
		// Copying the template lets each burst run independently; the short duration of 100 ms
		// lets the effect complete so DrawPar can drop it.
		parEffect = new ParticleEffect(parEffect2);
		parEffect.setDuration(100);
		parEffect.setPosition(x, y);
		parEffect.start();
		masPar.add(parEffect);
	}

	/**
	 * File handles that create uses to load the particle template and its images.
	 */
	FileHandle fhParEffect, fhParImage;
	ParticleEmitter parEmitter;

	public void InitAudio()
	{
		// The music loops until a pause, toggle, menu exit or loss stops it.
		music = NewMusic("data/music.ogg");
		music.setLooping(true);
		
		SoundCollect = NewSound("data/snd/collect.wav");
		SoundMenu = NewSound("data/snd/menu.wav");
		SoundSplash = NewSound("data/snd/splash.wav");
	}

	/**
	 * Both helpers load from internal (bundled) files.
	 */
	public Music NewMusic(String file)
	{
		return Gdx.audio.newMusic(Gdx.files.getFileHandle(file, Files.FileType.Internal));
	}

	public Sound NewSound(String file)
	{
		return Gdx.audio.newSound(Gdx.files.getFileHandle(file, Files.FileType.Internal));
	}
	int bgNum = 1;
	/**
	 * The order matters: InitMap must precede InitSquare, which takes its start position from
	 * masMap, and InitButtonPause must precede InitButtonMusic. StartUp runs last to reset
	 * counters and start the music.
	 */
	public void InitScreenGame()
	{
		masPar.clear();
		masTextScore.clear();
		InitBGGame();
		InitMap();
		InitSquare();
		InitText();
		InitButtonPause();
		InitButtonMusic();
		InitButtonSound();
		StartUp();
	}

	/**
	 * Resets the clock, score, distance and row progress for a new run.
	 */
	public void StartUp()
	{
		countSec = 0;
		countMin = 0;
		countHour = 0;
		score = 0;
		run = 0;
		way = 0;
		start = false;
		move = false;
		GameTime = "00:00:00";
		if (musicPlay) music.play();
	}

	public void InitBG(Texture img)
	{
		// Uses the top-left 512x1024 region of the texture stretched to the screen, in grpGame so
		// it sits under that screen's buttons.
		rect = new TextureRegion(img, 0, 0, 512, 1024);
		actor = new Image(rect);
		actor.setWidth(W);
		actor.setHeight(H);

		grpGame.addActor(actor);
	}

	public void InitBGGame()
	{
		// stageBG does not use the moving camera, so this H-wide, 2H-tall background stays fixed
		// while the field scrolls.
		rect = new TextureRegion(imgBGGame, 0, 0, 1024, 2048);
		actorBG = new Image(rect);
		actorBG.setWidth(H);
		actorBG.setHeight(H * 2);
		actorBG.setX(0);
		actorBG.setY(0);
		
		grpBG.addActor(actorBG);
	}

	public void InitTitle()
	{
		int row=0;
		if (Lang == "en") row = 0;
		if (Lang == "ru") row = 1;
		// Each language's title is a 128-pixel row of the texture: row 0 for "en", row 1 for "ru".
		rect = new TextureRegion(imgTitle, 0, row*128, 1024, 128);
		actor = new Image(rect);
		actor.setWidth(800 * ss);
		actor.setHeight(128 * ss);
		actor.setX((W - actor.getWidth())/2);
		actor.setY(H - actor.getHeight());

		grpGame.addActor(actor);
	}

	/**
	 * Builds fw by fh solid tiles from y = 0, left to right and then upward, so the index equals
	 * row*fw + column. AddItems with type 0 adds nothing, so the starting field has no items.
	 */
	public void InitMap()
	{
		masMap.clear();
		masItem.clear();
		for (int y = 0; y < fh; y ++)
		{
			for (int x = 0; x < fw; x ++)
			{
				xPos = (int) (sx + x * cs);
				yPos = (int) (y * cs);
				AddTile(1, xPos, yPos);
				AddItems(0, xPos, yPos);
			}
		}
	}

	/**
	 * The texture column is type*64, so type 0 (empty) and type 1 (solid) take adjacent 64-pixel
	 * cells from the tile sheet. The id is the list size at the moment the tile is added.
	 */
	public void AddTile(int type, float x, float y)
	{
		obj = new GameObject();
		obj.id = masMap.size;
		obj.name = "field" + obj.id;
		obj.type = type;
		obj.width = cs;
		obj.height = cs;
		obj.x = x;
		obj.y = y;
		AddRegion(grpTiles, obj, imgTile, obj.type * 64, 0, 64, 64);

		masMap.add(obj);
	}

	/**
	 * Only solid tiles get items. There is a 1 in 10 chance of an item; of those, 14 in 15 are a
	 * type-2 square and 1 in 15 a bonus, split evenly between strong and magnet because rnd3 is 0
	 * or 1. Each bonus therefore appears on about 1 tile in 300.
	 */
	public void AddItems(int type, float xPos, float yPos)
	{
		if (type > 0)
		{
			rnd = (int) (Math.random() * 10);
			if (rnd == 0)
			{	
				rnd2 = (int) (Math.random() * 15);
				if (rnd2 == 0)
				{
					rnd3 = (int) (Math.random() * 2);
					if (rnd3 == 0) AddItem(idBonusStrong, xPos, yPos);
					if (rnd3 == 1) AddItem(idBonusMagnet, xPos, yPos);
					if (rnd3 == 2) AddItem(5, xPos, yPos);
				}
				else
				{
					AddItem(2, xPos, yPos);
				}
			}
		}
	}

	/**
	 * Items share the tile sheet through the type*64 column; type 2 is the ordinary collectible,
	 * and types 3 and 4 match idBonusStrong and idBonusMagnet.
	 */
	public void AddItem(int type, float x, float y)
	{
		obj = new GameObject();
		obj.id = masItem.size;
		obj.name = "item" + obj.id;
		obj.type = type;
		obj.width = cs;
		obj.height = cs;
		obj.x = x;
		obj.y = y;
		AddRegion(grpItems, obj, imgTile, obj.type * 64, 0, 64, 64);

		masItem.add(obj);
	}

	public void InitSquare()
	{
		// Starts on the middle column of the fourth row: fw*3 + fw/2 = 33 + 5 = 38.
		obj = masMap.get(fw*3+fw/2);
		
		objSquare = new GameObject();
		objSquare.name = "man";
		objSquare.type = 0;
		objSquare.width = cs;
		objSquare.height = cs;
		objSquare.x = obj.x;
		objSquare.y = obj.y;
		objSquare.xp = obj.xp;
		objSquare.yp = obj.yp;
		objSquare.cell = obj.cell;
		objSquare.sel = 0;

		AddImage(grpItems, objSquare, imgSquare);

		// A hidden overlay that shows the active bonus icon, with a label for its remaining
		// seconds; both are added after the square image so they draw over it, and DrawSquare
		// moves them with it.
		rect = new TextureRegion(imgTile, objSquare.type * 64, 0, 64, 64);
		objSquare.imgBonus = new Image(rect);
		objSquare.imgBonus.setWidth(objSquare.width);
		objSquare.imgBonus.setHeight(objSquare.height);
		objSquare.imgBonus.setX(objSquare.x);
		objSquare.imgBonus.setY(objSquare.y);
		objSquare.imgBonus.setVisible(false);
		grpItems.addActor(objSquare.imgBonus);

		objSquare.lbl = new Label("", styleSmall);
		objSquare.lbl.setX(objSquare.x);
		objSquare.lbl.setY(objSquare.y);
		objSquare.lbl.setVisible(false);
		grpItems.addActor(objSquare.lbl);
	}

	public int GetMapID(String Name)
	{
		// Parses whatever follows a five-character prefix, so "field12" gives 12; the rest must be
		// numeric, or Integer.valueOf throws NumberFormatException.
		return Integer.valueOf(Name.substring(5 , Name.length()));
	}

	public void AddTextScore(Group grp, GameObject obj)
	{
		objTextScore = new GameObject();
		objTextScore.x = obj.x;
		// The label starts one cell above the object and is raised by DrawTextScore.
		objTextScore.y = obj.y + cs;
		objTextScore.count = 0;
		
		str = Integer.toString(scorePerItem);
		
		objTextScore.lbl = new Label(str, new Label.LabelStyle(font, font.getColor()));
		objTextScore.lbl.setX(objTextScore.x);
		objTextScore.lbl.setY(objTextScore.y);
		objTextScore.lbl.setTouchable(Touchable.disabled);
		grp.addActor(objTextScore.lbl);

		masTextScore.add(objTextScore);
	}

	public void log(String input)
	{
		// The log overloads write through Gdx.app.log with an empty tag.
		Gdx.app.log("", input);
	}
	public void log(int input)
	{
		Gdx.app.log("", Integer.toString(input));
	}
	public void log(float input)
	{
		Gdx.app.log("", Float.toString(input));
	}

	public void AddImage(Group grp, GameObject obj, Texture img)
	{
		// Draws the whole texture; unlike AddRegion, it sets no name or origin.
		obj.img = new Image(img);
		obj.img.setWidth(obj.width);
		obj.img.setHeight(obj.height);
		obj.img.setX(obj.x);
		obj.img.setY(obj.y);

		grp.addActor(obj.img);
	}

	public void AddRegion(Group grp, GameObject obj, Texture img, int x, int y, int w, int h)
	{
		rect = new TextureRegion(img, x, y, w, h);
		obj.img = new Image(rect);
		obj.img.setName(obj.name);
		obj.img.setWidth(obj.width);
		obj.img.setHeight(obj.height);
		// A centred origin makes any scaling or rotation pivot on the middle of the cell.
		obj.img.setOriginX(obj.width /2);
		obj.img.setOriginY(obj.height /2);
		obj.img.setX(obj.x);
		obj.img.setY(obj.y);

		grp.addActor(obj.img);
	}

	/**
	 * Same as the Group overload, but adds the image directly to the stage root.
	 */
	public void AddRegion(Stage stage, GameObject obj, Texture img, int x, int y, int w, int h)
	{
		rect = new TextureRegion(img, x, y, w, h);
		obj.img = new Image(rect);
		obj.img.setName(obj.name);
		obj.img.setWidth(obj.width);
		obj.img.setHeight(obj.height);
		obj.img.setOriginX(obj.width /2);
		obj.img.setOriginY(obj.height /2);
		obj.img.setX(obj.x);
		obj.img.setY(obj.y);

		stage.addActor(obj.img);
	}

	@Override
	public void render() {
		dt = Gdx.graphics.getDeltaTime();
		// Converts input coordinates, where y grows downward, into y-up screen coordinates.
		mouseX = input.getX() - scrollX;
		mouseY = H - input.getY() - scrollY;
		
		gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

		cam.update();

		stageBG.act(dt);
		stageBG.draw();

		// Stage2 draws first; its batch is then begun again with the camera matrix so DrawPar can
		// draw particles in world space. Actor and camera changes made by DrawScreenGame appear on
		// the next frame.
		if (status.equals("game"))
		{
			stage2.act(dt);
			stage2.draw();
			stage2.getBatch().getProjectionMatrix().set(cam.combined);
			stage2.getBatch().begin();

			if (status == "game") DrawScreenGame();

			stage2.getBatch().end();
		}

		// The HUD stage draws last, so it sits over the field.
		stage.act(dt);
		stage.draw();
		
		batch.getProjectionMatrix().set(cam.combined);
		batch.begin();
		batch.setColor(Color.WHITE);
		batch.end();
	}
	int GameTimeCount;
	/**
	 * Controls are read even while paused, but when paused, nothing else advances, the bonus
	 * countdown included.
	 */
	public void DrawScreenGame()
	{
		CheckControls();
		
		if (!paused)
		{
			CountTime();
			DrawBG();
			DrawMap();
			DrawItems();
			DrawSquare();
			DrawText();
			DrawTextScore();
			DrawTextResult();
			DrawPar();
		}
	}

	public void DrawBG()
	{
	}

	public void DrawMap()
	{
		count = 0;
		count2 = 0;
		
		// The square rises by speed each frame too, so one row is added for each cell it travels
		// and run counts cells.
		way += speed;
		
		if (way == 0 || way >= cs)
		{
			way = 0;
			run ++;
			AddTiles(dirMove);
		}

		check = true;
		// An active strong bonus skips the check entirely, so the square can cross gaps and move
		// off the tiles while it lasts.
		if (timerBonus)
		{
			if (objSquare.type == idBonusStrong) check = false;
		}

		if (check == true)
		{
			for (int i = 0; i < masMap.size; i++)
			{
				obj = masMap.get(i);		
				// Standing on a tile means being within a quarter cell on both axes: with cs 50,
				// the square at x 300 and a tile at x 310 differ by 10, under 12.5.
				if ((Math.abs(objSquare.x - obj.x) < cs / 4)
				&& (Math.abs(objSquare.y - obj.y) < cs / 4))
				if (obj.type == 0) count ++;

				if ((Math.abs(objSquare.x - obj.x) < cs)
				&& (Math.abs(objSquare.y - obj.y) < cs))
				count2 ++;
			}
			// lose when standing on an empty tile or off the field
			if (count > 0 || count2 == 0) ShowSplash("lose");
		}
	}

	public void DrawItems()
	{
		for (int i = 0; i < masItem.size; i++)
		{
			obj = masItem.get(i);
			// objSquare.type holds the id of the active bonus, or 0 when there is none.
			if (objSquare.type == idBonusMagnet)
			{
				if (obj.type == 2)
				{
					if (Math.abs(objSquare.x - obj.x) < (cs*3)
					&& Math.abs(objSquare.y - obj.y) < (cs*3))
					obj.move = true;
				}
			}
			if (obj.move)
			{
				// An attracted item closes a fraction of the gap each frame: speed 5 gives (dx /
				// 5)/2, a tenth of the remaining distance. move stays set once true.
				obj.x += (objSquare.x - obj.x) / speed / 2;
				obj.y += (objSquare.y - obj.y) / speed / 2;
				obj.img.setX(obj.x);
				obj.img.setY(obj.y);
			}
			// A pickup is any item within one cell on both axes; it adds 10 points and a particle
			// burst, and a bonus type also starts a timeBonus-second countdown and shows the
			// overlay.
			if (Math.abs(objSquare.x - obj.x) < cs && Math.abs(objSquare.y - obj.y) < cs)
			{
				score += 10;
				obj.remove = true;
				PlaySound(SoundCollect);
				if (obj.type > 2)
				{
					objSquare.type = obj.type;
					countTimeBonus = timeBonus;
					rect = new TextureRegion(imgTile, objSquare.type * 64, 0, 64, 64);
					objSquare.imgBonus.setDrawable(new TextureRegionDrawable(new TextureRegion(rect)));
					objSquare.imgBonus.setVisible(true);
					objSquare.lbl.setVisible(true);
					timerBonus =  true;
				}
				InitPar(obj.x + obj.width/2, obj.y + obj.height/2);
			}

			if (obj.y < -cs * 2) obj.remove = true;
			if (obj.remove)
			{
				masItem.removeIndex(i);
				grpItems.removeActor(obj.img);
			}
		}
	}

	public void DrawSquare()
	{
		// The camera is placed from this new position, so the square stays put on screen while the
		// field scrolls past.
		objSquare.y += speed;
		objSquare.img.setX(objSquare.x);
		objSquare.img.setY(objSquare.y);
		
		objSquare.imgBonus.setX(objSquare.x);
		objSquare.imgBonus.setY(objSquare.y);
		
		objSquare.lbl.setText(Integer.toString(countTimeBonus));
		objSquare.lbl.setColor(Color.BLACK);
		objSquare.lbl.setX(objSquare.x + (objSquare.width - objSquare.lbl.getWidth())/2 + 2*ss);
		objSquare.lbl.setY(objSquare.y + (objSquare.height - objSquare.lbl.getHeight())/2 + 2*ss);
		
		cam.position.x = objSquare.x + objSquare.width / 2;
		// At zoom 1, with a viewport H tall, this puts the square three cells above the bottom
		// edge of the view.
		cam.position.y = objSquare.y + (H/2) - 3*cs;
	}

	public void DrawText()
	{
		lblRun.setText(Integer.toString(run) + " m");
		lblScore.setText(StringScore + ": " + Integer.toString(score));
		lblFPS.setText(Integer.toString(Gdx.graphics.getFramesPerSecond()));
	}

	public void DrawTextScore()
	{
		for (int i = 0; i < masTextScore.size; i++)
		{
			obj = masTextScore.get(i);
			// Rising 0.5 pixel per frame for cs frames, a label climbs 25 pixels when cs is 50.
			obj.y += 0.5f;
			obj.count ++;
			obj.lbl.setY(obj.y);
			if (obj.count >= cs)
			{
				grpGame.removeActor(obj.lbl);
				masTextScore.removeIndex(i);
			}
		}
	}

	public void DrawTextResult()
	{
		if (showResult)
		{
			countTextResult ++;
			// Growing 3% per frame for 20 frames scales the image by about 1.8 before it is
			// removed.
			imgResult.setScaleX(imgResult.getScaleX() * 1.03f);
			imgResult.setScaleY(imgResult.getScaleY() * 1.03f);
			imgResult.setX((W - imgResult.getWidth()*imgResult.getScaleX())/2);
			imgResult.setY((H - imgResult.getHeight()*imgResult.getScaleY())/2);
			if (countTextResult == 20)
			{
				countTextResult = 0;
				showResult = false;
				grpGame.removeActor(imgResult);
			}
		}
	}

	public void InitTextHelp()
	{
		for (int i = 0; i < masHelp.size; i++)
		{
			// Lines are centred horizontally and stacked two line heights apart going down,
			// shifted up by half the block's height.
			yStart = (int) (masHelp.size * fontBig.getLineHeight()/2);
			lbl = new Label(masHelp.get(i), styleBig);
			lbl.setX((W - lbl.getWidth())/2);
			lbl.setY(yStart + (H - lbl.getHeight() - ((i) * fontBig.getLineHeight()*2))/2);
			lbl.setTouchable(Touchable.disabled);
			grpGame.addActor(lbl);
		}
		InitTextCredits();
	}

	/**
	 * Adds two centred credit lines near the bottom of the info screen.
	 */
	public void InitTextCredits()
	{
		Array<String> masCredits = new Array<String>();
		masCredits.add(StringAuthor + " (c) 2017");
		masCredits.add("www.gamestudio.example");


		for (int i = 0; i < masCredits.size; i++)
		{
			yStart = (int) (masCredits.size * font.getLineHeight()/2);
			lbl = new Label(masCredits.get(i), style);
			lbl.setX((W - lbl.getWidth())/2);
			lbl.setY(yStart + (lbl.getHeight() - ((i) * font.getLineHeight()*2))/2);
			lbl.setTouchable(Touchable.disabled);
			grpGame.addActor(lbl);
		}
	}

	public void CountTime()
	{
		// Each time a full second accumulates, frame is reset and any excess over one second is
		// dropped.
		frame += dt;
		if (frame >= 1)
		{
			frame = 0;
			countSec++;
			// Seconds carry into minutes and minutes into hours, so 00:00:59 becomes 00:01:00;
			// each part is zero-padded to two digits.
			if (countSec == 60)
			{
				countSec = 0;
				countMin++;
			}
			if (countMin == 60)
			{
				countMin = 0;
				countHour++;
			}
			if (countSec < 10)
			{
				GameTimeSec = "0" + countSec;
			}
			else
			{
				GameTimeSec = Integer.toString(countSec);
			}
			if (countMin < 10)
			{
				GameTimeMin = "0" + countMin;
			}
			else
			{
				GameTimeMin = Integer.toString(countMin);
			}
			if (countHour < 10)
			{
				GameTimeHour = "0" + countHour;
			}
			else
			{
				GameTimeHour = Integer.toString(countHour);
			}
			GameTime = GameTimeHour + ":" + GameTimeMin + ":" + GameTimeSec;
			
			// The bonus ticks once per counted second, so timeBonus 10 lasts ten seconds of
			// unpaused play; at 0, the square reverts to type 0 and the overlay is hidden.
			if (timerBonus)
			{
				countTimeBonus --;
				if (countTimeBonus == 0)
				{
					frameBonus = 0;
					timerBonus = false;
					objSquare.type = 0;
					objSquare.imgBonus.setVisible(false);
					objSquare.lbl.setVisible(false);
				}
			}
		}
	}

	public void DrawPar()
	{
		for (int i = 0; i < masPar.size; i++)
		{
			parEffect = masPar.get(i);
			if (!parEffect.isComplete())
			{
				// render began stage2's batch with the camera matrix, so bursts appear at their
				// pickup points in world space.
				parEffect.draw(stage2.getBatch(), dt);
			}
			else
			{
				masPar.removeIndex(i);
			}
		}
	}

	/**
	 * Only horizontal drags steer. Each time the finger has moved half a cell from the reference
	 * point, the square jumps one full cell and the reference resets, so with cs 50 a slow
	 * 80-pixel drag steps three cells. There is no edge clamp: stepping beyond the tiles leaves no
	 * tile under the square, and DrawMap ends the run.
	 */
	public void CheckControls()
	{
		if (input.justTouched())
		{
			xPre = mouseX; yPre = mouseY;
			touched = true;
			if (!paused && !splash)
			{
			}
		}

		if (input.isTouched())
		{
			if (!paused)
			{
				if ((mouseX - xPre) >= (cs/2))
				{
					objSquare.x += cs;
					objSquare.img.setX(objSquare.x);
					objSquare.img.setY(objSquare.y);
					xPre = mouseX; yPre = mouseY;
				}
				if ((mouseX - xPre) <= -(cs/2))
				{
					objSquare.x -= cs;
					objSquare.img.setX(objSquare.x);
					objSquare.img.setY(objSquare.y);
					xPre = mouseX; yPre = mouseY;
				}
			}
		}
		else
		{
			if (touched)
			{
				touched = false;
			}
		}
	}

	public void AddTiles(String dir)
	{
		if (dir.contentEquals("up"))
		{
			// Once masMap holds more than twenty rows of tiles, tiles at the front (the oldest
			// rows) are dropped.
			if (masMap.size > fw*20)
			{
				for (int i = 0; i < fw; i++)
				{
					obj = masMap.get(i);
					grpTiles.removeActor(obj.img);
					masMap.removeIndex(i);
				}
			}
			// The new row is aligned to the first tile of the newest row. One row in three is
			// shifted 1 to 3 cells left or right: with cs 50, rnd 1 and rnd3 2, it starts 100
			// pixels further right, so the path drifts and the player must follow it.
			obj = masMap.get(masMap.size-fw);
			rnd = (int) (Math.random() * 2);
			rnd2 = (int) (Math.random() * 3);
			if (rnd2 == 0)
			{
				rnd3 = (int) (Math.random() * 3) + 1;
				if (rnd == 0)
				{
					x = obj.x - rnd3*cs;
				}
				else
				if (rnd == 1)
				{
					x = obj.x + rnd3*cs;
				}
			}
			else
			{
				x = obj.x;
			}
			y = obj.y + cs;
			for (int i = 0; i < fw; i++)
			{
				// Each tile has a 1 in fw chance of being empty, but only after ten rows, so the
				// opening stretch has no gaps; items are placed only on the solid tiles.
				rnd = (int) (Math.random() * fw);
				if (rnd == 0 && run > 10)
				{
					type = 0;
				}
				else
				{
					type = 1;
				}
				AddTile(type, x + i * cs, y);
				AddItems(type, x + i * cs, y);
			}
		}
	}
	
	/**
	 * Returns the direction from the first point to the second in degrees, from -180 to 180, with
	 * 0 along +x; (0,0) to (0,1) gives 90.
	 */
	public float FindAngle(float x1, float y1, float x2, float y2){
        return (float) (Math.atan2(y2-y1, x2-x1)*180/Math.PI);
    } 

	public void ShowSplash(String result)
	{
		PlaySound(SoundSplash);
		// Pausing stops DrawScreenGame's updates, so the loss check fires only once, and splash
		// disables the HUD buttons until CLOSE is pressed.
		paused = true;
		splash = true;
		music.stop();

		img = new Image(imgSplash);
		img.setWidth(300*ss);
		img.setHeight(260*ss);
		img.setX((W - img.getWidth())/2);
		img.setY((H - img.getHeight())/2);
		grpSplash.addActor(img);

		rect = new TextureRegion(imgButtonBG, 0, 0, imgButtonBG.getWidth()/2, imgButtonBG.getHeight());

		btn = new Image(rect);
		btn.setWidth(160*ss);
		btn.setHeight(40*ss);
		btn.setX(img.getX() + (img.getWidth() - btn.getWidth())/2);
		// The button sits one button height above the bottom of the panel, with the score and
		// distance labels above the panel's middle.
		btn.setY(img.getY() + btn.getHeight()*1);

		btn.addListener(new ClickListener(){
			public void clicked(InputEvent e, float x, float y){
				str = e.getTarget().getName();
				PlaySound(SoundMenu);
				CloseSplash();	
			}
		});
		grpSplash.addActor(btn);

		lbl = new Label(StringClose, style);
		lbl.setX(btn.getX() + (btn.getWidth() - lbl.getWidth())/2);
		lbl.setY(btn.getY() + (btn.getHeight() - lbl.getHeight())/2 + 2*ss);
		lbl.setTouchable(Touchable.disabled);
		grpSplash.addActor(lbl);

		lbl = new Label(StringScore + ": " + score, style);
		lbl.setX(img.getX() + (img.getWidth() - lbl.getWidth())/2);
		lbl.setY(img.getY() + img.getHeight()/2 + lbl.getHeight()*2);
		lbl.setTouchable(Touchable.disabled);
		grpSplash.addActor(lbl);

		lbl = new Label(Integer.toString(run) + " m", style);
		lbl.setX(img.getX() + (img.getWidth() - lbl.getWidth())/2);
		lbl.setY(img.getY() + img.getHeight()/2);
		lbl.setTouchable(Touchable.disabled);
		grpSplash.addActor(lbl);

		if (android) myRequestHandler.showAds(true);
	}

	public void CloseSplash()
	{
		paused = false;
		splash = false;
		// The panel is removed before EndGame saves the run and builds a new game screen.
		grpSplash.clear();
		if (android) myRequestHandler.showAds(false);
		EndGame();
	}
	
	/**
	 * The stages are not registered as input processors, so forwarding here is how their click
	 * listeners receive touches; returning false reports the touch as unhandled.
	 */
	@Override
	public boolean touchDown(int x, int y, int pointer, int button) {
		stage.touchDown(x, y, pointer, button);
		stage2.touchDown(x, y, pointer, button);
		return false;
	}

	@Override
	public boolean touchUp(int x, int y, int pointer, int button) {
		stage.touchUp(x, y, pointer, button);
		stage2.touchUp(x, y, pointer, button);
		return false;
	}

	@Override
	public boolean touchDragged(int x, int y, int pointer) {
		stage.touchDragged(x, y, pointer);
		stage2.touchDragged(x, y, pointer);
		return false;
	}

	@Override
	public void resize(int width, int height) {
		// Replaces the scaled viewport set in create with the real window size.
		cam.viewportWidth = width;
		cam.viewportHeight = height;
		cam.update();
	}

	@Override
	public void pause() {
	}

	@Override
	public void resume() {
	}

	@Override
	public boolean keyDown(int key) {
		// BACK ends the process from the menu and returns to the menu from any other screen.
		if (key == Input.Keys.BACK)
		{
			if (status.equals("menu"))
			{
				System.exit(0);
			}
			else
			if (!status.equals("menu"))
			{
				ExitToMenu();
			}
		}
		return false;
	}

	@Override
	public boolean keyTyped(char character) {
		return false;
	}

	@Override
	public boolean keyUp(int keycode) {
		return false;
	}

	@Override
	public boolean scrolled(float amountX, float amountY) {
		return false;
	}

	@Override
	public boolean pinch(Vector2 initialPointer1, Vector2 initialPointer2, Vector2 pointer1, Vector2 pointer2) {
		return false;
	}

	@Override
	public boolean zoom(float originalDistance, float currentDistance) {
		// Spreading the fingers lowers zoom to magnify, stopping near 0.45 because the check
		// allows one more step from 0.5. Pinching raises zoom toward 3.0.
		if (status.equals("game"))
		{
			if (currentDistance > originalDistance)
			{
				if (cam.zoom >= 0.5f) cam.zoom -= 0.05f;
			}
			else
			{
				if (cam.zoom < 3.0f) cam.zoom += 0.05f;
			}
		}
		return false;
	}

	@Override
	public boolean mouseMoved(int screenX, int screenY) {
		return false;
	}

	@Override
	public boolean fling(float velocityX, float velocityY, int button) {
		return false;
	}

	
	@Override
	public boolean longPress(float x, float y) {
		return false;
	}

	@Override
	public boolean pan(float x, float y, float deltaX, float deltaY) {
		return false;
	}

	@Override
	public boolean panStop(float x, float y, int pointer, int button) {
		return false;
	}


	@Override
	public void pinchStop() {
	}

	@Override
	public boolean tap(float x, float y, int count, int button) {
		return false;
	}

	/**
	 * The GestureListener version of touchDown; returning false lets the multiplexer pass the
	 * touch on to the integer touchDown above, which feeds the stages.
	 */
	@Override
	public boolean touchDown(float x, float y, int pointer, int button) {
		return false;
	}

}
