/*
 * Tracks three linked flags. A trigger arms the state and sets active to the opposite of ready. A
 * release while armed, with the flag passed in set, clears ready. An incoming intent resets active
 * and ready.
 */
package app.flags;

import android.content.Intent;
import android.os.Bundle;

public class ToggleState {
    private boolean active;
    private boolean armed;
    private boolean ready = true;

    public void disarm() {
        this.armed = false;
    }

    /**
     * For example, after a trigger, a release with true and a second trigger, active ends true,
     * because ready is false by then.
     */
    public void onTrigger() {
        if (this.ready) {
            this.active = false;
        } else {
            this.active = true;
        }
        this.armed = true;
    }

    /**
     * Clears ready only on its first qualifying call, since ready stays false until handleIntent
     * restores it.
     */
    public void onRelease(boolean estimateByPlayerTime) {
        if (this.armed && estimateByPlayerTime && this.ready) {
            this.ready = false;
        }
    }

    /**
     * The intent, flags and extras are not read; any call just restores the starting active and
     * ready values.
     */
    public void handleIntent(Intent intent, int flags, Bundle extras) {
        this.active = false;
        this.ready = true;
    }
}
