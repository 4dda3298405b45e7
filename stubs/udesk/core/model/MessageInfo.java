// Stand-in for the Udesk SDK's MessageInfo: a chat message as the app reads it.
package udesk.core.model;

public class MessageInfo {
    private String msgContent;

    public String getMsgContent() {
        return msgContent;
    }
}
