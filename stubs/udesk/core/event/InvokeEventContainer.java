// Stand-in for the Udesk SDK's InvokeEventContainer: the chat service can't be had here, so no new-message event is ever raised.
package udesk.core.event;

public class InvokeEventContainer {
    private static final InvokeEventContainer INSTANCE = new InvokeEventContainer();

    public final Event eventui_OnNewMessage = new Event();

    public static InvokeEventContainer getInstance() {
        return INSTANCE;
    }

    // An event a target binds a method to by name; with no chat service it never fires, so nothing is kept.
    public static class Event {
        public void bind(Object target, String methodName) {
        }
    }
}
