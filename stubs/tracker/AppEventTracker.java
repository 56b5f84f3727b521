// Stand-in for the analytics SDK's event tracker: it is handed to AppCore at start and sends nothing anywhere.
package tracker;

public class AppEventTracker {
}
