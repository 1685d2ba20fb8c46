/*
 * Runs a scripted solitaire table on a libGDX level. SolitaireState holds the places, cards,
 * script variables and undo stack, and its doLabel scripts (onmove, ondrop, onclick,
 * ondoubleclick, :everymove, :finish) decide every legal move; KSGame lays the cards out, animates
 * them and routes touches to those scripts. refresh sizes the columns from the script variables,
 * creates a SolElement per card on the game stage, then rebuilds the whole menu and status
 * interface on a second stage through drawInterface, the only place those labels and buttons are
 * created. Each update advances actions and the clock and, when state.reanimate is set, runs
 * animCardMovement to move every card to its fan position; render draws everything and handles
 * keys, winning, dragging, panning, dropping and tap dispatch. The four menu slots mean whatever
 * their translated label text in buttontype says, and grSubInterface's alpha doubles as the
 * menu-open flag.
 */
package ixbevik.klondikesolitairehd;

import bloom.Bloom;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Align;

import java.util.HashMap;

import ixbevik.and.GameApp;
import ixbevik.and.MaElement;
import ixbevik.and.MaGdxActionColorTo;
import ixbevik.and.MaGdxActionSwap;
import ixbevik.and.MaGdxActionVisible;
import ixbevik.and.MaLabel;
import ixbevik.and.MaLevel;
import ixbevik.libese.App;
import ixbevik.libese.Logg;
import ixbevik.libese.MaSystem;
import ixbevik.oldscene2d.Actor;
import ixbevik.oldscene2d.Group;
import ixbevik.oldscene2d.Stage;
import ixbevik.oldscene2d.actions.Delay;
import ixbevik.oldscene2d.actions.FadeTo;
import ixbevik.oldscene2d.actions.Forever;
import ixbevik.oldscene2d.actions.MoveBy;
import ixbevik.oldscene2d.actions.MoveTo;
import ixbevik.oldscene2d.actions.Parallel;
import ixbevik.oldscene2d.actions.Repeat;
import ixbevik.oldscene2d.actions.RotateBy;
import ixbevik.oldscene2d.actions.RotateTo;
import ixbevik.oldscene2d.actions.ScaleTo;
import ixbevik.oldscene2d.actions.Sequence;
import ixbevik.oldscene2d.ui.Label;

/**
 * A level whose inherited game stage holds the cards and place backs, while its own stInterface
 * stage holds the menu, side buttons and labels; the two have separate cameras, so zooming and
 * panning move only the table.
 */
public class KSGame extends MaLevel {

    TextureAtlas.AtlasRegion backreg;
    MaElement buttonback;
    MaElement buttongplay;
    MaElement buttonhint;
    MaElement buttoninterface;
    MaElement buttonstats;
    public MaElement buttonzoomin;
    public MaElement buttonzoomout;
    /**
     * Card size in game-stage units, set by refresh from the column width and the atlas aspect
     * ratio; cardwi also places the probe points used when a dragged card is dropped.
     */
    int cardhe;
    int cardwi;
    Label congratulations;
    /**
     * True when the screen diagonal is 4 inches or more; it is the default for the tabletInt
     * preference.
     */
    boolean defaultTabletInt;
    MaElement getpremium;
    /**
     * Row height (cardhe plus margin), which multiplies place.posy to find a pile's top edge.
     */
    int hei;
    /**
     * Fan offsets for fall and horizontal piles: 75 and 45 after a face-up card, 15 and 15 after a
     * face-down one, so hidden cards pack tighter.
     */
    int jumpx;
    int jumpxback;
    int jumpy;
    int jumpyback;
    /**
     * Horizontal offset of the whole layout: the script's left variable times the column width,
     * shifted 35 for big buttons when App.px is negative.
     */
    int left;
    int marginx;
    int marginy;
    MaElement menuBackground;
    Label menuname;
    MaElement more;
    Label moregames;
    MaElement next;
    Label pleaseReview;
    MaElement prev;
    /**
     * Distance from the touch point to the grabbed card's corner at pickup; adding it back while
     * dragging keeps the card at the same spot under the finger instead of jumping its corner
     * there.
     */
    float grabOffsetX;
    float grabOffsetY;
    Label score;
    Label time;
    int top;
    int wid;
    String marketUrlSelf = "";
    String marketUrlIxbevik = "";
    String premiumUrl = "";
    boolean isInitialised = false;
    /**
     * Interface atlas regions, kept apart from the inherited regions map, which loadCards fills
     * with the card atlas and disposes on each reload.
     */
    public HashMap<String, TextureAtlas.AtlasRegion> regionsinterface = null;
    /**
     * Root of stInterface, rebuilt by drawInterface: side buttons, the menu group, win labels,
     * score and time labels and, for premium builds, the game title.
     */
    Group grInterface = new Group();
    public SolitaireState state = new SolitaireState();
    Bloom bloom = null;
    /**
     * Zoom of stInterface's camera right after construction; the zoom buttons change only the game
     * stage's camera.
     */
    float firstZoom = 1.0f;
    /**
     * Background tile counts; render recomputes them every frame with rounding up, so these first
     * values are replaced before use in drawing.
     */
    float bgTilesX = 1.0f;
    float bgTilesY = 1.0f;
    BitmapFont smallfont = null;
    BitmapFont bigfont = null;
    Vector2 touch = new Vector2();
    /**
     * Set while the back key is held; render calls back() on the frame the key is released.
     */
    boolean backpressed = false;
    /**
     * Frame at which update starts finishAnimation, or -1 when none is pending; render sets it 100
     * frames after a win and new games cancel it.
     */
    long finishAnimationFrame = -1;
    int windowX = -1;
    int windowY = -1;
    boolean isLoggedIn = false;
    String times = "00:00:00";
    long oldtimesec = 0;
    long timesec = 0;
    long timemin = 0;
    /**
     * Number of moves found by the last counting pass of hintExecute; zero makes the next hint
     * show the no-moves message.
     */
    int hintCount = 0;
    /**
     * Count of hint presses; hintLast % hintCount picks the highlighted move, so repeated presses
     * cycle through every move found.
     */
    int hintLast = 0;
    /**
     * True on the top menu page; the prev arrow is then hidden, which back() reads as the top page
     * and exits.
     */
    boolean mainpage = false;
    /**
     * Cleared by the first showInterface call, so the first menu opening never requests an
     * interstitial ad.
     */
    boolean firstTime = true;
    /**
     * The menu: logo, four slot buttons and labels, paging arrows and zoom buttons. hideInterface
     * also makes it untouchable so taps pass to the table.
     */
    Group grSubInterface = new Group();
    Group grLabels = new Group();
    /**
     * Four reusable menu slots. buttontype holds each slot's current label text, which is all
     * hitButton looks at, so a slot means whatever its label last said.
     */
    MaElement[] button = new MaElement[4];
    String[] buttontype = new String[4];
    Label[] text = new Label[4];
    String currentmenu = "main";
    /**
     * Game id passed to state.newGame by the difficulty buttons; openGame sets it, premium builds
     * start with spider and others with an empty id.
     */
    String newgame = "";
    /**
     * Whether the current game allows hints; openGame clears it for golf, tri, sultan and 5pile
     * ids, and it is combined with the showHint preference.
     */
    boolean showHint = true;
    /**
     * Draw the tiled background; render clears it when the region for bgInt is missing, and
     * choosing a background sets it again.
     */
    public boolean textureBack = true;
    public MaLabel solitaireName = null;
    public MaLabel solitaireNameShadow = null;
    public MaLabel bestTimeName = null;
    public MaLabel bestTimeShadow = null;
    public MaLabel bestScoreName = null;
    public MaLabel bestScoreShadow = null;
    /**
     * Best score and time for the current game and type, loaded by refreshSolitaireName; zero
     * means nothing stored.
     */
    int bestScore = 0;
    int bestTime = 0;
    Group grMenuname = new Group();
    boolean tabletInt = true;
    Color buttonTextColor = new Color(1, 1, 1, 1);
    MaElement scoretimeback = null;
    /**
     * Makes render's win block run once per game; new games and restarts clear it, and resume sets
     * it for a saved game that is already finished.
     */
    boolean finishReported = false;
    /**
     * Game-stage point of the previous tap: used for double-tap distance and, on release, to tell
     * a real drag (over 10 units) from a tap. Set to -100,-100 after a double tap so a third tap
     * cannot pair with it.
     */
    Vector2 lastclick = new Vector2();
    boolean closetouch = false;
    TextureRegion texBack = null;
    TextureRegion texBack2 = null;
    /**
     * Current page of a paged menu, 0 to maxpage; maxpage 0 means no paging, turning prev into a
     * return arrow and showing the zoom buttons.
     */
    int page = 0;
    int lastpage = 0;
    int maxpage = 0;
    /**
     * Which paged menu is shown: Options, Games or Select Game; showNewPage fills the slots from
     * it.
     */
    String paging = "";
    boolean lefthanded = false;
    /**
     * Latched while the menu key is down so holding it toggles the menu only once.
     */
    boolean menuKeyDown = false;
    /**
     * True while a hint, rules or stats overlay requested through the app is showing; back() and
     * any new tap close it first.
     */
    boolean hintShowed = false;
    /**
     * Set when a double tap performed a move, so that tap's point is not kept as lastclick.
     */
    boolean doubletouch = false;
    /**
     * Frames without a touch since the last tap: render counts it up and resets it on each new
     * tap, and a double tap needs a value from 3 to 29.
     */
    int doubletouchcount = 0;
    /**
     * Whether the current tap was taken by the interface or a double tap; later steps of render
     * skip the table when it is set.
     */
    boolean touched = false;
    /**
     * Probe point for pickup, lowered in 10-unit steps below the touch when nothing was grabbed.
     */
    Vector2 touch2 = new Vector2();
    /**
     * Screen-pixel touch points for panning; an x of -1000 means no previous point, so the first
     * touched frame does not pan.
     */
    Vector2 nowTouched = new Vector2(-1000, -1000);
    Vector2 lastTouched = new Vector2(-1000, -1000);
    int cardcounter = 0;
    /**
     * Frames a card waits before moving in animCardMovement: 1 plus card.delay, or 0 when it is
     * already in place.
     */
    int movedel = 0;
    float animtox = 0;
    float animtoy = 0;
    boolean animshow = true;
    /**
     * Frames after arriving before a card swaps to its face or back region.
     */
    int showdelay = 4;
    public GameAppKlondikeSolitaire ap;
    /**
     * Interface stage, added to the multiplexer before the game stage so its actors see every
     * touch first.
     */
    Stage stInterface;
    InputMultiplexer multiplexer;

    /**
     * Loads the interface atlas, the card atlas and the big font, creates stInterface and the
     * input routing, and makes the bloom effect for modern builds. No card or interface actor
     * exists yet; the refresh in resume creates them.
     */
    public KSGame(ApplicationListener par, int scr) {
        super(par, -10);
        ap = (GameAppKlondikeSolitaire) par;

        if (ap.premium) {
            newgame = "spider";
        }

        state.regrev = ap.regrev;

        turnOffBackKey();
        nextlevel = "start";
        finished = false;

        textureBack = true;

        loadAtlas("gfx/interface.atlas");
        // loadAtlas fills the inherited regions map; moving it to regionsinterface and nulling
        // regions keeps loadCards from disposing the interface textures and lets it load the cards
        // into regions.
        regionsinterface = regions;
        regions = null;
        loadCards(false);

        state.gametype = "klondikemedium";

        reloadBigFont();

        initialise();
        // Rough counts of 512x256 background tiles over the visible area; render replaces them
        // with rounded-up values.
        bgTilesX = (App.realwi - App.px * 2) * scaleTextures / 512 + 1;
        bgTilesY = (App.realhe - App.py * 2) * scaleTextures / 256 + 1;

        stInterface = new Stage(App.width, App.height, false);
        // Shift the interface camera by the screen offsets so interface coordinates match the
        // App.px and App.py layout of the game stage.
        stInterface.getCamera().translate(App.px, App.py, 0);

        // stInterface goes first, so it handles a touch before the game stage does.
        multiplexer = new InputMultiplexer();
        multiplexer.addProcessor(stInterface);
        multiplexer.addProcessor(stage);
        Gdx.input.setInputProcessor(multiplexer);

        firstZoom = ((OrthographicCamera) stInterface.getCamera()).zoom;

        ap.order("init");

        // Bloom is created only here and used by render only when both isMODERN and isBLOOM are
        // set.
        if (ap.isMODERN) {
            bloom = new Bloom(1280, 800, false, false, true);
        }

    }

    // screen diagonal in inches
    public float calculateInches() {
        // Example: a 1280x800 screen at 160 dpi on both axes gives sqrt(64 + 25), about 9.43
        // inches; drawInterface treats 4 inches or more as a tablet.
        return (float) Math.sqrt(GameAppKlondikeSolitaire.realwi * GameAppKlondikeSolitaire.realwi
                / (GameAppKlondikeSolitaire.xdpi * GameAppKlondikeSolitaire.xdpi)
                + GameAppKlondikeSolitaire.realhe * GameAppKlondikeSolitaire.realhe
                / (GameAppKlondikeSolitaire.ydpi * GameAppKlondikeSolitaire.ydpi));
    }

    /**
     * Takes the store addresses from GameAppKlondikeSolitaire; called once from the constructor.
     */
    public void initialise() {
        marketUrlIxbevik = GameAppKlondikeSolitaire.getMarketUrlIxbevik();
        marketUrlSelf = GameAppKlondikeSolitaire.getMarketUrlSelf();
        // An empty premiumUrl stops drawInterface from creating the get-premium badge.
        if (!ap.amazon) {
            premiumUrl = "https://play.google.com/store/apps/details?id=example.solitaires";
        } else {
            premiumUrl = "";
        }
    }

    /**
     * Picks and loads the card atlas for ap.cardsType and records the atlas card size in
     * state.startcardwi and startcardhe, which refresh uses for the card aspect ratio. With
     * refreshNow the table is rebuilt at once so the card elements use the new regions.
     */
    public void loadCards(boolean refreshNow) {
        Preferences p = Gdx.app.getPreferences("pref");
        // The stored choice overrides the app's default; non-premium builds are then forced back
        // to type 0.
        ap.cardsType = p.getInteger("cardsType", ap.cardsType);
        if (!ap.premium) {
            ap.cardsType = 0;
        }

        // dispose the textures of the previously loaded cards
        if (regions != null && regions.size() > 0) {
            // Only the card atlas is in regions here, because the constructor moved the interface
            // atlas out, so only card textures are disposed.
            for (String key : regions.keySet()) {
                if (regions.get(key).getTexture() != null) {
                    regions.get(key).getTexture().dispose();
                }
            }
        }

        // Modern builds: types 0, 1 and 2 load cardssmall (128x160), cards (128x179) and tinycards
        // (128x190). Other builds: 0 loads cardspack (128x179), 1 pack and 2 packhd (both
        // 128x160). Any other type loads nothing.
        if (ap.isMODERN) {
            if (ap.cardsType == 0) {
                state.startcardwi = 128;
                state.startcardhe = 160;
                loadAtlas("gfx/cardssmall.atlas");
            } else if (ap.cardsType == 1) {
                state.startcardwi = 128;
                state.startcardhe = 179;
                loadAtlas("gfx/cards.atlas");
            } else if (ap.cardsType == 2) {
                state.startcardwi = 128;
                state.startcardhe = 190;
                loadAtlas("gfx/tinycards.atlas");
            }
        }
        if (!ap.isMODERN) {
            if (ap.cardsType == 1) {
                state.startcardwi = 128;
                state.startcardhe = 160;
                loadAtlas("gfx/pack");
            } else if (ap.cardsType == 2) {
                state.startcardwi = 128;
                state.startcardhe = 160;
                loadAtlas("gfx/packhd");
            } else if (ap.cardsType == 0) {
                state.startcardwi = 128;
                state.startcardhe = 179;
                loadAtlas("gfx/cardspack");
            }
        }

        // refresh rebuilds every card element from the newly loaded regions.
        if (refreshNow) {
            refresh();
        }
    }

    @Override
    public void resume() {
        // Full resume: load the saved state and build the table and interface with refresh before
        // touching congratulations and pleaseReview, since drawInterface creates those labels.
        if (!isInitialised) {
            state.debugLog("resume");
            state.tabletInt = tabletInt;
            state.loadState();
            refresh();

            // A finished saved game shows its message again; finishReported stops render from
            // rerunning the win handling, which would save best results and stats a second time.
            if (state.finished) {
                congratulations.setText("Congratulations!");
                congratulations.visible = true;
                congratulations.action(FadeTo.$(1.0f, 20));
                setCont(20);
                finishReported = true;
                pleaseReview.visible = true;
            } else if (state.nomoves) {
                congratulations.setText(gl("No more moves!"));
                congratulations.visible = true;
                congratulations.action(FadeTo.$(1.0f, 20));
                setCont(20);
                pleaseReview.visible = false;
            } else if (congratulations.visible) {
                // Otherwise clear a message left over from an earlier game.
                congratulations.visible = false;
                pleaseReview.visible = false;
            }
        } else {

            // With isInitialised set, only the state's partial resume runs and the actors stay as
            // they are.
            state.partialResume();
        }

    }

    @Override
    public void partialResume() {
        state.partialResume();
    }

    public void reloadSmallFont() {
        if (smallfont == null) {
            smallfont = new BitmapFont(Gdx.files.internal("fonts/roboto18.fnt"), false);
            smallfont.getRegion().getTexture().setFilter(tfImportant, tfImportant);
            fonts.add(smallfont);
        }
    }

    public void reloadBigFont() {
        // Created once and registered in fonts; every label built in drawInterface shares this
        // font and shrinks it with scale.
        if (bigfont == null) {
            bigfont = new BitmapFont(Gdx.files.internal("fonts/roboto70full.fnt"), false);
            bigfont.getRegion().getTexture().setFilter(tfImportant, tfImportant);
            fonts.add(bigfont);
        }
    }

    @Override
    public void pause() {
        // Saves the state on every pause so resume's loadState can restore the table.
        super.pause();
        state.saveState((GameAppKlondikeSolitaire) app);
    }

    public void hideHint() {
        // Sends hideHint only when an overlay is up, so the many taps that call this do not send
        // needless orders.
        if (hintShowed) {
            hintShowed = false;
            ((GameApp) app).order("hideHint");
        }
    }

    @Override
    public void back() {
        // Back closes things in order: an open overlay first, then the menu, and only with the
        // menu closed does it undo a move.
        if (hintShowed) {
            hideHint();
            backpressed = false;
        } else {
            if (grSubInterface.color.a != 0) {
                // prev is hidden on the top menu page, so back there exits; on a sub-page it
                // returns to the top page without an interstitial.
                if (!prev.visible) {
                    Gdx.app.exit();
                } else {
                    showInterface(true);
                }

            } else {
                state.doUndo();
            }
        }
    }

    @Override
    public void update(long frame) {
        this.frame = frame;
        super.update(frame);

        // render schedules this 100 frames after the win so the congratulations fade plays first.
        if (finishAnimationFrame == frame) {
            finishAnimation();

        }

        // Asks the app to refresh ads once every 2600 frames.
        if (frame % 2600 == 2599) {
            ap.order("adRefresh");
        }

        // Actions on both stages measure durations in frames: each update advances them by one.
        stage.act(1f);
        stInterface.act(1f);

        state.labeljumps = 0; //no jumps yet to this point
        state.labelgotos = 0; //no jumps yet to this point
        state.movedelay = 0; //before movements

        animCardMovement();

        // The clock starts on the first update with time on; after a finish it stays fixed at
        // timefinish minus timestart.
        if (state.timeOn) {
            if (state.timestart == -1) {
                state.timestart = state.getUnixtime();
            }

            if (state.timefinish != -1) {
                timesec = state.timefinish - state.timestart;
            } else {
                timesec = state.getUnixtime() - state.timestart;
            }

            if (timesec != oldtimesec) {

                // Shows the elapsed time, widens the label backdrop to fit and requests a render
                // so the new text is drawn.
                times = getReadableTime(timesec);
                time.setText(times);
                updatedScoreOrTime();
                Gdx.graphics.requestRendering();
            }
        }
    }

    /**
     * Removes hint tints: every card and place background goes back to white, keeping its alpha.
     */
    public void clearCards() {
        if (state.places != null) {
            for (String key : state.places.keySet()) {
                SolitairePlace place = state.places.get(key);
                for (SolitaireCard card : place.cards) {
                    card.element.color.r = 1;
                    card.element.color.g = 1;
                    card.element.color.b = 1;
                }

                if (place.placeback != null) {
                    place.placeback.color.r = 1;
                    place.placeback.color.g = 1;
                    place.placeback.color.b = 1;
                }
            }
        }

    }

    /**
     * Finds every legal move by trial: for each place with an onmove script, each card from the
     * top down is offered as the moving card and every other place's ondrop script runs inside an
     * undo group. A drop that clears state.moving was accepted and is undone at once. With
     * insideCount the moves are only counted into hintCount; otherwise move number hintLast %
     * hintCount is highlighted, the card tinted green and the target's top card or empty place
     * tinted yellow.
     */
    public void hintExecute(boolean insideCount) {

        if (!insideCount) {
            clearCards();
        }

        // Checked before the search so hintLast % hintCount is never taken with zero; doHint has
        // just refreshed hintCount.
        if (!insideCount && hintCount == 0) {
            ap.order(":No more moves.");
            return;
        }

        int moveIndex = 0;
        // for each place with "onmove" and cards, check each card from top to bottom:
        // the card becomes the moving card, then every other place's "ondrop" is tried and undone

        state.labeljumps = 0; //no jumps yet to this point
        state.labelgotos = 0; //no jumps yet to this point
        state.moving = false;

        for (String key : state.places.keySet()) {
            SolitairePlace place = state.places.get(key);
            if (!place.onmove.equals("") && place.cards.size() > 0) {
                // Cards are tried from the top of the pile down, in the same order in both passes,
                // so the running index moveIndex numbers the moves the same way each time.
                for (int i = place.cards.size() - 1; i >= 0; i--) {
                    SolitaireCard card = place.cards.get(i);
                    // The onmove script decides whether this card can be picked up and sets
                    // state.moving when it can.
                    state.movingCard = card;
                    state.moving = false;
                    state.labeljumps = 0;
                    state.labelgotos = 0;
                    state.doLabel(place.onmove);
                    if (state.moving) {
                        //target places
                        for (String key2 : state.places.keySet()) {
                            SolitairePlace place2 = state.places.get(key2);

                            // A pile is never tried as the target of its own cards.
                            if (key2 == key) {
                                continue;
                            }

                            if (!place2.ondrop.equals("")) {
                                // The drop scripts find the source in oldMovingPlace and the
                                // target in movingPlace, the same fields onDrop fills.
                                state.oldMovingPlace = place;
                                state.movingPlace = place2;
                                state.movingPlaceName = key2;
                                // The undo group lets doUndo revert the whole trial drop.
                                state.startUndo();
                                state.labeljumps = 0;
                                state.labelgotos = 0;
                                state.doLabel(place2.ondrop);
                                state.endUndo();
                                // The ondrop script clears moving when it accepts the card.
                                if (!state.moving) {
                                    // Example: with 3 moves found and hintLast 4, 4 % 3 = 1
                                    // selects the second move in search order.
                                    if (!insideCount && (hintLast % hintCount) == moveIndex) {
                                        state.doUndo();
                                        card.element.color.r = 0.5f;
                                        card.element.color.g = 1f;
                                        card.element.color.b = 0.5f;
                                        // Tint the card the move would land on, or the place
                                        // background when the target pile is empty.
                                        if (place2.cards.size() > 0) {
                                            SolitaireCard card2 = place2.cards.get(place2.cards.size() - 1);
                                            card2.element.color.r = 1;
                                            card2.element.color.g = 1;
                                            card2.element.color.b = 0.5f;
                                        } else if (place2.placeback != null) {
                                            place2.placeback.color.r = 1;
                                            place2.placeback.color.g = 1;
                                            place2.placeback.color.b = 0.5f;
                                        }
                                        return;
                                    }
                                    moveIndex++;
                                    // Revert the trial and set moving again so the same card is
                                    // tried against the remaining targets.
                                    state.doUndo();
                                    state.moving = true;
                                }
                            }
                        }
                    }
                }
                // Ends the pickup state before the next source pile is searched.
                state.moving = false;
            }
        }

        // Only reached when no move was highlighted, so in the counting pass this stores the total
        // found.
        hintCount = moveIndex;
    }

    /**
     * Ignored in the middle of a drag. Counts first so hintCount matches the current table,
     * highlights, then advances hintLast so the next press shows the next move.
     */
    public void doHint() {
        if (state.moving) {
            return;
        }

        hintExecute(true);
        hintExecute(false);
        hintLast++;
    }

    /**
     * Offers the dragged card to each place whose area contains (x, y) and has an ondrop script.
     * The caller reads state.moving afterwards: if it is cleared, the drop was accepted.
     */
    public void onDrop(float x, float y) {
        state.movedelay = 0; //before movements

        for (String key : state.places.keySet()) {
            state.movedelay = 0; //before movements

            SolitairePlace place = state.places.get(key);
            if (place.hit(x, y)) {
                if (!place.ondrop.equals("")) {
                    // undo should know which place is being dropped onto and which one dropped from
                    state.oldMovingPlace = state.movingPlace;
                    state.movingPlace = place;
                    state.movingPlaceName = key;

                    // Each drop attempt is its own undo group, so one undo reverses it.
                    state.startUndo();
                    state.labeljumps = 0;
                    state.labelgotos = 0;
                    state.doLabel(place.ondrop);
                    state.endUndo();
                }
            }
        }
    }

    /**
     * Top menu: maxpage 0 with mainpage set makes showNextPrev hide both arrows.
     */
    public void resetInterface() {
        page = 0;
        maxpage = 0;
        paging = "";
        mainpage = true;

        setButton(0, true, gl("New Game"));
        setButton(1, true, gl("Continue"));
        setButton(2, true, gl("Options"));

        // Slot 3 is dimmed and blank unless premium, where it offers Exit.
        setButton(3, false, "");
        if (ap.premium) {
            setButton(3, true, gl("Exit"));
        }

    }

    /**
     * The label names the current card back; hitButton moves it to the next one, r0 to r1 to r2
     * and back to r0.
     */
    public void setCardBackButton() {

        if (state.regrev.equals("r0")) {
            setButton(1, true, gl("Card back A"));
        } else if (state.regrev.equals("r1")) {
            setButton(1, true, gl("Card back B"));
        } else if (state.regrev.equals("r2")) {
            setButton(1, true, gl("Card back C"));
        }
    }

    /**
     * The label names the current style; hitButton turns 0 into 1 (premium only), 1 into 2 (or 0
     * on small screens without good7) and 2 into 0.
     */
    public void setCardStyleButton() {

        if (ap.cardsType == 0) {
            setButton(2, true, gl("Cards Classic"));
        } else if (ap.cardsType == 1) {
            setButton(2, true, gl("Cards Modern"));
        } else if (ap.cardsType == 2) {
            setButton(2, true, gl("Cards FullHD"));
        }
    }

    /**
     * The label offers the opposite of the stored showHint value, which the matching hitButton
     * branch then writes.
     */
    public void setHintButton() {
        Preferences p = Gdx.app.getPreferences("pref");
        boolean sh = p.getBoolean("showHint", true);
        if (sh) {
            setButton(3, true, gl("Hide Hint"));
        } else {
            setButton(3, true, gl("Show Hint"));
        }
    }

    /**
     * Same pattern for the showBack preference, which controls the side back button.
     */
    public void setBackButton() {
        Preferences p = Gdx.app.getPreferences("pref");
        boolean sh = p.getBoolean("showBack", true);
        if (sh) {
            setButton(0, true, gl("Hide Undo"));
        } else {
            setButton(0, true, gl("Show Undo"));
        }
    }

    /**
     * The tabletInt preference defaults to the 4-inch tablet test; hitButton flips it and
     * refreshes the whole layout.
     */
    public void setInterfaceButton() {
        Preferences p = Gdx.app.getPreferences("pref");
        boolean ht = p.getBoolean("tabletInt", defaultTabletInt);
        if (ht) {
            setButton(3, true, gl("Small Buttons"));
        } else {
            setButton(3, true, gl("Big Buttons"));
        }
    }

    /**
     * Persists bgInt before labelling it, so the chosen background survives a restart.
     */
    public void setBgButton() {
        Preferences p = Gdx.app.getPreferences("pref");
        p.putInteger("bgInt", state.bgInt);
        p.flush();

        if (state.bgInt == 0) {
            setButton(0, true, gl("Background A"));
        } else if (state.bgInt == 1) {
            setButton(0, true, gl("Background B"));
        } else if (state.bgInt == 2) {
            setButton(0, true, gl("Background C"));
        }
        // act(100) runs any pending fade on the menu backdrop to its end before the flash starts.
        menuBackground.act(100);
        // Fade the backdrop out for 40 frames and back to 0.6 so the newly chosen background shows
        // through for a moment.
        menuBackground.action(Sequence.$(FadeTo.$(0f, 10), FadeTo.$(0f, 30), FadeTo.$(0.6f, 10)));
    }

    /**
     * Opens the menu: ads, top page, fade-in, the back button turned into an exit icon, hint and
     * stats buttons updated and the game title hidden. hideAd skips the interstitial, and the very
     * first call never shows one.
     */
    public void showInterface(boolean hideAd) {
        if (!ap.hasBannerAds) {
            ap.order("ads:show");
        }
        if (!firstTime && !hideAd) {
            ap.order("ads:interstitial:show");
        }
        firstTime = false;

        setMoreGames();

        resetInterface();

        // The menu takes taps again after hideInterface made it untouchable.
        grSubInterface.touchable = true;
        grSubInterface.action(FadeTo.$(1.0f, 10));
        setCont(10);

        showNextPrev();
        // While the menu is open the back button shows the exit icon; modern builds make it
        // invisible instead.
        buttonback.region.setRegion(getRegion("exit"));
        if (ap.isMODERN) {
            buttonback.color.a = 0.0f;
        } else {
            buttonback.color.a = 1.0f;
        }

        // The hint button shows only when the stored preference, the current game's showHint and
        // the app's showHint all allow it.
        if (buttonhint != null) {
            Preferences p = Gdx.app.getPreferences("pref");
            boolean sh = p.getBoolean("showHint", true);
            buttonhint.visible = (sh && showHint && ap.showHint);
        }

        menuBackground.action(FadeTo.$(0.6f, 10));
        if (buttonstats != null) {
            buttonstats.action(FadeTo.$(1.0f, 10));
        }

        if (buttongplay != null) {
            if (ap.gplay) {
                buttongplay.action(FadeTo.$(0.8f, 10));
            }
        }
        if (solitaireName != null) {
            solitaireName.color.a = 0;
        }
    }

    /**
     * Closes the menu, refreshing the score label on the way.
     */
    public void hideInterface() {
        if (!ap.hasBannerAds) {
            ap.order("ads:hide");
        }
        setPoints();

        // The faded menu takes no taps, so they reach the table beneath it.
        grSubInterface.touchable = false;
        grSubInterface.action(FadeTo.$(0.0f, 10));

        // Flash the options button (1, 0.4, 1, then 0.8 over 40 frames) to show where the menu
        // went.
        buttoninterface.action(Sequence.$(FadeTo.$(1.0f, 10), FadeTo.$(0.4f, 10), FadeTo.$(1.0f, 10), FadeTo.$(0.8f, 10)));
        buttonback.region.setRegion(getRegion("back"));
        buttonback.color.a = 0.8f;
        setCont(40);

        menuBackground.action(FadeTo.$(0.0f, 10));
        buttonstats.action(FadeTo.$(0.0f, 10));
        buttongplay.action(FadeTo.$(0.0f, 10));

        if (solitaireName != null) {
            solitaireName.color.a = 1.0f;
        }
    }

    /**
     * Any non-zero menu alpha, including the middle of a fade, counts as open.
     */
    public void toggleInterface() {
        if (grSubInterface.color.a != 0) {
            hideInterface();
        } else {
            showInterface(false);
        }
    }

    /**
     * Persists timeOn and hides or shows the clock label with it; the label names the current
     * state and pressing it flips it.
     */
    public void setTimeButton() {
        if (state.timeOn) {
            Preferences p = Gdx.app.getPreferences("pref");
            p.putBoolean("timeOn", state.timeOn);
            p.flush();
            time.visible = true;
            setButton(2, true, gl("Time: on"));
        } else {
            Preferences p = Gdx.app.getPreferences("pref");
            p.putBoolean("timeOn", state.timeOn);
            p.flush();

            time.visible = false;
            setButton(2, true, gl("Time: off"));
        }
    }

    /**
     * Translation. hitButton compares slot labels with gl texts, so when two texts translate alike
     * the first matching branch wins.
     */
    @Override
    public String gl(String inp) {
        return ap.gl(inp);
    }

    public void setMoreGames() {
    }

    /**
     * Sends the stats page text to the app as a '*' order and marks an overlay open so back and
     * taps close it; nothing happens when the file is absent.
     */
    public void showStats() {
        String file = "stats.html";
        if (!ap.premium) {
            file = "stats.html";
        } else {
            file = "games/stats.html";
        }
        FileHandle fh = Gdx.files.internal(file);

        if (fh.exists()) {
            ((GameApp) app).order("*" + fh.readString());
            hintShowed = true;
        }
    }

    /**
     * Acts on the label of the tapped slot, not its index. Option buttons mostly flip a setting,
     * persist it and relabel the slot; game and difficulty buttons start games or switch apps. It
     * ends with showNextPrev, which also refills the slots through showNewPage whenever maxpage is
     * non-zero.
     */
    public void hitButton(int index) {
        String t = buttontype[index];
        if (t.equals(gl("Continue"))) {
            hideInterface();
            ap.order("ads:interstitial:show");

        } else if (t.equals(gl("New Game"))) {
            mainpage = false;
            // Non-premium: the slots become the three difficulties and Restart.
            if (!ap.premium) {
                setButton(0, true, ap.easy);
                setButton(1, true, ap.medium);
                setButton(2, true, ap.hard);
                setButton(3, true, gl("Restart"));

            } else {

                // Premium: a three-page game list, pages 0 to 2.
                page = 0;
                maxpage = 2;
                paging = "Games";
                showNewPage();

            }

        } else if (t.equals(gl("Select Game"))) {
            // Relies on the showNextPrev call at the end to fill the page, since maxpage is
            // non-zero.
            mainpage = false;

            page = 0;
            maxpage = 2;
            paging = "Select Game";

        } else if (t.equals(gl("Options"))) {
            mainpage = false;

            page = 0;
            maxpage = 2;
            paging = "Options";
            showNewPage();

        } else if (t.equals(gl("Exit"))) {
            // Tells the app the session ends before exiting.
            ap.order("isend");
            Gdx.app.exit();

        } //------------------------------------------------------------------------------------
        //Options
        else if (t.equals(gl("Time: on"))) {
            state.timeOn = false;
            setTimeButton();

        } else if (t.equals(gl("Time: off"))) {
            state.timeOn = true;
            setTimeButton();

        } else if (t.equals(gl("Background A"))) {
            // Background labels cycle: A (0) goes to 1, B (1) to 2, C (2) to 0; textureBack is set
            // again in case a missing region had turned it off.
            state.bgInt = 1;
            textureBack = true;
            setBgButton();

        } else if (t.equals(gl("Background B"))) {
            state.bgInt = 2;
            textureBack = true;
            setBgButton();

        } else if (t.equals(gl("Background C"))) {
            state.bgInt = 0;
            textureBack = true;
            setBgButton();

        } else if (t.equals(gl("Card back A"))) {
            // reanimate makes animCardMovement swap face-down cards to the new back region.
            state.regrev = "r1";
            state.reanimate = true;
            setCardBackButton();

        } else if (t.equals(gl("Card back B"))) {
            state.regrev = "r2";
            state.reanimate = true;
            setCardBackButton();
        } else if (t.equals(gl("Card back C"))) {
            state.regrev = "r0";
            state.reanimate = true;
            setCardBackButton();

        } else if (t.equals(gl("Cards Classic"))) {
            // Free builds cannot change style: they get a message and, unless App.system is
            // MaSystem.GooglePlay, the get-premium badge animates.
            if (!ap.premium) {
                ap.order(":Get Solitaires Premium for modern and fullHD cards.");

                if (getpremium != null && App.system != MaSystem.GooglePlay) {
                    getpremium.act(100);
                    // Fade in, grow to 1.5x over 20 frames, hold 200, shrink back over 50, fade
                    // out.
                    getpremium.action(Sequence.$(FadeTo.$(1f, 10), ScaleTo.$(1.5f, 1.5f, 20), Delay.$(200), ScaleTo.$(1f, 1f, 50), FadeTo.$(0f, 10)));
                    // Runs alongside the first: move to the middle of the 1280x800 frame (a
                    // 300-wide badge goes to x 490) and back to where it stood when the action was
                    // built.
                    getpremium.action(Sequence.$(MoveTo.$((1280 - getpremium.width) / 2, (800 - getpremium.height) / 2, 20), Delay.$(200), MoveTo.$(getpremium.x, getpremium.y, 50)));
                }
            } else {
                Preferences p = Gdx.app.getPreferences("pref");
                ap.cardsType = 1;
                p.putInteger("cardsType", ap.cardsType);
                p.flush();
                // refresh rebuilds the interface and returns to the top menu, so Options page 0 is
                // reopened after it.
                loadCards(true);

                mainpage = false;
                page = 0;
                maxpage = 2;
                paging = "Options";
                showNewPage();
            }

        } else if (t.equals(gl("Cards Modern"))) {
            Preferences p = Gdx.app.getPreferences("pref");
            ap.cardsType = 2;
            // Type 2 needs good7, or a screen at least 1280 wide without upscaled textures;
            // otherwise type 0 is used.
            if (!ap.good7 && (GameAppKlondikeSolitaire.realwi < 1280 || scaleTextures > 1)) {
                ap.cardsType = 0;
            }
            p.putInteger("cardsType", ap.cardsType);
            p.flush();
            loadCards(true);

            mainpage = false;
            page = 0;
            maxpage = 2;
            paging = "Options";
            showNewPage();

        } else if (t.equals(gl("Cards FullHD"))) {
            Preferences p = Gdx.app.getPreferences("pref");
            ap.cardsType = 0;
            p.putInteger("cardsType", ap.cardsType);
            p.flush();
            loadCards(true);

            mainpage = false;
            page = 0;
            maxpage = 2;
            paging = "Options";
            showNewPage();

        } else if (t.equals(gl("Show Hint"))) {
            // The button reappears only if the current game allows hints.
            if (buttonhint != null) {
                if (showHint) {
                    buttonhint.visible = true;
                }
            }
            Preferences p = Gdx.app.getPreferences("pref");
            p.putBoolean("showHint", true);
            p.flush();
        } else if (t.equals(gl("Hide Hint"))) {
            if (buttonhint != null) {
                buttonhint.visible = false;
            }
            Preferences p = Gdx.app.getPreferences("pref");
            p.putBoolean("showHint", false);
            p.flush();
        } else if (t.equals(gl("Show Undo"))) {
            if (buttonback != null) {
                buttonback.visible = true;
            }
            Preferences p = Gdx.app.getPreferences("pref");
            p.putBoolean("showBack", true);
            p.flush();
        } else if (t.equals(gl("Small Buttons"))) {
            // Button size changes the whole layout, so refresh rebuilds it and the menu comes back
            // on its top page.
            Preferences p = Gdx.app.getPreferences("pref");
            p.putBoolean("tabletInt", false);
            p.flush();
            refresh();

        } else if (t.equals(gl("Big Buttons"))) {
            Preferences p = Gdx.app.getPreferences("pref");
            p.putBoolean("tabletInt", true);
            p.flush();
            refresh();

        } else if (t.equals(gl("Hide Undo"))) {
            if (buttonback != null) {
                buttonback.visible = false;
            }
            Preferences p = Gdx.app.getPreferences("pref");
            p.putBoolean("showBack", false);
            p.flush();
        } else if (t.equals(gl("Left handed"))) {
            // The label names the current hand; pressing switches it and refresh mirrors the
            // layout.
            lefthanded = false;
            Preferences p = Gdx.app.getPreferences("pref");
            p.putBoolean("lefthanded", lefthanded);
            p.flush();
            refresh();

        } else if (t.equals(gl("Right handed"))) {
            lefthanded = true;
            Preferences p = Gdx.app.getPreferences("pref");
            p.putBoolean("lefthanded", lefthanded);
            p.flush();
            refresh();

        } else if (t.equals(gl("Sound: off"))) {
            // Sound toggles: the label always names the state just set.
            App.isSoundOn = true;
            soundOn = true;
            Preferences p = Gdx.app.getPreferences("pref");
            p.putBoolean("soundOn", true);
            p.flush();
            if (App.isSoundOn) {
                setButton(2, true, gl("Sound: on"));
            } else {
                setButton(2, true, gl("Sound: off"));
            }
        } else if (t.equals(gl("Sound: on"))) {
            App.isSoundOn = false;
            soundOn = false;
            Preferences p = Gdx.app.getPreferences("pref");
            p.putBoolean("soundOn", false);
            p.flush();
            if (App.isSoundOn) {
                setButton(2, true, gl("Sound: on"));
            } else {
                setButton(2, true, gl("Sound: off"));
            }
        } else if (t.equals(ap.easy)) {
            // Difficulty buttons: clear any leftover drag, cancel a pending finish animation, deal
            // the game chosen by newgame at this difficulty, build it, close the menu and re-arm
            // win reporting.
            clearGame();
            finishAnimationFrame = -1;
            state.newGame(newgame, "klondikeeasy");
            ap.order("ads:interstitial:show");
            refresh();
            hideInterface();
            state.reanimate = true;
            finishReported = false;

        } else if (t.equals(ap.medium)) {
            clearGame();
            finishAnimationFrame = -1;
            state.newGame(newgame, "klondikemedium");
            ap.order("ads:interstitial:show");
            refresh();
            hideInterface();
            state.reanimate = true;
            finishReported = false;

        } else if (t.equals(ap.hard)) {
            clearGame();
            finishAnimationFrame = -1;
            state.newGame(newgame, "klondikehard");
            ap.order("ads:interstitial:show");
            refresh();
            hideInterface();
            state.reanimate = true;
            finishReported = false;

        } else if (t.equals(ap.vhard)) {
            clearGame();
            finishAnimationFrame = -1;
            state.newGame(newgame, "klondikevery");
            ap.order("ads:interstitial:show");
            refresh();
            hideInterface();
            state.reanimate = true;
            finishReported = false;

        } else if (t.equals(gl("Restart"))) {

            // Restart keeps the game and type: state.saveCards and state.restoreCards bracket the
            // newGame call.
            finishAnimationFrame = -1;

            state.saveCards();
            state.newGame(state.game, state.gametype);
            ap.order("ads:interstitial:show");
            state.restoreCards();
            refresh();
            hideInterface();
            state.reanimate = true;
            finishReported = false;

        } else if (t.equals(gl("Spider"))) {
            // Game names switch games: inside a premium build by setting newgame, otherwise by
            // asking the app for another package.
            openGame("ixbevik.spiderhd2", "spider");

        } else if (t.equals(gl("FreeCell"))) {
            openGame("ixbevik.freecellhd", "freecell");

        } else if (t.equals(gl("Klondike"))) {
            openGame("ixbevik.klondikesolitairehd", "klondike");

        } else if (t.equals(gl("Golf"))) {
            openGame("ixbevik.golfhd", "golf");

        } else if (t.equals(gl("Forty Thieves"))) {
            openGame("ixbevik.fortythieveshd", "fortythieves");

        } else if (t.equals(gl("Spiderette"))) {
            openGame("ixbevik.spiderettehd", "spiderette");

        } else if (t.equals(gl("TriPeaks"))) {
            openGame("ixbevik.tripeakshd", "tripeaks");

        } else if (t.equals(gl("Russian"))) {
            openGame("ixbevik.russiansolitairehd", "russian");

        } else if (t.equals(gl("Yukon"))) {
            openGame("ixbevik.yukonhd", "yukon");

        } else if (t.equals(gl("Sultan"))) {
            openGame("ixbevik.solitaires", "sultan");

        } else if (t.equals(gl("Five Piles"))) {
            openGame("ixbevik.solitaires", "5piles");

        } else if (t.equals(gl("Pyramid"))) {
            openGame("ixbevik.solitaires", "pyramid");

        } else if (t.equals(gl("Pyramid Golf"))) {
            openGame("ixbevik.solitaires", "pyramidgolf");

        } else if (t.equals(gl("Aces Up"))) {
            openGame("ixbevik.solitaires", "acesup");

        } else if (t.equals(gl("Mahjong"))) {
            openGame("ixbevik.mahjonghd", "mahjong");

        } else if (t.equals(gl("BubbleShooter"))) {
            openGame("ixbevik.spacebubbles", "spacebubbles");

        } else if (t.equals(gl("BRIK"))) {
            openGame("ixbevik.brick", "brick");
            stInterface.touchDown(0, 0, 1, 1);
            stInterface.touchDown(0, 0, 0, 0);
            stInterface.touchDown(0, 0, 2, 2);
        }
        // Refresh the arrows and, for paged menus, the slot labels.
        showNextPrev();

    }

    /**
     * Drops every reference to a dragged card and place so the new game starts with no move in
     * progress.
     */
    private void clearGame() {
        state.oldMovingPlace = null;
        state.movingPlace = null;
        state.movingCard = null;
        state.moving = false;
        state.movingPlaceName = "";
        state.undoTakingRequests = false;
    }

    /**
     * Premium: stays in this app and turns the slots into difficulty choices for the game id,
     * labelled by glName; slot 3 offers very hard only where glName gives it a name. Otherwise the
     * same package just reopens the menu, and another package is requested from the app with a '^'
     * order.
     */
    public void openGame(String gamePackage, String game) {
        if (ap.premium) {
            newgame = game;
            // startsWith, so tripeaks matches tri and 5piles matches 5pile.
            if (newgame.startsWith("golf") || newgame.startsWith("tri") || newgame.startsWith("sultan") || (newgame.startsWith("5pile"))) {
                showHint = false;
            } else {
                showHint = true;
            }
            mainpage = false;
            ap.easy = glName(newgame, "klondikeeasy");
            ap.medium = glName(newgame, "klondikemedium");
            ap.hard = glName(newgame, "klondikehard");
            ap.vhard = glName(newgame, "klondikevery");
            setButton(0, true, ap.easy);
            setButton(1, true, ap.medium);
            setButton(2, true, ap.hard);
            if (ap.premium) {
                if (!ap.vhard.equals("")) {
                    setButton(3, true, ap.vhard);
                } else {
                    setButton(3, false, gl("More soon!"));
                }
            } else {
                setButton(3, true, gl("Restart"));
            }
            // No paging: showNextPrev shows prev as a return arrow, since mainpage is false.
            page = 0;
            maxpage = 0;

            showNextPrev();
        } else {
            if (ap.gamePackage.equals(gamePackage)) {
                showInterface(true);

            } else {

                // unTouch releases the press left by the tap that triggered the switch.
                ap.order("^" + gamePackage);
                unTouch();
            }
        }

    }

    /**
     * Fades slot but to full alpha when active or half when not, over 10 frames, and sets its
     * label.
     */
    public void setButton(int but, boolean active, String butname) {

        setButton(but, active, butname, false);
    }

    /**
     * force hides the slot at once. Dimmed slots still take taps: render passes any tap on a slot
     * to hitButton, and a label with no branch there, such as More soon!, does nothing.
     */
    public void setButton(int but, boolean active, String butname, boolean force) {
        if (force) {
            button[but].action(FadeTo.$(0, 0));
            text[but].action(FadeTo.$(0, 0));
        } else if (active) {
            button[but].action(FadeTo.$(1.0f, 10));
            text[but].action(FadeTo.$(1.0f, 10));
        } else {
            button[but].action(FadeTo.$(0.5f, 10));
            text[but].action(FadeTo.$(0.5f, 10));
        }

        // The label is also the slot's meaning for hitButton.
        text[but].setText(butname);
        buttontype[but] = butname;
        setCont(10);
    }

    /**
     * Formats seconds as ss under a minute and m:ss above, without hours: 7 gives 07, 42 gives 42,
     * 125 gives 2:05, 3725 gives 62:05. Writes the minutes into the timemin field as a side
     * effect.
     */
    public String getReadableTime(long seconds) {
        String time = "";
        if (seconds < 10) {
            time = "0" + seconds;
        } else if (seconds < 60) {
            time = seconds + "";
        } else {
            timemin = seconds / 60;
            long res = seconds - timemin * 60;
            if (res < 10) {
                time = timemin + ":0" + res;
            } else {
                time = timemin + ":" + res;
            }
        }

        return time;
    }

    /**
     * Premium only: shows Game - Difficulty and the best results stored for the game id plus game
     * type.
     */
    public void refreshSolitaireName() {
        if (ap.premium) {
            if (solitaireName != null) {
                solitaireName.setText(glName(state.game) + " - " + glName(state.game, state.gametype));
                solitaireNameShadow.remove();

                // Keys are bestScore or bestTime followed by game and gametype, the same keys
                // render writes on a win.
                Preferences p = Gdx.app.getPreferences("best");
                bestScore = p.getInteger("bestScore" + state.game + state.gametype, 0);
                bestTime = p.getInteger("bestTime" + state.game + state.gametype, 0);
                // Best time only when the clock is shown and a time is stored; with neither a
                // score nor a time the old text stays.
                if (time != null && time.visible && bestTime != 0) {
                    bestScoreName.setText("Best score: " + bestScore + " Best time: " + getReadableTime(bestTime));

                } else if (bestScore != 0) {
                    bestScoreName.setText("Best score: " + bestScore);
                }

            }
        }
    }

    /**
     * Display name for a game id; unknown ids give an empty string.
     */
    public String glName(String g) {
        if (g.equals("spider")) {
            return gl("Spider");
        }
        if (g.equals("freecell")) {
            return gl("FreeCell");
        }
        if (g.equals("klondike")) {
            return gl("Klondike");
        }
        if (g.equals("golf")) {
            return gl("Golf");
        }
        if (g.equals("fortythieves")) {
            return gl("Forty Thieves");
        }
        if (g.equals("spiderette")) {
            return gl("Spiderette");
        }
        if (g.equals("tripeaks")) {
            return gl("TriPeaks");
        }
        if (g.equals("russian")) {
            return gl("Russian");
        }
        if (g.equals("yukon")) {
            return gl("Yukon");
        }
        if (g.equals("sultan")) {
            return gl("Sultan");
        }
        if (g.equals("5piles")) {
            return gl("Five Piles");
        }
        if (g.equals("yukon")) {
            return gl("Yukon");
        }
        if (g.equals("yukon")) {
            return gl("Yukon");
        }
        if (g.equals("yukon")) {
            return gl("Yukon");
        }
        return "";
    }

    /**
     * Difficulty name for a game id. Every game uses the Klondike difficulty keys; klondikevery
     * gives an empty name for all but 5piles, which openGame uses to dim slot 3. Unknown pairs
     * give an empty string.
     */
    public String glName(String g, String d) {
        if (g.equals("spider")) {
            if (d.equals("klondikeeasy")) {
                return gl("1 suit");
            }
            if (d.equals("klondikemedium")) {
                return gl("2 suits");
            }
            if (d.equals("klondikehard")) {
                return gl("4 suits");
            }
            if (d.equals("klondikevery")) {
                return gl("");
            }
        } else if (g.equals("freecell")) {
            if (d.equals("klondikeeasy")) {
                return gl("Easy");
            }
            if (d.equals("klondikemedium")) {
                return gl("Medium");
            }
            if (d.equals("klondikehard")) {
                return gl("Hard");
            }
            if (d.equals("klondikevery")) {
                return gl("");
            }
        } else if (g.equals("klondike")) {
            if (d.equals("klondikeeasy")) {
                return gl("Easy");
            }
            if (d.equals("klondikemedium")) {
                return gl("Medium");
            }
            if (d.equals("klondikehard")) {
                return gl("Hard");
            }
            if (d.equals("klondikevery")) {
                return gl("");
            }
        } else if (g.equals("golf")) {
            if (d.equals("klondikeeasy")) {
                return gl("Easy");
            }
            if (d.equals("klondikemedium")) {
                return gl("Classic");
            }
            if (d.equals("klondikehard")) {
                return gl("Two decks");
            }
            if (d.equals("klondikevery")) {
                return gl("");
            }
        } else if (g.equals("fortythieves")) {
            if (d.equals("klondikeeasy")) {
                return gl("Easy");
            }
            if (d.equals("klondikemedium")) {
                return gl("Medium");
            }
            if (d.equals("klondikehard")) {
                return gl("Hard");
            }
            if (d.equals("klondikevery")) {
                return gl("");
            }
        } else if (g.equals("spiderette")) {
            if (d.equals("klondikeeasy")) {
                return gl("1 suit");
            }
            if (d.equals("klondikemedium")) {
                return gl("2 suits");
            }
            if (d.equals("klondikehard")) {
                return gl("4 suits");
            }
            if (d.equals("klondikevery")) {
                return gl("");
            }
        } else if (g.equals("tripeaks")) {
            if (d.equals("klondikeeasy")) {
                return gl("Easy");
            }
            if (d.equals("klondikemedium")) {
                return gl("Medium");
            }
            if (d.equals("klondikehard")) {
                return gl("Hard");
            }
            if (d.equals("klondikevery")) {
                return gl("");
            }
        } else if (g.equals("russian")) {
            if (d.equals("klondikeeasy")) {
                return gl("1 suit");
            }
            if (d.equals("klondikemedium")) {
                return gl("2 suits");
            }
            if (d.equals("klondikehard")) {
                return gl("4 suits");
            }
            if (d.equals("klondikevery")) {
                return gl("");
            }
        } else if (g.equals("yukon")) {
            if (d.equals("klondikeeasy")) {
                return gl("2 loose");
            }
            if (d.equals("klondikemedium")) {
                return gl("2 suits");
            }
            if (d.equals("klondikehard")) {
                return gl("4 suits");
            }
            if (d.equals("klondikevery")) {
                return gl("");
            }
        } else if (g.equals("sultan")) {
            if (d.equals("klondikeeasy")) {
                return gl("easy");
            }
            if (d.equals("klondikemedium")) {
                return gl("medium");
            }
            if (d.equals("klondikehard")) {
                return gl("hard");
            }
            if (d.equals("klondikevery")) {
                return gl("");
            }
        } else if (g.equals("5piles")) {
            if (d.equals("klondikeeasy")) {
                return gl("Very Easy");
            }
            if (d.equals("klondikemedium")) {
                return gl("Easy");
            }
            if (d.equals("klondikehard")) {
                return gl("Normal");
            }
            if (d.equals("klondikevery")) {
                return gl("Hard");
            }
        }
        return "";
    }

    /**
     * Spreads the four side buttons evenly over the span from min(0, lowest y) to max(800, highest
     * y) and centres each in a column as wide as the widest one, ending at rightPos.
     */
    public void centerButtonsX(float rightPos) {
        MaElement[] elements = new MaElement[4];
        elements[0] = buttonhint;
        elements[1] = buttonback;
        elements[2] = buttoninterface;
        elements[3] = buttonstats;

        float bottom = 0;
        float top = 800;
        float wi = 0;
        for (int i = 0; i < 4; i++) {
            if (elements[i].y < bottom) {
                bottom = elements[i].y;
            }
            if (elements[i].y > top) {
                top = elements[i].y;
            }
            if (elements[i].width > wi) {
                wi = elements[i].width;
            }
        }

        // Five gaps for four buttons: with the span 0 to 800 the spacing is 160 and the buttons
        // sit at 160, 320, 480 and 640.
        float spacing = (top - bottom) / 5;
        for (int i = 0; i < 4; i++) {
            elements[i].y = bottom + (i + 1) * spacing;
            // Example: rightPos 1275, widest 100 and a button 80 wide give x = 1275 - 100 + 10 =
            // 1185.
            elements[i].x = rightPos - wi + (wi - elements[i].width) / 2;
        }
    }

    /**
     * Rebuilds the interface stage from nothing: side buttons laid out by ap.buttonspos, tabletInt
     * and lefthanded, then the menu logo, slots and arrows, win labels, score and time labels and,
     * for premium builds, the game title. Called only from refresh, so every interface field is
     * recreated on each refresh.
     */
    public void drawInterface() {

        // Default slot labels; showInterface relabels the slots right after.
        buttontype[0] = gl("Continue");
        buttontype[1] = gl("New Game");
        buttontype[2] = gl("Options");
        buttontype[3] = gl("Exit");

        // Clearing every group first keeps repeated refreshes from stacking duplicate actors.
        stInterface.clear();
        grInterface.clear();
        grSubInterface.clear();
        grMenuname.clear();

        // Backdrop over the area inside the screen offsets, invisible until the menu opens.
        menuBackground = addElement(grInterface, getRegion("field"), App.px, App.py, true);
        menuBackground.width = 1280 - App.px * 2;
        menuBackground.height = 800 - App.py * 2;
        menuBackground.color.a = 0;

        buttonback = addElement(grInterface, getRegion("back"), App.px + 5, 250, true);
        Preferences p = Gdx.app.getPreferences("pref");
        if (!p.getBoolean("showBack", true)) {
            buttonback.visible = false;
        }
        // 4 inches or more counts as a tablet and defaults to big buttons.
        float inches = calculateInches();
        if (inches >= 4) {
            defaultTabletInt = true;
        } else {
            defaultTabletInt = false;
        }
        tabletInt = p.getBoolean("tabletInt", defaultTabletInt);
        state.tabletInt = tabletInt;

        buttoninterface = addElement(grInterface, getRegion("options"), App.px + 5, 400, true);

        //hint button
        buttonhint = addElement(grInterface, getRegion("hint"), App.px + 5, 650, true);
        // Hidden when the preference is off or the current game has no hints.
        if (!p.getBoolean("showHint", true) || !showHint) {
            buttonhint.visible = false;
        }

        // stats button
        buttonstats = addElement(grInterface, getRegion("stats"), App.px + 5, 500, true);
        // Premium builds take the stats button off the stage; its field is still sized and placed
        // below.
        if (ap.premium) {
            buttonstats.remove();
        }

        // Google play button
        buttongplay = addElement(grInterface, getRegion("gplay"), 1280 - App.px, App.py + 800, true);

        if (!ap.gplay) {
            buttongplay.color.a = 0;
        }
        buttongplay.remove();
        buttongplay.x -= buttongplay.width;
        buttongplay.y -= buttongplay.height;

        // zoom
        buttonzoomin = addElement(grSubInterface, getRegion("zoomin"), 980, 350, true);
        // Zoom buttons live in the menu group and show only when no paged menu is open.
        buttonzoomout = addElement(grSubInterface, getRegion("zoomout"), 980, 150, true);
        buttonzoomin.y += ap.menujump;
        buttonzoomout.y += ap.menujump;

        // ap.buttonspos picks one of several side-button layouts; the tabletInt block below
        // changes sizes and positions again for most of them.
        if (ap.buttonspos.equals("modern")) {
            float ih = 90;
            if (tabletInt) {
                ih = 65;
            }
            // Scale all four so the options button is 90 tall, or 65 with tabletInt; a 130-tall
            // icon with 65 gives scale 0.5. They then line up right to left along the top edge, 10
            // apart.
            float scale = ih / buttoninterface.height;
            buttoninterface.width *= scale;
            buttoninterface.height *= scale;
            buttonback.width *= scale;
            buttonback.height *= scale;
            buttonhint.width *= scale;
            buttonhint.height *= scale;
            buttonstats.width *= scale;
            buttonstats.height *= scale;
            buttoninterface.x = 1280 - App.px - buttoninterface.width;
            buttonback.x = buttoninterface.x - 10 - buttonback.width;
            buttonhint.x = buttonback.x - 10 - buttonhint.width;
            buttonstats.x = buttonhint.x - 10 - buttonstats.width;
            buttoninterface.y = 800 - App.py - buttoninterface.height - 5;
            buttonback.y = buttoninterface.y;
            buttonhint.y = buttoninterface.y;
            buttonstats.y = buttoninterface.y;
        } else if (ap.buttonspos.equals("right")) {
            // A column at the right edge, then spread evenly by centerButtonsX.
            buttonback.x = 1280 - App.px - buttonback.width - 5;
            buttoninterface.x = 1280 - App.px - buttoninterface.width - 5;
            buttonhint.x = 1280 - App.px - buttonhint.width - 5;
            buttonstats.x = 1280 - App.px - buttonstats.width - 5;
            buttonback.y += 10;
            buttonhint.y = buttoninterface.height + App.py + 5;
            buttonstats.y = buttoninterface.y + buttoninterface.height + 10;

            centerButtonsX(1280 - App.px - 5);
        } else if (ap.buttonspos.equals("bottomleft2")) {
            buttonstats.x = App.px + 5;
            // Two subtractions drop the options button two heights plus 10 below its default spot.
            buttoninterface.y = buttoninterface.y - buttoninterface.height - 5;
            buttoninterface.y = buttoninterface.y - buttoninterface.height - 5;
            buttonback.x = buttonback.x + 15;
        } else if (ap.buttonspos.startsWith("bottomleft") || ap.buttonspos.startsWith("bottomleft3") || ap.buttonspos.startsWith("bottomleft4")) {
            // Options and back side by side at the bottom-left corner, hint above options and
            // stats above back.
            buttonback.x = buttoninterface.x + buttoninterface.width + 5;
            buttonback.y = App.py + 5;
            buttoninterface.y = App.py + 5;
            if (buttonhint != null) {
                buttonhint.x = buttoninterface.x + 10;
                buttonhint.y = buttoninterface.height + App.py + 5;
            }
            buttonstats.x = buttonback.x;
            buttonstats.y = buttonhint.y;
        } else if (ap.buttonspos.equals("left")) {
            // Lifts the buttons above a banner by 51 density-scaled units, or not at all without
            // banner ads.
            float py = Gdx.graphics.getDensity() * 51;
            if (!ap.hasBannerAds) {
                py = 0;
            }

            buttonback.y = App.py + 5 + buttoninterface.height + py;
            buttoninterface.y = App.py + 5 + py;
            if (buttonhint != null) {
                buttonhint.y = App.py + 5 + buttoninterface.height * 2 + 5 + py;
                buttonhint.x = App.px + 5;
            }
        }

        // Zero-length fades that leave the buttons at 0.8 alpha.
        buttonback.action(FadeTo.$(0.8f, 0));
        buttoninterface.action(FadeTo.$(0.8f, 0));
        buttonhint.action(FadeTo.$(0.8f, 0));
        buttonstats.action(FadeTo.$(0.8f, 0));

        // Big buttons: full opacity, and most layouts are rescaled and placed again.
        if (tabletInt) {
            buttonback.clearActions();
            buttonback.color.a = 1;
            buttoninterface.clearActions();
            buttoninterface.color.a = 1;
            buttonhint.clearActions();
            buttonhint.color.a = 1;
            buttonstats.clearActions();
            buttonstats.color.a = 1;

            if (ap.buttonspos.equals("right")) {
                buttonback.width *= 0.5f;
                buttonback.height *= 0.5f;
                buttoninterface.width *= 0.5f;
                buttoninterface.height *= 0.5f;
                buttonhint.width *= 0.5f;
                buttonhint.height *= 0.5f;
                buttonstats.width *= 0.5f;
                buttonstats.height *= 0.5f;
                centerButtonsX(1280 - App.px - 15);
            } else if (ap.buttonspos.equals("bottomleft") || ap.buttonspos.equals("bottomleft4")) {

                buttonback.width *= 0.5f;
                buttonback.height *= 0.5f;
                buttoninterface.width *= 0.5f;
                buttoninterface.height *= 0.5f;
                buttonhint.width *= 0.5f;
                buttonhint.height *= 0.5f;
                buttonstats.width *= 0.5f;
                buttonstats.height *= 0.5f;

                buttonback.x = App.px + 5 + 8;
                buttoninterface.x = App.px + 5;
                buttonhint.x = App.px + 5 + 5;
                buttonstats.x = App.px + 5 + 5;
                // A vertical column around the screen middle: options in the centre, back above
                // it, hint and stats below.
                buttoninterface.y = (800 - buttoninterface.width / 4) / 2 + 5;
                buttonback.y = buttoninterface.y + buttoninterface.height + 16;
                buttonhint.y = buttoninterface.y - buttoninterface.height - 16;
                buttonstats.y = buttoninterface.y - buttoninterface.height - buttonhint.height - 48;
            } else if (ap.buttonspos.equals("bottomleftlarger")) {
                float scale = 0.7f;
                buttonback.width *= scale;
                buttonback.height *= scale;
                buttoninterface.width *= scale;
                buttoninterface.height *= scale;
                buttonhint.width *= scale;
                buttonhint.height *= scale;

                buttonback.x = App.px + 5 + 8;
                buttoninterface.x = App.px + 5;
                buttonhint.x = App.px + 5 + 5;
                buttoninterface.y = (800 - buttoninterface.width / 4) / 2 + 5;
                buttonback.y = buttoninterface.y + buttoninterface.height + 16;
                buttonhint.y = buttoninterface.y - buttoninterface.height - 16;
            } else if (ap.buttonspos.equals("bottomleft3")) {

                buttonback.width *= 0.5f;
                buttonback.height *= 0.5f;
                buttoninterface.width *= 0.5f;
                buttoninterface.height *= 0.5f;
                buttonhint.width *= 0.5f;
                buttonhint.height *= 0.5f;
                buttonstats.width *= 0.5f;
                buttonstats.height *= 0.5f;

                // A row along the bottom edge, each button 5 past the previous one.
                buttoninterface.x = App.px + 5;
                buttonback.x = buttoninterface.x + buttoninterface.width + 5;
                buttonhint.x = buttonback.x + buttonback.width + 5;
                buttonstats.x = buttonhint.x + buttonhint.width + 5;
                Logg.list("ahd", ap.adHeight);
                float py = 0;
                buttoninterface.y = 5 + py * Gdx.graphics.getDensity() + buttoninterface.height;
                buttonback.y = 5 + py * Gdx.graphics.getDensity() + buttoninterface.height;
                buttonhint.y = 5 + py * Gdx.graphics.getDensity() + buttoninterface.height;
                buttonstats.y = 5 + py * Gdx.graphics.getDensity() + buttoninterface.height;
            } else if (ap.buttonspos.equals("bottomleft2")) {
                buttonback.width *= 0.5f;
                buttonback.height *= 0.5f;
                buttoninterface.width *= 0.5f;
                buttoninterface.height *= 0.5f;
                buttonhint.width *= 0.5f;
                buttonhint.height *= 0.5f;
                buttonstats.width *= 0.5f;
                buttonstats.height *= 0.5f;

                buttonback.x = App.px + 5 + 8;
                buttoninterface.x = App.px + 5;
                buttonhint.x = App.px + 5 + 5;
                buttonstats.x = App.px + 5 + 5;
                // Like the column layout but 200 lower, with stats moved 370 up above the others.
                buttoninterface.y = (800 - buttoninterface.width / 4) / 2 + 5 - 200;
                buttonback.y = buttoninterface.y + buttoninterface.height + 16;
                buttonhint.y = buttoninterface.y - buttoninterface.height - 16;
                buttonstats.y = buttoninterface.y - buttoninterface.height - buttonhint.height - 48 + 370;

                if (ap.buttonspos.startsWith("bottomleft2")) {
                    buttonstats.x = App.px + 5 + 5;

                }
            } else if (ap.buttonspos.equals("left")) {
                // A column at 0.9 scale around the screen middle, with x offsets stretched by 1.8.
                float scale = 0.9f;
                buttonback.width *= scale;
                buttonback.height *= scale;
                buttoninterface.width *= scale;
                buttoninterface.height *= scale;
                buttonhint.width *= scale;
                buttonhint.height *= scale;

                buttonback.x = App.px + 5 + 8 * 1.8f;
                buttoninterface.x = App.px + 5;
                buttonhint.x = App.px + 5 + 5 * 1.8f;
                buttoninterface.y = (800 - buttoninterface.width / 4) / 2 + 5;
                buttonback.y = buttoninterface.y + buttoninterface.height;
                buttonhint.y = buttoninterface.y - buttoninterface.height;
            }
        }

        // Mirror across the 1280-wide frame: x becomes 1280 - x - width, so x 5 with width 80
        // becomes 1195.
        if (lefthanded) {
            buttonback.x = 1280 - buttonback.x - buttonback.width;
            buttoninterface.x = 1280 - buttoninterface.x - buttoninterface.width;
            if (buttonhint != null) {
                buttonhint.x = 1280 - buttonhint.x - buttonhint.width;
            }
            if (buttonstats != null) {
                buttonstats.x = 1280 - buttonstats.x - buttonstats.width;
            }

        }

        // Logo centred horizontally; modern builds lower it 30 and shrink it to 0.7.
        MaElement logo = addElement(grSubInterface, getRegion("logo"), 400, ap.logotop + 568, true);
        if (ap.isMODERN) {
            logo.y = ap.logotop + 568 - 30;
            logo.scaleX = 0.7f;
            logo.scaleY = 0.7f;
        }
        logo.x = (1280 - logo.width) / 2;

        // Four slot buttons stacked ap.buttonjump apart downward from y 458, all centred with slot
        // 0's width, then raised by ap.menujump like the zoom buttons.
        button[0] = addElement(grSubInterface, getRegion("button"), 400, 458 - ap.buttonjump * 0, true);
        button[0].x = (1280 - button[0].width) / 2;
        button[1] = addElement(grSubInterface, getRegion("button"), 400, 458 - ap.buttonjump * 1, true);
        button[1].x = (1280 - button[0].width) / 2;
        button[2] = addElement(grSubInterface, getRegion("button"), 400, 458 - ap.buttonjump * 2, true);
        button[2].x = (1280 - button[0].width) / 2;
        button[3] = addElement(grSubInterface, getRegion("button"), 400, 458 - ap.buttonjump * 3, true);
        button[3].x = (1280 - button[0].width) / 2;
        button[0].y += ap.menujump;
        button[1].y += ap.menujump;
        button[2].y += ap.menujump;
        button[3].y += ap.menujump;

        // Paging arrows on either side of the slots, between slots 1 and 2; both use one region
        // and next is turned 180 degrees about its centre.
        if (ap.isMODERN) {
            next = addElement(grSubInterface, getRegion("left"), button[0].x + button[0].width + 50.0f, 458 - ap.buttonjump * 1.5f, true);
            prev = addElement(grSubInterface, getRegion("left"), button[0].x - 50 - next.width, 458 - ap.buttonjump * 1.5f, true);
        } else {
            next = addElement(grSubInterface, getRegion("back"), button[0].width + 400 + 60, 458 - ap.buttonjump * 1.5f, true);
            prev = addElement(grSubInterface, getRegion("back"), 220, 458 - ap.buttonjump * 1.5f, true);
        }

        // prev's size serves as next's origin because both come from the same region.
        next.originX = prev.width / 2;
        next.originY = prev.height / 2;
        next.action(RotateTo.$(180, 0));
        next.y += ap.menujump;
        prev.y += ap.menujump;

        // Premium arrows pulse between red and white every 50 frames, forever.
        if (ap.premium) {
            next.color.g = 0;
            next.color.b = 0;

            prev.color.g = 0;
            prev.color.b = 0;
            prev.action(Forever.$(Sequence.$(MaGdxActionColorTo.$(1, 0, 0, 1, 50), MaGdxActionColorTo.$(1, 1, 1, 1, 50))));
            next.action(Forever.$(Sequence.$(MaGdxActionColorTo.$(1, 0, 0, 1, 50), MaGdxActionColorTo.$(1, 1, 1, 1, 50))));

        }

        // Text colour comes from ap.textr, textg and textb unless textr is -1.
        Color tc = new Color(1, 1, 1, 1);
        if (ap.textr != -1) {
            tc = new Color(ap.textr, ap.textg, ap.textb, 1);
        }
        // Title label just above slot 0, held in grMenuname, which is scaled to half size.
        menuname = new Label("test", new Label.LabelStyle(bigfont, tc));
        menuname.setAlignment(Align.center);
        menuname.width = button[0].width;
        menuname.height = button[0].height;
        menuname.x = button[0].x;
        menuname.y = button[0].y + 5 + button[0].height;
        menuname.touchable = false;
        grMenuname.addActor(menuname);

        grMenuname.scaleX = 0.5f;
        grMenuname.scaleY = 0.5f;

        // Modern builds use a warm colour for slot labels and drop the 5-unit lift.
        int plus = 5;
        if (ap.isMODERN) {
            buttonTextColor.r = 249f / 255;
            buttonTextColor.g = 245f / 255;
            buttonTextColor.b = 181f / 255;
            plus = 0;
        }

        // Slot labels sit over their buttons, take no touches so taps land on the buttons, and all
        // share slot 0's x.
        text[0] = new Label(buttontype[0], new Label.LabelStyle(bigfont, tc));
        text[0].setAlignment(Align.center);
        text[0].width = button[0].width;
        text[0].height = button[0].height;
        text[0].x = button[0].x;
        text[0].y = button[0].y + plus;
        text[0].touchable = false;
        text[0].color.r = buttonTextColor.r;
        text[0].color.g = buttonTextColor.g;
        text[0].color.b = buttonTextColor.b;

        text[1] = new Label(buttontype[1], new Label.LabelStyle(bigfont, tc));
        text[1].setAlignment(Align.center);
        text[1].setAlignment(Align.center);
        text[1].width = button[1].width;
        text[1].height = button[1].height;
        text[1].x = button[0].x;
        text[1].y = button[1].y + plus;
        text[1].touchable = false;
        text[1].color.r = buttonTextColor.r;
        text[1].color.g = buttonTextColor.g;
        text[1].color.b = buttonTextColor.b;

        text[2] = new Label(buttontype[2], new Label.LabelStyle(bigfont, tc));
        text[2].setAlignment(Align.center);
        text[2].setAlignment(Align.center);
        text[2].width = button[2].width;
        text[2].height = button[2].height;
        text[2].x = button[0].x;
        text[2].y = button[2].y + plus;
        text[2].touchable = false;
        text[2].color.r = buttonTextColor.r;
        text[2].color.g = buttonTextColor.g;
        text[2].color.b = buttonTextColor.b;

        text[3] = new Label(buttontype[3], new Label.LabelStyle(bigfont, tc));
        text[3].setAlignment(Align.center);
        text[3].setAlignment(Align.center);
        text[3].width = button[3].width;
        text[3].height = button[3].height;
        text[3].x = button[0].x;
        text[3].y = button[3].y + plus;
        text[3].touchable = false;
        text[3].color.r = buttonTextColor.r;
        text[3].color.g = buttonTextColor.g;
        text[3].color.b = buttonTextColor.b;

        // Lifts the whole menu by 40; the get-premium and more badges below subtract this so they
        // still sit at the top edge.
        grSubInterface.y = 40;
        grSubInterface.addActor(text[0]);
        grSubInterface.addActor(text[1]);
        grSubInterface.addActor(text[2]);
        grSubInterface.addActor(text[3]);

        grSubInterface.originX = grSubInterface.width / 2;
        grSubInterface.originY = grSubInterface.height / 2;
        stInterface.addActor(grInterface);

        // Win or no-moves message, made visible to set its text and hidden once added to the
        // group.
        congratulations = new Label("Congratulations!", new Label.LabelStyle(bigfont, new Color(1, 1, 1, 1)));
        congratulations.visible = true;
        congratulations.width = 500;
        congratulations.height = 100;
        congratulations.setAlignment(Align.center);
        congratulations.x = (1280 - congratulations.width) / 2;
        congratulations.y = 400;
        congratulations.setText(gl("Congratulations!"));

        // Review prompt, the one label here that takes taps; render opens marketUrlSelf when it is
        // tapped.
        pleaseReview = new Label("Like it? Leave a review!", new Label.LabelStyle(bigfont, new Color(0.5f, 0.5f, 0.5f, 1)));
        pleaseReview.visible = false;
        pleaseReview.width = 500;
        pleaseReview.height = 100;
        pleaseReview.touchable = true;
        pleaseReview.setAlignment(Align.center);
        pleaseReview.x = (1280 - pleaseReview.width) / 2;
        pleaseReview.y = 250;
        pleaseReview.scaleX = 0.5f;
        pleaseReview.scaleY = 0.5f;
        pleaseReview.setText(gl("Like it? Leave a review!"));

        grInterface.addActor(congratulations);
        grInterface.addActor(pleaseReview);

        grInterface.addActor(grSubInterface);
        congratulations.visible = false;

        // Score and time labels at 0.3 scale, right-aligned in 190-wide boxes, time 60 above
        // score.
        score = new Label("", new Label.LabelStyle(bigfont, new Color(1, 1, 1, 1)));
        score.x = 10;
        score.y = 0;
        score.scaleX = 0.3f;
        score.scaleY = 0.3f;
        score.width = 190;
        score.height = 100;
        score.setAlignment(Align.right);

        time = new Label("", new Label.LabelStyle(bigfont, new Color(1, 1, 1, 1)));
        time.x = 10;
        time.y = 60;
        time.scaleX = 0.3f;
        time.scaleY = 0.3f;
        time.width = 190;
        time.height = 100;
        time.setAlignment(Align.right);

        // Space kept for a banner: 50 density-scaled units plus 2, or nothing.
        if (ap.hasBannerAds) {
            ap.adHeight = (int) (Gdx.graphics.getDensity() * 50 + 2);
        } else {
            ap.adHeight = 0;
        }

        grLabels.clear();
        // Label group near the right edge, raised by the banner height.
        grLabels.x = App.px + 1070;
        grLabels.y = App.py + 30 + 5 - 40 + ap.adHeight;
        grLabels.width = 190;
        grLabels.height = 200;

        // Premium: the labels move to the bottom edge and the game title and best-results labels
        // are added, each with a black copy 4 below it as a shadow.
        if (ap.premium) {
            if (ap.hasBannerAds) {
                ap.adHeight = (int) (Gdx.graphics.getDensity() * 50 + 2);
            } else {
                ap.adHeight = 0;
            }

            grLabels.y = App.py + 5;

            solitaireName = new MaLabel("Spider - Easy", new Label.LabelStyle(bigfont, new Color(1, 1, 1, 1)));
            solitaireName.width = 400;
            solitaireName.height = 100;
            solitaireName.x = 440;
            solitaireName.y = App.py + 5 + ap.adHeight;
            solitaireNameShadow = new MaLabel("Spider - Easy", new Label.LabelStyle(bigfont, new Color(0, 0, 0, 1)));
            solitaireName.label.setAlignment(Align.center);
            solitaireNameShadow.label.setAlignment(Align.center);
            solitaireNameShadow.width = solitaireName.width;
            solitaireNameShadow.height = solitaireName.height;
            solitaireNameShadow.x = solitaireName.x;
            solitaireNameShadow.y = solitaireName.y - 4;

            // Both copies get the same setup and a bottom origin so they scale and stay aligned
            // together.
            solitaireName.setup(0.5f, 0.5f);
            solitaireNameShadow.setup(0.5f, 0.5f);
            solitaireName.originY = 0;
            solitaireNameShadow.originY = 0;
            grInterface.addActor(solitaireNameShadow);
            grInterface.addActor(solitaireName);

            bestScoreName = new MaLabel("", new Label.LabelStyle(bigfont, new Color(1, 1, 1, 1)));
            bestScoreName.width = 400;
            bestScoreName.height = 100;
            bestScoreName.x = 440;
            bestScoreName.y = App.py + 5 + 40;

            bestScoreShadow = new MaLabel("", new Label.LabelStyle(bigfont, new Color(0, 0, 0, 1)));
            bestScoreName.label.setAlignment(Align.center);
            bestScoreShadow.label.setAlignment(Align.center);
            bestScoreShadow.width = bestScoreName.width;
            bestScoreShadow.height = bestScoreName.height;
            bestScoreShadow.x = bestScoreName.x;
            bestScoreShadow.y = bestScoreName.y - 4;

            bestScoreName.setup(0.5f, 0.5f);
            bestScoreShadow.setup(0.5f, 0.5f);
            bestScoreName.originY = 0;
            bestScoreShadow.originY = 0;
            grInterface.addActor(bestScoreShadow);
            grInterface.addActor(bestScoreName);
        } else if (!premiumUrl.equals("")) {
            // Free builds with a premium address get a get-premium badge at the top left; it
            // starts invisible and the Cards Classic branch of hitButton fades it in.
            getpremium = addElement(grSubInterface, getRegion("getpremium"), App.px + 5, 0, true);
            getpremium.y = 800 - getpremium.height + App.py - 5 - grSubInterface.y;
            getpremium.color.a = 0.0f;
        }
        more = addElement(grSubInterface, getRegion("more"), App.px + 5, 0, true);
        more.y = 800 - more.height + App.py - 5 - grSubInterface.y;
        more.remove();

        // Left-handed: labels at the left edge and left-aligned.
        if (lefthanded) {
            time.setAlignment(Align.left);
            score.setAlignment(Align.left);
            grLabels.x = App.px;
        }
        // Scale the labels to 0.7 about their right edge.
        grLabels.originX = 190;
        grLabels.originY = 0;
        grLabels.scaleX = 0.7f;
        grLabels.scaleY = 0.7f;

        if (!state.timeOn) {
            time.visible = false;
        }

        // Big buttons: a backdrop behind the labels, 0.65 as tall when the clock is off, with the
        // labels at half scale, left-aligned at the left edge.
        if (tabletInt) {
            scoretimeback = addElement(grLabels, getRegion("field"), -5, 0, true);
            scoretimeback.width = 300;
            scoretimeback.height = 150;
            if (!state.timeOn) {
                scoretimeback.height *= 0.65f;
            }
            scoretimeback.color.a = 1;
            grLabels.scaleX = 0.5f;
            grLabels.scaleY = 0.5f;
            time.setAlignment(Align.left);
            score.setAlignment(Align.left);
            grLabels.x = App.px;
            grLabels.y = App.py + 30 + 5 - 40 + ap.adHeight;
            grLabels.originX = 0;
            grLabels.originY = 0;
        }

        grLabels.addActor(score);
        grLabels.addActor(time);
        grInterface.addActor(grLabels);

    }

    /**
     * Shown only when the game script keeps a points variable; the label group then lets taps pass
     * through.
     */
    public void setPoints() {
        if (state.varInt.containsKey("points")) {
            grLabels.touchable = false;
            score.setText("" + state.varInt.get("points"));
            updatedScoreOrTime();
        }

    }

    // fits the score/time background to the wider of the two labels
    private void updatedScoreOrTime() {
        if (scoretimeback != null && time != null && score != null) {
            float a = time.getTextBounds().width;
            float b = score.getTextBounds().width;
            if (b > a) {
                a = b;
            }
            // Example: texts 60 and 90 wide give a backdrop 115 wide.
            scoretimeback.width = a + 5 + 20;
        }
    }

    /**
     * Plays the win animation chosen by ap.finishAnimation on every card that has an element, then
     * passes its length to setCont. Premium builds pick one of 11 at random each win; any value
     * outside 1 to 11 plays nothing.
     */
    public void finishAnimation() {
        if (ap.premium) {
            // random() * 11 + 1 lies in [1, 12), so the cast gives 1 to 11.
            ap.finishAnimation = (int) (Math.random() * 11 + 1);
        }
        // act(1000) completes any card movement still running so the animation starts from the
        // final positions.
        stage.act(1000);
        int cardNr = 0;
        // Clears the schedule so update does not start it again.
        finishAnimationFrame = -1;
        for (String key : state.places.keySet()) {
            state.places.get(key).scale = 1f;
        }

        // 1: every card blinks in and out 20 times, each with its own random fade-in of 10 to 19
        // frames.
        if (ap.finishAnimation == 1) {
            //show all cards
            for (String key : state.places.keySet()) {
                SolitairePlace place = state.places.get(key);
                if (place.cards.size() > 0) {
                    for (SolitaireCard card : place.cards) {
                        if (card.element != null) {
                            card.element.action(Repeat.$(Sequence.$(MaGdxActionVisible.$(true, 0), FadeTo.$(1.0f, 10 + (int) (Math.random() * 10)), FadeTo.$(0.0f, 10)), 20));
                        }
                    }
                }
            }
            setCont(800);
        } else if (ap.finishAnimation == 2) {
            // 2: cards pulse between half and 1.5 size 20 times with random timings, then fade.
            for (String key : state.places.keySet()) {
                SolitairePlace place = state.places.get(key);
                if (place.cards.size() > 0) {

                    for (SolitaireCard card : place.cards) {
                        if (card.element != null) {
                            card.element.action(Sequence.$(Repeat.$(Sequence.$(MaGdxActionVisible.$(true, 0), ScaleTo.$(0.5f, 0.5f, 10 + (int) (Math.random() * 10)), ScaleTo.$(1.5f, 1.5f, 10 + (int) (Math.random() * 10)), FadeTo.$(0.5f, 10)), 20), FadeTo.$(0.0f, 10)));
                        }
                    }
                }
            }
            setCont(610);
        } else if (ap.finishAnimation == 3) {
            // 3: cards swing 500 left and back 20 times, starting 2 frames apart.
            for (String key : state.places.keySet()) {
                SolitairePlace place = state.places.get(key);
                if (place.cards.size() > 0) {
                    for (SolitaireCard card : place.cards) {
                        if (card.element != null) {
                            // cardNr counts cards. The second argument of MaGdxActionVisible grows
                            // by 2 per card, so the cards start one after another.
                            cardNr++;
                            card.element.action(Sequence.$(Repeat.$(Sequence.$(MaGdxActionVisible.$(true, cardNr * 2), MoveBy.$(-500, 0, 100), MoveBy.$(500, 0, 100)), 20), FadeTo.$(0.0f, 10)));
                        }
                    }
                }
            }
            setCont(6010);
        } else if (ap.finishAnimation == 4) {
            // 4: each card travels a rectangle 800 by 600 ten times.
            for (String key : state.places.keySet()) {
                SolitairePlace place = state.places.get(key);
                if (place.cards.size() > 0) {
                    for (SolitaireCard card : place.cards) {
                        if (card.element != null) {
                            cardNr++;
                            card.element.action(Sequence.$(Repeat.$(Sequence.$(MaGdxActionVisible.$(true, cardNr * 2), MoveBy.$(-800, 0, 100), MoveBy.$(0, -600, 100), MoveBy.$(800, 0, 100), MoveBy.$(0, 600, 100)), 10), FadeTo.$(0.0f, 10)));
                        }
                    }
                }
            }
            setCont(5010);
        } else if (ap.finishAnimation == 5) {
            // 5: each card spins once every 400 frames, ten times.
            for (String key : state.places.keySet()) {
                SolitairePlace place = state.places.get(key);
                if (place.cards.size() > 0) {
                    for (SolitaireCard card : place.cards) {
                        if (card.element != null) {
                            cardNr++;
                            card.element.action(Sequence.$(Repeat.$(Sequence.$(MaGdxActionVisible.$(true, cardNr * 2), RotateBy.$(360, 400)), 10), FadeTo.$(0.0f, 10)));
                        }
                    }
                }
            }
            setCont(5010);
        } else if (ap.finishAnimation == 6) {
            // 6: the rectangle of variant 4 at 30 frames per side, pile after pile.
            cardNr = 0;
            // pileNr counts non-empty piles and adds 300 per pile, so the piles run one after
            // another.
            int pileNr = 0;
            for (String key : state.places.keySet()) {
                SolitairePlace place = state.places.get(key);
                if (place.cards.size() > 0) {
                    for (SolitaireCard card : place.cards) {
                        if (card.element != null) {
                            cardNr++;
                            card.element.action(Sequence.$(Repeat.$(Sequence.$(MaGdxActionVisible.$(true, cardNr * 2 + pileNr * 300), MoveBy.$(-800, 0, 30), MoveBy.$(0, -600, 30), MoveBy.$(800, 0, 30), MoveBy.$(0, 600, 30)), 10), FadeTo.$(0.0f, 10)));
                        }
                    }
                    pileNr++;
                }
            }
            setCont(10010);
        } else if (ap.finishAnimation == 7) {
            // 7: spin while drifting by a random offset chosen once per card, x from -150 to 149
            // and y from -100 to 199.
            for (String key : state.places.keySet()) {
                SolitairePlace place = state.places.get(key);
                if (place.cards.size() > 0) {
                    for (SolitaireCard card : place.cards) {
                        if (card.element != null) {
                            cardNr++;
                            card.element.action(Sequence.$(Repeat.$(Sequence.$(MaGdxActionVisible.$(true, cardNr * 2), Parallel.$(RotateBy.$(360, 400), MoveBy.$((int) (Math.random() * 300) - 150, (int) (Math.random() * 300) - 100, 400))), 10), FadeTo.$(0.0f, 10)));
                        }
                    }
                }
            }
            setCont(9010);
        } else if (ap.finishAnimation == 8) {
            // 8: spin while tracing four legs that add up to no movement, so each round ends where
            // it began.
            for (String key : state.places.keySet()) {
                SolitairePlace place = state.places.get(key);
                if (place.cards.size() > 0) {
                    for (SolitaireCard card : place.cards) {
                        if (card.element != null) {
                            cardNr++;
                            card.element.action(Sequence.$(Repeat.$(Sequence.$(MaGdxActionVisible.$(true, cardNr * 2), Parallel.$(RotateBy.$(360, 400), Sequence.$(MoveBy.$(-600, 600, 100), MoveBy.$(600, 0, 100), MoveBy.$(600, 0, 100), MoveBy.$(-600, -600, 100)))), 10), FadeTo.$(0.0f, 10)));
                        }
                    }
                }
            }
            setCont(10010);
        } else if (ap.finishAnimation == 9) {
            // 9: swing 700 right and back 20 times.
            for (String key : state.places.keySet()) {
                SolitairePlace place = state.places.get(key);
                if (place.cards.size() > 0) {
                    for (SolitaireCard card : place.cards) {
                        if (card.element != null) {
                            cardNr++;
                            card.element.action(Sequence.$(Repeat.$(Sequence.$(MaGdxActionVisible.$(true, cardNr * 2), MoveBy.$(700, 0, 100), MoveBy.$(-700, 0, 100)), 20), FadeTo.$(0.0f, 10)));
                        }
                    }
                }
            }
            setCont(6010);
        } else if (ap.finishAnimation == 10) {
            // 10: a rectangle 1000 by 400, ten times.
            for (String key : state.places.keySet()) {
                SolitairePlace place = state.places.get(key);
                if (place.cards.size() > 0) {
                    for (SolitaireCard card : place.cards) {
                        if (card.element != null) {
                            cardNr++;
                            card.element.action(Sequence.$(Repeat.$(Sequence.$(MaGdxActionVisible.$(true, cardNr * 2), MoveBy.$(-1000, 0, 100), MoveBy.$(0, -400, 100), MoveBy.$(1000, 0, 100), MoveBy.$(0, 400, 100)), 10), FadeTo.$(0.0f, 10)));
                        }
                    }
                }
            }
            setCont(5010);
        } else if (ap.finishAnimation == 11) {
            // 11: the first three cards get their own paths, and later cards trace rectangles
            // whose width grows 40 per card, so card 10 goes 400 left.
            for (String key : state.places.keySet()) {
                SolitairePlace place = state.places.get(key);
                if (place.cards.size() > 0) {
                    for (SolitaireCard card : place.cards) {
                        if (card.element != null) {
                            cardNr++;
                            if (cardNr == 1) {
                                card.element.action(Sequence.$(Repeat.$(Sequence.$(MaGdxActionVisible.$(true, cardNr * 2), MoveBy.$(-1000, 100, 100), MoveBy.$(-100, -500, 100), MoveBy.$(1100, 400, 100)), 10), FadeTo.$(0.0f, 10)));
                            } else if (cardNr == 2) {
                                card.element.action(Sequence.$(Repeat.$(Sequence.$(MaGdxActionVisible.$(true, cardNr * 2), MoveBy.$(-550, -300, 100), MoveBy.$(-550, 400, 100), MoveBy.$(1100, -100, 100)), 10), FadeTo.$(0.0f, 10)));
                            } else if (cardNr == 3) {
                                card.element.action(Sequence.$(Repeat.$(Sequence.$(MaGdxActionVisible.$(true, cardNr * 2), MoveBy.$(-1000, 0, 100), MoveBy.$(0, -cardNr * 4, 100), MoveBy.$(1000, cardNr * 4, 100), MoveBy.$(0, 400, 100)), 10), FadeTo.$(0.0f, 10)));
                            } else {
                                card.element.action(Sequence.$(Repeat.$(Sequence.$(MaGdxActionVisible.$(true, cardNr * 2), MoveBy.$(-cardNr * 40, 0, 100), MoveBy.$(0, -400, 100), MoveBy.$(cardNr * 40, 0, 100), MoveBy.$(0, 400, 100)), 10), FadeTo.$(0.0f, 10)));
                            }
                        }
                    }
                }
            }
            setCont(5010);

        }

    }

    /**
     * Sets the arrows and zoom buttons for the page, then fills the slots. With maxpage 0 there is
     * no paging: next hides, prev acts as a return arrow except on the top page, and the zoom
     * buttons show.
     */
    public void showNextPrev() {
        if (maxpage == 0) {
            next.visible = false;
            if (!mainpage) {
                prev.visible = true;
            } else {
                prev.visible = false;
            }
            buttonzoomin.visible = true;
            buttonzoomout.visible = true;
            return;
        }
        buttonzoomin.visible = false;
        buttonzoomout.visible = false;
        next.visible = true;
        prev.visible = true;
        // The last page hides next; page 0 keeps prev, because pressing it there returns to the
        // top menu.
        if (page == maxpage) {
            next.visible = false;
        }
        if (page == 0) {
            prev.visible = false;
        }
        if (page == 0 && maxpage != 0) {
            prev.visible = true;
        }
        showNewPage();
    }

    /**
     * Fills the four slots for paging and page; a page without a branch leaves the slots
     * unchanged.
     */
    public void showNewPage() {

        // Options page 0: background, card back, card style, button size; page 1: sound, hand,
        // clock, hint; page 2: the undo button only.
        if (paging.equals("Options")) {
            if (page == 0) {
                setBgButton();
                setCardBackButton();
                setCardStyleButton();
                setInterfaceButton();
            } else if (page == 1) {
                if (App.isSoundOn) {
                    setButton(0, true, gl("Sound: on"));
                } else {
                    setButton(0, true, gl("Sound: off"));
                }

                if (lefthanded) {
                    setButton(1, true, gl("Left handed"));
                } else {
                    setButton(1, true, gl("Right handed"));
                }
                setTimeButton();
                setHintButton();
            } else if (page == 2) {
                setBackButton();
                setButton(1, false, gl(""));
                setButton(2, false, gl(""));
                setButton(3, false, gl(""));

            }
        } else if (paging.equals("Games")) {
            // Games page 0 starts with Restart for the current game.
            if (page == 0) {
                setButton(0, true, gl("Restart"));
                setButton(1, true, gl("Spider"));
                setButton(2, true, gl("FreeCell"));
                setButton(3, true, gl("Klondike"));
            } else if (page == 1) {
                setButton(0, true, gl("Golf"));
                setButton(1, true, gl("Forty Thieves"));
                setButton(2, true, gl("Spiderette"));
                setButton(3, true, gl("TriPeaks"));

            } else if (page == 2) {
                setButton(0, true, gl("Russian"));
                setButton(1, true, gl("Yukon"));
                setButton(2, true, gl("Sultan"));
                setButton(3, true, gl("Five Piles"));

            } else if (page == 3) {
                setButton(0, true, gl("Pyramid"));
                setButton(1, true, gl("Aces Up"));
                setButton(2, true, gl("Sultan"));
                setButton(3, true, gl("Pyramid Golf"));

            } else if (page == 4) {
                setButton(0, false, gl("More soon!"));
                setButton(1, false, gl(""));
                setButton(2, false, gl(""));
                setButton(3, false, gl(""));
            }
        } else if (paging.equals("Select Game")) {
            // Select Game lists other games; page 2 depends on the amazon flag.
            if (page == 0) {
                setButton(0, true, gl("Spider"));
                setButton(1, true, gl("FreeCell"));
                setButton(2, true, gl("Klondike"));
                setButton(3, true, gl("Mahjong"));

            } else if (page == 1) {
                setButton(0, true, gl("Golf"));
                setButton(1, true, gl("Forty Thieves"));
                setButton(2, true, gl("Spiderette"));
                setButton(3, true, gl("TriPeaks"));

            } else if (page == 2) {
                if (ap.amazon) {
                    setButton(0, true, gl("BRIK"));
                    setButton(1, true, gl("BubbleShooter"));
                    setButton(2, false, gl(""));
                    setButton(3, false, gl(""));
                } else {
                    setButton(0, true, gl("Russian"));
                    setButton(1, true, gl("Yukon"));
                    setButton(2, true, gl("BRIK"));
                    setButton(3, true, gl("BubbleShooter"));
                }
            }
        }

    }

    /**
     * Releases pointers 1 and 0 on the score label and both stages, so no actor stays pressed
     * after switching apps or opening a page.
     */
    @Override
    public void unTouch() {
        score.touchUp(0, 0, 1);
        stage.touchUp(0, 0, 1, 1);
        stInterface.touchUp(0, 0, 1, 1);

        score.touchUp(0, 0, 0);
        stage.touchUp(0, 0, 0, 0);
        stInterface.touchUp(0, 0, 0, 0);
    }

    /**
     * Looks up an interface region; a missing name is logged and replaced by the button region, so
     * layout code always gets a region while the atlas is loaded.
     */
    public TextureRegion getRegion(String name) {

        if (regionsinterface == null) {
            Gdx.app.log("test", "NULL:" + name);
            return null;
        }

        TextureRegion a = regionsinterface.get(name);
        if (a == null) {
            Gdx.app.log("test", "Lacks:" + name);
            a = regionsinterface.get("button");
        }

        return a;
    }

    /**
     * Per frame: menu and back keys, script orders, clear colour and background, places with the
     * dragged pile last, the interface, win handling, then touch: dragging, panning, dropping on
     * release and dispatch of new taps to the interface and to the double-tap, click and pickup
     * scripts.
     */
    @Override
    public void render() {
        // The menu toggles once per key press; the menuKeyDown flag blocks repeats while the key
        // stays down.
        if (Gdx.input.isKeyPressed(Input.Keys.MENU)) {
            hideHint();
            if (!menuKeyDown) {
                toggleInterface();
            }

            menuKeyDown = true;
        } else if (menuKeyDown) {
            menuKeyDown = false;
        }

        // A script can set order and tail to send one order to the app; clearing the flag sends it
        // only once.
        if (state.order) {
            ((GameApp) app).order(state.tail);
            state.order = false;
        }

        // Clear colour per background: 0 black, 1 dark blue, 2 dark green.
        if (state.bgInt == 0) {
            this.setClearColour(0f, 0f, 0f, 1f);
        } else if (state.bgInt == 1) {
            this.setClearColour(0.011f, 0.14f, 0.187f, 1f);
        } else if (state.bgInt == 2) {
            this.setClearColour(0.0273f, 0.2031f, 0.011f, 1f);
        }

        renderClear();

        // While the menu is open, bloom captures the table drawing and renders it after sb.end.
        if (ap.isMODERN && ap.isBLOOM) {
            if (grSubInterface.color.a != 0) {
                bloom.setTreshold(0.0f);
                bloom.setClearColor(0f, 0f, 0f, 0f);
                bloom.capture();
                bloom.setBloomIntesity(1.0f);
            }
        }

        SpriteBatch sb = stage.getSpriteBatch();

        stage.getCamera().update();
        sb.setProjectionMatrix(stage.getCamera().combined);

        sb.begin();

        if (textureBack) {
            // Tiles are opaque, so blending is off while they are drawn.
            sb.disableBlending();
            int i, j;
            if (state.bgInt == 0) {
                // The region is fetched once, and the tile counts, shared with bg1, are set for its
                // tiles each frame. A missing region turns textureBack off, so the lookup is not
                // repeated every frame.
                if (texBack == null && regionsinterface.containsKey("bg0")) {
                    texBack = getRegion("bg0");
                }
                // Tiles needed plus one: a 1024-wide area at scale 1 gives ceil(2) + 1 = 3, and
                // the <= loop draws 4 columns of 512 starting at App.px.
                bgTilesX = (float) (Math.ceil((App.realwi - App.px * 2) * scaleTextures / 512) + 1);
                bgTilesY = (float) (Math.ceil((App.realhe - App.py * 2) * scaleTextures / 256) + 1);
                if (texBack != null) {
                    for (i = 0; i <= bgTilesX; i++) {
                        for (j = 0; j <= bgTilesY; j++) {
                            sb.draw(texBack, App.px + i * 512, App.py + j * 256, 512, 256);
                        }
                    }
                } else {
                    textureBack = false;
                }
            }
            if (state.bgInt == 1) {
                if (texBack2 == null && regionsinterface.containsKey("bg1")) {
                    texBack2 = getRegion("bg1");
                }
                // bg1 uses 512-square tiles, so its rows are counted in 512 as well.
                bgTilesX = (float) (Math.ceil((App.realwi - App.px * 2) * scaleTextures / 512) + 1);
                bgTilesY = (float) (Math.ceil((App.realhe - App.py * 2) * scaleTextures / 512) + 1);
                if (texBack2 != null) {
                    for (i = 0; i <= bgTilesX; i++) {
                        for (j = 0; j <= bgTilesY; j++) {
                            sb.draw(texBack2, App.px + i * 512, App.py + j * 512, 512, 512);
                        }
                    }
                } else {
                    textureBack = false;
                }
            }
            sb.enableBlending();
        }

        closetouch = false;

        // Tints the table grey behind the open menu.
        if (grSubInterface.color.a != 0) {
            sb.setColor(0.8f, 0.8f, 0.8f, 1.0f);
        }

        // Places draw in placesInt order; the place being dragged from draws last so the moving
        // cards stay on top.
        if (state.places != null) {
            for (int i = 0; i < state.placesInt.size(); i++) {
                if ((state.movingPlace == null || !state.places.get(state.placesInt.get(i)).equals(state.movingPlace))) {
                    state.places.get(state.placesInt.get(i)).draw(sb, false);

                }
            }
            if (state.movingPlace != null) {
                state.movingPlace.draw(sb, state.moving);
            }
        }

        sb.end();
        if (ap.isMODERN && ap.isBLOOM) {
            if (grSubInterface.color.a != 0) {
                bloom.render();
            }
        }
        // The interface is drawn last, over the table.
        stInterface.draw();

        // back() runs when the key is released; a press only counts while finishIn is -1.
        if (Gdx.input.isKeyPressed(Input.Keys.BACK) && finishIn == -1) {
            backpressed = true;
        } else {
            if (backpressed) {
                back();
            }
            backpressed = false;
        }

        // Win handling, once per game.
        if (state.finished && !finishReported) {

            // The drag state is cleared on both sides of the :finish script so no card stays
            // picked up whatever the script does.
            state.moving = false;
            touched = true;
            state.movingCard = null;
            state.movingPlace = null;
            state.labeljumps = 0;
            state.labelgotos = 0;
            state.doLabel(":finish");
            // Freezes the clock: update now shows timefinish minus timestart.
            state.timefinish = state.getUnixtime();

            state.moving = false;
            touched = true;
            state.movingCard = null;
            state.movingPlace = null;

            // Emptying the undo stack makes the win final.
            state.undoStack.clear();

            congratulations.visible = true;
            // The finish animation starts 100 frames later, after the message has faded in.
            finishAnimationFrame = frame + 100;
            congratulations.action(Sequence.$(FadeTo.$(0.0f, 0), FadeTo.$(1.0f, 20)));
            ((GameApp) app).order(":" + gl("Congratulations! Your final score: ") + state.varInt.get("points"));

            Preferences p = Gdx.app.getPreferences("best");
            // A lower points value counts as better here: it is saved when below the best or when
            // none is stored.
            if (state.varInt.get("points") < bestScore || bestScore == 0) {
                p.putInteger("bestScore" + state.game + state.gametype, state.varInt.get("points"));
            }

            timesec = state.timefinish - state.timestart;
            // Times of an hour or more are never saved as best.
            if ((timesec < bestTime || bestTime == 0) && timesec < 60 * 60) {
                p.putInteger("bestTime" + state.game + state.gametype, (int) timesec);
            }
            p.flush();

            pleaseReview.visible = true;
            pleaseReview.action(Sequence.$(FadeTo.$(0.0f, 0), FadeTo.$(1.0f, 60)));

            finishReported = true;

            // Stats and achievement orders follow; the 5ws achievement needs a win streak of at
            // least 5 from either getStat form, the second one only for game type 2.
            state.putStat("won", state.varInt.get("points"));
            state.putStat("time", timesec);

            ap.order("gplay:ach:win");
            if (state.getStat("winstreak", false) >= 5) {
                ap.order("gplay:ach:5ws");
            }
            if (state.getStat("winstreak", true) >= 5 && state.getGameTypeNr() == 2) {
                ap.order("gplay:ach:5ws");
            }

            setCont(60);
        }

        // No touch: forget the pan point and count idle frames for double-tap timing.
        if (!Gdx.input.isTouched()) {
            lastTouched.x = -1000;
            doubletouchcount++;
        }

        // Dragging: the grabbed card follows the finger and the cards above it follow at their fan
        // offsets.
        if (Gdx.input.isTouched() && state.moving) {

            stage.toStageCoordinates(Gdx.input.getX(), Gdx.input.getY(), touch);
            state.movingCard.element.x = touch.x + grabOffsetX;
            state.movingCard.element.y = touch.y + grabOffsetY;
            // Example: movingIndex 3, card 5, ym 45: y is touch.y - 90 plus the grab offset, two
            // fan steps below.
            for (int myi = state.movingIndex + 1; myi < state.movingPlace.cards.size(); myi++) {
                SolitaireCard card2 = state.movingPlace.cards.get(myi);
                card2.element.x = touch.x - state.movingPlace.xm * (state.movingIndex - myi) + grabOffsetX;
                card2.element.y = touch.y + state.movingPlace.ym * (state.movingIndex - myi) + grabOffsetY;
            }
        } else if (Gdx.input.isTouched() && !state.moving) {
            // dragging the table pans the camera within the zoomed area
            nowTouched.x = Gdx.input.getX();
            nowTouched.y = Gdx.input.getY();
            // Panning without a drag: the camera moves opposite to the finger, with y flipped
            // because screen y grows downward.
            if (lastTouched.x != -1000 && stage != null && stage.getCamera() != null) {
                float zoom = ((OrthographicCamera) stage.getCamera()).zoom;
                stage.getCamera().translate(lastTouched.x - nowTouched.x, -lastTouched.y + nowTouched.y, 0);

                // Clamp so the view stays inside the 1280x800 table: at zoom 0.5 x stays between
                // 320 and 960 and y between 200 and 600; at zoom 1 the camera cannot move.
                if (((OrthographicCamera) stage.getCamera()).position.x < 640 * zoom) {
                    ((OrthographicCamera) stage.getCamera()).position.x = 640 * zoom;
                }
                if (((OrthographicCamera) stage.getCamera()).position.y < 400 * zoom) {
                    ((OrthographicCamera) stage.getCamera()).position.y = 400 * zoom;
                }

                if (((OrthographicCamera) stage.getCamera()).position.x > 640 + 640 * (1 - zoom)) {
                    ((OrthographicCamera) stage.getCamera()).position.x = 640 + 640 * (1 - zoom);
                }
                if (((OrthographicCamera) stage.getCamera()).position.y > 400 + 400 * (1 - zoom)) {
                    ((OrthographicCamera) stage.getCamera()).position.y = 400 + 400 * (1 - zoom);
                }
            }
            lastTouched.x = nowTouched.x;
            lastTouched.y = nowTouched.y;
        } else if (state.moving) {

            // Released while dragging: try to drop, and if nothing accepts, retry with the next
            // card up as the moving card until a drop is accepted or the pile runs out.
            if (state.places != null) {
                while (state.moving) {
                    // First probe: the card's horizontal centre at the height of the last touch,
                    // which touch still holds from the drag.
                    float dropX = state.movingCard.element.x + cardwi * 0.5f;

                    onDrop(dropX, touch.y);

                    // A real drag, more than 10 units from the pickup tap, also probes half a card
                    // right and left of the centre.
                    if (lastclick.dst(touch) > 10) {

                        if (state.moving) {
                            // onDrop pointed movingPlace at the target it tried; the source is
                            // restored before the next probe.
                            state.movingPlace = state.oldMovingPlace;
                            dropX = state.movingCard.element.x + cardwi * 0.5f + cardwi * 0.5f;
                            onDrop(dropX, touch.y);
                        }

                        if (state.moving) {
                            state.movingPlace = state.oldMovingPlace;
                            dropX = state.movingCard.element.x + cardwi * 0.5f - cardwi * 0.5f;
                            onDrop(dropX, touch.y);
                        }

                    }

                    // Rejected: animate the card back and move to the next card of the source
                    // pile; past its top the drag ends.
                    if (state.moving) {
                        state.movedelay = 0;
                        state.movingPlace = state.oldMovingPlace;
                        state.movingCard.requiresAnimating = true;
                        state.reanimate = true;

                        state.movingIndex = state.movingIndex + 1;
                        if (state.movingPlace == null || state.movingPlace.cards.size() <= state.movingIndex) {
                            state.moving = false;
                        } else {
                            state.movingCard = state.movingPlace.cards.get(state.movingIndex);
                            state.movingPlaceName = state.movingCard.deck;
                        }
                    } else {
                        // Accepted: run the script's :everymove hook.
                        state.labeljumps = 0;
                        state.labelgotos = 0;
                        state.doLabel(":everymove");
                    }
                }
            }

            // Without places the drop loop is skipped, so the dragged cards just animate back.
            if (state.moving) {
                state.movingCard.requiresAnimating = true;
                state.reanimate = true;
                for (int myi = state.movingIndex + 1; myi < state.movingPlace.cards.size(); myi++) {
                    SolitaireCard card2 = state.movingPlace.cards.get(myi);
                    card2.requiresAnimating = true;
                    state.reanimate = true;
                }
                state.moving = false;

            }

        }

        // A new tap outside the finish phase: clear hint tints and the overlay, then let the
        // interface take it before the table.
        if (Gdx.input.justTouched() && finishIn == -1) {
            clearCards();
            hideHint();
            touched = false;
            stInterface.toStageCoordinates(Gdx.input.getX(), Gdx.input.getY(), touch);

            if (!state.moving) {
                // Interface taps are identified by the actor stInterface last touched, not by
                // coordinates.
                Actor touchedActor = stInterface.getLastTouchedChild();
                // Slot buttons count only while the menu is visible and not fully faded.
                if (grSubInterface.visible && grSubInterface.color.a > 0) {
                    if (touchedActor != null) {
                        if (touchedActor == button[0]) {
                            hitButton(0);
                            touched = true;
                        } else if (touchedActor == button[1]) {
                            hitButton(1);
                            touched = true;
                        } else if (touchedActor == button[2]) {
                            hitButton(2);
                            touched = true;
                        } else if (touchedActor == button[3]) {
                            hitButton(3);
                            touched = true;
                        }
                    }

                    if ((!lefthanded && touch.x > 1000 && touch.y < 200) || (lefthanded && touch.x < 200 && touch.y < 200)) {
                        boolean premium = ap.premium;
                    }
                }

                // The review prompt opens marketUrlSelf; the touchUp and act(1) calls release the
                // press at once.
                if (touchedActor == pleaseReview && pleaseReview.visible) {
                    ((GameApp) app).openUrl(marketUrlSelf);
                    touched = true;
                    score.touchUp(0, 0, 1);
                    stage.touchUp(0, 0, 1, 1);
                    stInterface.touchUp(0, 0, 1, 1);

                    score.touchUp(0, 0, 0);
                    stage.touchUp(0, 0, 0, 0);
                    stInterface.touchUp(0, 0, 0, 0);
                    stage.act(1);
                    stInterface.act(1);
                    unTouch();
                }

                if (touchedActor != null) {
                    // The more button opens an address chosen by the amazon and premium flags.
                    if (touchedActor == more) {
                        ap.order("ads:hide");
                        String market = "gplay";
                        if (ap.amazon) {
                            market = "amazon";
                        }
                        String url = "";
                        if (market.equals("gplay")) {
                            url = "https://play.google.com/store/apps/developer?id=ExampleStudio";
                        } else {
                            if (!ap.premium) {
                                url = "http://studio.example/more/?type=" + market + "&premium=false";
                            } else {
                                url = "http://studio.example/more/?type=" + market + "&premium=true";
                            }
                        }

                        ((GameApp) app).openUrl(url);

                        score.touchUp(0, 0, 1);
                        stage.touchUp(0, 0, 1, 1);
                        stInterface.touchUp(0, 0, 1, 1);

                        score.touchUp(0, 0, 0);
                        stage.touchUp(0, 0, 1, 0);
                        stInterface.touchUp(0, 0, 1, 0);

                        score.touchUp(0, 0, 0);
                        stage.touchUp(0, 0, 0, 0);
                        stInterface.touchUp(0, 0, 0, 0);
                        stage.act(1);
                        stInterface.act(1);
                        touched = true;
                    } else if (touchedActor == getpremium) {

                        ((GameApp) app).openUrl(premiumUrl);

                        score.touchUp(0, 0, 1);
                        stage.touchUp(0, 0, 1, 1);
                        stInterface.touchUp(0, 0, 1, 1);

                        score.touchUp(0, 0, 0);
                        stage.touchUp(0, 0, 1, 0);
                        stInterface.touchUp(0, 0, 1, 0);

                        score.touchUp(0, 0, 0);
                        stage.touchUp(0, 0, 0, 0);
                        stInterface.touchUp(0, 0, 0, 0);
                        stage.act(1);
                        stInterface.act(1);
                        touched = true;
                    } else if (touchedActor == buttonback) {
                        // The side back button acts like the back key.
                        back();
                        touched = true;
                    } else if (touchedActor == buttoninterface) {
                        toggleInterface();
                        touched = true;
                    } else if (touchedActor == buttonstats) {
                        showStats();
                        touched = true;
                    } else if (touchedActor == buttongplay) {
                        ap.order("gplay");

                        unTouch();
                        touched = true;

                    } else if (touchedActor == buttonhint) {
                        // With the menu open the hint button shows the game's rules (a web page on
                        // desktop builds) and marks an overlay open; otherwise it asks for a hint.
                        if (grSubInterface.color.a != 0) {

                            String file = "game.rules";
                            if (!ap.premium) {
                                file = "game.rules";
                            } else {
                                file = "games/" + state.game + ".rules";
                            }
                            FileHandle fh = Gdx.files.internal(file);
                            if (fh.exists()) {
                                if (ap.desktop) {
                                    ((GameApp) app).openUrl("http://studio.example/solitaires/" + state.game + ".html");
                                } else {
                                    ((GameApp) app).order("*" + fh.readString());
                                }
                                hintShowed = true;
                            }

                            touched = true;
                        } else {
                            doHint();
                        }

                    } else if (touchedActor == prev) {
                        // On page 0 prev returns to the top menu; page is clamped at 0.
                        if (page == 0) {
                            resetInterface();
                        }
                        lastpage = page;
                        page = page - 1;
                        if (page < 0) {
                            page = 0;
                        }
                        showNextPrev();
                        touched = true;
                    } else if (touchedActor == next) {
                        // next is clamped at maxpage.
                        lastpage = page;
                        page = page + 1;
                        if (page > maxpage) {
                            page = maxpage;
                        }
                        showNextPrev();
                        touched = true;
                    } else if (touchedActor == buttonzoomout) {

                        // Zoom out in steps of 0.1 up to 1, on the game camera only; the second
                        // check trims overshoot, so 0.95 plus 0.1 becomes 1.
                        if (((OrthographicCamera) stage.getCamera()).zoom < 1) {
                            ((OrthographicCamera) stage.getCamera()).zoom += 0.1;
                        }
                        if (((OrthographicCamera) stage.getCamera()).zoom > 1) {
                            ((OrthographicCamera) stage.getCamera()).zoom = 1;
                        }
                        touched = true;

                    } else if (touchedActor == buttonzoomin) {

                        // Zoom in by 0.1 down to 0.4, trimming overshoot the same way.
                        if (((OrthographicCamera) stage.getCamera()).zoom > 0.4) {
                            ((OrthographicCamera) stage.getCamera()).zoom -= 0.1;
                        }
                        if (((OrthographicCamera) stage.getCamera()).zoom < 0.4) {
                            ((OrthographicCamera) stage.getCamera()).zoom = 0.4f;
                        }
                        touched = true;
                    }
                }
                // An open menu takes every tap, so nothing below reaches the table.
                if (grSubInterface.visible && grSubInterface.color.a > 0) {
                    touched = true;
                }

                // Table hit tests use game-stage coordinates, which follow zoom and pan.
                stage.toStageCoordinates(Gdx.input.getX(), Gdx.input.getY(), touch);
                if (state.places != null && !touched && !state.finished) {
                    // Double tap: under 100 units from the previous tap, after 3 to 29 idle
                    // frames.
                    if (lastclick.dst(touch) < 100 && doubletouchcount > 2 && doubletouchcount < 30) {
                        doubletouchcount = 0;

                        closetouch = true;
                        for (String key : state.places.keySet()) {
                            if (doubletouch) {
                                break;
                            }
                            SolitairePlace place = state.places.get(key);
                            if (place.hit(touch.x, touch.y)) {
                                if (!place.ondoubleclick.equals("")) {
                                    state.started++;
                                    // Top card first, so the card visible under the finger is the
                                    // one used.
                                    for (int i = place.cards.size() - 1; i >= 0; i--) {
                                        SolitaireCard card = place.cards.get(i);
                                        if (card.element != null && card.element.checkHit(touch.x, touch.y)) {
                                            state.movingCard = card;
                                            state.moving = false;
                                            // A growing undo stack is the sign that the script
                                            // made a move.
                                            int undoSizeBefore = state.undoStack.size();
                                            state.startUndo();
                                            state.labeljumps = 0; //no jumps yet to this point
                                            state.labelgotos = 0; //no jumps yet to this point

                                            state.doLabel(place.ondoubleclick);
                                            state.endUndo();
                                            if (undoSizeBefore != state.undoStack.size()) {
                                                state.moving = false;
                                                doubletouch = true;
                                                // Moving the touch off the table makes the click and
                                                // pickup steps below hit nothing for this tap.
                                                touch.x = -200;
                                                touch.y = -200;
                                                touched = true;

                                                state.labeljumps = 0;
                                                state.labelgotos = 0;
                                                state.doLabel(":everymove");

                                                break;
                                            }
                                        }
                                    }
                                }
                                // Drag fields are cleared for every place hit, whether or not a
                                // move happened.
                                state.movingPlace = null;
                                state.movingCard = null;
                                state.moving = false;

                            }
                        }
                    }

                    if (!touched && state.places != null) {
                        // Reverse placesInt order, so the last-drawn place, which is on top, gets
                        // the click first; only one place is clicked.
                        for (int i = state.placesInt.size() - 1; i >= 0; i--) {
                            SolitairePlace place = state.places.get(state.placesInt.get(i));
                            if (place.hit(touch.x, touch.y)) {
                                if (!place.onclick.equals("")) {
                                    state.started++;

                                    // As with double taps, the undo stack size tells whether the
                                    // click changed anything before :everymove runs.
                                    int undoSizeBefore = state.undoStack.size();
                                    state.startUndo();
                                    state.labeljumps = 0; //no jumps yet to this point
                                    state.labelgotos = 0; //no jumps yet to this point
                                    state.doLabel(place.onclick);
                                    state.endUndo();

                                    if (undoSizeBefore != state.undoStack.size()) {
                                        state.labeljumps = 0; //no jumps yet to this point
                                        state.labelgotos = 0; //no jumps yet to this point
                                        state.doLabel(":everymove");
                                    }

                                    break;
                                }
                            }
                        }
                    }
                }

                // Pickup: each place with an onmove script is probed, top card first; the script
                // sets moving when the card can be dragged.
                if (!touched && !state.finished && state.places != null) {
                    for (String key : state.places.keySet()) {
                        touch2.x = touch.x;
                        touch2.y = touch.y;
                        SolitairePlace place = state.places.get(key);
                        if (!place.onmove.equals("")) {
                            state.started++;
                            while (true) {
                                for (int i = place.cards.size() - 1; i >= 0; i--) {
                                    SolitaireCard card = place.cards.get(i);

                                    if (card.element == null || !card.element.checkHit(touch2.x, touch2.y)) {
                                        continue;
                                    }
                                    state.movingCard = card;
                                    state.labeljumps = 0; //no jumps yet to this point
                                    state.labelgotos = 0; //no jumps yet to this point
                                    state.doLabel(place.onmove);
                                    if (state.moving) {
                                        // The grab offset keeps the card at the same spot under
                                        // the finger while dragging.
                                        grabOffsetX = card.element.x - touch2.x;
                                        grabOffsetY = card.element.y - touch2.y;
                                        break;
                                    }
                                }

                                // nothing picked up inside this place: retry a little lower, up to 50 pixels
                                if (!state.moving && place.hit(touch.x, touch.y)) {
                                    touch2.y = touch2.y - 10;
                                    // The probes run at 0, -10, ... -50 below the touch, six in
                                    // all; at -60 the loop stops.
                                    if (!(touch2.y - touch.y < -50)) {
                                        continue;
                                    }
                                }
                                break;
                            }
                        }
                    }
                }
            }
            // A tap that made a double-tap move is not kept, so the next tap cannot form another
            // double tap with it.
            if (!doubletouch) {
                lastclick.x = touch.x;
                lastclick.y = touch.y;
            } else {
                doubletouch = false;
                lastclick.x = -100;
                lastclick.y = -100;
            }

        }
        // Every new tap restarts the idle-frame count.
        if (Gdx.input.justTouched()) {
            doubletouchcount = 0;
        }
    }

    /**
     * Adds a card element to a stage, scaled by scaleTextures; refresh then overrides its size
     * with the card size.
     */
    public SolElement addSolElement(Stage stage, TextureAtlas.AtlasRegion textureRegion, float x, float y, boolean touchable) {
        SolElement element = new SolElement(textureRegion);
        element.x = x;
        element.y = y;
        element.touchable = touchable;
        if (scaleTextures != 1) {
            element.width *= scaleTextures;
            element.height *= scaleTextures;
        }

        stage.addActor(element);
        return element;
    }

    /**
     * Same as the stage version, adding to a group instead.
     */
    public SolElement addSolElement(Group group, TextureAtlas.AtlasRegion textureRegion, float x, float y, boolean touchable) {
        SolElement element = new SolElement(textureRegion);
        element.x = x;
        element.y = y;
        element.touchable = touchable;
        if (scaleTextures != 1) {
            element.width *= scaleTextures;
            element.height *= scaleTextures;
        }
        group.addActor(element);
        return element;
    }

    /**
     * Moves each card to its fan position when state.reanimate is set. Positions are recomputed
     * from the place origin for every card, so any move, undo or layout change only needs to set
     * reanimate. Fall piles that run off the screen are squeezed, and reanimate then stays set so
     * the next update lays them out again.
     */
    public void animCardMovement() {
        if (!state.reanimate) {
            return;
        }

        // The score label is refreshed on every relayout.
        setPoints();

        if (grSubInterface.visible && grSubInterface.color.a > 0) {
            setMoreGames();
        }

        int relayoutAgain = 0;
        int flickSoundsPlayed = 0;
        for (String key : state.places.keySet()) {
            SolitairePlace place = state.places.get(key);
            if (place.cards != null) {
                if (place.cards.size() > 0) {
                    SolitaireCard topCard = place.cards.get(place.cards.size() - 1);
                    cardcounter = 0;
                    boolean last = false;
                    // Walks each pile bottom to top from the place origin; x grows to the right
                    // and y goes down.
                    animtox = place.px;
                    animtoy = place.py;
                    boolean first = true;
                    boolean lastback = true;

                    for (SolitaireCard card : place.cards) {
                        // The step after a card depends on that card: face-down steps by xmback
                        // and ymback, face-up by xm and ym times divider. A fall pile of down,
                        // down, up, up gets y offsets 0, -15, -30, -75.
                        if (!first) {
                            if (lastback) {
                                animtox = animtox + place.xmback;
                                animtoy = animtoy - place.ymback;
                            } else {
                                animtox = animtox + place.xm * place.divider;
                                animtoy = animtoy - place.ym * place.divider;
                            }

                        } else {
                            first = false;
                        }
                        lastback = card.back;

                        // squeeze a falling pile that runs off the screen, restore it when it fits again
                        if (card == topCard && place.type.equals("fall")) {
                            // Restore full spacing once the top card clears the left edge and the
                            // lowest allowed y (miny card heights) by more than 100.
                            if (place.divider != 1 && animtox - 100 > 0 && animtoy - 100 > place.miny * cardhe) {
                                place.divider = 1;
                                relayoutAgain = 1;
                            }
                            // Off the left edge or below the lowest allowed y: shrink the spacing
                            // by 0.05, so a step of 45 becomes 42.75, and lay out again next
                            // frame.
                            if (animtox < 0) {
                                place.divider -= 0.05f;
                                relayoutAgain = 1;
                            } else if (animtoy < place.miny * cardhe) {
                                place.divider -= 0.05f;
                                relayoutAgain = 1;
                            }
                        }
                        if (card.element != null) {
                            // Pending actions are dropped so each card gets exactly one new move.
                            card.element.clearActions();
                            card.requiresAnimating = false;
                            // Cards already in place start at once; others wait 1 frame plus any
                            // per-card delay the state set.
                            movedel = 1 + card.delay;
                            if (card.element.x == animtox && card.element.y == animtoy) {
                                movedel = 0;
                            }
                            animshow = true;
                            // Hidden piles keep their cards where they are and invisible.
                            if (place.type.equals("hidden")) {
                                animtox = card.element.x;
                                animtoy = card.element.y;
                                movedel = 1;
                                animshow = false;
                            }

                            if (place.type.equals("stack")) {
                                animshow = false;

                                // Stacks show only the bottom card, every tenth card above it and
                                // the top two; the rest are hidden after moving.
                                if (cardcounter >= place.cards.size() - 2 || (cardcounter % 10 == 0)) {
                                    animshow = true;
                                    last = true;
                                }
                            }
                            if (last) {
                                card.element.action(MaGdxActionVisible.$(animshow, 0));
                                last = false;

                            }

                            // Face-down: move, then after showdelay frames swap to the back region
                            // for state.regrev.
                            if (card.back) {
                                card.element.action(Sequence.$(Delay.$(MoveTo.$(animtox, animtoy, card.speed), movedel), MaGdxActionSwap.$(regions.get(state.regrev), showdelay), MaGdxActionVisible.$(animshow, 0)));
                                setCont(card.speed + showdelay + movedel);
                                // One flick sound per relayout, however many cards move.
                                if (flickSoundsPlayed < 1) {
                                    ap.playSoundSolitaire("flick2");
                                    flickSoundsPlayed++;
                                }
                            } else {
                                if (card.back) {
                                    if (movedel != 0) {
                                        card.element.action(Sequence.$(Delay.$(MoveTo.$(animtox, animtoy, card.speed), movedel), MaGdxActionVisible.$(animshow, 0)));
                                        setCont(card.speed + showdelay + movedel);
                                    }
                                } else {
                                    // Face-up: move, then swap to the card's own region named by
                                    // vc.
                                    card.element.action(Sequence.$(Delay.$(MoveTo.$(animtox, animtoy, card.speed), movedel), MaGdxActionSwap.$(regions.get(card.vc), showdelay), MaGdxActionVisible.$(animshow, 0)));
                                    setCont(card.speed + showdelay + movedel);
                                    if (flickSoundsPlayed < 1) {
                                        ap.playSoundSolitaire("flick1");
                                        flickSoundsPlayed++;
                                    }
                                }
                            }
                        }

                        // card.delay is a one-off stagger, used by a single relayout.
                        card.delay = 0;
                        cardcounter++;

                    }
                }
            }
        }

        // Keep reanimate set when a pile was squeezed or restored so the next update lays it out
        // again.
        if (relayoutAgain == 0) {
            state.reanimate = false;
        }
    }

    /**
     * Rebuilds the table: reads the hand and button-size preferences, sizes the columns from
     * script variables, places each pile, creates place backs and card elements on a cleared game
     * stage, then rebuilds and opens the interface. Cards are created at simple positions and
     * animCardMovement moves them to their fan positions.
     */
    public void refresh() {
        state.reanimate = true;
        stage.clear();
        // The stored preferences win over the fields, which serve as defaults.
        lefthanded = Gdx.app.getPreferences("pref").getBoolean("lefthanded", lefthanded);
        tabletInt = Gdx.app.getPreferences("pref").getBoolean("tabletInt", tabletInt);
        marginx = state.margin;
        marginy = state.margin;

        // The column count includes fractional side margins. Example: size 7, left 0.5 and right
        // 0.5 give 8 columns of 160; with margin 10 a card is 150 wide, and with a 128x179 atlas
        // 150 / 128 * 179 = 209.77 truncates to 209.
        double columns = state.varInt.get("size") + state.varFloat.get("left") + state.varFloat.get("right");
        int columnWidth = (int) (1280.0 / columns);
        cardwi = columnWidth - state.margin;
        cardhe = (int) ((float) cardwi / state.startcardwi * state.startcardhe);

        jumpx = 75;
        jumpy = 45;
        jumpxback = 15;
        jumpyback = 15;

        wid = columnWidth;
        // Row height: 209 + 10 = 219 in the example.
        hei = cardhe + state.margin;

        // In the example, left is 0.5 * 160 = 80.
        left = (int) (state.varFloat.get("left") * wid);
        // Room for the big side buttons on the left for right-handed players when App.px is
        // negative.
        if (tabletInt) {
            if (App.px < 0) {
                left += 35;
                if (lefthanded) {
                    left -= 35;
                }
            }
        }
        // Fallback while App's real height is still unknown.
        if (App.realhe == 0) {
            App.realhe = GameAppKlondikeSolitaire.realhe;
        }

        int i = 0;
        int m = 0;
        for (String key : state.places.keySet()) {
            SolitairePlace place = state.places.get(key);
            m = (int) (place.posx * wid);
            i = (int) (place.posy * hei);

            place.px = left + m;
            // Rows count down from the top: posy 0 with App.py 0 and the example card gives 800 -
            // 209 - 10 = 581.
            place.py = (int) (800 - App.py - i - cardhe - state.margin);
            place.width = place.poswidth * wid;
            place.height = place.posheight * hei;

            // Left-handed play mirrors piles across the 1280-wide frame, keeping their width.
            if (lefthanded) {
                place.px = 1280 - m - left - place.width;
            }

            // Place backgrounds take the card size; hidden places keep theirs invisible.
            if (!place.back.equals("empty")) {
                MaElement placeBack = addElement(stage, regions.get(place.back), place.px, place.py, false);
                place.placeback = placeBack;
                placeBack.width = cardwi;
                placeBack.height = cardhe;
                if (place.type.equals("hidden")) {
                    placeBack.visible = false;
                }
            }

            float xm = 0;
            float ym = 0;
            float xmback = 0;
            float ymback = 0;

            // Fan offsets by pile type: horizontal piles step right, fall piles step down,
            // staticfall scales place.xm and place.ym by the card size, and any other type steps
            // 0.2 up per card so the pile looks stacked.
            if (place.type.equals("horizontalfall")) {
                xmback = jumpxback;
                ymback = 0;
                xm = jumpx;
                ym = 0;
            } else if (place.type.equals("horizontalfall-mirrored")) {
                // Mirrored horizontal piles run leftward for left-handed play.
                if (lefthanded) {
                    xmback = -jumpxback;
                    ymback = 0;
                    xm = -jumpx;
                    ym = 0;
                } else {
                    xmback = jumpxback;
                    ymback = 0;
                    xm = jumpx;
                    ym = 0;
                }
            } else if (place.type.equals("fall")) {
                xmback = 0;
                ymback = jumpyback;
                xm = 0;
                ym = jumpy;
            } else if (place.type.equals("staticfall")) {
                xmback = place.xm * cardwi;
                ymback = place.ym * cardhe;
                xm = place.xm * cardwi;
                ym = place.ym * cardhe;
            } else {
                xmback = 0;
                ymback = -0.2f;
                xm = 0;
                ym = -0.2f;
            }

            backreg = regions.get(state.regrev);

            place.xm = xm;
            place.ym = ym;
            place.xmback = xmback;
            place.ymback = ymback;
            if (place.cards.size() > 0) {
                int index = 0;
                for (SolitaireCard card : place.cards) {
                    // Face-down cards use the back region for state.regrev, face-up ones the
                    // region named by vc.
                    String text = card.vc;
                    if (card.back) {
                        text = state.regrev;
                    }
                    // Created at back-spacing offsets; the relayout then sets the final spacing.
                    SolElement cardElement = addSolElement(stage, regions.get(text), place.px + xmback * (index), place.py - (index) * ymback, true);
                    cardElement.width = cardwi;
                    cardElement.height = cardhe;
                    card.element = cardElement;
                    cardElement.card = card;
                    if (place.type.equals("hidden")) {
                        cardElement.visible = false;
                    }

                    index++;
                    card.requiresAnimating = true;
                }
            }

        }

        // Rebuilding the interface also reopens the menu on its top page.
        drawInterface();
        showInterface(false);
        showNextPrev();
        refreshSolitaireName();

        state.reanimate = true;
    }

}
