/*
 * Holds achievement and leaderboard definitions keyed by id and turns text commands into calls on
 * abstract handlers, which a subclass implements along with init and the lifecycle hooks.
 */
package ixbevik.medal;

import java.util.HashMap;

public abstract class MaMedal {
    abstract public void init(Object o);

    protected HashMap<String, String> achievements = new HashMap<String, String>();
    protected HashMap<String, String> leaderboards = new HashMap<String, String>();


    public void addAchievement(String id, String def) {
        achievements.put(id, def);
    }

    public void addLeaderboard(String id, String def) {
        leaderboards.put(id, def);
    }

    /**
     * Splits on "//:" and skips the first field; e.g. "x//:achievement//:a1//:unlock//:5" calls
     * actionAchievement("a1", "unlock", "5"), and "x//:show//:board" calls show("board", ""). With
     * five or more fields, only achievement or leaderboard lead to a call.
     */
    public void order(String o) {
        String[] parts = (o.split("//:"));
        if(parts.length>4) {
            if (parts[1].equals("achievement")) actionAchievement(parts[2], parts[3], parts[4]);
            else if (parts[1].equals("leaderboard")) actionLeaderboard(parts[2], parts[3], parts[4]);
        }else if(parts.length>3 && parts[1].equals("show")) show(parts[2], parts[3]);
        else if(parts.length>2 && parts[1].equals("show")) show(parts[2], "");
    }

    abstract public void actionAchievement(String id, String action, String param);
    abstract public void actionLeaderboard(String id, String action, String param);

    abstract public void start();
    abstract public void stop();
    abstract public void onActivityResult(int request, int response, Object intent);


    abstract public void show(String type, String id);
}
