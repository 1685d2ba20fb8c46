/*
 * Holds the whole state of a card game that is driven by a text script: places (piles) of cards,
 * typed script variables, labelled command lists, the current pick-up and drop selection, an undo
 * stack, timers and persisted statistics. load() parses a .solitaire file into variables, places
 * and labelled command lists, and doStart() then runs the ":start" label, which usually shuffles
 * cards into the "deck" place and deals them out. User events reach doLabel through the handler
 * labels stored on places (onmove, ondrop, ontake, onclick); there the moveif and dropif commands
 * call checkIf and compareCards to decide, and moveCards and dropCards to act. Each change made
 * while an undo group is open pushes an inverse entry onto undoStack, and doUndo pops entries back
 * to the previous group marker. saveState and loadState persist all of this to libGDX Preferences,
 * while putStat and incStat keep per-game-type and global statistics.
 */
package ixbevik.klondikesolitairehd;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.files.FileHandle;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Stack;

import ixbevik.libese.Logg;
import ixbevik.libese.Mel;

public class SolitaireState {
    /**
     * Snapshot of cards keyed by id. saveCards creates it and restoreCards reads it and then
     * clears it.
     */
    HashMap<Integer, SolitaireCard> cardcache;
    /**
     * Source and destination place names of the last dropCards call. Scripts read them through
     * getStringValue as "movedfrom" and "movedto".
     */
    public String movedfrom;
    public String movedto;
    public boolean tabletInt = false;
    public int startcardwi = 128;
    public int startcardhe = 179;
    public boolean debug = false;
    /**
     * Persisted under the key "started2". newGame records an unfinished game as lost only when
     * this is above 10.
     */
    public int started = 0;
    float version = 0.9f;
    public boolean loadedState = false;
    /**
     * Label line, for example ":start", mapped to its command lines, each already split into
     * tokens by load().
     */
    public HashMap<String, ArrayList<String[]>> subs = new HashMap<String, ArrayList<String[]>>();
    /**
     * Variables declared with a trailing "noundable" in the .variables section. Changes to them
     * are never pushed onto the undo stack.
     */
    public HashSet<String> varNoUndable=new HashSet<String>();
    public int margin = 10;
    /**
     * Set by the puttail command. tail then holds the command line's remaining tokens, each
     * followed by a space.
     */
    public boolean order = false;
    public String tail = "";
    /**
     * Running card counter shared by move, movereverse and dropCards. dropCards also uses it as a
     * position index, so it is reset before each loop.
     */
    int countcards = 0;
    /**
     * Accumulated animation delay handed to each card as it moves or flips. addMovingDelay raises
     * it and startUndo resets it to 0 for every new user action.
     */
    int movedelay = 0;
    /**
     * True between a pick-up (moveCards or changecard) and the matching drop. The hasmovable, is
     * movable and trydroping probes reset it and then read it to learn whether an onmove label
     * accepted the card.
     */
    boolean moving = false;//for moveif
    boolean timeOn=false;
    /**
     * Game clock values in Unix seconds, with -1 meaning unset. timestart is shifted forward on
     * resume so that paused time is not counted.
     */
    long timestart=-1;
    long timefinish=-1;
    long timeresume=-1;
    boolean finished=false;
    /**
     * Pick-up context: the card being moved, the place it is headed for and that place's name. The
     * moveif, dropif and condition commands all read these fields.
     */
    SolitaireCard movingCard = null;
    SolitairePlace oldMovingPlace = null;
    SolitairePlace movingPlace = null;
    String movingPlaceName = "";
    String oldMovingPlaceName = "";
    SolitaireCard lastCard = null;
    SolitairePlace lastPlace = null;
    String lastPlaceName = "";
    /**
     * Position of movingCard within its source pile, recorded by moveCards.
     */
    int movingIndex = 0;
    /**
     * Undo group open flag. The addUndo* helpers push entries only while it is true.
     */
    boolean undoTakingRequests = false;
    /**
     * Set whenever any card is marked requiresAnimating, as a signal that the board needs
     * re-laying out.
     */
    public boolean reanimate=false;
    public String gametype="";
    public String game="";
    public String regrev="r0";
    public Stack<UndoStack> undoStack = new Stack<UndoStack>();
    /**
     * Script variables by type, all declared in the .variables section. saveState stores them
     * under the prefixes viZ, vfZ, vbZ and vsZ followed by the name.
     */
    public HashMap<String, Integer> varInt = new HashMap<String, Integer>();
    public HashMap<String, String> varString = new HashMap<String, String>();
    public HashMap<String, Boolean> varBoolean = new HashMap<String, Boolean>();
    public HashMap<String, Float> varFloat = new HashMap<String, Float>();
    /**
     * Places by name. The "deck" place is always created first by load() and acts as the dealing
     * source for fromDeck.
     */
    public HashMap<String, SolitairePlace> places = new HashMap<String, SolitairePlace>();
    /**
     * Declaration order of places in the .places section (0, 1, 2 and so on) mapped to the place
     * name.
     */
    public HashMap<Integer,String> placesInt = new HashMap<Integer,String>();
    /**
     * Every card created by the last newDeck call, or every card restored by loadState.
     * "backcards.count" counts the face-down cards in this list.
     */
    ArrayList<SolitaireCard> fulldeck = new ArrayList<SolitaireCard>();
    /**
     * Suit letters that getColour(int) hands out for suit indices 0 to 3. doStart may permute
     * them, which changes the vc codes that newDeck builds.
     */
    char DIAMONDS = 'd';
    char CLUBS = 'c';
    char SPADES = 's';
    char HEARTS = 'h';
    char RED = 'r';
    char BLACK = 'b';
    String slot0 = "";
    String slot1 = "";
    String slot2 = "";
    String slot3 = "";
    /**
     * Set when the script runs the NOMOREMOVES label.
     */
    boolean nomoves=false;
    /**
     * labeljumps is the current doLabel nesting depth. labelgotos counts every doLabel entry and
     * is only ever incremented within this class.
     */
    public int labeljumps=0;
    public int labelgotos=0;
    /**
     * Background choice, read from the separate "pref" preferences.
     */
    public int bgInt=0;


    /**
     * Writes the timers into the "state" preferences, then collects the game identity, all
     * variables and all cards into one map and writes that map with type-specific put calls.
     * timeresume is saved as the current time so that partialResume or loadState can later
     * subtract the time spent away.
     */
    public void saveState(GameAppKlondikeSolitaire game) {
        // Any save written here gets a version of at least 1.0, so loadState will restore its
        // variables and cards.
        this.version = 1.1f;
        HashMap<String, Object> data = new HashMap<String, Object>();

        Preferences prefs1 = Gdx.app.getPreferences("state");
        // Clearing first matters because loadState reads "card0", "card1" and so on until the
        // first missing index. Card keys left over from an earlier save with more cards would
        // otherwise be read back as extra cards.
        prefs1.clear();
        prefs1.putInteger("started2", this.started);

        prefs1.putLong("timestart", this.timestart);
        prefs1.putLong("timefinish", this.timefinish);
        prefs1.putLong("timeresume", getUnixtime());

        data.put("gametype", this.gametype);
        data.put("game", this.game);
        data.put("regrev", this.regrev);

        prefs1.flush();

        for (String v : varInt.keySet())
            data.put("viZ" + v, varInt.get(v));
        for (String v : varFloat.keySet())
            data.put("vfZ" + v, varFloat.get(v));
        for (String v : varBoolean.keySet())
            data.put("vbZ" + v, varBoolean.get(v));
        for (String v : varString.keySet())
            data.put("vsZ" + v, varString.get(v));
        int cardind = 0;
        // cardind carries the running card number through each place's saveState, so numbering
        // continues from one place to the next instead of restarting at 0.
        for (String key : this.places.keySet()) {
            cardind = places.get(key).saveState(data, key, cardind);
        }
        data.put("version", this.version);
        Preferences prefs = Gdx.app.getPreferences("state");
        // Only Boolean, Integer, Float and String values reach the preferences. A value of any
        // other type in data is silently skipped.
        for (Map.Entry<String, Object> entry : data.entrySet()) {

            if (entry.getValue() instanceof Boolean)
                prefs.putBoolean(entry.getKey(), (Boolean) entry.getValue());
            if (entry.getValue() instanceof Integer)
                prefs.putInteger(entry.getKey(), (Integer) entry.getValue());
            if (entry.getValue() instanceof Float)
                prefs.putFloat(entry.getKey(), (Float) entry.getValue());
            if (entry.getValue() instanceof String)
                prefs.putString(entry.getKey(), (String) entry.getValue());
        }

        prefs.flush();

    }

    /**
     * Shifts timestart forward by the time spent away, but only for an unfinished game with a
     * saved resume time. For example, a game started at 1000 and saved at 1100 that resumes at
     * 1400 gets timestart 1300, so 100 seconds have elapsed instead of 400.
     */
    public void partialResume() {
        Preferences prefs1 = Gdx.app.getPreferences("state");
        timeresume = prefs1.getLong("timeresume", -1);
        if (timeresume != -1 && timefinish == -1) {
            timestart += getUnixtime() - timeresume;
        }
    }

    /**
     * Order matters here. gametype and game must be read before load() picks the script file.
     * doStart then deals a fresh game and sets place handlers. Only saves from version 1.0 on are
     * overlaid with saved variables and cards. Any exception deals a fresh game, as a save that
     * doesn't fit does.
     */
    public void loadState() {
        // Background and timer display settings come from "pref", a store that saveState's clear()
        // does not touch.
        Preferences pref = Gdx.app.getPreferences("pref");
        this.bgInt = pref.getInteger("bgInt", 0);
        this.timeOn=pref.getBoolean("timeOn", false);

        Preferences state = Gdx.app.getPreferences("state");
        this.gametype = state.getString("gametype", this.gametype);
        this.game = state.getString("game", this.game);
        load();

        this.started = state.getInteger("started2", this.started);

        this.timestart = state.getLong("timestart", -1);
        this.timefinish = state.getLong("timefinish", -1);
        this.timeresume = state.getLong("timeresume", -1);
        // The same pause compensation as partialResume, applied to the freshly read timers.
        if (timeresume != -1 && timefinish == -1) {
            timestart += getUnixtime() - timeresume;
        }
        this.version = state.getFloat("version", this.version);
        doStart();
        // Saves older than 1.0 keep only the game that doStart just dealt.
        if (this.version < 1.0) {
            return;
        }
        try {
            // Undo entries refer to card ids from the deal that doStart just made, so they cannot
            // apply to the restored cards.
            undoStack.clear();
            this.regrev = state.getString("regrev", this.regrev);

            // Only variables declared by the freshly loaded script are restored. Saved keys for
            // undeclared names are ignored, and declared names with no saved key keep the script's
            // defaults.
            for (String v : this.varInt.keySet())
                this.varInt.put(v, state.getInteger("viZ" + v, this.varInt.get(v)));
            for (String v : this.varFloat.keySet())
                this.varFloat.put(v, state.getFloat("vfZ" + v, this.varFloat.get(v)));
            for (String v : this.varBoolean.keySet())
                this.varBoolean.put(v, state.getBoolean("vbZ" + v, this.varBoolean.get(v)));
            for (String v : this.varString.keySet())
                this.varString.put(v, state.getString("vsZ" + v, this.varString.get(v)));

            // saved state doesn't fit this game: start it afresh
            if (!(this.varInt.containsKey("size") && this.varFloat.containsKey("left"))) {
                load();
                doStart();
                return;
            }
            // place.loadState restores the place's own settings. Its cards are then discarded so
            // that the loop below can refill every place from the saved cards.
            for (String key : this.places.keySet()) {
                SolitairePlace place = this.places.get(key);
                place.loadState(state, key);
                place.cards.clear();
            }
            fulldeck.clear();
            int ind = 0;
            // Reads consecutive card indices until the first one with no "card" key. Each card
            // goes into the place named by its saved deck, and a name that no longer exists
            // throws, which the catch turns into a fresh game.
            while (true) {
                int check = state.getInteger("card" + ind, -1);
                if (check != -1) {
                    SolitaireCard card = new SolitaireCard();
                    card.loadState(state, ind);
                    this.places.get(card.deck).cards.add(card);
                    this.fulldeck.add(card);
                } else {
                    break;
                }
                ind++;
            }
        } catch (Exception ex) {
            load();
            doStart();
            return;
        }
        // The everymove label re-runs its per-move checks on the restored board. resume runs only
        // when the script defines it.
        doLabel(":everymove");
        doOptionalLabel(":resume");

    }

    /**
     * Builds fromm × fromc × froms cards (copies × suits × values), then fromj extra cards of
     * colour 4 and fromo of colour 5, all with value 10, and shuffles them. For example, "shuffle
     * 1 4 13" gives 52 cards and "shuffle 2 4 13" gives 104. Each card's vc is its value letter
     * followed by its current suit letter. fulldeck keeps the unshuffled order, while the returned
     * list is shuffled.
     */
    public ArrayList<SolitaireCard> newDeck(String deck, int fromm, int fromc, int froms, int fromj, int fromo) {
        fulldeck.clear();
        int cn = 0;
        Mel.rand(0, 3);
        ArrayList<SolitaireCard> place = new ArrayList<SolitaireCard>();
        int n = 0;
        for (int i = 0; i < fromm; i++) {
            for (int c = 0; c < fromc; c++) {
                for (int s = 0; s < froms; s++) {
                    SolitaireCard card = new SolitaireCard();
                    card.id = n;
                    card.colour = c;
                    card.value = s;
                    card.back = false;
                    card.deck = deck;
                    // For example, s=0 and c=3 give 'a' followed by the HEARTS letter, so "ah"
                    // unless doStart has permuted the suit letters.
                    card.vc = getValue(s) + "" + getColour(c);
                    place.add(card);
                    fulldeck.add(card);
                    n++;
                }
            }
        }
        for (int i = 0; i < fromj; i++) {
            SolitaireCard card = new SolitaireCard();
            card.id = n;
            card.colour = 4;
            card.value = 10;
            card.back = false;
            card.deck = deck;
            card.vc = getValue(card.value) + "" + getColour(card.colour);
            place.add(card);
            fulldeck.add(card);
            n++;
        }
        for (int i = 0; i < fromo; i++) {
            SolitaireCard card = new SolitaireCard();
            card.id = n;
            card.colour = 5;
            card.value = 10;
            card.back = false;
            card.deck = deck;
            card.vc = getValue(card.value) + "" + getColour(card.colour);
            place.add(card);
            fulldeck.add(card);
            n++;
        }
        // Ids are renumbered after the shuffle so that each card's id equals its position in the
        // dealt order. These ids are what the undo entries and getCard look up.
        Collections.shuffle(place);
        for (SolitaireCard card : place) {
            card.id = cn;
            cn++;
        }
        return place;
    }


    /**
     * Takes up to size cards from the front of the "deck" place, optionally only cards whose vc
     * equals value, and retags each to the named target. The cards are only returned here; the
     * caller appends them to the target place. stat "shown" or "hidden" sets the face, "lastshown"
     * shows only the size-th card, and any other stat leaves faces as they were.
     */
    public ArrayList<SolitaireCard> fromDeck(String deck, int size, String stat, String value) {
        ArrayList<SolitaireCard> list = new ArrayList<SolitaireCard>();
        int index = 0;
        for (int i = 0; i < size; i++) {

            // Running out of deck cards ends the deal early, so the returned list can be shorter
            // than size.
            if (index == places.get("deck").cards.size()) {
                return list;
            }
            SolitaireCard card = places.get("deck").cards.get(index);
            // A non-matching card is stepped over: index moves past it and i-- keeps the skip from
            // counting toward size.
            if (value != null && !card.vc.equals(value)) {
                i--;
                index++;
                continue;
            }
            addUndoMoveCards(card.id, card.deck, deck, card.back);
            if (stat.equals("shown"))
                card.back = false;
            else if (stat.equals("hidden"))
                card.back = true;
            else if (stat.equals("lastshown")) {
                // For example, size 3 deals cards 1 and 2 face down and card 3 face up.
                if (i == size - 1)
                    card.back = false;
                else card.back = true;
            }
            card.deck = deck;
            list.add(card);
            // Removing at index shifts the next card into that position, so index does not advance
            // after a taken card.
            places.get("deck").cards.remove(index);

        }
        return list;
    }

    /**
     * Maps a suit index to its current letter through the suit fields, so index 0 yields 'd' only
     * while doStart has left the letters unpermuted. Indices 4 and 5 give the red and black
     * letters, and any other index gives 'd'.
     */
    public char getColour(int i) {
        switch (i) {
            case 0:
                return DIAMONDS;
            case 1:
                return CLUBS;
            case 2:
                return SPADES;
            case 3:
                return HEARTS;
            case 4:
                return RED;
            case 5:
                return BLACK;
            default:
                return 'd';
        }
    }

    public void debugLog(String s) {
        if (debug) {
            Gdx.app.log("test", s);
        }

    }

    /**
     * Resolves a slot reference and then replaces every '#' with the FOR counter. For example,
     * "pile#" with number 3 becomes "pile3". The rep argument does not affect the result.
     */
    public String getQuickValueAndReplace(String str, int number, boolean rep) {
        return getQuickValue(str).replace("#", number + "");
    }

    public String getQuickValue(String str) {
        if (str.length() < 2)
            return str;
        if (str.charAt(0) != '@')
            return str;
        if (str.equals("@0"))
            return slot0;
        if (str.equals("@1"))
            return slot1;
        if (str.equals("@2"))
            return slot2;
        if (str.equals("@3"))
            return slot3;
        return str;
    }

    /**
     * Evaluates the condition triple at line[nr], line[nr+1], line[nr+2] against the current
     * moving context and returns false on the first failing triple. An "AND" at nr+3 chains to the
     * next triple at nr+4, and any other token there ends the evaluation. For example,
     * ["endif","score",">","10","AND","x","=","1"] tests score>10 and then x=1.
     */
    public boolean checkIf(int nr, String[] line) {
        String v1 = getQuickValue(line[nr + 0]);
        String v2 = getQuickValue(line[nr + 1]);
        String v3 = getQuickValue(line[nr + 2]);
        boolean first = checkIf(v1, v2, v3, this.movingCard, this.movingPlace, this.movingPlaceName);
        if (!first)
            return false;
        if (line.length > nr + 3) {
            if (line[nr + 3].equals("AND")) {
                return checkIf(nr + 4, line);
            }
        }
        return first;
    }


    /**
     * Turns a script operand into an int by trying, in order: a literal, backcards.count, a
     * boolean variable (1 or 0), an int variable, true/false, "<place>.count", and the
     * ":color"/":value" suffixes. Anything unmatched gives 0. A variable named with digits only
     * can never be read here, because the literal test comes first.
     */
    public int getValue(String str, SolitaireCard card, SolitairePlace place, String placename) {
        if (isParsableToInt(str))
            return Integer.parseInt(str);
        if (str.equals("backcards.count")) {
            int c = 0;
            for (SolitaireCard cc : fulldeck)
                if (cc.back)
                    c++;
            return c;
        }

        if (varBoolean.containsKey(str))
            if (varBoolean.get(str))
                return 1;
            else
                return 0;
        if (varInt.containsKey(str))
            return varInt.get(str);
        if (str.equals("true"))
            return 1;
        if (str.equals("false"))
            return 0;
        // "deck.count" counts the place passed in by the caller. "moving.count" counts from the
        // moving card up to the top of its pile: in a pile of 7 with the card at index 4 that
        // gives 3. When neither applies, the prefix is tried as a slot and then as a place name,
        // so "deck.count" with a null place falls through to the real "deck" place.
        if (str.indexOf(".count") > 0) {
            String[] values = str.split("\\.");

            if (values[0].equals("deck"))
                if (place != null)
                    if (place.cards != null)
                        return place.cards.size();
            if (values[0].equals("moving")) {
                if (card != null) {
                    SolitairePlace p = places.get(card.deck);
                    if (p == null)
                        return 0;
                    int ind = p.cards.indexOf(card);
                    return p.cards.size() - ind;

                }
            }
            values[0] = getQuickValue(values[0]);
            if (places.containsKey(values[0].trim()))
                return places.get(values[0]).cards.size();
        } else if (str.indexOf(":color") > 0) {
            // For example, "pile1.last:value" resolves the top card of pile1 and returns its value
            // index. An empty pile's placeholder card gives -1.
            SolitaireCard c = getCardValue(str.replace(":color", ""), card, place, placename);
            debugLog("str:" + str + ", " + str.replace(":color", "") + "," + c.colour);
            return c.colour;
        } else if (str.indexOf(":value") > 0) {
            SolitaireCard c = getCardValue(str.replace(":value", ""), card, place, placename);
            debugLog("str:" + str + ", " + str.replace(":value", "") + "," + c.value);
            return c.value;

        }
        return 0;
    }

    /**
     * Both operands are reduced to ints by getValue. An unknown operator counts as satisfied.
     */
    public boolean compareValues(String val1, String comp, String val2, SolitaireCard card, SolitairePlace place, String placename) {
        int value1 = getValue(val1, card, place, placename);
        int value2 = getValue(val2, card, place, placename);

        if (comp.equals(">")) {
            return value1 > value2;
        } else if (comp.equals("<")) {
            return value1 < value2;
        } else if (comp.equals("=")) {
            return value1 == value2;
        } else if (comp.equals("<=")) {
            return value1 <= value2;
        } else if (comp.equals(">=")) {
            return value1 >= value2;
        } else if (comp.equals("!=")) {
            return value1 != value2;
        }
        return true;
    }

    /**
     * Rules are read as "card stands in relation comp to c2", with values indexed 0 for ace up to
     * 12 for king. "lower" means card is exactly one below c2; for example, a 6 (5) on a 7 (6)
     * passes "alternateandlower" when isRed and isBlack put them in different colour classes. A
     * placeholder "empty" card on either side never matches, and an unknown rule passes.
     */
    public boolean compareCards(SolitaireCard card, String comp, SolitaireCard c2) {
        if (card.vc.equals("empty"))
            return false;
        if (c2.vc.equals("empty"))
            return false;
        if (comp.equals("alternateandlower")) {
            if ((card.isRed() && c2.isRed()) || (card.isBlack() && c2.isBlack()))
                return false;
            if (card.value + 1 != c2.value)
                return false;
        } else if (comp.equals("alternateandlower_flip")) {
            if ((card.isRed() && c2.isRed()) || (card.isBlack() && c2.isBlack()))
                return false;
            // The _flip rules also wrap: king (12) is lower than ace (0), and ace higher than king.
            if (card.value + 1 != c2.value && !(card.value == 12 && c2.value == 0))
                return false;
        } else if (comp.equals("samecolourandlower")) {
            // Fails only when isRed and isBlack put the two cards in different colour classes.
            if ((card.isRed() && c2.isBlack()) || (card.isBlack() && c2.isRed()))
                return false;
            if (card.value + 1 != c2.value)
                return false;

        } else if (comp.equals("thesameandlower")) {
            // The "thesame" rules compare the exact suit index; the "samecolour" rules compare
            // only the red or black class.
            if (card.colour != c2.colour)
                return false;
            if (card.value + 1 != c2.value)
                return false;
        } else if (comp.equals("alternateandhigher")) {
            if ((card.isRed() && c2.isRed()) || (card.isBlack() && c2.isBlack()))
                return false;
            if (card.value - 1 != c2.value)
                return false;
        } else if (comp.equals("alternateandhigher_flip")) {
            if ((card.isRed() && c2.isRed()) || (card.isBlack() && c2.isBlack()))
                return false;
            if (card.value - 1 != c2.value && !(card.value == 0 && c2.value == 12))
                return false;
        } else if (comp.equals("highergolf")) {
            // Cards of colour 4 or 5 (the extra cards from newDeck) match anything in the golf
            // rules, and an ace on a king also wraps around.
            if (card.colour > 3 || c2.colour > 3)
                return true;
            if (card.value == 0 && c2.value == 12)
                return true;
            if (card.value - 1 != c2.value)
                return false;
        } else if (comp.equals("lowergolf")) {
            // Mirror of highergolf: a king directly on an ace also passes.
            if (card.colour > 3 || c2.colour > 3)
                return true;
            if (card.value == 12 && c2.value == 0)
                return true;
            if (card.value + 1 != c2.value)
                return false;
        } else if (comp.equals("higher")) {
            // The plain higher and lower rules ignore suit and colour entirely.
            if (card.value - 1 != c2.value)
                return false;
        } else if (comp.equals("lower")) {
            if (card.value + 1 != c2.value)
                return false;
        } else if (comp.equals("thesameandhigher")) {
            if (card.colour != c2.colour)
                return false;
            if (card.value - 1 != c2.value)
                return false;
        } else if (comp.equals("thesameandhigher_flip")) {
            if (card.colour != c2.colour)
                return false;
            // The wrap case is an ace (0) next to a king (12), accepted in place of the usual
            // one-step difference.
            if (card.value - 1 != c2.value) {
                if (card.value == 0 && c2.value == 12)
                    return true;
                return false;
            }
        } else if (comp.equals("thesameandlowerflip")) {
            // Same-suit descending order that also accepts a king (12) directly below an ace (0).
            if (card.colour != c2.colour)
                return false;
            if (card.value + 1 != c2.value) {
                if (card.value == 12 && c2.value == 0)
                    return true;
                return false;
            }
        } else if (comp.equals("samecolourandhigher")) {
            if ((card.isRed() && c2.isBlack()) || (card.isBlack() && c2.isRed()))
                return false;
            if (card.value - 1 != c2.value)
                return false;
        } else if (comp.equals("thesame")) {
            // Compares the full value+suit codes, so two cards match only when their codes are
            // identical.
            if (!card.vc.equals(c2.vc))
                return false;
        } else if (comp.equals("thesamecolour")) {
            if (card.colour != c2.colour)
                return false;
        } else if (comp.equals("samecolour")) {
            if ((card.isRed() && c2.isBlack()) || (card.isBlack() && c2.isRed()))
                return false;
        } else if (comp.equals("thesamevalue"))
            if (card.value != c2.value)
                return false;

        // Every rule that did not return false above ends here as a match.
        return true;
    }

    /**
     * Evaluates one condition triple. Numeric operators go to compareValues; hasmovable, above,
     * named and is are handled here; any other operator is treated as a card rule, with both
     * operands resolved to cards for compareCards.
     */
    public boolean checkIf(String val1, String comp, String val2, SolitaireCard card, SolitairePlace place, String placename) {
        debugLog(val1 + comp + val2);
        if (comp.equals("=") || comp.equals("<") || comp.equals(">") || comp.equals(">=") || comp.equals("<=") || comp.equals("!=")) {
            return compareValues(val1, comp, val2, card, place, placename);
        } else if (comp.equals("hasmovable")) {
            debugLog(val1 + " hasmovable " + val2);
            // Probes whether the val-th card from the top of place val1 can be picked up. The
            // probe points movingCard at that card, runs the place's onmove label and succeeds
            // only if the label set moving and left movingCard unchanged. For a pile of 5 and val
            // 2 the probe tests index 3. movingCard stays pointed at the probed card afterwards.
            SolitairePlace p = places.get(val1);
            int val = getValue(val2, card, p, placename);
            debugLog(p.onmove + " : " + val);
            if (p.cards.size() < val)
                return false;
            if (!p.onmove.equals("")) {
                movingCard = p.cards.get(p.cards.size() - val);
                moving = false;
                doLabel(p.onmove);
                if (moving && movingCard == p.cards.get(p.cards.size() - val)) {
                    moving = false;
                    return true;
                }
            }
            return false;
        } else if (comp.equals("above")) {
            // With "nothing", this holds only for the top card of the card's pile. Otherwise each
            // pair of cards from this card upward must satisfy the card rule val2, checked
            // recursively one card at a time until the top of the pile.
            SolitairePlace p = places.get(card.deck);
            int index = p.cards.indexOf(card);
            if (val2.equals("nothing")) {
                if (p.cards.size() == index + 1)
                    return true;
                else
                    return false;
            } else {
                int index2 = index + 1;
                if (index2 < p.cards.size())
                    if (index2 >= 0) {
                        SolitaireCard card2 = p.cards.get(index2);
                        if (!compareCards(card, val2, card2))
                            return false;
                        else if (!checkIf(val1, comp, val2, card2, null, ""))
                            return false;
                    }
            }
            return true;
        } else if (comp.equals("named")) {

            // Compares resolved names. A '*' in val2 after its first character turns this into a
            // prefix test of that length: "pile*" against "pile3" compares "pile" with "pile".
            String val11 = getStringValue(val1, card, place, placename);
            String val22 = getStringValue(val2, card, place, placename);
            int starpos = 0;
            if (val22.indexOf("*") > 0)
                starpos = val22.indexOf("*");
            if (starpos > 0) {
                val11 = val11.substring(0, starpos);
                val22 = val22.substring(0, starpos);
            }
            if (val11.equals(val22))
                return true;
            return false;
        } else if (comp.equals("is")) {
            if (val2.equals("movable")) {
                // A place with fewer than 2 cards counts as movable without running a probe.
                // Otherwise the bottom card (index 0) is probed through the place's onmove label,
                // and on success moving and movingCard are cleared again.
                SolitairePlace p = places.get(val1);
                if (p.cards != null) {
                    if (p.cards.size() < 2)
                        return true;
                    movingCard = p.cards.get(0);
                    movingPlace = p;
                    movingPlaceName = p.cards.get(0).deck;
                    moving = false;
                    doLabel(p.onmove);
                    if (moving && movingCard != null && movingCard == p.cards.get(0)) {
                        moving = false;
                        movingCard = null;
                        return true;
                    }
                }
                return false;
            } else {
                // Face and emptiness tests on a single resolved card. Unknown words such as "face"
                // give false.
                SolitaireCard card1 = getCardValue(val1, card, place, placename);
                if (val2.equals("hidden") && card1.back)
                    return true;
                if (val2.equals("empty") && card1.vc.equals("empty"))
                    return true;
                if (val2.equals("shown") && !card1.back)
                    return true;
                return false;
            }

        }

        SolitaireCard card1 = getCardValue(val1, card, place, placename);
        SolitaireCard card2 = getCardValue(val2, card, place, placename);

        return compareCards(card1, comp, card2);
    }

    /**
     * Resolves a name operand. Slots are resolved recursively, movedfrom and movedto come from the
     * last drop, "moving.source" is the given card's place (so that card must be non-null), and
     * "deck" is the caller's place name. Anything else is returned literally.
     */
    public String getStringValue(String val, SolitaireCard card, SolitairePlace place, String placename) {
        if (val.equals("@0"))
            return getStringValue(slot0, card, place, placename);
        if (val.equals("@1"))
            return getStringValue(slot1, card, place, placename);
        if (val.equals("@2"))
            return getStringValue(slot2, card, place, placename);
        if (val.equals("@3"))
            return getStringValue(slot3, card, place, placename);
        if (val.equals("movedfrom"))
            return movedfrom;
        if (val.equals("movedto"))
            return movedto;
        if (val.equals("moving.source"))
            return card.deck;
        if (val.equals("deck"))
            return placename;
        return val;
    }

    /**
     * Resolves a card operand. "deck.first" and "deck.last" use the caller's place, "moving.first"
     * and "card" return the given card, and "<place>.first"/"<place>.last" look up that place
     * after slot substitution. Any other string is parsed as a card code. An empty pile gives a
     * new card with vc "empty", which compareCards never matches.
     */
    public SolitaireCard getCardValue(String val, SolitaireCard card, SolitairePlace place, String placename) {
        if (val.equals("@0"))
            return getCardValue(slot0, card, place, placename);
        if (val.equals("@1"))
            return getCardValue(slot1, card, place, placename);
        if (val.equals("@2"))
            return getCardValue(slot2, card, place, placename);
        if (val.equals("@3"))
            return getCardValue(slot3, card, place, placename);
        // Here place must be non-null, since the caller's place is read directly.
        if (val.equals("deck.first")) {
            if (place.cards.size() == 0) {
                SolitaireCard card2 = new SolitaireCard();
                card2.vc = "empty";
                return card2;

            } else
                return place.cards.get(0);
        }
        if (val.equals("deck.last")) {
            if (place.cards.size() == 0) {
                SolitaireCard card2 = new SolitaireCard();
                card2.vc = "empty";
                return card2;

            } else
                return place.cards.get(place.cards.size() - 1);
        }
        if (val.equals("moving.first") || val.equals("card")) {
            return card;
        }
        if (val.contains(".first")) {
            // Strips the six-character ".first" suffix, so the suffix must end the string. Place
            // lookups like this require the place to exist.
            String d = val.substring(0, val.length() - 6);
            if (d.equals("@0"))
                d = slot0;
            if (d.equals("@1"))
                d = slot1;
            if (d.equals("@2"))
                d = slot2;
            if (d.equals("@3"))
                d = slot3;

            SolitairePlace p = places.get(d);
            if (p.cards.size() > 0)
                return p.cards.get(0);
            else {
                SolitaireCard card2 = new SolitaireCard();
                card2.vc = "empty";
                return card2;

            }
        } else if (val.contains(".last")) {
            String d = val.substring(0, val.length() - 5);
            if (d.equals("@0"))
                d = slot0;
            if (d.equals("@1"))
                d = slot1;
            if (d.equals("@2"))
                d = slot2;
            if (d.equals("@3"))
                d = slot3;
            SolitairePlace p = places.get(d);
            // The ".last" placeholder also carries value and colour -1, so ":value" and ":color"
            // read -1 from it. The ".first" placeholder keeps SolitaireCard's defaults instead.
            if (p == null || p.cards == null || p.cards.size() <= 0) {
                SolitaireCard card2 = new SolitaireCard();
                card2.vc = "empty";
                card2.value = -1;
                card2.colour = -1;
                return card2;
            }

            return p.cards.get(p.cards.size() - 1);
        }
        // plain card code: value character followed by suit character
        card = new SolitaireCard();
        card.vc = val;
        // For example, "0h" gives value 9 and colour 3. getColour(char) uses the fixed letters, so
        // parsed codes ignore any suit permutation made by doStart.
        card.value = getValue(val.charAt(0));
        if (val.length() > 1)
            card.colour = getColour(val.charAt(1));

        return card;

    }

    /**
     * Compares each card with the one move positions further, recursing until the pile's end is
     * reached. "nothing" holds only for the pile's top card.
     */
    public boolean checkIfCardIs(int move, String val2, SolitaireCard card) {
        // The top card always passes. Any lower card must relate to the card move positions above
        // it by the rule val2.
        SolitairePlace p = places.get(card.deck);
        int index = p.cards.indexOf(card);
        if (p.cards.size() == index + 1)
            return true;
        if (val2.equals("nothing"))
            return false;
        SolitaireCard card2 = p.cards.get(index + move);
        if (val2.equals("alternateandlower")) {
            if ((card.isRed() && card2.isRed()) || (card.isBlack() && card2.isBlack()))
                return false;
            if (card.value + 1 != card2.value)
                return false;
        } else if (val2.equals("thesameandlower")) {
            if (card.colour != card2.colour)
                return false;
            if (card.value + 1 != card2.value)
                return false;
        } else if (val2.equals("alternateandhigher")) {
            if ((card.isRed() && card2.isRed()) || (card.isBlack() && card2.isBlack()))
                return false;
            if (card.value - 1 != card2.value)
                return false;
        } else if (val2.equals("thesameandhigher")) {
            if (card.colour != card2.colour)
                return false;
            if (card.value - 1 != card2.value)
                return false;
        } else if (val2.equals("samecolour")) {
            if ((card.isRed() && card2.isBlack()) || (card.isBlack() && card2.isRed()))
                return false;
        } else if (val2.equals("samevalue"))
            if (card.value != card2.value)
                return false;

        // Recurses upward from card2, so the whole run above the starting card must follow the
        // rule.
        if (!checkIfCardIs(move, val2, card2)) return false;
        return true;

    }

    /**
     * Runs the label only when the script defines it.
     */
    public void doOptionalLabel(String label) {
        if (subs.containsKey(label))
            doLabel(label);

    }

    /**
     * Interprets one labelled block of script commands in order, possibly recursing through goto,
     * do, doend and handler labels. Each command line is optionally prefixed "FOR a b", which
     * repeats it for f = a..b with '#' replaced by f; its arguments p1 to p5 are slot-resolved and
     * null when absent. endif, endifnot, stopif, doend and the endif* checks end the current block
     * early.
     */
    public void doLabel(String label) {
        // guards against runaway label recursion and loops
        int gotos = ++labelgotos;
        // A depth above 36 or more than 600 total entries skips the label entirely.
        if (++labeljumps > 36) {
            return;
        }
        if (gotos > 600) {
            return;
        }
        if (label.equals("")) {
            debugLog("empty");
            labeljumps--;
            return;
        }
        // END marks the game finished and clears the undo stack, so a won game cannot be undone.
        if (label.equals("END")) {
            this.finished = true;
            this.undoStack.clear();
            labeljumps--;
            return;
        }
        if (label.equals("NOMOREMOVES")) {
            this.nomoves = true;
            labeljumps--;
            return;
        }
        ArrayList<String[]> sublbl = subs.get(label);
        if (sublbl == null) {
            return;
        }
        for (int i = 0; i < sublbl.size(); i++) {
            String line[] = sublbl.get(i);
            if (line.length < 1) continue;
            int start = 1;
            int end = 1;
            int nr = 0;
            // For example, "FOR 1 7 puton pile# 1 hidden" repeats the puton command for pile1
            // through pile7, with the command itself at token 3.
            if (line[0].equals("FOR")) {
                start = Integer.parseInt(line[1]);
                end = Integer.parseInt(line[2]);
                nr = 3;
            }
            // Without a FOR prefix, start and end are both 1, so the command runs exactly once
            // with f=1.
            for (int f = start; f <= end; f++) {

                String p1 = line.length > nr + 1 ? getQuickValueAndReplace(line[nr + 1], f, (nr != 3)) : null;
                String p2 = line.length > nr + 2 ? getQuickValueAndReplace(line[nr + 2], f, (nr != 3)) : null;
                String p3 = line.length > nr + 3 ? getQuickValueAndReplace(line[nr + 3], f, (nr != 3)) : null;
                String p4 = line.length > nr + 4 ? getQuickValueAndReplace(line[nr + 4], f, (nr != 3)) : null;
                String p5 = line.length > nr + 5 ? getQuickValueAndReplace(line[nr + 5], f, (nr != 3)) : null;
                // Replaces the deck place's cards with a new shuffled deck. Three arguments give a
                // deck with no extra colour-4 or colour-5 cards.
                if (line[nr + 0].equals("shuffle")) {
                    if (p4 != null)
                        this.places.get("deck").cards = newDeck("deck", Integer.parseInt(p1), Integer.parseInt(p2), Integer.parseInt(p3), Integer.parseInt(p4), Integer.parseInt(p5));
                    else
                        this.places.get("deck").cards = newDeck("deck", Integer.parseInt(p1), Integer.parseInt(p2), Integer.parseInt(p3), 0, 0);
                } else if (line[nr + 0].equals("puton")) {
                    // Deals from the deck via fromDeck and appends to the target place. A target
                    // with no cards simply takes the returned list.
                    ArrayList<SolitaireCard> newcards = fromDeck(p1, Integer.parseInt(p2), p3, p4);
                    if (this.places.get(p1).cards != null && this.places.get(p1).cards.size() != 0) {
                        for (SolitaireCard card : newcards)
                            this.places.get(p1).cards.add(card);
                    } else this.places.get(p1).cards = newcards;

                }
                else if (line[nr + 0].equals("puton")) {
                    this.places.get(p1).cards = fromDeck(p1, Integer.parseInt(p2), p3, p4);
                }
                else if (line[nr + 0].equals("setback")) {
                    // Sets the back attribute of the place named p1 to p2.
                    this.places.get(p1).back = p2;
                } else if (line[nr + 0].equals("goto")) {
                    // Nested call; it counts toward both the depth limit and the total-entry
                    // limit.
                    doLabel(p1);
                } else if (line[nr + 0].equals("reshuffle")) {
                    // Shuffles the cards of place p1 in place. No undo entry is recorded.
                    Collections.shuffle(this.places.get(p1).cards);
                } else if (line[nr + 0].equals("miny")) {
                    this.places.get(p1).miny = Float.valueOf(p2);
                } else if (line[nr + 0].equals("onmove")) {
                    this.places.get(p1).onmove = p2;
                } else if (line[nr + 0].equals("onclick")) {
                    // The word "empty" clears the click handler instead of naming a label.
                    if (!p2.equals("empty"))
                        this.places.get(p1).onclick = p2;
                    else {
                        this.places.get(p1).onclick = "";
                        Gdx.app.log("test", "onclickpusty" + p1);
                    }
                } else if (line[nr + 0].equals("ondoubleclick")) {
                    this.places.get(p1).ondoubleclick = p2;
                } else if (line[nr + 0].equals("ondrop")) {
                    this.places.get(p1).ondrop = p2;

                } else if (line[nr + 0].equals("ontake")) {
                    this.places.get(p1).ontake = p2;
                } else if (line[nr + 0].equals("@0")) {
                    // Slot assignments store the already-resolved p1, so "@0 @1" copies slot 1
                    // into slot 0.
                    this.slot0 = p1;
                } else if (line[nr + 0].equals("@1")) {
                    this.slot1 = p1;
                } else if (line[nr + 0].equals("@2")) {
                    this.slot2 = p1;
                } else if (line[nr + 0].equals("@3")) {
                    this.slot3 = p1;
                } else if (line[nr + 0].equals("endifnotlast")) {

                } else if (line[nr + 0].equals("trydroping")) {
                    // Asks the card's own place whether it accepts a pick-up by running its onmove
                    // label. If it does, the destination chosen beforehand is restored, since
                    // onmove may have changed it, and that destination's ondrop label runs.
                    if (!movingCard.vc.equals("empty")) {
                        oldMovingPlace = movingPlace;
                        oldMovingPlaceName = movingPlaceName;
                        moving = false;
                        doLabel(places.get(movingCard.deck).onmove);
                        if (moving) {
                            movingPlace = oldMovingPlace;
                            movingPlaceName = oldMovingPlaceName;
                            debugLog(movingPlaceName);
                            debugLog(movingPlace.ondrop);
                            doLabel(movingPlace.ondrop);
                        }
                    }
                } else if (line[nr + 0].equals("showall")) {
                    // Each card gets a larger delay, so the flips animate one after another. The
                    // undo entry keeps each card's previous face.
                    if (this.places.containsKey(p1)) {
                        for (SolitaireCard card : this.places.get(p1).cards) {
                            addMovingDelay();
                            addUndoBack(card.id, card.back);
                            card.requiresAnimating = true;
                            reanimate = true;
                            card.delay = movedelay;
                            card.back = false;

                        }
                    }
                } else if (line[nr + 0].equals("show")) {
                    // "deck", or a name that is not a place, means the current destination
                    // movingPlace. Only the top card is turned face up.
                    SolitairePlace place1 = movingPlace;
                    if (p1.equals("deck"))
                        place1 = movingPlace;
                    else if (this.places.containsKey(p1))
                        place1 = this.places.get(p1);
                    if (place1.cards.size() > 0) {
                        addMovingDelay();
                        SolitaireCard card = place1.cards.get(place1.cards.size() - 1);
                        addUndoBack(card.id, card.back);
                        card.requiresAnimating = true;
                        reanimate = true;
                        card.delay = movedelay;
                        card.back = false;

                    }
                } else if (line[nr + 0].equals("hide")) {
                    // Mirror of show: turns the top card of the chosen place face down.
                    SolitairePlace place1 = movingPlace;
                    if (p1.equals("deck"))
                        place1 = movingPlace;
                    else if (this.places.containsKey(p1))
                        place1 = this.places.get(p1);
                    if (place1.cards.size() > 0) {
                        addMovingDelay();
                        SolitaireCard card = place1.cards.get(place1.cards.size() - 1);
                        addUndoBack(card.id, card.back);
                        card.requiresAnimating = true;
                        reanimate = true;
                        card.delay = movedelay;
                        card.back = true;
                    }
                } else if (line[nr + 0].equals("hideall")) {
                    // Turns every card of place p1 face down, each with its own undo entry and
                    // increasing delay.
                    if (this.places.containsKey(p1)) {
                        for (SolitaireCard card : this.places.get(p1).cards) {
                            addMovingDelay();
                            addUndoBack(card.id, card.back);
                            card.requiresAnimating = true;
                            reanimate = true;
                            card.delay = movedelay;
                            card.back = true;

                        }
                    }
                } else if (line[nr + 0].equals("movereverse")) {
                    // Moves cards from the top down, so their order is reversed. For example, p1
                    // [A,B,C] appends C, B, A to p2.
                    if (this.places.containsKey(p1) && this.places.containsKey(p2)) {
                        int size = this.places.get(p1).cards.size();
                        countcards = 0;
                        for (int si = size - 1; si >= 0; si--) {
                            addMovingDelay();
                            SolitaireCard card = this.places.get(p1).cards.get(si);
                            addUndoMoveCards(card.id, card.deck, p2, card.back);
                            card.deck = p2;
                            card.requiresAnimating = true;
                            reanimate = true;
                            card.delay = movedelay;
                            this.places.get(p2).cards.add(card);
                            countcards++;
                        }
                        this.places.get(p1).cards.clear();
                    }
                } else if (line[nr + 0].equals("puttail")) {
                    // Stores every token after the first as the tail text, with each token
                    // followed by a space.
                    order = true;
                    tail = "";
                    for (String s : line) {
                        if (s != line[0])
                            tail += s + " ";
                    }
                } else if (line[nr + 0].equals("move")) {
                    // Undo entries are recorded top-down first; the cards are then moved
                    // bottom-up, so they keep their order in p2.
                    if (this.places.containsKey(p1) && this.places.containsKey(p2)) {
                        for (int si = this.places.get(p1).cards.size() - 1; si >= 0; si--) {
                            SolitaireCard card = this.places.get(p1).cards.get(si);
                            addUndoMoveCards(card.id, card.deck, p2, card.back);

                        }
                        countcards = 0;
                        if (this.places.containsKey(p1) && this.places.containsKey(p2)) {
                            for (SolitaireCard card : this.places.get(p1).cards) {
                                addMovingDelay();
                                card.deck = p2;
                                card.requiresAnimating = true;
                                reanimate = true;
                                card.delay = movedelay;
                                this.places.get(p2).cards.add(card);
                                countcards++;
                            }
                            this.places.get(p1).cards.clear();
                        }

                    }
                } else if (line[nr + 0].equals("movelastcards")) {
                    // Runs movelast p3 times. Once the source is empty, the remaining repetitions
                    // do nothing.
                    int count = Integer.parseInt(p3);
                    for (int i2 = 0; i2 < count; i2++) {
                        if (this.places.containsKey(p1) && this.places.containsKey(p2)) {
                            if (this.places.get(p1).cards.size() > 0) {
                                addMovingDelay();
                                SolitaireCard card = this.places.get(p1).cards.get(this.places.get(p1).cards.size() - 1);
                                addUndoMoveCards(card.id, card.deck, p2, card.back);
                                card.deck = p2;
                                card.requiresAnimating = true;
                                reanimate = true;
                                card.delay = movedelay;
                                this.places.get(p2).cards.add(card);
                                this.places.get(p1).cards.remove(this.places.get(p1).cards.size() - 1);
                            }
                        }
                    }
                } else if (line[nr + 0].equals("movelast")) {
                    // Moves the top card of p1 to the top of p2.
                    if (this.places.containsKey(p1) && this.places.containsKey(p2)) {
                        if (this.places.get(p1).cards.size() > 0) {
                            addMovingDelay();
                            SolitaireCard card = this.places.get(p1).cards.get(this.places.get(p1).cards.size() - 1);
                            addUndoMoveCards(card.id, card.deck, p2, card.back);
                            card.deck = p2;
                            card.requiresAnimating = true;
                            reanimate = true;
                            card.delay = movedelay;
                            this.places.get(p2).cards.add(card);
                            this.places.get(p1).cards.remove(this.places.get(p1).cards.size() - 1);
                        }
                    }
                } else if (line[nr + 0].equals("movelasttoback")) {
                    // Moves the top card of p1 underneath the cards of p2, at index 0.
                    if (this.places.containsKey(p1) && this.places.containsKey(p2)) {
                        if (this.places.get(p1).cards.size() > 0) {
                            addMovingDelay();
                            SolitaireCard card = this.places.get(p1).cards.get(this.places.get(p1).cards.size() - 1);
                            addUndoMoveCards(card.id, card.deck, p2, card.back);

                            card.deck = p2;
                            card.requiresAnimating = true;
                            reanimate = true;
                            card.delay = movedelay;
                            this.places.get(p2).cards.add(0, card);
                            this.places.get(p1).cards.remove(this.places.get(p1).cards.size() - 1);
                        }
                    }
                } else if (line[nr + 0].equals("moverandomtoback")) {
                    // Picks a uniformly random card from p1 and puts it under the cards of p2. No
                    // extra delay is added for it.
                    if (this.places.containsKey(p1) && this.places.containsKey(p2)) {
                        if (this.places.get(p1).cards.size() > 0) {
                            int ind = (int) (Math.random() * this.places.get(p1).cards.size());
                            SolitaireCard card = this.places.get(p1).cards.get(ind);
                            addUndoMoveCards(card.id, card.deck, p2, card.back);

                            card.deck = p2;
                            card.requiresAnimating = true;
                            reanimate = true;
                            card.delay = movedelay;

                            this.places.get(p2).cards.add(0, card);
                            this.places.get(p1).cards.remove(ind);
                        }
                    }
                } else if (line[nr + 0].equals("showall")) {
                    if (this.places.containsKey(p1)) {
                        for (SolitaireCard card : this.places.get(p1).cards) {
                            card.back = false;
                        }
                    }
                } else if (line[nr + 0].equals("clearundo")) {
                    // Discards all undo history, including open group markers.
                    undoStack.clear();
                } else if (line[0].equals("do")) {
                    // The condition is read from the raw tokens 3 to 5, with only slot
                    // substitution and no '#' replacement. p1, token 1, is the label to run, and
                    // token 2 is not read by this command.
                    if (checkIf(3, line)) {
                        doLabel(p1);
                    }
                } else if (line[nr + 0].equals("endif")) {
                    // When the condition at tokens 1 to 3 holds, the rest of this label is
                    // skipped. stopif below behaves the same way.
                    if (checkIf(1, line)) {
                        labeljumps--;
                        return;
                    }
                } else if (line[nr + 0].equals("endifnot")) {
                    // Skips the rest of this label when the condition fails.
                    if (!checkIf(1, line)) {
                        labeljumps--;
                        return;
                    }

                } else if (line[nr + 0].equals("stopif")) {
                    if (checkIf(1, line)) {
                        labeljumps--;
                        return;
                    }
                } else if (line[nr + 0].equals("doend")) {
                    // Like do, but after running the label the current label ends.
                    if (checkIf(3, line)) {
                        doLabel(p1);
                        labeljumps--;
                        return;
                    }

                } else if (line[nr + 0].equals("setint"))
                {
                    // Records the old value for undo, then evaluates p2 against the current moving
                    // context.
                    addUndoVar(p1, this.varInt.get(p1));
                    this.varInt.put(p1, getValue(p2, movingCard, movingPlace, movingPlaceName));
                } else if (line[nr + 0].equals("addint"))
                {
                    // p2 may name another int variable or be a literal. The variable is tried
                    // first.
                    addUndoVar(p1, this.varInt.get(p1));
                    if (this.varInt.containsKey(p2))
                        this.varInt.put(p1, this.varInt.get(p1) + this.varInt.get(p2));
                    else
                        this.varInt.put(p1, this.varInt.get(p1) + Integer.parseInt(p2));
                } else if (line[nr + 0].equals("endifcardback")) {
                    // Ends the label when the card being moved is face down.
                    if (movingCard.back) {
                        labeljumps--;
                        return;
                    }
                } else if (line[nr + 0].equals("changedestination"))
                {
                    // Redirects the pending drop. dropif fires only once movingPlaceName differs
                    // from the card's own place.
                    movingPlaceName = p1;
                    movingPlace = places.get(p1);
                } else if (line[nr + 0].equals("changecard"))
                {
                    // Marks a pick-up in progress and replaces movingCard with the resolved card.
                    moving = true;
                    movingCard = getCardValue(p1, movingCard, movingPlace, movingPlaceName);
                } else if (line[nr + 0].equals("endifmoving")) {
                    // These two checks let a handler end the block depending on whether a pick-up
                    // is pending.
                    if (moving) {
                        labeljumps--;
                        return;
                    }
                } else if (line[nr + 0].equals("endifnotmoving")) {
                    if (!moving) {
                        labeljumps--;
                        return;
                    }
                } else if (line[nr + 0].equals("moveif")) {
                    // Picks up only when nothing is already being moved and the card is face up.
                    // moveCards then records its source and position.
                    if (!moving && movingCard != null && !movingCard.back)
                        if (checkIf(1, line)) {
                            moveCards();
                        }

                } else if (line[nr + 0].equals("dropif")) {
                    // Drops only while moving, and only onto a place other than the card's own. A
                    // missing or placeholder card also lets the condition be tested.
                    if (moving && (movingCard == null || movingCard.vc.equals("empty") || !movingCard.deck.equals(movingPlaceName))) {
                        if (checkIf(1, line)) {
                            dropCards();
                        }
                    }
                }
            }
        }
        // Normal end of the label.
        labeljumps--;
    }

    /**
     * Opens a new undo group for one user action. Any open group is closed first, so a group with
     * no entries leaves no marker behind. The varstackend marker pushed here is the boundary
     * doUndo stops at.
     */
    public void startUndo() {
        movedelay = 0;
        if (undoTakingRequests) {
            endUndo();
        }
        undoTakingRequests = true;

        UndoStack vs = new UndoStack();
        vs.type = UndoType.varstackend;
        undoStack.add(vs);

    }

    /**
     * Pops and reverts entries until it consumes a group marker that follows at least one real
     * entry; markers met before any real entry, left by empty groups, are simply discarded. For
     * example, a stack of [marker, move1, move2] reverts move2, then move1, then removes the
     * marker. Each moved card is put back on top of its old place, so reverting in reverse order
     * restores pile order.
     */
    public void doUndo() {
        if (undoStack.size() == 0)
            return;
        boolean found = false;
        boolean endok = false;
        while (!found && undoStack.size() != 0) {
            UndoStack uvs = undoStack.pop();
            if (uvs == null)
                break;
            switch (uvs.type) {
                case varstackend:
                    if (endok) {
                        found = true;
                        debugLog("vsend");
                    }
                    debugLog("vs");
                    break;
                case varint:
                    UndoVarInt uvi = (UndoVarInt) uvs;
                    this.varInt.put(uvi.var, uvi.val);
                    debugLog("int" + uvi.var + " " + uvi.val);
                    break;
                case varboolean:
                    UndoVarBoolean uvb = (UndoVarBoolean) uvs;
                    this.varBoolean.put(uvb.var, uvb.val);
                    debugLog("bool");
                    break;
                case varstring:
                    UndoVarString uvst = (UndoVarString) uvs;
                    this.varString.put(uvst.var, uvst.val);
                    debugLog("str");
                    break;
                case varfloat:
                    UndoVarFloat uvf = (UndoVarFloat) uvs;
                    this.varFloat.put(uvf.var, uvf.val);
                    debugLog("float");
                    break;
                case varback:
                    UndoBack ub = (UndoBack) uvs;
                    SolitaireCard card = getCard(ub.card);
                    card.back = ub.back;
                    card.requiresAnimating = true;
                    debugLog("back");
                    break;
                case varmove:
                    UndoMove um = (UndoMove) uvs;
                    card = getCard(um.card);
                    places.get(card.deck).cards.remove(card);
                    addMovingDelay();
                    card.deck = um.olddeck;
                    card.requiresAnimating = true;
                    card.delay = movedelay;
                    places.get(um.olddeck).cards.add(card);
                    debugLog("move");

            }
            if (uvs.type != UndoType.varstackend)
                endok = true;
        }
        // After the board is restored, the script's ":undo" label runs, for example to recompute
        // variables.
        doLabel(":undo");
        reanimate = true;
    }

    /**
     * Linear search of every place's cards for the given id. A card that is in no place gives
     * null.
     */
    public SolitaireCard getCard(int id) {
        if (this.places != null) {
            for (String place : this.places.keySet()) {
                if (this.places.get(place).cards == null) continue;
                if (this.places.get(place).cards.size() <= 0) continue;
                for (SolitaireCard card : this.places.get(place).cards) {
                    if (card.id == id)
                        return card;
                }
            }
        }
        return null;
    }

    /**
     * Removes trailing group markers, so an action that recorded nothing adds no undo step. It
     * then stops recording.
     */
    public void endUndo() {
        while (undoStack.size() > 0)
            if (undoStack.lastElement().type == UndoType.varstackend)
                undoStack.pop();
            else break;
        undoTakingRequests = false;
    }

    /**
     * Records only the card id and its previous place. doUndo moves the card back there from
     * wherever it is at undo time.
     */
    private void addUndoMoveCards(int id, String olddeck, String deck, boolean back) {
        if (undoTakingRequests) {
            UndoMove um = new UndoMove();
            um.type = UndoType.varmove;
            um.card = id;
            um.olddeck = olddeck;

            undoStack.add(um);
        }
    }

    /**
     * The typed addUndoVar overloads all push the variable's previous value, but only while a
     * group is open and the variable is not listed as noundable.
     */
    private void addUndoVar(String var, int val) {
        if (undoTakingRequests) {
            if (varNoUndable.contains(var))
                return;
            UndoVarInt uvi = new UndoVarInt();
            uvi.type = UndoType.varint;
            uvi.val = val;
            uvi.var = var;
            undoStack.add(uvi);

        }

    }
    private void addUndoBack(int card, boolean back) {
        if (undoTakingRequests) {

            UndoBack ub = new UndoBack();
            ub.type = UndoType.varback;
            ub.back = back;
            ub.card = card;
            undoStack.add(ub);

        }
    }

    private void addUndoVar(String var, float val) {
        if (undoTakingRequests) {
            if (varNoUndable.contains(var))
                return;
            UndoVarFloat uvf = new UndoVarFloat();
            uvf.type = UndoType.varfloat;
            uvf.val = val;
            uvf.var = var;
            undoStack.add(uvf);

        }
    }

    private void addUndoVar(String var, boolean val) {
        if (undoTakingRequests) {
            if (varNoUndable.contains(var))
                return;
            UndoVarBoolean uvb = new UndoVarBoolean();
            uvb.type = UndoType.varboolean;
            uvb.val = val;
            uvb.var = var;
            undoStack.add(uvb);

        }
    }

    private void addUndoVar(String var, String val) {
        if (undoTakingRequests) {
            if (varNoUndable.contains(var))
                return;
            UndoVarString uvst = new UndoVarString();
            uvst.type = UndoType.varstring;
            uvst.val = val;
            uvst.var = var;
            undoStack.add(uvst);

        }
    }

    /**
     * A declared "movedelay" variable sets the step size; otherwise the step is 1. With movedelay
     * 3, three successive moves get delays 3, 6 and 9.
     */
    public void addMovingDelay() {
        if (varInt.containsKey("movedelay"))
            movedelay += varInt.get("movedelay");
        else movedelay++;
    }

    /**
     * Moves movingCard and every card above it to movingPlaceName, keeping their order. For
     * example, a source [a,b,c,d] with c moving sends c,d to the target and leaves [a,b]. All the
     * moved cards share one delay. Afterwards the source's ontake label runs with the source as
     * the current place, so it can act on the card left exposed.
     */
    public void dropCards() {
        if (!this.places.containsKey(this.movingCard.deck)) return;
        if (!this.places.containsKey(this.movingPlaceName)) return;

        addMovingDelay();

        int index = this.places.get(movingCard.deck).cards.indexOf(movingCard);
        movedfrom = movingCard.deck;
        movedto = movingPlaceName;
        countcards = 0;
        int size = this.places.get(movedfrom).cards.size();
        // An empty source cancels the pick-up without moving anything.
        if (size <= 0) {
            moving = false;
            return;
        }
        // Undo entries are pushed top-down for cards at or above the moving card, so doUndo's pops
        // restore them bottom-up.
        for (int i = size - 1; i >= 0; i--) {
            SolitaireCard card = this.places.get(movedfrom).cards.get(i);
            if (i >= index) {
                addUndoMoveCards(card.id, card.deck, movingPlaceName, card.back);
            }
        }

        for (SolitaireCard card : this.places.get(movedfrom).cards) {
            if (countcards >= index) {
                card.deck = movingPlaceName;
                card.requiresAnimating = true;
                reanimate = true;
                card.delay = movedelay;
                this.places.get(movingPlaceName).cards.add(card);
            }
            countcards++;
        }
        // Each removal at index shifts the next moved card down, so countcards - index removals
        // clear exactly the moved run.
        for (int i = 0; i < countcards - index; i++) {
            if (index < this.places.get(movedfrom).cards.size())
                this.places.get(movedfrom).cards.remove(index);
        }
        moving = false;
        if (!this.places.get(movedfrom).ontake.equals("")) {
            movingPlace = this.places.get(movedfrom);
            movingPlaceName = movedfrom;
            doLabel(this.places.get(movedfrom).ontake);

        }

    }

    /**
     * Marks movingCard as picked up and records its source pile and position. Right after this,
     * movingPlaceName equals the card's own place, so dropif does not fire until a different
     * destination is set, for example by changedestination.
     */
    public void moveCards() {
        moving = true;
        movingPlace = this.places.get(movingCard.deck);
        movingPlaceName = movingCard.deck;
        movingIndex = movingPlace.cards.indexOf(movingCard);

    }


    /**
     * Lets getValue treat numeric tokens as literals before trying variable names.
     */
    public boolean isParsableToInt(String i) {

        try {
            Integer.parseInt(i);
            return true;
        } catch (NumberFormatException nfe) {
            return false;
        }
    }

    /**
     * Optionally permutes the suit letters used by getColour(int) before the script deals, then
     * runs ":start". swapColors 1 applies 16 random pairwise swaps; 2 picks one of four fixed
     * mappings that swap the d/h and c/s letters. The letters stay as they are when swapColors is
     * absent or any other value, and getColour(char) is not affected.
     */
    public void doStart() {
        int swapColors;
        if (varInt.containsKey("swapColors"))
            swapColors = varInt.get("swapColors");
        else swapColors = 0;
        if (swapColors == 1) {
            char[] color = {'d', 'c', 's', 'h'};
            {

                for (int i = 0; i < 16; i++) {
                    int r0 = Mel.rand(0, 3);
                    int r1 = Mel.rand(0, 3);
                    char tempc = color[r0];
                    color[r0] = color[r1];
                    color[r1] = tempc;
                }

            }

            DIAMONDS = color[0];
            CLUBS = color[1];
            SPADES = color[2];
            HEARTS = color[3];
        }
        else if (swapColors == 2) {
            switch (Mel.rand(0, 3)) {
                case 0:
                    DIAMONDS = 'd';
                    CLUBS  = 'c';
                    SPADES  = 's';
                    HEARTS  = 'h';
                    break;
                case 1:
                    DIAMONDS = 'd';
                    CLUBS  = 's';
                    SPADES  = 'c';
                    HEARTS  = 'h';
                    break;
                case 2:
                    DIAMONDS = 'h';
                    CLUBS  = 's';
                    SPADES  = 'c';
                    HEARTS  = 'd';
                    break;
                case 3:
                    DIAMONDS = 'h';
                    CLUBS  = 'c';
                    SPADES  = 's';
                    HEARTS  = 'd';
                    break;

            }
        }
        Logg.list((int) DIAMONDS, (int) CLUBS, (int) SPADES, (int) HEARTS);
        doLabel(":start");
    }

    /**
     * Snapshots every card in every place by id, so restoreCards can later put back their codes,
     * values and colours.
     */
    public void saveCards() {
        cardcache = new HashMap<Integer, SolitaireCard>();
        if (this.places != null) {
            for (String place : this.places.keySet()) {
                if (this.places.get(place).cards == null) continue;
                for (SolitaireCard card : this.places.get(place).cards) {
                    cardcache.put(card.id, card);
                }
            }
        }
    }

    /**
     * Copies the code, value and colour from the snapshot onto each current card with the same id,
     * then empties the snapshot. saveCards must have run first, since it creates cardcache.
     */
    public void restoreCards() {
        if (this.places != null) {
            for (String place : this.places.keySet()) {
                if (this.places.get(place).cards == null) continue;
                for (SolitaireCard card : this.places.get(place).cards) {
                    if (cardcache.containsKey(card.id)) {
                        SolitaireCard card2 = cardcache.get(card.id);
                        card.vc = card2.vc;
                        card.value = card2.value;
                        card.colour = card2.colour;
                    }
                }
            }
        }
        cardcache.clear();
    }
    /**
     * Wipes all statistics, per game type and global.
     */
    public void clearStats(){
        Preferences prefs = Gdx.app.getPreferences("stats2");
        prefs.clear();

        prefs.flush();
    }
    /**
     * Keys are the game name, the statistic name and the game type number, or -1 for global. For
     * example, game "klondike" with type "won" gives "klondikewon2" for klondikehard and
     * "klondikewon-1" globally.
     */
    public void saveStat(String type, long val, boolean global){
        int nr = getGameTypeNr();
        if (global) nr=-1;
        Preferences prefs = Gdx.app.getPreferences("stats2");
        prefs.putLong(game+type+nr, val);
        Gdx.app.log("test", game+type+nr+" : "+prefs.getLong(game+type+nr,-100));
        prefs.flush();

    }
    /**
     * Statistics never written read as 0.
     */
    public long getStat(String type, boolean global){
        int nr = getGameTypeNr();
        if (global) nr=-1;
        Preferences prefs = Gdx.app.getPreferences("stats2");
        return prefs.getLong(game+type+nr, 0);

    }
    /**
     * Records a game result. "lost" bumps the loss counters. "won" updates the best score,
     * cumulative scores and running average score, then bumps the win counters. "time" updates the
     * best and average times.
     */
    public void putStat(String key, long val)
    {
        if (key.equals("lost")){
            incStat("lost", 1, false);
        } else if (key.equals("won")){
            if (getStat("score",false)<val)
                saveStat("score", val, false);
            if (getStat("score",true)<val)
                saveStat("score", val, true);
            incStat("cumscore", val, false);
            incStat("cumscore", val, true);

            // running average over the won games, this one included
            double n1 = getStat("won",false);
            double n2 = n1+1;
            double s1 = getStat("avescore",false);
            double s2 = val;

            // For example, 3 earlier wins averaging 100 and a new score of 200 give 200/4 +
            // 0.75·100 + 0.5 = 125.5, stored as 125. Wins are incremented only after this, so n1
            // is the count before this game.
            int avegscore =(int) (( s2/n2) + ((n1/n2)*s1)+.5);
            saveStat("avescore",avegscore, false);

            n1 = getStat("won",true);
            n2 = n1+1;
            s1 = getStat("avescore",true);
            s2 = val;
            avegscore =(int) (( s2/n2) + ((n1/n2)*s1)+.5);
            saveStat("avescore",avegscore, true);
            incStat("won", 1, false);

        } else if (key.equals("time")){
            // A stored time of 0 means no time has been recorded yet, so the first time is always
            // taken as the best.
            if (getStat("time",false)>val || getStat("time",false)==0)
                saveStat("time", val, false);
            if (getStat("time",true)>val || getStat("time",true)==0)
                saveStat("time", val, true);

            // Uses played minus 1 as the earlier count, so played must already include this game;
            // the won or lost result has to be recorded before the time.
            double n1 = getStat("played",false)-1;
            double n2 = n1+1;
            double s1 = getStat("avetime",false);
            double s2 = val;
            int avegtime =(int) (( s2/n2) + ((n1/n2)*s1)+.5);
            saveStat("avetime",avegtime, false);

            n1 = getStat("played",true)-1;
            n2 = n1+1;
            s1 = getStat("avetime",true);
            s2 = val;
            avegtime =(int) (( s2/n2) + ((n1/n2)*s1)+.5);
            saveStat("avetime",avegtime, true);

        }
    }
    /**
     * Adds val to the stored counter, then applies follow-ups. streak is positive for consecutive
     * wins and negative for consecutive losses, and its extremes are kept in winstreak and
     * losestreak. A local won or lost also bumps played locally and globally, sets last to 1 or
     * -1, and repeats the won/lost increment globally, which updates the global streak too.
     */
    public void incStat(String type, long val, boolean global){
        int nr = getGameTypeNr();
        if (global) nr=-1;
        Preferences prefs = Gdx.app.getPreferences("stats2");
        prefs.putLong(game+type+nr, prefs.getLong(game+type+nr,0)+val);
        prefs.flush();
        Gdx.app.log("test", game+type+nr+" : "+prefs.getLong(game+type+nr,-100));
        if (type.equals("streak")){
            long streak = getStat("streak", global);
            long losestreak = getStat("losestreak", global);
            long winstreak = getStat("winstreak", global);
            if (streak > 0 && streak > winstreak)
                saveStat("winstreak", streak, global);
            else if ((streak<0 && streak<losestreak))
                saveStat("losestreak", streak, global);
        } else if (type.equals("won")){
            // A win after a losing run restarts the streak at 1. For example, a streak of -3
            // followed by a win gives 1, while a streak of 2 gives 3.
            if (getStat("streak",global)>=0)
                incStat("streak", 1, global);
            else saveStat("streak", 1, global);
            if (!global) {
                incStat("played", val, false);
                incStat("played", val, true);
                saveStat("last", 1, false);
                saveStat("last", 1, true);
            }
            if (!global) incStat(type, val, true);

        } else if (type.equals("lost")){
            // Mirror for losses: a loss after a winning run restarts the streak at -1.
            if (getStat("streak",global)<=0)
                incStat("streak", -1, global);
            else saveStat("streak", -1, global);
            if (!global) {
                incStat("played", val, false);
                incStat("played", val, true);
                saveStat("last", -1, false);
                saveStat("last", -1, true);
            }
            if (!global) incStat(type, val, true);

        }
    }

    /**
     * Starts a new game of the given family and type. An abandoned, unfinished game is recorded as
     * lost, but only once started is above 10. Everything is then reset, the script is reloaded,
     * the clock starts now and the new game is dealt.
     */
    public void newGame(String ngame, String ngametype) {
        if (!this.finished)
            if (this.started>10)
                putStat("lost",0);
        this.started =0;
        this.movingCard = null;
        this.movingPlace = null;
        this.finished=false;
        this.gametype = ngametype;
        this.game = ngame;
        load();

        this.timeresume=-1;
        this.timefinish=-1;
        this.timestart= getUnixtime();

        doStart();
        Preferences pref = Gdx.app.getPreferences("pref");
        this.bgInt=pref.getInteger("bgInt", 0);
    }


    /**
     * Current time in whole seconds since the Unix epoch; every timer field uses this unit.
     */
    public long getUnixtime() {
        return System.currentTimeMillis() / 1000L;
    }

    /**
     * Resets all script state and parses the game's .solitaire file. Lines are split on newlines
     * and ';'. A line starting with '.', ':' or '_' opens a label. Lines under .variables and
     * .places declare variables and places, and lines under any other label are stored as command
     * token lists for doLabel. Tokens are split on single spaces, so two spaces in a row produce
     * an empty token.
     */
    public void load() {
        subs.clear();
        undoStack.clear();
        varInt.clear();
        varString.clear();
        varBoolean.clear();
        varFloat.clear();
        places.clear();
        undoStack.clear();
        this.varNoUndable.clear();
        this.placesInt.clear();
        this.movingPlace = null;
        this.movingCard = null;
        moving = false;
        oldMovingPlace = null;

        FileHandle handle = null;
        // With no game family set, the type is looked up at the asset root first and then under
        // games/spider, in which case game becomes "spider".
        if (this.game.equals("")) {
            handle = Gdx.files.internal(this.gametype + ".solitaire");
            if (!handle.exists()){
                handle = Gdx.files.internal("games/spider/" + this.gametype + ".solitaire");
                game="spider";
            }
        } else {
            handle = Gdx.files.internal("games/" + this.game + "/" + this.gametype + ".solitaire");
            Logg.list("games/" + this.game + "/" + this.gametype + ".solitaire");
        }
        String text = handle.readString();


        String[] lines = text.split("[\n;]");

        // The hidden "deck" place always exists as the dealing source. A .places entry named
        // "deck" replaces it.
        SolitairePlace place = new SolitairePlace();
        place.posx = 0f;
        place.posy = 0f;
        place.type = "hidden";
        place.back = "empty";
        this.places.put("deck", place);

        String labelname = "";
        int placeIndex = 0;

        for (int i = 0; i < lines.length; i++) {
            String line = lines[i].trim();
            if (line.equals(""))
                continue;
            if (line.charAt(0) == '.' || line.charAt(0) == ':' || line.charAt(0) == '_') {
                labelname = line;
                subs.put(line, new ArrayList<String[]>());

            } else {
                String[] values = line.split(" ");
                if (values.length <= 0)
                    continue;
                // Format: "int|float|string|boolean name value [noundable]". A boolean is true
                // only for the exact word "true".
                if (labelname.equals(".variables")) {
                    if (values[0].equals("int"))
                        this.varInt.put(values[1], Integer.valueOf(values[2]));
                    else if (values[0].equals("float"))
                        this.varFloat.put(values[1], Float.valueOf(values[2]));
                    else if (values[0].equals("string"))
                        this.varString.put(values[1], values[2]);
                    else if (values[0].equals("boolean"))
                        this.varBoolean.put(values[1], values[2].equals("true"));
                    if (values.length>3)
                        if (values[3].equals("noundable"))
                            this.varNoUndable.add(values[1]);

                } else if (labelname.equals(".places")) {
                    // Format: "name x y type [w h | tinyleft | tinyright] [xm ym | : miny]". For
                    // example, "pile1 10 200 tableau 128 400" sets the size, while a ':' in token
                    // 6 makes token 7 the place's miny.
                    SolitairePlace p = new SolitairePlace();
                    p.posx = Float.valueOf(values[1]);
                    p.posy = Float.valueOf(values[2]);
                    p.type = values[3];
                    p.back = "e0";
                    this.placesInt.put(placeIndex++, values[0]);
                    this.places.put(values[0], p);
                    if (values.length > 4) {
                        if (values[4].equals("tinyleft")) {
                            // tinyleft and tinyright halve the place's scale only when tabletInt
                            // is set; tinyleft also halves its x position.
                            if (tabletInt) {
                                p.scale = .5f;
                                p.posx /= 2;
                            }
                        } else if (values[4].equals("tinyright")) {
                            if (tabletInt) {
                                p.scale = .5f;
                            }
                        } else {
                            p.poswidth = Integer.parseInt(values[4]);
                            p.posheight = Integer.parseInt(values[5]);
                        }
                    }
                    if (values.length > 6 && !values[6].equals(":")) {
                        p.xm = Float.parseFloat(values[6]);
                        p.ym = Float.parseFloat(values[7]);
                    } else if (values.length > 6) {
                        p.miny = Float.valueOf(values[7]);
                    }
                } else
                    subs.get(labelname).add(values);
            }
        }
    }

    /**
     * Maps the four klondike difficulty types to 0–3. Any other type yields -1, the same suffix
     * the global statistics use.
     */
    public int getGameTypeNr() {
        if (this.gametype.equals("klondikeeasy"))
            return 0;
        if (this.gametype.equals("klondikemedium"))
            return 1;
        if (this.gametype.equals("klondikehard"))
            return 2;
        if (this.gametype.equals("klondikevery"))
            return 3;
        return -1;
    }

    /**
     * Fixed letter-to-index mapping used when parsing card codes. Any unlisted letter gives 0.
     */
    public char getColour(char c) {
        switch (c) {
            case 'd':
                return 0;
            case 'c':
                return 1;
            case 's':
                return 2;
            case 'h':
                return 3;
            case 'r':
                return 4;
            case 'b':
                return 5;
        }
        return 0;
    }

    /**
     * Card code value letter to value index: '2'–'9' give 1–8, '0' is the ten (9), and j, q, k
     * give 10–12. 'a' and any unlisted character give 0.
     */
    public char getValue(char c) {
        switch (c) {
            case '2':
                return 1;
            case '3':
                return 2;
            case '4':
                return 3;
            case '5':
                return 4;
            case '6':
                return 5;
            case '7':
                return 6;
            case '8':
                return 7;
            case '9':
                return 8;
            case '0':
                return 9;
            case 'j':
                return 10;
            case 'q':
                return 11;
            case 'k':
                return 12;
        }
        return 0;
    }

    /**
     * Inverse of getValue(char): 0 gives 'a', and 1 and any unlisted value fall to the default
     * '2'.
     */
    public char getValue(int i) {
        switch (i) {
            case 0:
                return 'a';
            case 2:
                return '3';
            case 3:
                return '4';
            case 4:
                return '5';
            case 5:
                return '6';
            case 6:
                return '7';
            case 7:
                return '8';
            case 8:
                return '9';
            case 9:
                return '0';
            case 10:
                return 'j';
            case 11:
                return 'q';
            case 12:
                return 'k';
            default:
                return '2';
        }
    }

}
