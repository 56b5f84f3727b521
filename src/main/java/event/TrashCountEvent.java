package event;

/**
 * The trash retention changed; count is the number of days notes stay in the trash.
 */
public class TrashCountEvent {

    public final int count;

    public TrashCountEvent(int count) {
        this.count = count;
    }
}
