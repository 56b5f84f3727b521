/*
 * Gives each new thread the name prefix-N, with N counting from 0, for example l-net-0 and then
 * l-net-1.
 */
package app.thread;

import java.util.concurrent.ThreadFactory;

public class NamedThreadFactory implements ThreadFactory {


    private String prefix;
    private int count;

    public NamedThreadFactory(String prefix) {
        this.prefix = prefix;
    }

    @Override
    public Thread newThread(Runnable r) {
        return new Thread(r, prefix + "-" + (count++));
    }
}
