/*
 * Abstract billing layer driven by string commands: order matches a command prefix and writes the
 * result into iAnswer or sAnswer for the caller to read afterwards. Subclasses keep the purchased
 * set, consumed stack and status flags current and implement purchase, result handling and
 * teardown.
 */
package ixbevik.libande;

import android.content.Context;
import android.content.Intent;

import com.badlogic.gdx.utils.Array;

import java.util.HashSet;

import ixbevik.libese.Logg;

public abstract class MaPayments {

    /**
     * Shared answer slots, overwritten by each order call that matches a command.
     */
    public int iAnswer = 0;  // answear for procedures that returns true/false / simple number (count)
    public String sAnswer = ""; // answer for procedures that return a complex value

    /**
     * Read-once: billing:wasUpdated reports it and then clears it.
     */
    public boolean wasUpdated = false; // check if any changes wihtin the billing happened - new purchase, etc.
    public boolean inventoryLoaded = false;
    public boolean storeWorks = true;

    public Context app = null;

    public String lastResult = "";

    public HashSet<String> purchased = new HashSet<String>();
    /**
     * Used as a stack, so pop hands back the most recently added SKU first.
     */
    public Array<String> consumed = new Array<String>();

    public HashSet<String> managed = new HashSet<String>();
    public HashSet<String> unmanaged = new HashSet<String>();

    public void resume() {
        // override if necessary
    }

    public abstract void destroy();

    public MaPayments(Context a) {
        app = a;
    }

    /**
     * Commands matching no prefix leave every answer unchanged; has and purchase need a third
     * colon-separated part, as in "billing:has:gold" giving "gold".
     */
    public void order(String input) {

        if (input.startsWith("billing:wasUpdated")) {
            iAnswer = 0;
            if (wasUpdated) {
                iAnswer = 1;
            }
            wasUpdated = false;

        } else if (input.startsWith("billing:inventoryLoaded")) {
            iAnswer = 0;
            if (inventoryLoaded) {
                iAnswer = 1;
            }
        } else if (input.startsWith("billing:consume")) {
            sAnswer = "";
            iAnswer = 0;
            // One SKU per call, for example with [a, b] queued the first call returns b and the
            // next returns a.
            if (consumed.size>0) {
                sAnswer = consumed.pop();
                iAnswer = 1;
            }

            Logg.always("billing:consume::"+sAnswer);

        } else if (input.startsWith("billing:has:")) {
            iAnswer = 0;

            String[] parts = input.split("\\:");
            if (purchased.contains(parts[2])) {
                iAnswer = 1;
            }

        } else if (input.startsWith("billing:store")) {
            iAnswer = 0;

            if (storeWorks) {
                iAnswer = 1;
            }

        } else if (input.startsWith("billing:purchase:")) {
            // Cleared before purchase so the subclass can record the outcome of this order.
            lastResult = "";
            String[] parts = input.split("\\:");
            purchase(parts[2]);
        }
    }

    protected abstract void purchase(String sku);


    protected abstract boolean onActivityResult(int requestCode, int resultCode, Intent data);

}
